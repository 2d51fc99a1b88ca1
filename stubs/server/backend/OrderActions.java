// Replaces the app's missing backend: the actions of the buyer's and the merchant's orders, refunds, logistics and reviews.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Orders (table orders, one per store per checkout, made by the cart's checkout) and their goods
 * rows (order_items). Both the buyer's lists (Czorder/orderlist) and the store's (Czdpfb/ddlist)
 * read the same rows; every move keeps the order's state codes and its rows' equal:
 * list_zfzt paid, list_ddzt 0 open / 1 closed / 2 shipped / 3 received, list_plzt reviewed,
 * list_tkzt refund 0 none, 1 asked, 2 rejected, 3 approved, 5 appealed, 6 goods sent back,
 * 7 goods back with the store (a query's tkzt 9 means any refund). Payment itself never
 * completes here: zhorder only makes the batch the pay screen shows.
 */
public class OrderActions implements Module {

	private static final String[] STATES = { "zfzt", "ddzt", "tkzt", "plzt" };
	/** The filters (in STATES order) of the older store order screen's tabs all, to pay, to ship, refunds. */
	private static final String[][] OLD_TABS = { { null, null, null, null }, { "0", "0", null, null }, { "1", "0", "0", null },
			{ "1", null, "9", null } };
	private static final long DAY = 24 * 60 * 60;
	/** Days a buyer has to confirm receipt after shipping, before any extension. */
	private static final long RECEIPT_DAYS = 10;

	@Override
	public void register(Router r) {
		r.on("Czorder", "orderlist", this::orderList);
		r.on("Czorder", "ordershow", this::orderShow);
		r.on("Czorder", "zhorder", this::payBatch);
		r.on("Czorder", "orderdel", q -> close(q, "list_userid", "order"));
		r.on("Czorder", "ddclose", q -> close(q, "dp_id", "listnumber"));
		r.on("Czorder", "remind", this::remind);
		r.on("Czorder", "editorder", this::editOrder);
		r.on("Czorder", "editorderstatus", this::extend);
		r.on("Czorder", "kdgs", q -> Reply.ok(Store.table("couriers")));
		r.on("Czorder", "logistics", this::logistics);
		r.on("Czorder", "preprice", this::changePrice);
		r.on("Czorder", "pic", q -> q.file("pic") == null ? Reply.fail("0", "请选择图片") : Reply.ok(q.file("pic")));
		r.on("Czorder", "refund", this::refund);
		r.on("Czorder", "refundcheck", this::refundCheck);
		r.on("Czorder", "tkcheck", this::refundReview);
		r.on("Czorder", "refundwl", q -> refundMove(q, "3", "6"));
		r.on("Czorder", "inspection", q -> refundMove(q, "6", "7"));
		r.on("Czorder", "appeal", this::appeal);
		r.on("Czorder", "appealcheck", this::appealCheck);
		r.on("Czdpfb", "ddlist", this::storeList);
		r.on("Czdpfb", "ordercount", this::storeCount);
		r.on("Czdpfb", "ddxq", this::storeDetail);
		r.on("Czmember", "discuss", this::review);
		r.on("Member", "ddlist4", this::toReceivePage);
	}

	/** The buyer's orders with the sent state filters; data null when none. */
	Reply orderList(Request q) {
		List<JsonObject> list = entries(q.userid() == null ? "" : q.userid(), "list_userid", filters(q));
		return Reply.ok(list.isEmpty() ? null : list).imgprefix(2);
	}

	/**
	 * The store's orders (p_userid = store id). The older store screen sends only zfzt as its tab
	 * code: 0 all, 1 to pay, 2 to ship, 3 refunds. data is a list, empty when none.
	 */
	Reply storeList(Request q) {
		Map<String, String> f = filters(q);
		if (f.size() == 1 && f.getOrDefault("zfzt", "").matches("[0-3]"))
			f = filters(OLD_TABS[Integer.parseInt(f.get("zfzt"))]);
		return Reply.ok(entries(q.param("p_userid", ""), "dp_id", f)).imgprefix(2);
	}

	/** Counts of the store's tabs "to ship" and "refunds". */
	Reply storeCount(Request q) {
		String store = q.param("userid", "");
		return Reply.ok(Store.row("sendsum", String.valueOf(entries(store, "dp_id", filters("1", "0", "0", null)).size()),
				"aftersum", String.valueOf(entries(store, "dp_id", filters("1", null, "9", null)).size())));
	}

	/** The shipping address of an order. */
	Reply orderShow(Request q) {
		JsonObject o = order(q.param("order"));
		if (o == null)
			return Reply.fail("0", "订单不存在");
		return Reply.ok(Store.view(o, "list_xm", "list_tel", "list_adres"));
	}

	/** The store's view of one of its orders: buyer, address and goods. */
	Reply storeDetail(Request q) {
		JsonObject o = order(q.param("order_dplistnumber"));
		if (o == null || !Store.s(o, "dp_id").equals(q.param("p_userid")))
			return Reply.fail("0", "订单不存在").imgprefix(2);
		JsonObject buyer = Store.find("users", "user_id", Store.s(o, "list_userid"));
		JsonObject hy = Store.view(o, "listnumber=list_dplistnumber", "total=dp_price", "sum=dp_sum", "yfprice=dp_yfprice",
				"yhprice=dp_yhprice", "remark", "ddzt=list_ddzt", "plzt=list_plzt", "tkzt=list_tkzt", "zfzt=list_zfzt");
		Store.set(hy, "date", time(Store.s(o, "list_date")), "username", Store.s(buyer, "user_name"), "userpic", Store.s(buyer, "user_pic"));
		JsonArray goods = new JsonArray();
		for (JsonObject l : lines(o))
			goods.add(Store.view(l, "order_cpname=list_cpname", "order_cpgg=list_cpgg", "order_cpprice=list_cpprice",
					"order_sum=list_sum", "photopic=list_pic", "pictype", "order_ddzt=list_ddzt", "order_plzt=list_plzt",
					"order_tkzt=list_tkzt", "order_zfzt=list_zfzt"));
		return Reply.ok(Store.row("hy", hy, "shdz", Store.view(o, "name=list_xm", "tel=list_tel", "address=list_adres"),
				"sonorder", goods)).imgprefix(2);
	}

	/** A payment batch for the buyer's unpaid orders (ordernumber: one or comma-joined numbers). */
	Reply payBatch(Request q) {
		double price = 0;
		Set<String> stores = new LinkedHashSet<>();
		List<String> numbers = Arrays.asList(q.param("ordernumber", "").split(","));
		for (String n : numbers) {
			JsonObject o = order(n);
			if (o == null || !Store.s(o, "list_userid").equals(q.userid()) || !payable(o))
				return Reply.fail("2", "订单不可支付");
			price += Double.parseDouble(Store.s(o, "dp_price"));
			stores.add(storeName(o));
		}
		JsonObject pay = Store.insert("payments", "ddh", Store.row("userid", q.userid(), "orders", String.join(",", numbers),
				"ddmc", String.join("、", stores) + "订单", "price", money(price), "jm", price > 0 ? "0" : "1", "ispay", "1"));
		return Reply.ok(Store.view(pay, "ispay", "ddh", "ddmc", "price", "jm"));
	}

	/** Closes an unpaid open order and gives its stock back: the buyer's cancel (orderdel) or the store's (ddclose). */
	Reply close(Request q, String owner, String numberParam) {
		JsonObject o = order(q.param(numberParam));
		if (o == null || !Store.s(o, owner).equals(q.userid()) || !is(o, "list_zfzt", "0") || !is(o, "list_ddzt", "0"))
			return Reply.fail("0", "该订单不能关闭");
		move(o, "list_ddzt", "1");
		for (JsonObject l : lines(o)) {
			JsonObject goods = Store.find("goods", "p_id", Store.s(l, "list_cpid"));
			if (goods != null)
				CartActions.takeStock(goods, Store.s(l, "list_cpgg"), -l.get("list_sum").getAsInt());
		}
		if (owner.equals("dp_id"))
			notice(o, "notify_order", "订单已被卖家关闭");
		return Reply.ok(null);
	}

	/** Reminds the store to ship a paid order, once: "4" on a repeat. */
	Reply remind(Request q) {
		JsonObject o = order(q.param("listnumber"));
		if (o == null || !is(o, "list_zfzt", "1") || !is(o, "list_ddzt", "0"))
			return Reply.fail("0", "该订单无需提醒发货");
		if (is(o, "remind", "1"))
			return Reply.fail("4", "卖家已收到发货提醒");
		Store.set(o, "remind", "1");
		notice(o, "notify_seller", "买家提醒发货");
		return Reply.ok(null);
	}

	/**
	 * ddzt 2: the store ships a paid order not under refund, by courier (wlfs 0, courier id kdid,
	 * tracking number kddh) or by its own carrier (wlfs 1, psyname, psyphone). ddzt 3: the buyer
	 * confirms receipt of a shipped order.
	 */
	Reply editOrder(Request q) {
		JsonObject o = order(q.param("listnumber"));
		String to = q.param("ddzt", "");
		if (o != null && to.equals("2") && is(o, "list_zfzt", "1") && is(o, "list_ddzt", "0") && is(o, "list_tkzt", "0")) {
			JsonObject courier = Store.find("couriers", "id", q.param("kdid"));
			boolean self = q.param("wlfs", "").equals("1");
			if (self ? !q.has("psyname") || !q.has("psyphone") : courier == null || !q.has("kddh"))
				return Reply.fail("0", "请填写物流信息");
			Store.set(o, "wlfs", self ? "1" : "0", "psyname", q.param("psyname", ""), "psyphone", q.param("psyphone", ""),
					"express", self ? "" : Store.s(courier, "name"), "number", q.param("kddh", ""), "list_fhdate", Store.now(),
					"deadline", String.valueOf(Long.parseLong(Store.now()) + RECEIPT_DAYS * DAY));
		} else if (o != null && to.equals("3") && is(o, "list_ddzt", "2")) {
			Store.set(o, "list_receipt", Store.now());
		} else {
			return Reply.fail("0", "订单状态不能修改");
		}
		move(o, "list_ddzt", to);
		if (to.equals("2"))
			notice(o, "notify_ems", "订单已发货");
		return Reply.ok(null);
	}

	/** Extends the receipt deadline of a shipped order by day days, once by the store (type 1) and once by the buyer (type 2). */
	Reply extend(Request q) {
		JsonObject o = order(q.param("listnumber"));
		String flag = q.param("type", "").equals("1") ? "list_isSentDelayed" : "list_isReciveDelayed";
		if (o == null || !is(o, "list_ddzt", "2") || !q.param("day", "").matches("[1-9]\\d?"))
			return Reply.fail("0", "该订单不能延长收货");
		if (!is(o, flag, "0"))
			return Reply.fail("0", "已延长过收货时间");
		Store.set(o, flag, "1", "deadline", String.valueOf(Long.parseLong(Store.s(o, "deadline")) + Long.parseLong(q.param("day")) * DAY));
		return Reply.ok(null);
	}

	/** What the store entered when shipping: courier, number and the parcel's events, or its own carrier. */
	Reply logistics(Request q) {
		JsonObject o = order(q.param("listnumber"));
		if (o == null || !(is(o, "list_ddzt", "2") || is(o, "list_ddzt", "3")))
			return Reply.fail("0", "订单尚未发货");
		if (is(o, "wlfs", "1"))
			return Reply.ok(Store.view(o, "psyname", "psyphone")).with("wlfs", "1");
		List<JsonObject> events = new ArrayList<>();
		if (is(o, "list_ddzt", "3"))
			events.add(Store.row("time", time(Store.s(o, "list_receipt")), "con", "买家已签收"));
		events.add(Store.row("time", time(Store.s(o, "list_fhdate")), "con", "卖家已发货，" + Store.s(o, "express") + " 运单号 " + Store.s(o, "number")));
		return Reply.ok(events).with("wlfs", "0").with("express", Store.s(o, "express")).with("number", Store.s(o, "number"));
	}

	/** The store lowers the total of an unpaid order to price; the difference counts as a reduction (jmprice). */
	Reply changePrice(Request q) {
		JsonObject o = order(q.param("listnumber"));
		if (o == null || !Store.s(o, "dp_id").equals(q.userid()) || !payable(o))
			return Reply.fail("0", "该订单不能改价");
		double old = Double.parseDouble(Store.s(o, "dp_price"));
		double price;
		try {
			price = Double.parseDouble(q.param("price", ""));
		} catch (NumberFormatException e) {
			price = -1;
		}
		if (price <= 0 || price >= old)
			return Reply.fail("0", "价格需低于订单总价");
		double cut = old - price;
		Store.set(o, "dp_price", money(price), "dp_yhprice", money(Double.parseDouble(Store.s(o, "dp_yhprice")) + cut),
				"jmprice", money(Double.parseDouble(Store.s(o, "jmprice")) + cut));
		notice(o, "notify_order", "卖家已修改订单价格");
		return Reply.ok(null);
	}

	/** A paid order's refund: the goods row id, or every row while the order is not shipped. */
	Reply refund(Request q) {
		JsonObject o = order(q.param("listnumber"));
		JsonObject line = Store.find("order_items", "list_id", q.param("id"), "list_dplistnumber", q.param("listnumber"));
		if (o == null || line == null || !is(o, "list_zfzt", "1") || !is(line, "list_tkzt", "0"))
			return Reply.fail("0", "该商品不能申请退款");
		for (JsonObject l : is(o, "list_ddzt", "0") ? lines(o) : Collections.singletonList(line)) {
			Store.insert("refunds", null, Store.row("list_id", Store.s(l, "list_id"), "list_dplistnumber", Store.s(o, "list_dplistnumber"),
					"cause", q.param("reason", ""), "explain", q.param("explain", ""), "photopic", q.param("photopic", ""),
					"time", time(Store.now()), "price", money(Double.parseDouble(Store.s(l, "list_cpprice")) * Integer.parseInt(Store.s(l, "list_sum"))),
					"dpname", storeName(o), "reject", null, "logistics", null));
			Store.set(l, "list_tkzt", "1");
		}
		Store.set(o, "list_tkzt", "1");
		notice(o, "notify_seller", "买家申请退款");
		return Reply.ok(null);
	}

	/** The refund of a goods row, for the buyer's progress and the store's detail. */
	Reply refundCheck(Request q) {
		JsonObject r = last("refunds", q.param("id"));
		if (r == null)
			return Reply.fail("0", "没有退款申请").imgprefix(1);
		return Reply.ok(Store.view(r, "dpname", "price", "time", "cause", "explain", "reject", "photopic")).imgprefix(1);
	}

	/**
	 * The store approves (tkzt 3) or rejects (tkzt 2, reason bhyy) an asked refund: every row of
	 * an unshipped order (orderid), or one goods row (ddid).
	 */
	Reply refundReview(Request q) {
		String to = q.param("tkzt", "");
		List<JsonObject> rows = new ArrayList<>();
		if (q.has("orderid") && order(q.param("orderid")) != null)
			rows.addAll(Store.findAll("order_items", "list_dplistnumber", q.param("orderid"), "list_tkzt", "1"));
		else if (q.has("ddid"))
			rows.addAll(Store.findAll("order_items", "list_id", q.param("ddid"), "list_tkzt", "1"));
		if (rows.isEmpty() || !(to.equals("3") || to.equals("2") && q.has("bhyy")) || !Store.s(rows.get(0), "list_dpid").equals(q.userid()))
			return Reply.fail("0", "退款申请不能审核");
		for (JsonObject l : rows) {
			Store.set(l, "list_tkzt", to);
			if (to.equals("2"))
				Store.set(last("refunds", Store.s(l, "list_id")), "reject", q.param("bhyy"));
		}
		JsonObject o = order(Store.s(rows.get(0), "list_dplistnumber"));
		Store.set(o, "list_tkzt", to);
		notice(o, "notify_aftersale", to.equals("3") ? "退款申请已同意" : "退款申请被拒绝");
		return Reply.ok(null);
	}

	/**
	 * A goods row's refund moves on: the buyer sends the goods back (refundwl, tracking number
	 * logistics, from an approved refund of a shipped order) or the store has them back (inspection).
	 */
	Reply refundMove(Request q, String from, String to) {
		JsonObject l = Store.find("order_items", "list_id", q.param("ddid"), "list_tkzt", from);
		JsonObject o = l == null ? null : order(Store.s(l, "list_dplistnumber"));
		boolean sendBack = to.equals("6");
		if (o == null || sendBack && (is(o, "list_ddzt", "0") || !q.has("logistics")))
			return Reply.fail("0", "退款状态不能修改");
		if (sendBack)
			Store.set(last("refunds", Store.s(l, "list_id")), "logistics", q.param("logistics"));
		Store.set(l, "list_tkzt", to);
		Store.set(o, "list_tkzt", to);
		if (to.equals("7"))
			notice(o, "notify_aftersale", "卖家已收到退货");
		return Reply.ok(null);
	}

	/** The buyer appeals the store's handling of a refund. */
	Reply appeal(Request q) {
		JsonObject l = Store.find("order_items", "list_id", q.param("ddid"), "list_userid", q.userid());
		if (l == null || !Arrays.asList("1", "2", "3", "4", "6").contains(Store.s(l, "list_tkzt")) || !q.has("con"))
			return Reply.fail("0", "该退款不能申诉");
		Store.insert("appeals", null, Store.row("list_id", Store.s(l, "list_id"), "userid", q.userid(), "con", q.param("con"),
				"time", time(Store.now()), "zt", "0"));
		Store.set(l, "list_tkzt", "5");
		Store.set(order(Store.s(l, "list_dplistnumber")), "list_tkzt", "5");
		return Reply.ok(null);
	}

	/** The appeal of a goods row, for the store's detail. */
	Reply appealCheck(Request q) {
		JsonObject a = last("appeals", q.param("id"));
		if (a == null)
			return Reply.fail("0", "没有申诉").imgprefix(1);
		return Reply.ok(Store.view(a, "con", "time", "zt")).imgprefix(1);
	}

	/**
	 * The buyer reviews a received order: json {listnumber, wlsd, fwtd, data: [{ddid, msxf}]}, one
	 * review per goods row (table reviews, read by the goods and store pages).
	 */
	Reply review(Request q) {
		JsonObject json = JsonParser.parseString(q.param("json", "{}")).getAsJsonObject();
		JsonObject o = order(Store.s(json, "listnumber"));
		if (o == null || !Store.s(o, "list_userid").equals(q.userid()) || !is(o, "list_ddzt", "3") || !is(o, "list_plzt", "0"))
			return Reply.fail("0", "该订单不能评价");
		for (JsonElement e : json.getAsJsonArray("data")) {
			JsonObject l = Store.find("order_items", "list_id", Store.s(e.getAsJsonObject(), "ddid"), "list_dplistnumber", Store.s(o, "list_dplistnumber"));
			if (l != null)
				Store.insert("reviews", "pl_id", Store.row("userid", q.userid(), "list_id", Store.s(l, "list_id"),
						"list_dplistnumber", Store.s(o, "list_dplistnumber"), "p_id", Store.s(l, "list_cpid"), "dp_id", Store.s(o, "dp_id"),
						"msxf", Store.s(e.getAsJsonObject(), "msxf"), "wlsd", Store.s(json, "wlsd"), "fwtd", Store.s(json, "fwtd"),
						"pl_date", time(Store.now()), "pl_con", "", "pl_gg", Store.s(l, "list_cpgg"),
						"pl_pic", Store.s(l, "list_pic") + Store.s(l, "pictype"), "pl_llsum", "0", "pl_zsum", "0"));
		}
		move(o, "list_plzt", "1");
		return Reply.ok(null);
	}

	/** The web page of the buyer's shipped orders waiting for receipt (Index/useryz hands the user on). */
	Reply toReceivePage(Request q) {
		if (q.user() == null)
			return Reply.page("待收货", "<p>请先登录</p>");
		StringBuilder rows = new StringBuilder();
		for (JsonObject e : entries(q.userid(), "list_userid", filters("1", "2", "0", null))) {
			JsonObject dp = e.getAsJsonObject("dp");
			rows.append("<li>").append(Store.s(dp, "dp_name")).append(" 订单").append(Store.s(dp, "list_dplistnumber"));
			for (JsonElement l : e.getAsJsonArray("allsp"))
				rows.append(" ").append(Store.s(l.getAsJsonObject(), "list_cpname")).append("×").append(Store.s(l.getAsJsonObject(), "list_sum"));
			rows.append(" 合计￥").append(Store.s(dp, "dp_price")).append("</li>");
		}
		return Reply.page("待收货", rows.length() == 0 ? "<p>暂无待收货订单</p>" : "<ul>" + rows + "</ul>");
	}

	/** The state filters a list call sent (zfzt, ddzt, tkzt, plzt). */
	private static Map<String, String> filters(Request q) {
		return filters(q.param("zfzt"), q.param("ddzt"), q.param("tkzt"), q.param("plzt"));
	}

	private static Map<String, String> filters(String... values) {
		Map<String, String> f = new HashMap<>();
		for (int i = 0; i < STATES.length; i++)
			if (values[i] != null && !values[i].isEmpty())
				f.put(STATES[i], values[i]);
		return f;
	}

	/**
	 * The orders whose owner field is id, newest first, matching the filters, as {dp, allsp}. With
	 * tkzt 9 each refunding goods row is an entry of its own (allsp = that row), as the refund
	 * screens read the first row.
	 */
	private static List<JsonObject> entries(String id, String owner, Map<String, String> f) {
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> orders = new ArrayList<>(Store.findAll("orders", owner, id));
		Collections.reverse(orders);
		for (JsonObject o : orders) {
			boolean match = true;
			for (Map.Entry<String, String> e : f.entrySet())
				if (!e.getKey().equals("tkzt") || !e.getValue().equals("9"))
					match &= is(o, "list_" + e.getKey(), e.getValue());
			if (!match)
				continue;
			if ("9".equals(f.get("tkzt"))) {
				for (JsonObject l : lines(o))
					if (!is(l, "list_tkzt", "0"))
						out.add(entry(o, Collections.singletonList(l)));
			} else {
				out.add(entry(o, lines(o)));
			}
		}
		return out;
	}

	/** One order as the lists read it: dp (with the store's name and logo) and its goods rows (with their goods' flags). */
	private static JsonObject entry(JsonObject o, List<JsonObject> rows) {
		JsonObject dp = o.deepCopy();
		JsonObject store = Store.find("stores", "user_id", Store.s(o, "dp_id"));
		Store.set(dp, "dp_name", Store.s(store, "user_dpmc"), "dp_pic", Store.s(store, "user_dppic"), "list_relate", relate(o));
		JsonArray allsp = new JsonArray();
		for (JsonObject l : rows) {
			JsonObject goods = Store.find("goods", "p_id", Store.s(l, "list_cpid"));
			allsp.add(Store.set(l.deepCopy(), "p_isdj", goods == null ? "1" : Store.s(goods, "p_isdj"), "p_issj",
					goods == null ? "0" : Store.s(goods, "p_issj")));
		}
		if (rows.size() == 1)
			Store.set(dp, "list_tkzt", Store.s(rows.get(0), "list_tkzt"));
		return Store.row("dp", dp, "allsp", allsp);
	}

	/** The orders of the same checkout that can still be paid together with this one (itself included), or null. */
	private static List<String> relate(JsonObject o) {
		Set<String> numbers = new LinkedHashSet<>();
		JsonElement stored = o.get("list_relate");
		if (stored != null && stored.isJsonArray())
			for (JsonElement n : stored.getAsJsonArray())
				numbers.add(n.getAsString());
		numbers.add(Store.s(o, "list_dplistnumber"));
		List<String> out = new ArrayList<>();
		for (String n : numbers)
			if (order(n) != null && payable(order(n)))
				out.add(n);
		return out.size() > 1 ? out : null;
	}

	private static boolean payable(JsonObject o) {
		return is(o, "list_zfzt", "0") && is(o, "list_ddzt", "0") && is(o, "ispay", "1") && !is(o, "list_djzt", "1");
	}

	/** Sets a state code on the order and on each of its goods rows. */
	private static void move(JsonObject o, String field, String value) {
		Store.set(o, field, value);
		for (JsonObject l : lines(o))
			Store.set(l, field, value);
	}

	/**
	 * A notice about the order for the message lists (table notices, unread): to the buyer, or
	 * with notify_seller to the store's owner; it shows the order's first goods picture.
	 */
	static void notice(JsonObject o, String type, String title) {
		JsonObject first = lines(o).get(0);
		Store.insert("notices", "id", Store.row("userid", Store.s(o, type.equals("notify_seller") ? "dp_id" : "list_userid"),
				"notify_type", type, "notify_date", Store.now(), "notify_title", title, "notify_subtitle",
				"订单号：" + Store.s(o, "list_dplistnumber"), "notify_imgurl", Store.IMG + Store.s(first, "list_pic")
						+ Store.s(first, "pictype"), "orderid", Store.s(o, "list_dplistnumber"), "isread", "1"));
	}

	private static JsonObject order(String number) {
		return number == null ? null : Store.find("orders", "list_dplistnumber", number);
	}

	private static List<JsonObject> lines(JsonObject o) {
		return Store.findAll("order_items", "list_dplistnumber", Store.s(o, "list_dplistnumber"));
	}

	/** The newest row of a refund table (refunds, appeals) for a goods row, or null. */
	private static JsonObject last(String table, String lineId) {
		List<JsonObject> all = Store.findAll(table, "list_id", lineId);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	private static String storeName(JsonObject o) {
		return Store.s(Store.find("stores", "user_id", Store.s(o, "dp_id")), "user_dpmc");
	}

	private static boolean is(JsonObject row, String field, String value) {
		return value.equals(Store.s(row, field));
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/** Unix seconds as the text the screens show. */
	private static String time(String seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}
}
