// Replaces the app's missing backend: publishing goods (the merchant's goods form: pictures, units, category attributes and specs, saving and editing a goods).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The goods form of MyStoreIssueActivity and its screens. Tables of publish.json: units
 * (unit), cat_attrs (sx_id, sx_catid, sx_name, sx_value, sx_ys, sx_isbx, sx_isss) and cat_specs
 * (gg_id, cat_id, gg_name, gg_value, gg_orderid, gg_date) per leaf category. addprod writes a
 * goods row in the shared shape; the form's own strings (p_spgg "name:v1、v2,...", p_spggjg
 * "v1-v2:price#stock#moq,...", p_spsxjg "name@flag:v1、v2,...", dpfl "&lt;i&gt;id&lt;/i&gt;...")
 * are turned into it and back by getprod.
 */
public class PublishActions implements Module {

	@Override
	public void register(Router r) {
		r.on("Czdpfb", "addimg", this::addimg);
		r.on("Czdpfb", "addxqimg", this::addxqimg);
		r.on("Czdpfb", "getunit", this::getunit);
		r.on("Czdpfb", "getattr", this::getattr);
		r.on("Czdpfb", "getspec", this::getspec);
		r.on("Czdpfb", "addprod", this::addprod);
		r.on("Czdpfb", "getprod", this::getprod);
		r.on("Czmember", "checkdpinfo", this::checkdpinfo);
	}

	/** The cover picture: its stored name, stem and extension. */
	private Reply addimg(Request q) {
		String name = q.file("pic");
		if (name == null)
			return Reply.fail("0", "图片上传失败");
		return Reply.ok(Store.row("p_pic", name, "p_picname", Store.stem(name), "p_pictype", Store.ext(name)));
	}

	/** A carousel picture: its stored name. */
	private Reply addxqimg(Request q) {
		String name = q.file("pic");
		if (name == null)
			return Reply.fail("0", "图片上传失败");
		return Reply.ok(name);
	}

	private Reply getunit(Request q) {
		List<String> units = new ArrayList<>();
		for (JsonObject u : Store.table("units"))
			units.add(Store.s(u, "unit"));
		return Reply.ok(units);
	}

	private Reply getattr(Request q) {
		List<JsonObject> attrs = attrs(q.param("catid"));
		return attrs.isEmpty() ? Reply.fail("0", "该分类暂未添加属性") : Reply.ok(attrs);
	}

	private Reply getspec(Request q) {
		List<JsonObject> specs = specs(q.param("catid"));
		return specs.isEmpty() ? Reply.fail("0", "该分类暂未添加规格") : Reply.ok(specs);
	}

	/** "4" while the store lacks what orders need: the shipping and return addresses and the Alipay payee. */
	private Reply checkdpinfo(Request q) {
		JsonObject store = Store.find("stores", "user_id", q.userid());
		if (store == null)
			return Reply.fail("0", "您还没有开通店铺");
		for (String f : new String[] { "fhdz", "thdz", "ali_account", "ali_name" })
			if (blank(Store.s(store, f)))
				return Reply.fail("4", "请先完善店铺信息");
		return Reply.ok(null);
	}

	/** Saves a new goods of the store p_userid, or changes its goods p_id; p_issj "1" on sale, "0" in the warehouse. */
	private Reply addprod(Request q) {
		String uid = q.param("p_userid");
		if (Store.find("stores", "user_id", uid) == null)
			return Reply.fail("0", "您还没有开通店铺");
		JsonObject goods = null;
		if (q.has("p_id")) {
			goods = Store.find("goods", "p_id", q.param("p_id"), "p_userid", uid);
			if (goods == null)
				return Reply.fail("0", "商品不存在");
		}
		String[] ptfl = q.param("ptfl", "").split(",");
		String cat = ptfl[ptfl.length - 1];
		if (ptfl.length != 3 || Store.find("categories", "cat_id", cat, "cat_xid", ptfl[1]) == null)
			return Reply.fail("0", "请选择类目");
		if (!q.has("p_title") || !q.has("p_pic"))
			return Reply.fail("0", "请完善商品信息");
		JsonObject row = goods != null ? goods : new JsonObject();
		if (q.has("p_spgg")) {
			JsonArray spgg = new JsonArray();
			for (String group : q.param("p_spgg").split(",")) {
				String[] nv = group.split(":", 2);
				spgg.add(Store.GSON.toJsonTree(Arrays.asList(nv[0], Arrays.asList(nv[1].split("、")))));
			}
			JsonObject spggjg = new JsonObject();
			double low = Double.MAX_VALUE;
			int stock = 0, moq = Integer.MAX_VALUE;
			for (String combo : q.param("p_spggjg", "").split(",")) {
				int colon = combo.lastIndexOf(':');
				String[] v = combo.substring(colon + 1).split("#");
				if (colon < 0 || v.length != 3)
					return Reply.fail("0", "请填写规格价格");
				spggjg.add(combo.substring(0, colon), Store.GSON.toJsonTree(Arrays.asList(money(v[0]), v[1], v[2])));
				low = Math.min(low, Double.parseDouble(v[0]));
				stock += Integer.parseInt(v[1]);
				moq = Math.min(moq, Integer.parseInt(v[2]));
			}
			Store.set(row, "p_spgg", spgg, "p_spggjg", spggjg, "p_bbjg", money(String.valueOf(low)),
					"p_kcbj", String.valueOf(stock), "p_moq", String.valueOf(moq));
		} else {
			if (!q.has("p_price") || !q.has("p_kcsum"))
				return Reply.fail("0", "请输入产品价格");
			Store.set(row, "p_spgg", "", "p_spggjg", "", "p_bbjg", money(q.param("p_price")), "p_kcbj", q.param("p_kcsum"),
					"p_moq", q.param("p_moq", "1"), "p_unit", q.param("p_unit", ""));
		}
		if (Store.s(row, "p_unit") == null)
			Store.set(row, "p_unit", "");
		if (Store.s(row, "p_scjg") == null)
			Store.set(row, "p_scjg", Store.s(row, "p_bbjg"));
		List<String> pics = new ArrayList<>();
		pics.add(q.param("p_pic"));
		for (String p : q.param("p_allpic", "").split(","))
			if (!p.isEmpty())
				pics.add(p);
		boolean free = "1".equals(q.param("p_yd"));
		Store.set(row, "p_userid", uid, "p_title", q.param("p_title"), "p_photopic", q.param("p_picname", Store.stem(q.param("p_pic"))),
				"pictype", q.param("p_pictype", Store.ext(q.param("p_pic"))), "p_pic", pics, "p_spyf", free ? "1" : "2",
				"p_fhdq", q.param("p_fhdq", ""), "p_issj", "1".equals(q.param("p_issj")) ? "1" : "0", "p_trid", cat,
				"ptfl", q.param("ptfl"), "p_bjkcsum", q.param("p_bjkcsum", ""), "p_shfwbz", q.param("p_shfwbz", ""),
				"p_yfmb", free ? "" : q.param("p_yfmb", ""));
		for (String f : new String[] { "p_bzccc", "p_bzcck", "p_bzccg", "p_wltj", "p_wlzl" })
			Store.set(row, f, free ? "" : q.param(f, ""));
		if (q.param("dpfl") != null)
			Store.set(row, "dpfl", String.join(",", ids(q.param("dpfl"))));
		if (q.param("p_content") != null)
			Store.set(row, "p_content", q.param("p_content"));
		if (q.param("p_spsxjg") != null || goods == null)
			Store.set(row, "p_spsxjg", spsxjg(q.param("p_spsxjg", ""), cat));
		for (String f : new String[] { "dpfl", "p_content" })
			if (Store.s(row, f) == null)
				Store.set(row, f, "");
		if (goods == null) {
			Store.set(row, "p_isdj", "0", "p_spxl", "0", "p_date", Store.now());
			Store.insert("goods", "p_id", row);
			Store.set(row, "p_spcode", String.format(Locale.ROOT, "SP%04d", Integer.parseInt(Store.s(row, "p_id"))));
		}
		return Reply.ok(Store.s(row, "p_id"));
	}

	/** One goods of the store p_userid, in the form's shapes. */
	private Reply getprod(Request q) {
		JsonObject g = Store.find("goods", "p_id", q.param("p_id"), "p_userid", q.param("p_userid"));
		if (g == null)
			return Reply.fail("0", "商品不存在");
		JsonObject o = Store.view(g, "p_id", "p_title", "p_trid", "ptfl", "p_price=p_bbjg", "p_kcsum=p_kcbj", "p_moq", "p_unit",
				"p_bjkcsum", "p_content", "p_yd=p_spyf", "p_bzccc", "p_bzcck", "p_bzccg", "p_wltj", "p_wlzl", "p_yfmb", "p_shfwbz",
				"p_fhdq", "p_spcode", "p_issj", "p_spsxjg");
		String cat = Store.s(g, "p_trid");
		List<String> names = new ArrayList<>();
		for (String id : Store.s(g, "ptfl").split(","))
			names.add(Store.s(Store.find("categories", "cat_id", id), "cat_name"));
		List<String> dpNames = new ArrayList<>();
		StringBuilder dpfl = new StringBuilder();
		for (String id : ids(Store.s(g, "dpfl"))) {
			dpfl.append("<i>").append(id).append("</i>");
			dpNames.add(Store.s(Store.find("store_cats", "dp_id", id), "dp_flname"));
		}
		List<String> pics = Store.GSON.fromJson(g.get("p_pic"), List.class);
		int required = 0;
		for (JsonObject a : attrs(cat))
			if ("1".equals(Store.s(a, "sx_isbx")))
				required++;
		// The goods form reads p_xssum as the number of attributes it must have (its bxsx).
		Store.set(o, "ptflname", String.join("-", names), "dpfl", dpfl.toString(), "dpflname", String.join("-", dpNames),
				"p_allpic", String.join(",", pics.subList(1, pics.size())), "p_xssum", String.valueOf(required),
				"titlepic", Store.row("p_pic", pics.get(0), "p_picname", Store.s(g, "p_photopic"), "p_pictype", Store.s(g, "pictype")),
				"allgg", specs(cat), "allsx", attrs(cat));
		if (o.get("p_spsxjg").isJsonNull())
			Store.set(o, "p_spsxjg", new JsonArray());
		JsonArray spggjg = new JsonArray();
		StringBuilder spgg = new StringBuilder();
		if (g.get("p_spgg").isJsonArray()) {
			for (Object group : Store.GSON.fromJson(g.get("p_spgg"), List.class)) {
				List<?> nv = (List<?>) group;
				spgg.append(spgg.length() > 0 ? "," : "").append(nv.get(0)).append(':');
				spgg.append(String.join("、", (List<String>) nv.get(1)));
			}
			for (Map.Entry<String, com.google.gson.JsonElement> e : g.getAsJsonObject("p_spggjg").entrySet()) {
				JsonArray v = e.getValue().getAsJsonArray();
				spggjg.add(Store.row("gg_ggvalue", e.getKey(), "gg_price", v.get(0).getAsString(), "gg_sum", v.get(1).getAsString(),
						"gg_moq", v.get(2).getAsString()));
			}
		}
		Store.set(o, "p_spgg", spgg.toString(), "p_spggjg", spggjg);
		return Reply.ok(o).imgprefix(1);
	}

	/** "名@flag:v1、v2,..." as the goods' attribute rows (the flag differs between the form's writers, so it is looked up). */
	private static JsonArray spsxjg(String nature, String cat) {
		JsonArray out = new JsonArray();
		for (String part : nature.split(",")) {
			int at = part.indexOf('@'), colon = part.indexOf(':', Math.max(at, 0));
			if (at < 0 || colon < 0)
				continue;
			JsonObject attr = Store.find("cat_attrs", "sx_catid", cat, "sx_name", part.substring(0, at));
			out.add(Store.row("sx_id", Store.s(attr, "sx_id"), "sx_sxname", part.substring(0, at), "sx_isss",
					attr == null ? part.substring(at + 1, colon) : Store.s(attr, "sx_isss"), "sx_sxvalue", part.substring(colon + 1)));
		}
		return out;
	}

	private static List<JsonObject> attrs(String cat) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : Store.findAll("cat_attrs", "sx_catid", cat))
			out.add(Store.view(a, "sx_id", "sx_name", "sx_value", "sx_ys", "sx_isbx", "sx_isss", "sx_catid"));
		return out;
	}

	private static List<JsonObject> specs(String cat) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : Store.findAll("cat_specs", "cat_id", cat))
			out.add(Store.view(s, "gg_id", "gg_name", "gg_value", "gg_orderid", "gg_date", "cat_id"));
		out.sort(Comparator.comparingInt(s -> Integer.parseInt(Store.s(s, "gg_orderid"))));
		return out;
	}

	/** Store category ids from "&lt;i&gt;2&lt;/i&gt;&lt;i&gt;3&lt;/i&gt;" (the category screen) or "2,3" (stored). */
	private static List<String> ids(String dpfl) {
		List<String> out = new ArrayList<>();
		for (String id : (dpfl == null ? "" : dpfl).replaceAll("</?i>", ",").split(","))
			if (!id.trim().isEmpty())
				out.add(id.trim());
		return out;
	}

	private static String money(String v) {
		return String.format(Locale.ROOT, "%.2f", Double.parseDouble(v));
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
