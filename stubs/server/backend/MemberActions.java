// Replaces the app's missing backend: the actions of collections, messages, feedback and the user centre counts.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * The buyer's own lists. Collections are the collect_goods / collect_stores rows the goods and
 * store pages toggle, joined with goods and stores. Notices are the notices rows the order actions
 * insert (isread "1" = unread; listing a type marks it read). The help categories and questions
 * (faq_cats, faqs) and the feedback categories (ask_cats) are back-office data (seed/member.json);
 * feedback entries are asks rows, answered by the back office in ask_hf.
 */
public class MemberActions implements Module {

	private static final String[] BUYER_NOTICES = { "notify_order", "notify_ems", "notify_aftersale" };

	@Override
	public void register(Router r) {
		r.on("Czmember", "memcount", this::counts);
		r.on("Czmember", "colprolist", this::collectedGoods);
		r.on("Czmember", "coldplist", this::collectedStores);
		r.on("Member", "sczs1", this::collectedStoresPage);
		r.on("Czpush", "pushcate", this::noticeSummary);
		r.on("Czpush", "pushlist", this::notices);
		r.on("Czmember", "faqbzcat", q -> Reply.ok(Store.table("faq_cats")));
		r.on("Czmember", "problem", this::questions);
		r.on("Czmember", "faqcat", q -> Reply.ok(Store.table("ask_cats")));
		r.on("Czmember", "pic", q -> q.file("pic") == null ? Reply.fail("2", "请选择图片") : Reply.ok(q.file("pic")).imgprefix(1));
		r.on("Czmember", "faq", this::ask);
		r.on("Czmember", "faqlist", this::asks);
		r.on("Czmember", "faqshow", this::askShow);
		r.on("Czmember", "editok", this::askSolved);
	}

	/** How many goods and stores the user collected. */
	Reply counts(Request q) {
		return Reply.ok(Store.row("prodsum", String.valueOf(goods(q.userid()).size()), "dpsum",
				String.valueOf(stores(q.userid()).size())));
	}

	/** The collected goods, newest first; data null when none. */
	Reply collectedGoods(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject g : goods(q.userid()))
			list.add(Store.view(g, "p_id", "p_title", "p_bbjg", "p_photopic", "pictype", "p_xl=p_spxl", "p_dpid=p_userid"));
		return Reply.ok(list.isEmpty() ? null : list).imgprefix(1);
	}

	/** The collected stores, newest first, with sales, goods on sale and four of them; data null when none. */
	Reply collectedStores(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : stores(q.userid())) {
			List<JsonObject> onSale = new ArrayList<>();
			int sales = 0;
			for (JsonObject g : Store.findAll("goods", "p_userid", Store.s(s, "user_id"))) {
				sales += Store.s(g, "p_spxl") == null || Store.s(g, "p_spxl").isEmpty() ? 0 : Integer.parseInt(Store.s(g, "p_spxl"));
				if ("1".equals(Store.s(g, "p_issj")) && "0".equals(Store.s(g, "p_isdj")))
					onSale.add(g);
			}
			List<JsonObject> tj = new ArrayList<>();
			for (JsonObject g : onSale.subList(0, Math.min(4, onSale.size())))
				tj.add(Store.view(g, "p_id", "p_photopic", "pictype", "p_bbjg", "p_dpid=p_userid"));
			list.add(Store.set(Store.view(s, "dp_id=user_id", "dp_name=user_dpmc", "dp_photopic=user_dppic"), "xssum",
					String.valueOf(sales), "prodsum", String.valueOf(onSale.size()), "tjprod", tj.isEmpty() ? null : tj));
		}
		return Reply.ok(list.isEmpty() ? null : list).imgprefix(2);
	}

	/** The web page of the collected stores (CollectBusinessActivity, through the web log-in). */
	Reply collectedStoresPage(Request q) {
		StringBuilder body = new StringBuilder("<h3>收藏的店铺</h3>");
		for (JsonObject s : stores(q.userid()))
			body.append("<p><img src=\"").append(Store.IMG).append(Store.s(s, "user_dppic")).append("\" width=\"40\"> ")
					.append(Store.s(s, "user_dpmc")).append("</p>");
		return Reply.page("收藏的店铺", stores(q.userid()).isEmpty() ? "<p>暂无收藏店铺</p>" : body.toString());
	}

	/** Per buyer notice type: the latest one's subtitle and time, isread "1" when any is unread. */
	Reply noticeSummary(Request q) {
		JsonObject data = new JsonObject();
		for (String type : BUYER_NOTICES) {
			List<JsonObject> list = Store.findAll("notices", "userid", q.userid(), "notify_type", type);
			JsonObject last = list.isEmpty() ? null : list.get(list.size() - 1);
			boolean unread = !Store.findAll("notices", "userid", q.userid(), "notify_type", type, "isread", "1").isEmpty();
			data.add(type, Store.row("isread", unread ? "1" : "0", "subtitle", Store.s(last, "notify_subtitle"), "endtime",
					last == null ? "" : Store.s(last, "notify_date")));
		}
		return Reply.ok(data);
	}

	/** The user's notices of notify_type, newest first; listing them marks them read. data null when none. */
	Reply notices(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject n : Store.findAll("notices", "userid", q.userid(), "notify_type", q.param("notify_type"))) {
			JsonObject v = Store.view(n, "notify_type", "notify_date", "notify_title", "notify_subtitle", "notify_imgurl");
			v.addProperty("id", Integer.parseInt(Store.s(n, "id")));
			v.add("notify_parameters", Store.row("orderid", Store.s(n, "orderid")));
			list.add(0, v);
			Store.set(n, "isread", "0");
		}
		return Reply.ok(list.isEmpty() ? null : list);
	}

	/** The questions of a help category whose title holds keywords; data null when none. */
	Reply questions(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject f : Store.findAll("faqs", "cat_id", q.param("catid")))
			if (Store.s(f, "faq_title").contains(q.param("keywords", "")))
				list.add(Store.view(f, "faq_id", "faq_title"));
		return Reply.ok(list.isEmpty() ? null : list);
	}

	/** New feedback of the user: content, the picture photopic sent by Czmember/pic and a category (catid, may be absent). */
	Reply ask(Request q) {
		if (q.user() == null)
			return Reply.fail("2", "请先登录");
		if (!q.has("content"))
			return Reply.fail("3", "请输入您的宝贵意见");
		JsonObject cat = Store.find("ask_cats", "cat_id", q.param("catid"));
		Store.insert("asks", "ask_id", Store.row("userid", q.userid(), "catid", q.param("catid", ""), "ask_title",
				cat == null ? "意见反馈" : Store.s(cat, "cat_name"), "ask_content", q.param("content"), "ask_photopic",
				q.param("photopic", ""), "ask_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
				"ask_zt", "0", "ask_ok", "0", "ask_hf", ""));
		return Reply.of("1", "提交成功", null);
	}

	/** The user's feedback, newest first; data null when none. */
	Reply asks(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : Store.findAll("asks", "userid", q.userid()))
			list.add(Store.view(a, "ask_id", "ask_title", "ask_content", "ask_date", "ask_zt"));
		Collections.reverse(list);
		return Reply.ok(list.isEmpty() ? null : list);
	}

	/** One feedback entry of the user, with the reply (ask_zt "1" once answered). */
	Reply askShow(Request q) {
		JsonObject a = Store.find("asks", "ask_id", q.param("id"), "userid", q.userid());
		if (a == null)
			return Reply.fail("2", "反馈不存在");
		return Reply.ok(Store.view(a, "ask_id", "ask_title", "ask_ok", "ask_photopic", "ask_date", "ask_content", "ask_zt", "ask_hf"));
	}

	/** The user's verdict on a feedback entry: zt "1" solved, "2" not solved. */
	Reply askSolved(Request q) {
		JsonObject a = Store.find("asks", "ask_id", q.param("id"), "userid", q.userid());
		if (a == null || !q.param("zt", "").matches("[12]"))
			return Reply.fail("2", "操作失败");
		Store.set(a, "ask_ok", q.param("zt"));
		return Reply.of("1", "操作成功", null);
	}

	/** The goods the user collected, newest first (goods that are gone are left out). */
	private static List<JsonObject> goods(String userid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : Store.findAll("collect_goods", "userid", userid)) {
			JsonObject g = Store.find("goods", "p_id", Store.s(c, "p_id"));
			if (g != null)
				list.add(0, g);
		}
		return list;
	}

	/** The stores the user collected, newest first. */
	private static List<JsonObject> stores(String userid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : Store.findAll("collect_stores", "userid", userid)) {
			JsonObject s = Store.find("stores", "user_id", Store.s(c, "dp_id"));
			if (s != null)
				list.add(0, s);
		}
		return list;
	}
}
