// Replaces the app's missing backend: the actions of the goods detail and shop (store) pages.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Goods detail (Czprodlist), the store pages (Czdpzs), store coupons, adding to the cart,
 * collecting goods and stores, and messages to a store (Czchars). Every reply is computed from
 * the tables: goods, stores, store_cats, store_ads (the back office's adverts of a store page),
 * coupons/user_coupons, cart, collect_goods/collect_stores, reviews, chats/chat_lines.
 */
public class GoodsActions implements Module {

	private static final int PAGE = 10;
	private static final int GRID = 6;
	private static final long NEW_SECONDS = 30L * 24 * 3600;

	@Override
	public void register(Router r) {
		r.on("Czprodlist", "pshow", this::show);
		r.on("Czprodlist", "pshop", this::shopCard);
		r.on("Czprodlist", "prodattr", this::attributes);
		r.on("Czprodlist", "tjprod", this::recommended);
		r.on("Czdpzs", "dpinfo", this::storeInfo);
		r.on("Czdpzs", "dpindex", this::storeIndex);
		r.on("Czdpzs", "dplist", this::storeList);
		r.on("Czdpzs", "dpsearch", this::storeSearch);
		r.on("Czdpzs", "dpfl", this::storeCats);
		r.on("Czdpzs", "dpbask", this::storeReviews);
		r.on("Czcoupon", "couponreceive", this::coupons);
		r.on("Czcoupon", "coupondraw", this::drawCoupon);
		r.on("Czgwc", "gwcadd", this::addToCart);
		r.on("Czmember", "collectprod", q -> collect(q, "collect_goods", "p_id", Store.find("goods", "p_id", q.param("p_id"))));
		r.on("Czmember", "collectdp", q -> collect(q, "collect_stores", "dp_id", Store.find("stores", "user_id", q.param("dp_id"))));
		r.on("Czchars", "getcode", this::chatCode);
		r.on("Czchars", "addchars", this::addChat);
		r.on("Czchars", "chars", this::chatPage);
	}

	/** The goods detail (GoodsDeltaileBean) with the store's name. */
	Reply show(Request q) {
		JsonObject p = Store.find("goods", "p_id", q.param("id"));
		if (p == null)
			return Reply.fail("2", "商品不存在");
		JsonObject data = Store.view(p, "p_id", "p_userid", "p_title", "p_kcbj", "p_scjg", "p_bbjg", "p_isdj", "p_fhdq",
				"p_photopic", "p_pic", "p_spyf", "p_spxl", "p_spgg", "p_spggjg", "pictype");
		data.addProperty("dp_title", Store.s(Store.find("stores", "user_id", Store.s(p, "p_userid")), "user_dpmc"));
		return Reply.ok(data).imgprefix(1);
	}

	/** The store card of the goods page: counts and review scores. */
	Reply shopCard(Request q) {
		String sid = q.param("userid");
		JsonObject s = Store.find("stores", "user_id", sid);
		if (s == null)
			return Reply.fail("2", "店铺不存在");
		long since = Long.parseLong(Store.now()) - NEW_SECONDS;
		int fresh = 0;
		for (JsonObject p : onSale(sid))
			if (Long.parseLong(Store.s(p, "p_date")) >= since)
				fresh++;
		JsonObject data = Store.view(s, "dp_id=user_id", "dp_name=user_dpmc", "dp_pic=user_dppic");
		data.addProperty("dp_total", String.valueOf(onSale(sid).size()));
		data.addProperty("dp_new", String.valueOf(fresh));
		data.addProperty("dp_gz", String.valueOf(Store.findAll("collect_stores", "dp_id", sid).size()));
		data.addProperty("dp_msxf", score(sid, "msxf"));
		data.addProperty("dp_fwtd", score(sid, "fwtd"));
		data.addProperty("dp_fhsd", score(sid, "wlsd"));
		return Reply.ok(data).imgprefix(1);
	}

	/** The goods' parameters as name/value rows: its attributes, then code, unit and weight. */
	Reply attributes(Request q) {
		JsonObject p = Store.find("goods", "p_id", q.param("id"));
		if (p == null)
			return Reply.fail("2", "商品不存在");
		List<JsonObject> rows = new ArrayList<>();
		if (p.has("p_spsxjg") && p.get("p_spsxjg").isJsonArray())
			for (JsonElement a : p.getAsJsonArray("p_spsxjg"))
				rows.add(Store.view(a.getAsJsonObject(), "name=sx_sxname", "value=sx_sxvalue"));
		String[][] fixed = { { "商品编号", "p_spcode" }, { "单位", "p_unit" }, { "重量", "p_wlzl" } };
		for (String[] f : fixed)
			if (Store.s(p, f[1]) != null && !Store.s(p, f[1]).isEmpty())
				rows.add(Store.row("name", f[0], "value", Store.s(p, f[1])));
		return Reply.ok(rows);
	}

	/** The store's best-selling goods, for the goods page (StoreRecommdBean). */
	Reply recommended(Request q) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : top(sorted(onSale(q.param("userid")), "2"), GRID))
			out.add(Store.view(p, "p_id", "p_bbjg", "p_title", "pictype", "p_dpid=p_userid", "p_photopic", "p_fhdq",
					"p_scjg", "p_spyf"));
		return Reply.ok(out).imgprefix(1);
	}

	/** The store header (BIZInfoBean); each view counts as a visit (dp_fk). */
	Reply storeInfo(Request q) {
		String sid = q.param("userid");
		JsonObject s = Store.find("stores", "user_id", sid);
		if (s == null)
			return Reply.fail("2", "店铺不存在");
		Store.set(s, "dp_fk", String.valueOf(Long.parseLong(Store.s(s, "dp_fk") == null ? "0" : Store.s(s, "dp_fk")) + 1));
		JsonObject data = Store.view(s, "user_id", "user_dpmc", "user_dppic", "user_address", "user_tel", "user_xm",
				"user_content", "user_isdj");
		data.addProperty("gzsum", String.valueOf(Store.findAll("collect_stores", "dp_id", sid).size()));
		return Reply.ok(data).imgprefix(1);
	}

	/**
	 * The store home (BIZAdverBean): adver = [carousel, banner 1, banner 2] from store_ads
	 * (wl_place 0, 1, 2; an empty banner is null), prod = best sellers, newest and most
	 * collected goods.
	 */
	Reply storeIndex(Request q) {
		String sid = q.param("userid");
		JsonArray adver = new JsonArray();
		for (int place = 0; place < 3; place++) {
			JsonArray slot = new JsonArray();
			for (JsonObject ad : Store.findAll("store_ads", "wl_dpid", sid, "wl_place", place))
				slot.add(Store.view(ad, "wl_pic", "wl_type", "wl_dpid", "wl_catid", "wl_spid", "type"));
			adver.add(place > 0 && slot.size() == 0 ? null : slot);
		}
		List<JsonObject> goods = onSale(sid);
		List<JsonObject> collected = new ArrayList<>(goods);
		collected.sort(Comparator.comparingInt((JsonObject p) -> -Store.findAll("collect_goods", "p_id", Store.s(p, "p_id")).size()));
		JsonObject prod = new JsonObject();
		prod.add("hotsell", cells(top(sorted(goods, "2"), GRID), "p_id", "p_title", "p_picname=p_photopic",
				"p_price=p_bbjg", "p_userid", "p_xssum=p_spxl", "pictype"));
		prod.add("encore", cells(top(sorted(goods, "3"), GRID), "p_id", "p_title", "p_picname=p_photopic",
				"p_price=p_bbjg", "p_userid", "p_xssum=p_spxl", "pictype"));
		prod.add("related", cells(top(collected, GRID), "p_id", "p_title", "p_picname=p_photopic", "p_price=p_bbjg",
				"p_userid", "p_xssum=p_spxl", "pictype"));
		JsonObject data = new JsonObject();
		data.add("adver", adver);
		data.add("prod", prod);
		return Reply.ok(data).imgprefix(2);
	}

	/**
	 * A page of the store's goods (BIZSplbBean): type 1 newest first, type 2 in the order asked
	 * (1 or "" overall, 2 sales, 3 newest, 4 price high to low, 5 price low to high); catid keeps
	 * the goods of a store category or of its children; keyword filters the titles.
	 */
	Reply storeList(Request q) {
		List<JsonObject> goods = new ArrayList<>();
		String cat = q.param("catid", "");
		for (JsonObject p : onSale(q.param("userid")))
			if (q.param("keyword", "").isEmpty() || Store.s(p, "p_title").contains(q.param("keyword")))
				if (cat.isEmpty() || inCategory(p, cat))
					goods.add(p);
		goods = sorted(goods, "1".equals(q.param("type")) ? "3" : q.param("order", ""));
		int page = Integer.parseInt(q.param("page", "1"));
		int from = Math.min((page - 1) * PAGE, goods.size());
		return Reply.ok(cells(goods.subList(from, Math.min(from + PAGE, goods.size())))).imgprefix(1);
	}

	/** Goods of the store whose title holds the keywords; data null when none. */
	Reply storeSearch(Request q) {
		List<JsonObject> goods = new ArrayList<>();
		for (JsonObject p : onSale(q.param("userid")))
			if (q.has("keywords") && Store.s(p, "p_title").contains(q.param("keywords").trim()))
				goods.add(p);
		return (goods.isEmpty() ? Reply.of("1", "暂无商品", null) : Reply.ok(cells(goods))).imgprefix(1);
	}

	/** The store's category tree (BIZDpClfyBean); data null when the store has none. */
	Reply storeCats(Request q) {
		List<JsonObject> groups = new ArrayList<>();
		for (JsonObject c : Store.findAll("store_cats", "dp_userid", q.param("userid"), "dp_pid", "0")) {
			JsonObject g = Store.view(c, "dp_id", "dp_flname");
			JsonArray sons = new JsonArray();
			for (JsonObject son : Store.findAll("store_cats", "dp_pid", Store.s(c, "dp_id")))
				sons.add(Store.view(son, "dp_id", "dp_flname"));
			g.add("sondata", sons);
			groups.add(g);
		}
		return groups.isEmpty() ? Reply.ok(null) : Reply.ok(groups);
	}

	/** A page of the store's reviews, newest first, with the reviewer (BIZZxsdBean). */
	Reply storeReviews(Request q) {
		List<JsonObject> all = new ArrayList<>(Store.findAll("reviews", "dp_id", q.param("userid")));
		all.sort(Comparator.comparingLong((JsonObject r) -> -Long.parseLong(Store.s(r, "pl_id"))));
		int page = Integer.parseInt(q.param("page", "1"));
		int from = Math.min((page - 1) * PAGE, all.size());
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : all.subList(from, Math.min(from + PAGE, all.size()))) {
			JsonObject v = Store.view(r, "pl_date", "pl_con", "pl_gg", "pl_llsum", "pl_zsum", "pl_pic");
			JsonObject u = Store.find("users", "user_id", Store.s(r, "userid"));
			v.addProperty("pl_goodsum", "0");
			v.addProperty("user_name", Store.s(u, "user_name"));
			v.addProperty("user_pic", Store.s(u, "user_pic"));
			out.add(v);
		}
		return Reply.ok(out).imgprefix(2);
	}

	/** The store's coupons still valid, each with isclaimed for this user. */
	Reply coupons(Request q) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : Store.findAll("coupons", "coupon_dpid", q.param("dpid"))) {
			if (Long.parseLong(Store.s(c, "coupon_endtime")) < Long.parseLong(Store.now()))
				continue;
			JsonObject v = Store.view(c, "coupon_id", "coupon_title", "coupon_annul", "coupon_meet", "coupon_starttime",
					"coupon_endtime", "coupon_type");
			boolean taken = q.user() != null && Store.find("user_coupons", "userid", q.userid(), "coupon_id", Store.s(c, "coupon_id")) != null;
			v.addProperty("isclaimed", taken ? "1" : "0");
			out.add(v);
		}
		return Reply.ok(out);
	}

	/** Takes a coupon for the user: "2" not logged in or unknown, "3" expired, "4" taken already. */
	Reply drawCoupon(Request q) {
		JsonObject c = Store.find("coupons", "coupon_id", q.param("id"));
		if (q.user() == null || c == null)
			return Reply.fail("2", "领取失败");
		if (Long.parseLong(Store.s(c, "coupon_endtime")) < Long.parseLong(Store.now()))
			return Reply.fail("3", "优惠券已过期");
		if (Store.find("user_coupons", "userid", q.userid(), "coupon_id", q.param("id")) != null)
			return Reply.fail("4", "您已领取过该优惠券");
		Store.insert("user_coupons", "id", Store.row("userid", q.userid(), "coupon_id", q.param("id"), "coupon_zt", "0",
				"list_dplistnumber", ""));
		return Reply.of("1", "领取成功", null);
	}

	/**
	 * Adds to the user's cart row of this goods and spec (g_cpgg "" without spec); "4" with
	 * data.kcsum when the cart would hold more than the stock.
	 */
	Reply addToCart(Request q) {
		if (q.user() == null)
			return Reply.fail("2", "请先登录");
		JsonObject p = Store.find("goods", "p_id", q.param("g_cpid"));
		if (p == null || !"1".equals(Store.s(p, "p_issj")) || !"0".equals(Store.s(p, "p_isdj")))
			return Reply.fail("3", "商品已下架");
		String spec = q.param("g_cpgg", "");
		int stock = stock(p, spec);
		if (stock < 0)
			return Reply.fail("3", "请选择商品规格");
		int sum = Integer.parseInt(q.param("g_sum", "1"));
		JsonObject row = Store.find("cart", "userid", q.userid(), "g_cpid", Store.s(p, "p_id"), "g_cpgg", spec);
		int total = sum + (row == null ? 0 : row.get("g_sum").getAsInt());
		if (sum < 1 || total > stock)
			return Reply.of("4", "库存不足", Store.row("kcsum", String.valueOf(stock)));
		if (row == null)
			Store.insert("cart", "g_id", Store.row("userid", q.userid(), "g_cpid", Store.s(p, "p_id"), "g_dpid",
					Store.s(p, "p_userid"), "g_sum", total, "g_cpgg", spec));
		else
			Store.set(row, "g_sum", total);
		return Reply.of("1", "添加成功", null);
	}

	/**
	 * The user's collect row of the goods or store (target) whose id is the param field: option 1
	 * tells whether there is one ("1"/"0"), option 2 toggles it and tells the new state.
	 */
	Reply collect(Request q, String table, String field, JsonObject target) {
		if (q.user() == null)
			return "2".equals(q.param("option")) ? Reply.fail("2", "请先登录") : Reply.ok("0");
		JsonObject row = Store.find(table, "userid", q.userid(), field, q.param(field));
		if (!"2".equals(q.param("option")))
			return Reply.ok(row == null ? "0" : "1");
		if (row != null) {
			Store.delete(table, row);
			return Reply.of("1", "取消收藏成功", "0");
		}
		if (target == null)
			return Reply.fail("3", "收藏失败");
		Store.insert(table, null, Store.row("userid", q.userid(), field, q.param(field), "time", Store.now()));
		return Reply.of("1", "收藏成功", "1");
	}

	/** The conversation of the user with a store (made on first use) and the page that shows it. */
	Reply chatCode(Request q) {
		if (q.user() == null || Store.find("stores", "user_id", q.param("toid")) == null)
			return Reply.fail("2", "获取失败");
		JsonObject chat = Store.find("chats", "userid", q.userid(), "dp_id", q.param("toid"));
		if (chat == null)
			chat = Store.insert("chats", "code", Store.row("userid", q.userid(), "dp_id", q.param("toid")));
		String code = Store.s(chat, "code");
		return Reply.ok(Store.row("code", code, "url", "http://api.shop.example/index.php?m=Czchars&a=chars&code=" + code));
	}

	/** A message of the user (buyer or store owner) in the conversation. */
	Reply addChat(Request q) {
		JsonObject chat = Store.find("chats", "code", q.param("code"));
		if (chat == null || q.userid() == null
				|| !(q.userid().equals(Store.s(chat, "userid")) || q.userid().equals(Store.s(chat, "dp_id"))) || !q.has("content"))
			return Reply.fail("2", "发送失败");
		Store.insert("chat_lines", null, Store.row("code", q.param("code"), "from_id", q.userid(), "content",
				q.param("content"), "date", Store.now()));
		return Reply.of("1", "发送成功", null);
	}

	/** The page of a conversation's messages, oldest first. */
	Reply chatPage(Request q) {
		StringBuilder body = new StringBuilder();
		for (JsonObject line : Store.findAll("chat_lines", "code", q.param("code"))) {
			JsonObject u = Store.find("users", "user_id", Store.s(line, "from_id"));
			body.append("<p><b>").append(html(Store.s(u, "user_name"))).append("</b>: ")
					.append(html(Store.s(line, "content"))).append("</p>");
		}
		return Reply.page("留言", body.toString());
	}

	/** The store's goods on sale and not frozen, in stored order. */
	private static List<JsonObject> onSale(String sid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : Store.findAll("goods", "p_userid", sid, "p_issj", "1"))
			if ("0".equals(Store.s(p, "p_isdj")))
				out.add(p);
		return out;
	}

	/** A sorted copy: "2" sales, "3" newest, "4" price high to low, "5" low to high, else as stored. */
	private static List<JsonObject> sorted(List<JsonObject> goods, String order) {
		List<JsonObject> out = new ArrayList<>(goods);
		if ("2".equals(order))
			out.sort(Comparator.comparingDouble((JsonObject p) -> -num(p, "p_spxl")));
		else if ("3".equals(order))
			out.sort(Comparator.comparingDouble((JsonObject p) -> -num(p, "p_date")).thenComparingDouble(p -> -num(p, "p_id")));
		else if ("4".equals(order))
			out.sort(Comparator.comparingDouble((JsonObject p) -> -num(p, "p_bbjg")));
		else if ("5".equals(order))
			out.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "p_bbjg")));
		return out;
	}

	private static List<JsonObject> top(List<JsonObject> goods, int n) {
		return goods.subList(0, Math.min(n, goods.size()));
	}

	/** Goods as the store lists show them (BIZSplbBean; the home grids read the same names). */
	private static JsonArray cells(List<JsonObject> goods, String... fields) {
		if (fields.length == 0)
			fields = new String[] { "p_id", "p_price=p_bbjg", "p_scjg", "p_title", "p_fhdq", "p_picname=p_photopic",
					"pictype", "p_xssum=p_spxl", "p_userid", "p_yd=p_spyf" };
		JsonArray a = new JsonArray();
		for (JsonObject p : goods)
			a.add(Store.view(p, fields));
		return a;
	}

	/** Whether the goods is in the store category or one of its children (dpfl holds store_cats ids). */
	private static boolean inCategory(JsonObject p, String cat) {
		for (String c : Store.s(p, "dpfl") == null ? new String[0] : Store.s(p, "dpfl").split(","))
			if (c.equals(cat) || Store.find("store_cats", "dp_id", c, "dp_pid", cat) != null)
				return true;
		return false;
	}

	/** The stock of the goods for this spec key, or -1 when the key is not one of its specs. */
	private static int stock(JsonObject p, String spec) {
		JsonElement prices = p.get("p_spggjg");
		if (prices == null || !prices.isJsonObject())
			return spec.isEmpty() ? Integer.parseInt(Store.s(p, "p_kcbj")) : -1;
		JsonElement v = prices.getAsJsonObject().get(spec);
		return v == null ? -1 : Integer.parseInt(v.getAsJsonArray().get(1).getAsString());
	}

	/** The average review score of the store in this field, one decimal ("0.0" without reviews). */
	private static String score(String sid, String field) {
		List<JsonObject> all = Store.findAll("reviews", "dp_id", sid);
		double sum = 0;
		for (JsonObject r : all)
			sum += num(r, field);
		return String.format(Locale.ROOT, "%.1f", all.isEmpty() ? 0 : sum / all.size());
	}

	private static double num(JsonObject row, String field) {
		try {
			return Double.parseDouble(Store.s(row, field));
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
