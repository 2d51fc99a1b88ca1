// Replaces the app's missing backend: the merchant application and the store back office (Czsjrz, Czdpfb store pages, store messages and help).
package backend;

import com.google.gson.JsonObject;

public class MerchantActions implements Module {

	@Override
	public void register(Router r) {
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
		Store.set(app, "rz_sh", "1");
		Store.set(user, "user_isdp", "1");
		JsonObject store = Store.find("stores", "user_id", userId);
		if (store == null)
			store = Store.insert("stores", "user_id", Store.row("user_id", userId,
					"user_dpmc", or(app, "rz_dpmc", "店铺" + userId), "user_dppic", or(app, "rz_dplogo", "shop1.png"),
					"user_content", or(app, "rz_dpjj", ""), "user_xm", or(app, "rz_xm", Store.s(user, "user_name")),
					"user_tel", or(app, "rz_tel", Store.s(user, "user_mobile")), "ali_account", or(app, "rz_zfb", ""),
					"ali_name", or(app, "rz_xm", ""), "user_isdj", "0", "dp_bh", String.valueOf(100000 + Integer.parseInt(userId)),
					"dp_fk", "0", "store_type", or(app, "rz_kdlx", "1"), "dp_date", Store.now()));
		return store;
	}

	private static String or(JsonObject row, String field, String def) {
		String v = Store.s(row, field);
		return v == null || v.isEmpty() ? def : v;
	}
}
