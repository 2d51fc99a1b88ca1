// Replaces the app's missing backend: the actions of the cart, addresses, checkout and payment.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * The cart (Czgwc gwclist/gwcedit/gwcdel; GoodsActions adds rows), the address book (dzlist,
 * dzadd, dzdel, Czarea/getarea), checkout pricing (freight, frepaynow), order creation (freorder,
 * frepayorder: one order per store, a payment batch for them all), the payment notice (returnurl),
 * the user's coupons (Czcoupon/couponlist), the purse (Czrecharge/rechargelist) and the points
 * page (Member/jf). There is no payment service: an order is paid here only when nothing is owed.
 * Tables: cart, addresses, provinces/cities, orders, order_items, payments, coupons/user_coupons,
 * recharges, and freight_templates (MerchantActions' seed) for the freight choices.
 */
public class CartActions implements Module {

	private static final int TJ_COUNT = 10;

	@Override
	public void register(Router r) {
		r.on("Czgwc", "gwclist", this::list);
		r.on("Czgwc", "gwcedit", this::edit);
		r.on("Czgwc", "gwcdel", this::delete);
		r.on("Czgwc", "tjprod", this::recommended);
		r.on("Czgwc", "dzlist", this::addresses);
		r.on("Czgwc", "dzadd", this::saveAddress);
		r.on("Czgwc", "dzdel", this::deleteAddress);
		r.on("Czarea", "getarea", this::areas);
		r.on("Czgwc", "freight", this::freight);
		r.on("Czgwc", "frepaynow", this::buyNow);
		r.on("Czgwc", "freorder", this::cartOrder);
		r.on("Czgwc", "frepayorder", this::buyNowOrder);
		r.on("Czgwc", "returnurl", this::paid);
		r.on("Czcoupon", "couponlist", this::userCoupons);
		r.on("Czrecharge", "rechargelist", this::purse);
		r.on("Member", "jf", this::points);
	}

	/** The user's cart grouped by store (GetShopCarBean); data null when empty. */
	Reply list(Request q) {
		Map<String, JsonArray> byStore = new LinkedHashMap<>();
		for (JsonObject row : Store.findAll("cart", "userid", q.param("userid", ""))) {
			JsonObject p = Store.find("goods", "p_id", Store.s(row, "g_cpid"));
			if (p == null)
				continue;
			String spec = Store.s(row, "g_cpgg");
			JsonObject sp = Store.view(p, "p_id", "p_title", "p_photopic", "pictype", "p_issj", "p_isdj", "p_scjg", "p_spgg",
					"p_spggjg");
			Store.set(sp, "g_id", Store.s(row, "g_id"), "g_sum", row.get("g_sum").getAsInt(), "g_gwcgg", spec,
					"p_bbjg", price(p, spec), "p_kcsum", String.valueOf(stock(p, spec)), "p_moq", moq(p, spec),
					"checkedbox", false, "checked", false);
			byStore.computeIfAbsent(Store.s(row, "g_dpid"), k -> new JsonArray()).add(sp);
		}
		List<JsonObject> data = new ArrayList<>();
		for (Map.Entry<String, JsonArray> e : byStore.entrySet()) {
			JsonObject dp = storeInfo(e.getKey());
			Store.set(dp, "id", e.getKey(), "dpcheckbox", false);
			data.add(Store.row("dp", dp, "allsp", e.getValue()));
		}
		return Reply.ok(data.isEmpty() ? null : data).imgprefix(2);
	}

	/**
	 * Sets a row's quantity and spec: "5" nothing changed, "6" more than the stock (the row then
	 * holds the stock, data.kcsum), else data.g_sum.
	 */
	Reply edit(Request q) {
		JsonObject row = Store.find("cart", "g_id", q.param("g_id"));
		JsonObject p = row == null ? null : Store.find("goods", "p_id", Store.s(row, "g_cpid"));
		int sum = number(q.param("g_sum"));
		if (p == null || sum < 1)
			return Reply.fail("2", "修改失败");
		String spec = q.has("g_spgg") ? q.param("g_spgg") : Store.s(row, "g_cpgg");
		int stock = stock(p, spec);
		if (stock < 0)
			return Reply.fail("2", "请选择商品规格");
		if (spec.equals(Store.s(row, "g_cpgg")) && sum == row.get("g_sum").getAsInt())
			return Reply.fail("5", "没有任何更改");
		Store.set(row, "g_cpgg", spec, "g_sum", Math.min(sum, stock));
		if (sum > stock)
			return Reply.of("6", "没有更多库存", Store.row("kcsum", String.valueOf(stock)));
		return Reply.ok(Store.row("g_sum", String.valueOf(sum)));
	}

	Reply delete(Request q) {
		JsonObject row = Store.find("cart", "g_id", q.param("g_id"));
		if (row == null)
			return Reply.fail("2", "删除失败");
		Store.delete("cart", row);
		return Reply.of("1", "删除成功", null);
	}

	/** Goods on sale, best sellers first (ShopCarRectBean). */
	Reply recommended(Request q) {
		List<JsonObject> goods = new ArrayList<>();
		for (JsonObject p : Store.table("goods"))
			if ("1".equals(Store.s(p, "p_issj")) && "0".equals(Store.s(p, "p_isdj")))
				goods.add(p);
		goods.sort(Comparator.comparingInt((JsonObject p) -> -number(Store.s(p, "p_spxl"))));
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject p : goods.subList(0, Math.min(TJ_COUNT, goods.size())))
			data.add(Store.view(p, "p_dpid=p_userid", "p_id", "p_photopic", "pictype", "p_title", "p_bbjg", "p_scjg", "p_spyf",
					"p_fhdq"));
		return Reply.ok(data).imgprefix(1);
	}

	/** The user's addresses (AddrListBean); data null when there are none. */
	Reply addresses(Request q) {
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject a : Store.findAll("addresses", "userid", q.param("userid", "")))
			data.add(Store.view(a, "ad_id", "ad_xm", "ad_sheng", "ad_shi", "ad_adres", "ad_tel", "ad_yb", "ad_mrdz", "ad_sheng_id",
					"ad_shi_id"));
		return Reply.ok(data.isEmpty() ? null : data);
	}

	/**
	 * Adds an address, or updates the user's address ad_id. ad_sheng/ad_shi carry the province
	 * and city ids. The user's first address and one saved with ad_mrdz "1" become the only
	 * default; the default is never left without a successor.
	 */
	Reply saveAddress(Request q) {
		JsonObject province = Store.find("provinces", "provinceid", q.param("ad_sheng"));
		JsonObject city = Store.find("cities", "cityid", q.param("ad_shi"), "provinceid", q.param("ad_sheng"));
		if (q.user() == null || province == null || city == null || !q.has("ad_xm") || !q.has("ad_tel") || !q.has("ad_adres"))
			return Reply.fail("2", "请填写完整的收货地址");
		JsonObject a;
		if (q.has("ad_id")) {
			a = Store.find("addresses", "ad_id", q.param("ad_id"), "userid", q.userid());
			if (a == null)
				return Reply.fail("2", "地址不存在");
		} else {
			a = Store.insert("addresses", "ad_id", Store.row("userid", q.userid(), "ad_mrdz", "2", "ad_yb", ""));
		}
		Store.set(a, "ad_xm", q.param("ad_xm"), "ad_tel", q.param("ad_tel"), "ad_adres", q.param("ad_adres"),
				"ad_sheng_id", Store.s(province, "provinceid"), "ad_shi_id", Store.s(city, "cityid"),
				"ad_sheng", Store.s(province, "name"), "ad_shi", Store.s(city, "name"));
		if (q.has("ad_yb"))
			Store.set(a, "ad_yb", q.param("ad_yb"));
		if ("1".equals(q.param("ad_mrdz")) || Store.find("addresses", "userid", q.userid(), "ad_mrdz", "1") == null)
			for (JsonObject o : Store.findAll("addresses", "userid", q.userid()))
				Store.set(o, "ad_mrdz", o == a ? "1" : "2");
		return Reply.of("1", "保存成功", null);
	}

	/** Deletes the user's address; when it was the default, the oldest left becomes default. */
	Reply deleteAddress(Request q) {
		JsonObject a = Store.find("addresses", "ad_id", q.param("ad_id"), "userid", q.param("userid", ""));
		if (a == null)
			return Reply.fail("2", "删除失败");
		Store.delete("addresses", a);
		List<JsonObject> left = Store.findAll("addresses", "userid", q.userid());
		if ("1".equals(Store.s(a, "ad_mrdz")) && !left.isEmpty())
			Store.set(left.get(0), "ad_mrdz", "1");
		return Reply.of("1", "删除成功", null);
	}

	/** Every province with its cities (SsqAreaBean). */
	Reply areas(Request q) {
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject p : Store.table("provinces")) {
			JsonArray cities = new JsonArray();
			for (JsonObject c : Store.findAll("cities", "provinceid", Store.s(p, "provinceid")))
				cities.add(Store.view(c, "cityid", "name"));
			data.add(Store.row("province", Store.view(p, "provinceid", "name"), "sondata", cities));
		}
		return Reply.ok(data);
	}

	/**
	 * Prices the user's chosen cart rows (gwcid): per store its goods in freight groups with the
	 * freight choices, the store coupons the user may use there; the platform coupons at the top.
	 */
	Reply freight(Request q) {
		List<Line> lines = new ArrayList<>();
		for (String gid : q.param("gwcid", "").split(",")) {
			JsonObject row = Store.find("cart", "g_id", gid, "userid", q.param("userid", ""));
			if (row != null)
				lines.add(new Line(row, Store.find("goods", "p_id", Store.s(row, "g_cpid")), Store.s(row, "g_cpgg"),
						row.get("g_sum").getAsInt()));
		}
		if (lines.isEmpty())
			return Reply.fail("2", "请选择结算商品");
		Map<String, Map<String, List<Line>>> stores = new LinkedHashMap<>();
		for (Line l : lines) {
			if (l.goods == null || !onSale(l.goods))
				return Reply.fail("3", "商品已失效");
			stores.computeIfAbsent(Store.s(l.goods, "p_userid"), k -> new LinkedHashMap<>())
					.computeIfAbsent(freightKey(l.goods), k -> new ArrayList<>()).add(l);
		}
		List<JsonObject> data = new ArrayList<>();
		BigDecimal total = BigDecimal.ZERO;
		for (Map.Entry<String, Map<String, List<Line>>> s : stores.entrySet()) {
			JsonArray groups = new JsonArray();
			BigDecimal goods = BigDecimal.ZERO;
			for (List<Line> group : s.getValue().values()) {
				JsonArray sondata = new JsonArray();
				for (Line l : group) {
					JsonObject v = Store.view(l.goods, "g_cpid=p_id", "g_dpid=p_userid", "p_photopic", "pictype", "p_title", "p_yfmb");
					Store.set(v, "g_id", Store.s(l.row, "g_id"), "g_cpgg", l.spec, "p_bbjg", price(l.goods, l.spec), "g_sum", l.sum);
					sondata.add(v);
					goods = goods.add(l.amount());
				}
				groups.add(Store.row("sondata", sondata, "freightprice", choices(group.get(0).goods)));
			}
			List<JsonObject> dpCoupons = usableCoupons(q.userid(), s.getKey(), goods);
			if (!dpCoupons.isEmpty())
				goods = off(goods, new BigDecimal(Store.s(dpCoupons.get(0), "coupon_annul")));
			total = total.add(goods);
			data.add(Store.row("dpinfo", storeInfo(s.getKey()), "spinfo", groups, "dpcoupon", dpCoupons));
		}
		return Reply.ok(data).imgprefix(2).with("jm", "").with("ptcoupon", usableCoupons(q.userid(), "0", total));
	}

	/** Prices buy-now of one goods (ClearNowBuyBean): "4" with data.kcsum when the stock is short. */
	Reply buyNow(Request q) {
		Line l = nowLine(q);
		if (l.goods == null || !onSale(l.goods) || stock(l.goods, l.spec) < 0)
			return Reply.fail("3", "商品已失效");
		if (l.sum < 1 || l.sum > stock(l.goods, l.spec))
			return Reply.of("4", "库存不足", Store.row("kcsum", String.valueOf(stock(l.goods, l.spec))));
		JsonObject sp = Store.view(l.goods, "p_id", "p_title", "p_photopic", "pictype", "p_scjg", "p_yfmb");
		Store.set(sp, "g_gwcgg", l.spec, "p_bbjg", price(l.goods, l.spec), "g_sum", l.sum, "freightprice", choices(l.goods));
		String sid = Store.s(l.goods, "p_userid");
		List<JsonObject> dpCoupons = usableCoupons(q.userid(), sid, l.amount());
		BigDecimal goods = dpCoupons.isEmpty() ? l.amount() : off(l.amount(), new BigDecimal(Store.s(dpCoupons.get(0), "coupon_annul")));
		return Reply.ok(Store.row("allsp", sp, "dp", storeInfo(sid), "dpcoupon", dpCoupons, "ptcoupon",
				usableCoupons(q.userid(), "0", goods))).imgprefix(2).with("jm", "");
	}

	/**
	 * Orders the cart rows of `order` ([{dpid, dpcouponid, allsp: [{gwcid, yftype, msg}]}]): the
	 * rows leave the cart.
	 */
	Reply cartOrder(Request q) {
		List<Shop> shops = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(q.param("order", "")).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				Shop shop = new Shop(Store.s(o, "dpid"), Store.s(o, "dpcouponid"));
				for (JsonElement ge : o.getAsJsonArray("allsp")) {
					JsonObject g = ge.getAsJsonObject();
					Group group = new Group(Store.s(g, "yftype"), Store.s(g, "msg"));
					for (String gid : Store.s(g, "gwcid").split(",")) {
						JsonObject row = Store.find("cart", "g_id", gid, "userid", q.param("userid", ""));
						if (row == null)
							return Reply.fail("3", "购物车商品已失效");
						group.lines.add(new Line(row, Store.find("goods", "p_id", Store.s(row, "g_cpid")), Store.s(row, "g_cpgg"),
								row.get("g_sum").getAsInt()));
					}
					shop.groups.add(group);
				}
				shops.add(shop);
			}
		} catch (RuntimeException e) {
			return Reply.fail("2", "订单信息有误");
		}
		return order(q, shops);
	}

	/** Orders one goods bought now. */
	Reply buyNowOrder(Request q) {
		Line l = nowLine(q);
		if (l.goods == null)
			return Reply.fail("3", "商品已失效");
		Shop shop = new Shop(Store.s(l.goods, "p_userid"), q.param("dpcouponid"));
		Group group = new Group(q.param("yftype"), q.param("msg"));
		group.lines.add(l);
		shop.groups.add(group);
		List<Shop> shops = new ArrayList<>();
		shops.add(shop);
		return order(q, shops);
	}

	/**
	 * The payment notice the app sends after a payment (orderid = ddh): with no payment service,
	 * only a batch with nothing owed counts as paid; then the delivery details (PayFinishBean).
	 */
	Reply paid(Request q) {
		JsonObject pay = Store.find("payments", "ddh", q.param("orderid"));
		if (pay == null || !"2".equals(Store.s(pay, "ispay")) && new BigDecimal(Store.s(pay, "price")).signum() > 0)
			return Reply.fail("2", "订单未支付");
		markPaid(pay);
		JsonObject first = Store.find("orders", "list_dplistnumber", Store.s(pay, "orders").split(",")[0]);
		return Reply.ok(Store.row("dd_xm", Store.s(first, "list_xm"), "dd_tel", Store.s(first, "list_tel"), "dd_adres",
				Store.s(first, "list_adres"), "order_total", Store.s(pay, "price")));
	}

	/** The user's coupons: type "1" those taken from stores, "2" the platform's; data null when none. */
	Reply userCoupons(Request q) {
		List<JsonObject> data = new ArrayList<>();
		long now = Long.parseLong(Store.now());
		for (JsonObject c : Store.table("coupons")) {
			boolean platform = "0".equals(Store.s(c, "coupon_dpid"));
			JsonObject taken = Store.find("user_coupons", "userid", q.param("userid", ""), "coupon_id", Store.s(c, "coupon_id"));
			if (platform != "2".equals(q.param("type")) || !platform && taken == null)
				continue;
			JsonObject v = Store.view(c, "coupon_id", "coupon_title", "coupon_meet", "coupon_annul", "coupon_starttime",
					"coupon_endtime");
			Store.set(v, "coupon_zt", taken == null ? "0" : Store.s(taken, "coupon_zt"), "coupon_isdated",
					Long.parseLong(Store.s(c, "coupon_endtime")) < now ? "1" : "0");
			data.add(v);
		}
		return Reply.ok(data.isEmpty() ? null : data);
	}

	/** The purse: top-level total = the sum of the user's credited recharges, data their list. */
	Reply purse(Request q) {
		List<JsonObject> data = new ArrayList<>();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject r : Store.findAll("recharges", "userid", q.param("userid", ""))) {
			data.add(Store.view(r, "id", "listnumber", "paytype", "total", "date"));
			total = total.add(new BigDecimal(Store.s(r, "total")));
		}
		return Reply.ok(data.isEmpty() ? null : data).with("total", money(total));
	}

	/** The points page (Index/useryz hands the user on): one point for each whole yuan of paid orders. */
	Reply points(Request q) {
		if (q.user() == null)
			return Reply.page("我的积分", "<p>请先登录</p>");
		StringBuilder rows = new StringBuilder();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject o : Store.findAll("orders", "list_userid", q.userid(), "list_zfzt", "1")) {
			BigDecimal p = new BigDecimal(Store.s(o, "dp_price")).setScale(0, RoundingMode.DOWN);
			total = total.add(p);
			rows.append("<li>订单").append(Store.s(o, "list_dplistnumber")).append(" +").append(p).append("</li>");
		}
		return Reply.page("我的积分", "<h3>我的积分：" + total + "</h3><ul>" + rows + "</ul>");
	}

	/**
	 * Makes one unpaid order per store and a payment batch for them all, after checking the
	 * address, the goods and the stock; prices, coupons and freight are worked out here (the
	 * app's totals are not trusted). The stock is taken; coupons are used up. A batch with nothing
	 * to pay is paid at once (ispay "2").
	 */
	private Reply order(Request q, List<Shop> shops) {
		if (q.user() == null)
			return Reply.fail("2", "请先登录");
		if (!q.has("xm") || !q.has("tel") || !q.has("address"))
			return Reply.fail("2", "请添加收货地址");
		BigDecimal goodsAll = BigDecimal.ZERO;
		for (Shop shop : shops) {
			for (Group g : shop.groups)
				for (Line l : g.lines) {
					if (l.goods == null || !onSale(l.goods) || !Store.s(l.goods, "p_userid").equals(shop.dpid)
							|| stock(l.goods, l.spec) < 0)
						return Reply.fail("3", "商品已失效");
					if (l.sum < 1 || l.sum > stock(l.goods, l.spec))
						return Reply.of("4", "库存不足", Store.row("kcsum", String.valueOf(stock(l.goods, l.spec))));
					shop.goods = shop.goods.add(l.amount());
				}
			shop.coupon = usable(q.userid(), shop.dpcouponid, shop.dpid, shop.goods);
			if (shop.coupon != null)
				shop.dpCoupon = shop.goods.min(new BigDecimal(Store.s(shop.coupon, "coupon_annul")));
			goodsAll = goodsAll.add(shop.goods).subtract(shop.dpCoupon);
		}
		JsonObject pt = usable(q.userid(), q.param("ptcouponid"), "0", goodsAll);
		BigDecimal ptLeft = pt == null ? BigDecimal.ZERO : goodsAll.min(new BigDecimal(Store.s(pt, "coupon_annul")));
		JsonArray numbers = new JsonArray();
		List<JsonObject> orders = new ArrayList<>();
		BigDecimal price = BigDecimal.ZERO;
		String name = null;
		for (Shop shop : shops) {
			BigDecimal ptCoupon = ptLeft.min(shop.goods.subtract(shop.dpCoupon));
			ptLeft = ptLeft.subtract(ptCoupon);
			BigDecimal freight = BigDecimal.ZERO;
			int count = 0;
			StringBuilder yfmb = new StringBuilder(), yftype = new StringBuilder(), remark = new StringBuilder();
			for (Group g : shop.groups) {
				String[] choice = choice(g.lines.get(0).goods, g.yftype);
				if (choice != null) {
					freight = freight.add(new BigDecimal(choice[1]));
					yftype.append(yftype.length() == 0 ? "" : ",").append(choice[0]);
					yfmb.append(yfmb.length() == 0 ? "" : ",").append(Store.s(g.lines.get(0).goods, "p_yfmb"));
				}
				if (g.msg != null && !g.msg.isEmpty())
					remark.append(remark.length() == 0 ? "" : " ").append(g.msg);
				for (Line l : g.lines)
					count += l.sum;
			}
			BigDecimal total = shop.goods.subtract(shop.dpCoupon).subtract(ptCoupon).add(freight);
			price = price.add(total);
			JsonObject o = Store.insert("orders", "list_dplistnumber", Store.row("list_userid", q.userid(), "dp_id", shop.dpid,
					"list_zfzt", "0", "list_ddzt", "0", "list_tkzt", "0", "list_plzt", "0", "list_djzt", "0", "ispay", "1",
					"dp_sum", String.valueOf(count), "dp_price", money(total), "dp_yfprice", money(freight),
					"dp_yhprice", money(shop.dpCoupon.add(ptCoupon)), "jmprice", "0.00", "dpcouponprice", money(shop.dpCoupon),
					"ptcouponprice", money(ptCoupon), "list_date", Store.now(), "list_receipt", "0", "list_isReciveDelayed", "0",
					"list_isSentDelayed", "0", "list_xm", q.param("xm"), "list_tel", q.param("tel"), "list_adres",
					q.param("address"), "cityid", q.param("cityid", ""), "remark", remark.toString(), "yfmb", yfmb.toString(),
					"yftype", yftype.toString(), "wlfs", "", "psyname", "", "psyphone", "", "express", "", "number", "",
					"remind", "0", "deadline", "0"));
			String no = Store.s(o, "list_dplistnumber");
			numbers.add(no);
			orders.add(o);
			if (shop.coupon != null)
				useCoupon(q.userid(), shop.coupon, no);
			for (Group g : shop.groups)
				for (Line l : g.lines) {
					Store.insert("order_items", "list_id", Store.row("list_dplistnumber", no, "list_userid", q.userid(),
							"list_dpid", shop.dpid, "list_cpid", Store.s(l.goods, "p_id"), "list_cpname", Store.s(l.goods, "p_title"),
							"list_cpprice", price(l.goods, l.spec), "list_scjg", Store.s(l.goods, "p_scjg"), "list_cpgg", l.spec,
							"list_sum", l.sum, "list_pic", Store.s(l.goods, "p_photopic"), "pictype", Store.s(l.goods, "pictype"),
							"list_zfzt", "0", "list_ddzt", "0", "list_tkzt", "0", "list_plzt", "0"));
					takeStock(l.goods, l.spec, l.sum);
					if (l.row != null)
						Store.delete("cart", l.row);
					name = name == null ? Store.s(l.goods, "p_title") : name;
				}
		}
		if (pt != null)
			useCoupon(q.userid(), pt, numbers.get(0).getAsString());
		StringBuilder list = new StringBuilder();
		for (JsonObject o : orders) {
			OrderActions.notice(o, "notify_order", "订单已提交");
			Store.set(o, "list_relate", orders.size() > 1 ? numbers.deepCopy() : new JsonArray());
			list.append(list.length() == 0 ? "" : ",").append(Store.s(o, "list_dplistnumber"));
		}
		JsonObject pay = Store.insert("payments", "ddh", Store.row("userid", q.userid(), "orders", list.toString(), "ddmc",
				name, "price", money(price), "jm", "0", "ispay", "1"));
		for (JsonObject o : orders)
			Store.set(o, "ddh", Store.s(pay, "ddh"));
		if (price.signum() == 0)
			markPaid(pay);
		return Reply.of("1", "下单成功", Store.view(pay, "ddh", "ddmc", "price", "jm", "ispay"));
	}

	/** Marks the batch and its orders paid. */
	private static void markPaid(JsonObject pay) {
		if ("2".equals(Store.s(pay, "ispay")))
			return;
		Store.set(pay, "ispay", "2");
		for (String no : Store.s(pay, "orders").split(","))
			orderPaid(no);
	}

	/**
	 * Marks an order and its goods rows paid, the goods count the sales, and the buyer and the
	 * store are told; also the back office's step for a payment the pay service reported.
	 */
	public static synchronized void orderPaid(String no) {
		JsonObject o = Store.find("orders", "list_dplistnumber", no);
		Store.set(o, "list_zfzt", "1", "ispay", "2");
		for (JsonObject item : Store.findAll("order_items", "list_dplistnumber", no)) {
			Store.set(item, "list_zfzt", "1");
			JsonObject p = Store.find("goods", "p_id", Store.s(item, "list_cpid"));
			if (p != null)
				Store.set(p, "p_spxl", String.valueOf(number(Store.s(p, "p_spxl")) + item.get("list_sum").getAsInt()));
		}
		OrderActions.notice(o, "notify_order", "订单已付款");
		OrderActions.notice(o, "notify_seller", "新订单，请尽快发货");
	}

	/**
	 * The user's usable coupons of a store ("0" the platform) for this much goods, best first: in
	 * their time, the threshold met, not used; a store's must have been taken, the platform's
	 * are everyone's.
	 */
	private static List<JsonObject> usableCoupons(String userid, String dpid, BigDecimal goods) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : Store.findAll("coupons", "coupon_dpid", dpid))
			if (usable(userid, Store.s(c, "coupon_id"), dpid, goods) != null)
				out.add(Store.view(c, "coupon_id", "coupon_title", "coupon_meet", "coupon_annul"));
		out.sort(Comparator.comparing((JsonObject c) -> new BigDecimal(Store.s(c, "coupon_annul"))).reversed());
		return out;
	}

	/** The coupon row when the user may use coupon id on this store's goods, else null. */
	private static JsonObject usable(String userid, String id, String dpid, BigDecimal goods) {
		JsonObject c = id == null || id.isEmpty() ? null : Store.find("coupons", "coupon_id", id, "coupon_dpid", dpid);
		if (c == null || userid == null)
			return null;
		long now = Long.parseLong(Store.now());
		JsonObject taken = Store.find("user_coupons", "userid", userid, "coupon_id", id);
		boolean open = now >= Long.parseLong(Store.s(c, "coupon_starttime")) && now <= Long.parseLong(Store.s(c, "coupon_endtime"));
		boolean held = "0".equals(dpid) ? taken == null || !"1".equals(Store.s(taken, "coupon_zt"))
				: taken != null && !"1".equals(Store.s(taken, "coupon_zt"));
		return open && held && goods.compareTo(new BigDecimal(Store.s(c, "coupon_meet"))) >= 0 ? c : null;
	}

	private static void useCoupon(String userid, JsonObject c, String orderNo) {
		JsonObject taken = Store.find("user_coupons", "userid", userid, "coupon_id", Store.s(c, "coupon_id"));
		if (taken == null)
			taken = Store.insert("user_coupons", "id", Store.row("userid", userid, "coupon_id", Store.s(c, "coupon_id")));
		Store.set(taken, "coupon_zt", "1", "list_dplistnumber", orderNo);
	}

	/** Goods sent free form one freight group of a store, else the goods of one freight template. */
	private static String freightKey(JsonObject p) {
		return choices(p) == null ? "free" : "yfmb" + Store.s(p, "p_yfmb");
	}

	/** The freight choices [[name, price]...] of the goods' template; null when sent free. */
	private static JsonArray choices(JsonObject p) {
		JsonObject t = "1".equals(Store.s(p, "p_spyf")) ? null : Store.find("freight_templates", "id", Store.s(p, "p_yfmb"));
		return t == null ? null : t.getAsJsonArray("options").deepCopy();
	}

	/** The chosen freight choice {name, price} by name (else the first); null when sent free. */
	private static String[] choice(JsonObject p, String name) {
		JsonArray all = choices(p);
		if (all == null || all.size() == 0)
			return null;
		JsonArray pick = all.get(0).getAsJsonArray();
		for (JsonElement c : all)
			if (c.getAsJsonArray().get(0).getAsString().equals(name))
				pick = c.getAsJsonArray();
		return new String[] { pick.get(0).getAsString(), pick.get(1).getAsString() };
	}

	private static JsonObject storeInfo(String sid) {
		JsonObject s = Store.find("stores", "user_id", sid);
		return s == null ? Store.row("dp_id", sid, "dp_name", "", "dp_pic", "")
				: Store.view(s, "dp_id=user_id", "dp_name=user_dpmc", "dp_pic=user_dppic");
	}

	private static Line nowLine(Request q) {
		return new Line(null, Store.find("goods", "p_id", q.param("g_cpid")), q.param("g_cpgg", ""), number(q.param("g_sum")));
	}

	private static boolean onSale(JsonObject p) {
		return "1".equals(Store.s(p, "p_issj")) && "0".equals(Store.s(p, "p_isdj"));
	}

	/** The [price, stock, moq] of a spec, or null for goods without specs. */
	private static JsonArray spec(JsonObject p, String key) {
		JsonElement all = p.get("p_spggjg");
		if (all == null || !all.isJsonObject())
			return null;
		JsonElement v = all.getAsJsonObject().get(key == null ? "" : key);
		return v == null ? new JsonArray() : v.getAsJsonArray();
	}

	private static String price(JsonObject p, String key) {
		JsonArray s = spec(p, key);
		return s == null || s.size() == 0 ? Store.s(p, "p_bbjg") : s.get(0).getAsString();
	}

	/** The stock of the goods' spec; -1 when the goods has specs and key is none of them. */
	private static int stock(JsonObject p, String key) {
		JsonArray s = spec(p, key);
		return s == null ? number(Store.s(p, "p_kcbj")) : s.size() == 0 ? -1 : number(s.get(1).getAsString());
	}

	private static String moq(JsonObject p, String key) {
		JsonArray s = spec(p, key);
		return s == null || s.size() == 0 ? Store.s(p, "p_moq") : s.get(2).getAsString();
	}

	/** Takes n of the goods' stock (gives it back when n is negative). */
	static void takeStock(JsonObject p, String key, int n) {
		JsonArray s = spec(p, key);
		if (s != null && s.size() > 0)
			s.set(1, new JsonPrimitive(String.valueOf(number(s.get(1).getAsString()) - n)));
		Store.set(p, "p_kcbj", String.valueOf(number(Store.s(p, "p_kcbj")) - n));
	}

	private static BigDecimal off(BigDecimal amount, BigDecimal coupon) {
		return amount.subtract(amount.min(coupon));
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** One goods line of a checkout: its cart row (null for buy-now), goods, spec and quantity. */
	private static final class Line {
		final JsonObject row, goods;
		final String spec;
		final int sum;

		Line(JsonObject row, JsonObject goods, String spec, int sum) {
			this.row = row;
			this.goods = goods;
			this.spec = spec == null ? "" : spec;
			this.sum = sum;
		}

		BigDecimal amount() {
			return new BigDecimal(price(goods, spec)).multiply(BigDecimal.valueOf(sum));
		}
	}

	/** The lines of one freight group with the chosen freight and the buyer's message. */
	private static final class Group {
		final String yftype, msg;
		final List<Line> lines = new ArrayList<>();

		Group(String yftype, String msg) {
			this.yftype = yftype;
			this.msg = msg;
		}
	}

	/** The groups of one store, the store coupon asked for, and what is worked out for it. */
	private static final class Shop {
		final String dpid, dpcouponid;
		final List<Group> groups = new ArrayList<>();
		BigDecimal goods = BigDecimal.ZERO, dpCoupon = BigDecimal.ZERO;
		JsonObject coupon;

		Shop(String dpid, String dpcouponid) {
			this.dpid = dpid;
			this.dpcouponid = dpcouponid;
		}
	}
}
