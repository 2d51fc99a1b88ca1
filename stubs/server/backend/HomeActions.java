// Replaces the app's missing backend: the actions of the home page, categories, search, splash, events and their web pages.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Home and browsing. The ad slots, the red-packet event, the splash picture, the hot categories
 * with their banners and the encyclopedia articles are back-office data (seed/home.json); search,
 * recommendations and categories are computed from the stored goods, stores and categories.
 */
public class HomeActions implements Module {

	/** Goods per search page; the two search modules page alike. */
	static final int PAGE = 10;
	private static final String[] AD_FIELDS = { "wl_cateid", "wl_catepid", "wl_endid", "wl_endtime", "wl_linkid",
			"wl_pic", "wl_prodid", "wl_starttime", "wl_url", "wl_lx" };
	private static final int AD_SLOTS = 8;

	@Override
	public void register(Router r) {
		r.on("Czhome", "indexadlist", this::adList);
		r.on("Czhome", "tjprod", this::recommended);
		r.on("Czreg", "registDevice", this::registDevice);
		r.on("Czredpacket", "getstate", this::packetState);
		r.on("Czredpacket", "getredpacket", this::takePacket);
		r.on("Czupdate", "getimg", this::splash);
		r.on("Czprod", "getonecate", this::topCategories);
		r.on("Czprod", "gettwocate", this::categoryGroups);
		r.on("Czprod", "hotad", this::categoryAd);
		r.on("Czsearch", "slist", this::search);
		r.on("Czsearchnew", "slist", this::keywordGoods);
		r.on("Czsearchnew", "clist", this::categoryGoods);
		r.on("Czbk", "getsharedata", this::articleShare);
		r.on("Hfive", "bkshow", this::articlePage);
		r.on("Hfive", "spshow", this::goodsPage);
		r.on("Hfive", "event", this::eventPage);
		r.on("Hfive", "problem", this::faqPage);
		r.on("Index", "useryz", this::userPage);
		r.on("Dp", "index", this::storePage);
		r.on("Member", "xxzx", this::messagePage);
	}

	/** data = the 8 ad slots, each a list of ads in their order (home_ads rows by slot). */
	Reply adList(Request q) {
		List<List<JsonObject>> slots = new ArrayList<>();
		for (int i = 0; i < AD_SLOTS; i++)
			slots.add(new ArrayList<>());
		for (JsonObject ad : Store.table("home_ads")) {
			JsonObject o = new JsonObject();
			for (String f : AD_FIELDS)
				o.addProperty(f, Store.s(ad, f) == null ? "" : Store.s(ad, f));
			slots.get(Integer.parseInt(Store.s(ad, "slot"))).add(o);
		}
		return Reply.ok(slots).imgprefix(1);
	}

	/** The guess-you-like goods: the newest goods on sale. */
	Reply recommended(Request q) {
		List<JsonObject> goods = visibleGoods();
		goods.sort(Comparator.comparing((JsonObject g) -> -num(g, "p_date")).thenComparing(g -> -num(g, "p_id")));
		return Reply.ok(views(goods.subList(0, Math.min(20, goods.size())))).imgprefix(1);
	}

	/** Keeps the push id of a logged-in device on its user. */
	Reply registDevice(Request q) {
		JsonObject u = q.user();
		if (u == null || !q.has("pushid"))
			return Reply.fail("2", "用户不存在");
		Store.set(u, "pushid", q.param("pushid"));
		return Reply.ok(null);
	}

	/** The open red-packet event {img, url} unless this user has taken it ("2" then: no dialog). */
	Reply packetState(Request q) {
		JsonObject rp = openPacket(q.param("userid", ""));
		if (rp == null)
			return Reply.fail("2", "没有红包活动");
		return Reply.ok(Store.row("img", Store.IMG + Store.s(rp, "img"), "url", Store.s(rp, "url")));
	}

	/** Takes the open red packet for a user, once. */
	Reply takePacket(Request q) {
		if (q.user() == null)
			return Reply.fail("3", "请先登录");
		JsonObject rp = openPacket(q.userid());
		if (rp == null)
			return Reply.fail("2", "红包已领取");
		Store.insert("red_packet_claims", null, Store.row("userid", q.userid(), "rp_id", Store.s(rp, "rp_id"),
				"rp_price", Store.s(rp, "rp_price"), "time", Store.now()));
		return Reply.of("1", "领取成功", null);
	}

	/** data = the absolute URL of the splash picture of the platform. */
	Reply splash(Request q) {
		JsonObject s = Store.find("splash", "platform", q.param("platform", "android"));
		return s == null ? Reply.fail("2", "没有启动图") : Reply.ok(Store.IMG + Store.s(s, "img"));
	}

	/** The first-level categories [{cat_id, cat_name}]. */
	Reply topCategories(Request q) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : ordered(Store.findAll("categories", "cat_did", "0")))
			out.add(Store.view(c, "cat_id", "cat_name"));
		return Reply.ok(out);
	}

	/**
	 * The second-level groups of a first-level category (id), or the hot groups for the client's
	 * "999", each with its third level in sondata.
	 */
	Reply categoryGroups(Request q) {
		String id = q.param("id", "");
		List<JsonObject> groups = new ArrayList<>();
		if ("999".equals(id)) {
			for (JsonObject h : Store.table("hot_cats"))
				groups.add(Store.find("categories", "cat_id", Store.s(h, "cat_id")));
		} else {
			groups = ordered(Store.findAll("categories", "cat_did", id, "cat_xid", "0"));
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : groups) {
			JsonObject o = catView(g);
			JsonArray sons = new JsonArray();
			for (JsonObject c : ordered(Store.findAll("categories", "cat_xid", Store.s(g, "cat_id"))))
				sons.add(catView(c));
			o.add("sondata", sons);
			out.add(o);
		}
		return Reply.ok(out).imgprefix(1);
	}

	/** The banner of a first-level category (or "999"): {photopic, type, prodid, catid, dpid}. */
	Reply categoryAd(Request q) {
		JsonObject ad = Store.find("cat_ads", "cate", q.param("catid", ""));
		if (ad == null)
			return Reply.fail("2", "没有广告");
		return Reply.ok(Store.view(ad, "photopic", "type", "prodid", "catid", "dpid")).imgprefix(1);
	}

	/**
	 * The search box: catid "1" goods (the first page of Czsearchnew/slist, so that SearchActivity
	 * pages on from it), "2" stores with a few of their goods.
	 */
	Reply search(Request q) {
		if (!"2".equals(q.param("catid")))
			return keywordGoods(q);
		String kw = q.param("keywords", "").trim();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : Store.table("stores")) {
			String name = Store.s(s, "user_dpmc");
			if ("1".equals(Store.s(s, "user_isdj")) || name == null || !name.contains(kw))
				continue;
			List<JsonObject> goods = sorted(Store.findAll("goods", "p_userid", Store.s(s, "user_id")), "4");
			int sales = 0;
			for (JsonObject g : goods)
				sales += num(g, "p_spxl").intValue();
			goods.removeIf(g -> !onSale(g));
			JsonArray tj = new JsonArray();
			for (JsonObject g : goods.subList(0, Math.min(3, goods.size())))
				tj.add(Store.view(g, "p_id", "p_bbjg", "p_photopic", "pictype", "p_dpid=p_userid"));
			JsonObject o = Store.row("dp_id", Store.s(s, "user_id"), "dp_name", name, "dp_photopic",
					Store.s(s, "user_dppic"), "xssum", String.valueOf(sales), "prodsum", String.valueOf(goods.size()));
			o.add("tjprod", tj);
			out.add(o);
		}
		out.sort(Comparator.comparing((JsonObject o) -> -Integer.parseInt(Store.s(o, "xssum"))));
		return out.isEmpty() ? Reply.fail("2", "未找到相关店铺") : Reply.ok(out).imgprefix(2);
	}

	/** Goods whose title holds the keywords, sorted by sorttype, one page. */
	Reply keywordGoods(Request q) {
		String kw = q.param("keywords", "").trim();
		List<JsonObject> goods = visibleGoods();
		goods.removeIf(g -> !holds(g, kw));
		return page(goods, q);
	}

	/**
	 * Goods of a category (catid, any level, with what lies under it), narrowed by the filter's
	 * category (searchid), keywords and price range (ksjg..jsjg, "0" = no bound), sorted, one page.
	 */
	Reply categoryGoods(Request q) {
		String kw = q.param("keywords", "").trim();
		double low = price(q.param("ksjg")), high = price(q.param("jsjg"));
		List<JsonObject> goods = visibleGoods();
		goods.removeIf(g -> !holds(g, kw) || !inCategory(g, q.param("catid"))
				|| !inCategory(g, q.param("searchid")) || low > 0 && num(g, "p_bbjg") < low
				|| high > 0 && num(g, "p_bbjg") > high);
		return page(goods, q);
	}

	/** The share card of an article: {title, description, pic (absolute)}. */
	Reply articleShare(Request q) {
		JsonObject a = Store.find("articles", "bk_id", q.param("id", ""));
		if (a == null)
			return Reply.fail("2", "百科不存在");
		return Reply.ok(Store.row("title", Store.s(a, "title"), "description", Store.s(a, "description"), "pic",
				Store.IMG + Store.s(a, "pic")));
	}

	/** An encyclopedia article as a web page. */
	Reply articlePage(Request q) {
		JsonObject a = Store.find("articles", "bk_id", q.param("id", ""));
		if (a == null)
			return Reply.page("百科", "<p>文章不存在</p>");
		return Reply.page(Store.s(a, "title"), "<h3>" + Store.s(a, "title") + "</h3><img src=\"" + Store.IMG
				+ Store.s(a, "pic") + "\">" + Store.s(a, "content"));
	}

	/** The picture-and-text detail of a goods (p_content). */
	Reply goodsPage(Request q) {
		JsonObject g = Store.find("goods", "p_id", q.param("id", ""));
		if (g == null)
			return Reply.page("图文详情", "<p>商品不存在</p>");
		return Reply.page(Store.s(g, "p_title"), Store.s(g, "p_content"));
	}

	/** The red-packet event's page. */
	Reply eventPage(Request q) {
		JsonObject rp = Store.find("red_packets", "rp_id", q.param("id", ""));
		if (rp == null)
			return Reply.page("活动", "<p>活动已结束</p>");
		return Reply.page(Store.s(rp, "title"), Store.s(rp, "content"));
	}

	/** A buyer's question and its answer (member.json's faqs). */
	Reply faqPage(Request q) {
		JsonObject f = Store.find("faqs", "faq_id", q.param("id", ""));
		if (f == null)
			return Reply.page("常见问题", "<p>问题不存在</p>");
		return Reply.page(Store.s(f, "faq_title"), "<h3>" + Store.s(f, "faq_title") + "</h3>" + Store.s(f, "faq_content"));
	}

	/** The web site's store page: the store and its goods on sale. */
	Reply storePage(Request q) {
		JsonObject s = Store.find("stores", "user_id", q.param("id", ""));
		if (s == null)
			return Reply.page("店铺", "<p>店铺不存在</p>");
		StringBuilder body = new StringBuilder("<h3>" + Store.s(s, "user_dpmc") + "</h3><p>" + Store.s(s, "user_content") + "</p><ul>");
		for (JsonObject g : sorted(Store.findAll("goods", "p_userid", Store.s(s, "user_id")), "0"))
			if (onSale(g))
				body.append("<li>").append(Store.s(g, "p_title")).append(" ￥").append(Store.s(g, "p_bbjg")).append("</li>");
		return Reply.page(Store.s(s, "user_dpmc"), body.append("</ul>").toString());
	}

	/** The web site's message centre of the user: the notices, newest first. */
	Reply messagePage(Request q) {
		if (q.user() == null)
			return Reply.page("消息中心", "<p>请先登录</p>");
		List<JsonObject> notices = Store.findAll("notices", "userid", q.userid());
		notices.sort(Comparator.comparing((JsonObject n) -> -num(n, "notify_date")));
		StringBuilder body = new StringBuilder("<h3>消息中心</h3><ul>");
		for (JsonObject n : notices)
			body.append("<li>").append(Store.s(n, "notify_title")).append("：").append(Store.s(n, "notify_subtitle")).append("</li>");
		return Reply.page("消息中心", body.append(notices.isEmpty() ? "<li>暂无消息</li>" : "").append("</ul>").toString());
	}

	/**
	 * The web site's log-in hop: goes on to url for the user (passed on as userid, the site has no
	 * other session here).
	 */
	Reply userPage(Request q) {
		String url = q.param("url", "");
		if (q.user() == null || !url.startsWith("http"))
			return Reply.page("提示", "<p>请先登录</p>");
		String to = url + (url.contains("?") ? "&" : "?") + "userid=" + q.userid();
		return Reply.html("<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0;url=" + to
				+ "\"></head><body><a href=\"" + to + "\">" + to + "</a></body></html>");
	}

	private JsonObject openPacket(String userid) {
		for (JsonObject rp : Store.table("red_packets"))
			if (Store.find("red_packet_claims", "userid", userid, "rp_id", Store.s(rp, "rp_id")) == null)
				return rp;
		return null;
	}

	/** One page (param page, from 1) of the goods sorted by sorttype; data null past the end. */
	private Reply page(List<JsonObject> goods, Request q) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(q.param("page", "1")));
		} catch (NumberFormatException e) {
			page = 1;
		}
		List<JsonObject> all = sorted(goods, q.param("sorttype", "0"));
		int from = (page - 1) * PAGE;
		if (from >= all.size())
			return Reply.fail("2", "没有搜索到相关结果");
		return Reply.ok(views(all.subList(from, Math.min(all.size(), from + PAGE)))).imgprefix(1);
	}

	/**
	 * sorttype 1 price up, 2 price down, 3 store credit (mean review score), 4 sales, else
	 * (combined) sales then newest; ties by newest id, so that pages keep one order.
	 */
	private static List<JsonObject> sorted(List<JsonObject> goods, String sorttype) {
		Comparator<JsonObject> newest = Comparator.comparing((JsonObject g) -> -num(g, "p_id"));
		Comparator<JsonObject> sales = Comparator.comparing((JsonObject g) -> -num(g, "p_spxl"));
		Comparator<JsonObject> c;
		switch (sorttype) {
		case "1":
			c = Comparator.comparing((JsonObject g) -> num(g, "p_bbjg"));
			break;
		case "2":
			c = Comparator.comparing((JsonObject g) -> -num(g, "p_bbjg"));
			break;
		case "3":
			c = Comparator.comparing((JsonObject g) -> -credit(Store.s(g, "p_userid"))).thenComparing(sales);
			break;
		case "4":
			c = sales;
			break;
		default:
			c = sales.thenComparing(Comparator.comparing((JsonObject g) -> -num(g, "p_date")));
		}
		List<JsonObject> out = new ArrayList<>(goods);
		out.sort(c.thenComparing(newest));
		return out;
	}

	/** The mean of a store's review scores (0 without reviews). */
	private static double credit(String store) {
		double sum = 0;
		int n = 0;
		for (JsonObject r : Store.findAll("reviews", "dp_id", store)) {
			sum += num(r, "msxf") + num(r, "wlsd") + num(r, "fwtd");
			n += 3;
		}
		return n == 0 ? 0 : sum / n;
	}

	/** Goods on sale, not frozen, of stores not frozen. */
	private static List<JsonObject> visibleGoods() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : Store.table("goods")) {
			JsonObject s = Store.find("stores", "user_id", Store.s(g, "p_userid"));
			if (onSale(g) && s != null && !"1".equals(Store.s(s, "user_isdj")))
				out.add(g);
		}
		return out;
	}

	private static boolean onSale(JsonObject g) {
		String frozen = Store.s(g, "p_isdj");
		return "1".equals(Store.s(g, "p_issj")) && (frozen == null || "0".equals(frozen));
	}

	/** Whether the goods' title holds the keywords (ignoring case). */
	private static boolean holds(JsonObject g, String kw) {
		return Store.s(g, "p_title").toLowerCase().contains(kw.toLowerCase());
	}

	/** Whether the goods' leaf category is cat or lies under it (an empty cat takes all). */
	private static boolean inCategory(JsonObject g, String cat) {
		if (cat == null || cat.isEmpty())
			return true;
		JsonObject leaf = Store.find("categories", "cat_id", Store.s(g, "p_trid"));
		return cat.equals(Store.s(g, "p_trid"))
				|| leaf != null && (cat.equals(Store.s(leaf, "cat_xid")) || cat.equals(Store.s(leaf, "cat_did")));
	}

	/** The goods list rows the home and search screens read. */
	private static List<JsonObject> views(List<JsonObject> goods) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : goods)
			out.add(Store.view(g, "p_id", "p_sid=p_userid", "p_title", "p_bbjg", "p_photopic", "pictype", "p_date",
					"p_xl=p_spxl", "p_spyf", "p_fhdq", "p_issj"));
		return out;
	}

	private static JsonObject catView(JsonObject c) {
		return Store.view(c, "cat_id", "cat_name", "cat_did", "cat_xid", "cat_pic", "cat_orderid", "cat_date");
	}

	private static List<JsonObject> ordered(List<JsonObject> cats) {
		cats.sort(Comparator.comparing((JsonObject c) -> num(c, "cat_orderid")));
		return cats;
	}

	private static Double num(JsonObject row, String field) {
		try {
			return Double.valueOf(Store.s(row, field));
		} catch (NumberFormatException | NullPointerException e) {
			return 0.0;
		}
	}

	private static double price(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}
}
