// Replaces the app's missing backend: the merchant application and the store back office (Czsjrz, Czdpfb store pages, store messages and help).
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * The application (table applications, one row per user, merged from the partial sjrz posts),
 * and the store's own pages: home figures and headlines, settings and addresses, its goods,
 * categories, notices, help, freight templates and after-sale services. The store id is its
 * owner's user_id. Headlines, help, freight templates and services are back-office seeds.
 */
public class MerchantActions implements Module {

	/** The application fields the screens send (Recruitment, StoreType, PerfectInfo, FirmEnter, CompleteInfo). */
	private static final String[] FIELDS = { "rz_type", "rz_kdlx", "rz_xm", "rz_sfz", "rz_tel", "rz_adds", "rz_wx",
			"rz_zfb", "rz_sfzzm", "rz_sfzfm", "rz_qymc", "rz_yyzzhm", "rz_yyzzadds", "rz_zzjgdmzh", "rz_yyzz", "rz_zzjgdmz",
			"rz_swdjz", "rz_email", "rz_dpmc", "rz_dplogo", "rz_dpjj", "rz_ppmc", "rz_sbzcz", "rz_ppsqs", "rz_tmmc",
			"rz_tmdz", "rz_jdmc", "rz_jddz", "rz_cdkey", "rz_zt" };

	@Override
	public void register(Router r) {
		r.on("Czsjrz", "sjyz", this::status);
		r.on("Czsjrz", "sjrz", this::apply);
		r.on("Czsjrz", "addimg", this::applyImage);
		r.on("Czdpfb", "dpindex", this::home);
		r.on("Czdpfb", "getdpinfo", this::info);
		r.on("Czdpfb", "edituserpic", this::logo);
		r.on("Czdpfb", "editdpinfo", this::editInfo);
		r.on("Czdpfb", "getdpadds", this::address);
		r.on("Czdpfb", "editdpadds", this::editAddress);
		r.on("Czdpfb", "prodlist", this::goods);
		r.on("Czdpfb", "xjprod", this::shelve);
		r.on("Czdpfb", "delprod", this::deleteGoods);
		r.on("Czdpfb", "getcat", this::categories);
		r.on("Czdpfb", "getdpcate", this::storeCategories);
		r.on("Czdpfb", "helpcat", this::helpCategories);
		r.on("Czdpfb", "helplist", this::helpList);
		r.on("Czdpfb", "getyfmb", this::freightTemplates);
		r.on("Czdpfb", "getservice", this::services);
		r.on("Czpush", "shoppushcate", this::noticeSummary);
		r.on("Czpush", "shoppushlist", this::notices);
		r.on("Hfive", "help", this::helpPage);
		r.on("Hfive", "ttshow", this::headlinePage);
	}

	/** Where the application stands: "1" editable (data = the saved fields or null), "4" submitted, "3" reviewed. */
	Reply status(Request q) {
		JsonObject app = Store.find("applications", "userid", q.userid());
		if (app == null)
			return Reply.ok(null);
		JsonObject data = app.deepCopy();
		data.add("imgprefix", Store.imgprefix(1));
		if (!"3".equals(Store.s(app, "rz_zt")))
			return Reply.ok(data);
		if ("0".equals(or(app, "rz_sh", "0")))
			return Reply.of("4", "申请已提交，请等待审核", data);
		return Reply.of("3", "申请已审核", data);
	}

	/** Merges the rz_* fields sent into the user's application; rz_zt "3" submits it for review. */
	Reply apply(Request q) {
		if (q.user() == null)
			return Reply.fail("2", "用户不存在");
		JsonObject app = Store.find("applications", "userid", q.userid());
		if (app != null && "3".equals(Store.s(app, "rz_zt")))
			return Reply.fail("4", "申请已提交，请等待审核");
		if (app == null)
			app = Store.insert("applications", null, Store.row("userid", q.userid()));
		for (String f : FIELDS)
			if (q.param(f) != null)
				Store.set(app, f, q.param(f));
		if ("3".equals(Store.s(app, "rz_zt")))
			Store.set(app, "rz_sh", "0");
		return Reply.of("1", "保存成功", null);
	}

	/** An applicant's picture, sent in the part the `field` param names; data = its stored name. */
	Reply applyImage(Request q) {
		String name = q.file(q.param("field", "fiel"));
		return name == null ? Reply.fail("2", "图片上传失败") : Reply.of("1", "上传成功", name);
	}

	/**
	 * The back office's approval of a user's store application (no app screen does this): the
	 * user becomes a merchant with a store built from the application, or from defaults when the
	 * user never applied.
	 */
	public static synchronized JsonObject approve(String userId) {
		JsonObject user = Store.find("users", "user_id", userId);
		JsonObject app = Store.find("applications", "userid", userId);
		if (app == null)
			app = Store.insert("applications", null, Store.row("userid", userId, "rz_zt", "3"));
		Store.set(app, "rz_zt", "3", "rz_sh", "1");
		Store.set(user, "user_isdp", "1");
		JsonObject store = Store.find("stores", "user_id", userId);
		if (store == null)
			store = Store.insert("stores", "user_id", Store.row("user_id", userId,
					"user_dpmc", or(app, "rz_dpmc", "店铺" + userId), "user_dppic", or(app, "rz_dplogo", "shop1.png"),
					"user_content", or(app, "rz_dpjj", ""), "user_xm", or(app, "rz_xm", Store.s(user, "user_name")),
					"user_tel", or(app, "rz_tel", Store.s(user, "user_mobile")), "user_address", or(app, "rz_adds", ""),
					"province", "", "city", "", "fhdz", "", "thdz", "", "ali_account", or(app, "rz_zfb", ""),
					"ali_name", or(app, "rz_xm", ""), "user_isdj", "0", "dp_bh", String.valueOf(100000 + Integer.parseInt(userId)),
					"dp_fk", "0", "store_type", or(app, "rz_kdlx", "1"), "dp_date", Store.now()));
		return store;
	}

	/** The store home: figures (paid orders and their turnover) and the platform's headlines. */
	Reply home(Request q) {
		JsonObject store = Store.find("stores", "user_id", q.userid());
		if (store == null)
			return Reply.fail("2", "店铺不存在");
		BigDecimal sum = BigDecimal.ZERO;
		List<JsonObject> paid = Store.findAll("orders", "dp_id", q.userid(), "list_zfzt", "1");
		for (JsonObject o : paid)
			sum = sum.add(new BigDecimal(or(o, "dp_price", "0")));
		JsonObject info = Store.view(store, "dp_bh", "dp_fk", "dp_name=user_dpmc", "dp_pic=user_dppic");
		Store.set(info, "dp_dd", String.valueOf(paid.size()), "dp_jyje", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
		List<JsonObject> tt = new ArrayList<>();
		for (JsonObject h : Store.table("headlines"))
			tt.add(Store.view(h, "pt_id", "pt_title", "pt_date"));
		return Reply.ok(Store.row("dpinfo", info, "tt", tt)).imgprefix(1);
	}

	/** The store's settings (getdpinfo sends p_userid). */
	Reply info(Request q) {
		JsonObject store = Store.find("stores", "user_id", q.param("p_userid"));
		if (store == null)
			return Reply.fail("2", "店铺不存在");
		return Reply.ok(Store.view(store, "user_id", "user_dpmc", "user_dppic", "user_content", "province", "city",
				"fhdz", "thdz", "ali_account", "ali_name")).imgprefix(1);
	}

	/** A new store logo from the file part `pic`; data = its name. */
	Reply logo(Request q) {
		JsonObject store = Store.find("stores", "user_id", q.userid());
		String name = q.file("pic");
		if (store == null || name == null)
			return Reply.fail("2", "图片上传失败");
		Store.set(store, "user_dppic", name);
		return Reply.of("1", "上传成功", name).imgprefix(1);
	}

	/** Changes the one settings field sent (name, intro, Alipay name or account). */
	Reply editInfo(Request q) {
		JsonObject store = Store.find("stores", "user_id", q.userid());
		if (store == null)
			return Reply.fail("2", "店铺不存在");
		if (q.param("user_dpmc") != null && !q.has("user_dpmc"))
			return Reply.fail("3", "店铺名称不能为空");
		for (String f : new String[] { "user_dpmc", "user_content", "ali_name", "ali_account" })
			if (q.param(f) != null)
				Store.set(store, f, q.param(f));
		return Reply.of("1", "修改成功", null);
	}

	/** The store's shipping-from (dz_type "3") or return ("4") address, or null. */
	Reply address(Request q) {
		return Reply.ok(Store.find("store_addresses", "dz_dpid", q.userid(), "dz_type", q.param("dz_type")));
	}

	/** Saves the address of its type; the store's fhdz/thdz become its "province city". */
	Reply editAddress(Request q) {
		JsonObject store = Store.find("stores", "user_id", q.userid());
		String type = q.param("dz_type");
		if (store == null || !("3".equals(type) || "4".equals(type)))
			return Reply.fail("2", "店铺不存在");
		for (String f : new String[] { "dz_name", "dz_tel", "dz_sf", "dz_sf_id", "dz_sq", "dz_sq_id", "dz_adress" })
			if (!q.has(f))
				return Reply.fail("3", "请填写完整的地址");
		JsonObject a = Store.find("store_addresses", "dz_dpid", q.userid(), "dz_type", type);
		if (a == null)
			a = Store.insert("store_addresses", "dz_id", Store.row("dz_dpid", q.userid(), "dz_type", type));
		for (String f : new String[] { "dz_name", "dz_tel", "dz_sf", "dz_sf_id", "dz_sq", "dz_sq_id", "dz_adress" })
			Store.set(a, f, q.param(f));
		String region = q.param("dz_sf") + " " + q.param("dz_sq");
		if ("3".equals(type))
			Store.set(store, "fhdz", region, "province", q.param("dz_sf"), "city", q.param("dz_sq"));
		else
			Store.set(store, "thdz", region);
		return Reply.of("1", "保存成功", null);
	}

	/** The store's goods on sale (p_issj "1") or in the warehouse ("0"). */
	Reply goods(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject g : Store.findAll("goods", "p_userid", q.param("p_userid"), "p_issj", q.param("p_issj")))
			list.add(Store.view(g, "p_id", "p_issj", "p_kcsum=p_kcbj", "p_picname=p_photopic", "p_price=p_bbjg",
					"p_spcode", "p_title", "p_xssum=p_spxl", "pictype"));
		return Reply.ok(list).imgprefix(1);
	}

	/** Puts one of the store's goods on sale ("1") or takes it off ("0"). */
	Reply shelve(Request q) {
		JsonObject g = Store.find("goods", "p_id", q.param("p_id"), "p_userid", q.param("p_userid"));
		String issj = q.param("p_issj");
		if (g == null || !("0".equals(issj) || "1".equals(issj)))
			return Reply.fail("2", "商品不存在");
		Store.set(g, "p_issj", issj);
		return Reply.of("1", "1".equals(issj) ? "上架成功" : "下架成功", null);
	}

	/** Deletes one of the store's goods. */
	Reply deleteGoods(Request q) {
		JsonObject g = Store.find("goods", "p_id", q.param("p_id"), "p_userid", q.param("p_userid"));
		if (g == null)
			return Reply.fail("2", "商品不存在");
		Store.delete("goods", g);
		return Reply.of("1", "删除成功", null);
	}

	/**
	 * Platform categories of a level (grade 1, 2 with did, 3 with did and xid); or, for a catid
	 * alone, "4" when it is a leaf, with its spec group count and its (required) attribute counts.
	 */
	Reply categories(Request q) {
		if (!q.has("grade")) {
			JsonObject c = Store.find("categories", "cat_id", q.param("catid"));
			if (c == null || "0".equals(Store.s(c, "cat_xid")))
				return Reply.fail("2", "请选择三级类目");
			String id = Store.s(c, "cat_id");
			return Reply.of("4", "成功", Store.row("ggsum", String.valueOf(Store.findAll("cat_specs", "cat_id", id).size()),
					"sxsum", String.valueOf(Store.findAll("cat_attrs", "sx_catid", id).size()),
					"bxsxsum", String.valueOf(Store.findAll("cat_attrs", "sx_catid", id, "sx_isbx", "1").size())));
		}
		String grade = q.param("grade");
		List<JsonObject> rows = "1".equals(grade) ? Store.findAll("categories", "cat_did", "0")
				: "2".equals(grade) ? Store.findAll("categories", "cat_did", q.param("did"), "cat_xid", "0")
						: Store.findAll("categories", "cat_did", q.param("did"), "cat_xid", q.param("xid"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : rows)
			list.add(Store.view(c, "cat_id", "cat_name"));
		return Reply.ok(list);
	}

	/** The store's own categories, top level with their children in sondata; null when it has none. */
	Reply storeCategories(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : Store.findAll("store_cats", "dp_userid", q.userid(), "dp_pid", "0")) {
			List<JsonObject> sons = new ArrayList<>();
			for (JsonObject s : Store.findAll("store_cats", "dp_userid", q.userid(), "dp_pid", Store.s(c, "dp_id")))
				sons.add(Store.view(s, "dp_id", "dp_flname"));
			list.add(Store.set(Store.view(c, "dp_id", "dp_flname"), "sondata", sons));
		}
		return Reply.ok(list.isEmpty() ? null : list);
	}

	Reply helpCategories(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : Store.table("merchant_help_cats"))
			list.add(Store.view(c, "cat_id", "cat_name"));
		return Reply.ok(list);
	}

	/** Articles of a help category whose titles hold the keywords. */
	Reply helpList(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject h : Store.findAll("merchant_help", "catid", q.param("catid")))
			if (or(h, "title", "").contains(q.param("keywords", "")))
				list.add(Store.view(h, "id", "title", "date"));
		return Reply.ok(list);
	}

	/** The freight templates the store may use: the platform's ("0") and its own. */
	Reply freightTemplates(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject t : Store.table("freight_templates"))
			if ("0".equals(Store.s(t, "dp_id")) || Store.s(t, "dp_id").equals(q.userid()))
				list.add(Store.view(t, "id", "name"));
		return Reply.ok(list);
	}

	/** The after-sale service groups offered for a leaf category (catid "0" = every category). */
	Reply services(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : Store.table("services"))
			if ("0".equals(Store.s(s, "catid")) || Store.s(s, "catid").equals(q.param("catid")))
				list.add(Store.view(s, "name", "type", "value"));
		return Reply.ok(list);
	}

	/** The latest seller notice of the user's store and whether any is unread. */
	Reply noticeSummary(Request q) {
		List<JsonObject> list = Store.findAll("notices", "userid", q.userid(), "notify_type", "notify_seller");
		JsonObject seller = null;
		if (!list.isEmpty()) {
			JsonObject last = list.get(list.size() - 1);
			boolean unread = !Store.findAll("notices", "userid", q.userid(), "notify_type", "notify_seller", "isread", "1").isEmpty();
			seller = Store.row("isread", unread ? "1" : "0", "endtime", Store.s(last, "notify_date"),
					"subtitle", or(last, "notify_subtitle", Store.s(last, "notify_title")));
		}
		return Reply.ok(Store.row("notify_seller", seller));
	}

	/** The seller notices, newest first; reading them marks them read. */
	Reply notices(Request q) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject n : Store.findAll("notices", "userid", q.userid(), "notify_type", "notify_seller")) {
			JsonObject v = Store.view(n, "notify_type", "notify_date", "notify_title", "notify_subtitle", "notify_imgurl");
			v.addProperty("id", Integer.parseInt(Store.s(n, "id")));
			v.add("notify_parameters", Store.row("orderid", Store.s(n, "orderid")));
			list.add(0, v);
			Store.set(n, "isread", "0");
		}
		return Reply.ok(list);
	}

	/** A merchant help article (MSHelpDetaileActivity). */
	Reply helpPage(Request q) {
		JsonObject h = Store.find("merchant_help", "id", q.param("id"));
		return h == null ? Reply.page("帮助", "<p>文章不存在</p>") : Reply.page(Store.s(h, "title"), Store.s(h, "content"));
	}

	/** A headline of the store home (PCWebviewActivity's dptt). */
	Reply headlinePage(Request q) {
		JsonObject h = Store.find("headlines", "pt_id", q.param("id"));
		return h == null ? Reply.page("头条", "<p>头条不存在</p>")
				: Reply.page(Store.s(h, "pt_title"), "<h3>" + Store.s(h, "pt_title") + "</h3>" + Store.s(h, "pt_content"));
	}

	private static String or(JsonObject row, String field, String def) {
		String v = Store.s(row, field);
		return v == null || v.isEmpty() ? def : v;
	}
}
