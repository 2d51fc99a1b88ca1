// Replaces the app's missing backend: registration, log-in, profile, password and mobile (Czreg, Czquicklogin, Czchat/reshtoken, the agreement page).
package backend;

import java.security.SecureRandom;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Accounts. Passwords arrive as the md5 the app makes and are stored as sent. There is no SMS
 * gateway: a code is made, kept per mobile for ten minutes and returned in data, as the screens
 * expect. The IM token in user_token is issued here and renewed by reshtoken.
 */
public class AccountActions implements Module {

	private static final long CODE_SECONDS = 600;
	private final SecureRandom random = new SecureRandom();

	@Override
	public void register(Router r) {
		r.on("Czreg", "yzmobile", this::sendCode);
		r.on("Czquicklogin", "yzmobile", this::sendCode);
		r.on("Czreg", "reg", this::reg);
		r.on("Czreg", "login", this::login);
		r.on("Czquicklogin", "login", this::quickLogin);
		r.on("Czquicklogin", "reg", this::quickReg);
		r.on("Czchat", "reshtoken", this::refreshToken);
		r.on("Hfive", "czxy", this::agreement);
		r.on("Czreg", "loginhy", this::member);
		r.on("Czreg", "xgreg", this::editProfile);
		r.on("Czreg", "xgmm", this::editPassword);
		r.on("Czreg", "xgtel", this::editMobile);
		r.on("Czreg", "signout", this::signOut);
	}

	/** Makes and keeps a code for the mobile; data = the code. */
	Reply sendCode(Request q) {
		String mobile = q.param("mobile");
		if (mobile == null || !mobile.matches("\\d{11}"))
			return Reply.fail("2", "手机号格式不正确");
		JsonObject old = Store.find("sms_codes", "mobile", mobile);
		if (old != null)
			Store.delete("sms_codes", old);
		String code = String.format("%06d", random.nextInt(1000000));
		Store.insert("sms_codes", null, Store.row("mobile", mobile, "code", code, "time", Store.now(), "verified", "0"));
		return Reply.of("1", "验证码已发送", code);
	}

	/** Full registration (RegistActivity): "3" mobile taken, "2" wrong code. */
	Reply reg(Request q) {
		String mobile = q.param("user_mobile");
		if (Store.find("users", "user_mobile", mobile) != null)
			return Reply.fail("3", "手机号已注册");
		if (!codeMatches(mobile, q.param("yzm")))
			return Reply.fail("2", "验证码错误");
		if (!q.has("user_pass") || !q.has("user_name"))
			return Reply.fail("4", "注册信息不完整");
		newUser(mobile, q.param("user_name"), q.param("user_pass"));
		Store.delete("sms_codes", Store.find("sms_codes", "mobile", mobile));
		return Reply.of("1", "注册成功", null);
	}

	/** Mobile and md5 password: "4" unknown user, "3" wrong password. */
	Reply login(Request q) {
		JsonObject u = Store.find("users", "user_mobile", q.param("user_mobile"));
		if (u == null)
			return Reply.fail("4", "用户不存在");
		if (!q.param("user_pass", "").equals(Store.s(u, "user_pass")))
			return Reply.fail("3", "用户名或密码不正确");
		return loggedIn(u, q);
	}

	/** Mobile and SMS code: "4" wrong code, "3" no account (the mobile is then verified for Czquicklogin/reg). */
	Reply quickLogin(Request q) {
		String mobile = q.param("user_mobile");
		if (!codeMatches(mobile, q.param("user_code")))
			return Reply.fail("4", "短信验证码错误");
		JsonObject sms = Store.find("sms_codes", "mobile", mobile);
		JsonObject u = Store.find("users", "user_mobile", mobile);
		if (u == null) {
			Store.set(sms, "verified", "1");
			return Reply.fail("3", "该手机号未注册");
		}
		Store.delete("sms_codes", sms);
		return loggedIn(u, q);
	}

	/** Registers a mobile verified by Czquicklogin/login with the password `pass`, and logs it in. */
	Reply quickReg(Request q) {
		String mobile = q.param("user_mobile");
		if (Store.find("users", "user_mobile", mobile) != null)
			return Reply.fail("3", "手机号已存在");
		JsonObject sms = Store.find("sms_codes", "mobile", mobile, "verified", "1");
		if (sms == null || !q.has("pass"))
			return Reply.fail("4", "注册失败");
		Store.delete("sms_codes", sms);
		JsonObject u = newUser(mobile, "用户" + mobile.substring(mobile.length() - 4), q.param("pass"));
		return loggedIn(u, q);
	}

	/** A fresh IM token for the user, as a data string. */
	Reply refreshToken(Request q) {
		JsonObject u = q.user();
		if (u == null)
			return Reply.fail("2", "用户不存在");
		Store.set(u, "user_token", newToken(u));
		return Reply.ok(Store.s(u, "user_token"));
	}

	/** The registration agreement (table pages, page "czxy"). */
	Reply agreement(Request q) {
		JsonObject p = Store.find("pages", "page", "czxy");
		return p == null ? Reply.page("", "") : Reply.page(Store.s(p, "title"), Store.s(p, "content"));
	}

	/** The user centre's record: the profile and the order counts of its badges (the order list's tabs). */
	Reply member(Request q) {
		JsonObject u = q.user();
		if (u == null)
			return Reply.fail("2", "用户不存在");
		JsonObject data = profile(u);
		int pay = 0, send = 0, receipt = 0, discuss = 0, aftersale = 0;
		for (JsonObject o : Store.findAll("orders", "list_userid", q.userid())) {
			String zf = Store.s(o, "list_zfzt"), dd = Store.s(o, "list_ddzt"), tk = Store.s(o, "list_tkzt");
			boolean noRefund = "0".equals(tk);
			pay += "0".equals(zf) && "0".equals(dd) ? 1 : 0;
			send += "1".equals(zf) && "0".equals(dd) && noRefund ? 1 : 0;
			receipt += "1".equals(zf) && "2".equals(dd) && noRefund ? 1 : 0;
			discuss += "3".equals(dd) && "0".equals(Store.s(o, "list_plzt")) && noRefund ? 1 : 0;
			aftersale += "1".equals(zf) && !noRefund ? 1 : 0;
		}
		Store.set(data, "paysum", String.valueOf(pay), "sendsum", String.valueOf(send), "receiptsum",
				String.valueOf(receipt), "discusssum", String.valueOf(discuss), "aftersalesum", String.valueOf(aftersale));
		return Reply.ok(data);
	}

	/** Changes what is sent of user_name, user_sex ("1"/"2") and the picture user_pic; data = the profile. */
	Reply editProfile(Request q) {
		JsonObject u = q.user();
		if (u == null)
			return Reply.fail("2", "用户不存在");
		String pic = q.file("user_pic");
		if (!q.has("user_name") && !q.param("user_sex", "").matches("[12]") && pic == null)
			return Reply.fail("3", "没有要修改的资料");
		if (q.has("user_name"))
			Store.set(u, "user_name", q.param("user_name"));
		if (q.param("user_sex", "").matches("[12]"))
			Store.set(u, "user_sex", q.param("user_sex"));
		if (pic != null)
			Store.set(u, "user_pic", pic);
		return Reply.of("1", "修改成功", profile(u));
	}

	/**
	 * A new password for user_mobile: from the logged-in user itself (userid), or with the SMS
	 * code sent to the mobile in yzm (forgotten password).
	 */
	Reply editPassword(Request q) {
		JsonObject u = Store.find("users", "user_mobile", q.param("user_mobile"));
		if (u == null)
			return Reply.fail("4", "用户不存在");
		if (!q.has("user_pass"))
			return Reply.fail("2", "密码不能为空");
		if (q.userid() != null ? !q.userid().equals(Store.s(u, "user_id")) : !codeMatches(q.param("user_mobile"), q.param("yzm")))
			return Reply.fail("3", "验证码错误");
		Store.set(u, "user_pass", q.param("user_pass"));
		Store.delete("sms_codes", Store.find("sms_codes", "mobile", q.param("user_mobile")));
		return Reply.of("1", "修改成功", null);
	}

	/** The user's new log-in mobile, which must be free; yzm is the code sent to it. */
	Reply editMobile(Request q) {
		JsonObject u = q.user();
		String mobile = q.param("mobile", "");
		if (u == null)
			return Reply.fail("4", "用户不存在");
		if (Store.find("users", "user_mobile", mobile) != null)
			return Reply.fail("3", "手机号已注册");
		if (!codeMatches(mobile, q.param("yzm")))
			return Reply.fail("2", "验证码错误");
		Store.set(u, "user_mobile", mobile);
		Store.delete("sms_codes", Store.find("sms_codes", "mobile", mobile));
		return Reply.of("1", "修改成功", null);
	}

	/** Log-out: pushes no longer go to this device. */
	Reply signOut(Request q) {
		JsonObject u = q.user();
		if (u == null)
			return Reply.fail("2", "用户不存在");
		Store.set(u, "pushid", "");
		return Reply.of("1", "退出成功", null);
	}

	private static JsonObject profile(JsonObject u) {
		return Store.view(u, "user_id", "user_mobile", "user_name", "user_pic", "user_sex", "user_isdp", "user_isdj");
	}

	private JsonObject newUser(String mobile, String name, String pass) {
		return Store.insert("users", "user_id", Store.row("user_mobile", mobile, "user_pass", pass, "user_name", name,
				"user_pic", "", "user_sex", "0", "user_isdp", "2", "user_isdj", "0", "user_token", "", "pushid", "",
				"user_date", Store.now()));
	}

	/** The log-in record LoginBean reads, with a new IM token and the push id the app sent. */
	private Reply loggedIn(JsonObject u, Request q) {
		if (q.has("pushid"))
			Store.set(u, "pushid", q.param("pushid"));
		Store.set(u, "user_token", newToken(u));
		JsonObject data = Store.set(profile(u), "user_token", Store.s(u, "user_token"));
		data.add("imgprefix", Store.imgprefix(1));
		return Reply.of("1", "登录成功", data);
	}

	private String newToken(JsonObject u) {
		return "im" + Store.s(u, "user_id") + "-" + UUID.randomUUID().toString().replace("-", "");
	}

	/** Whether a code was sent to the mobile in the last ten minutes. */
	private boolean codeSent(String mobile) {
		JsonObject sms = Store.find("sms_codes", "mobile", mobile);
		return sms != null && Long.parseLong(Store.now()) - Long.parseLong(Store.s(sms, "time")) <= CODE_SECONDS;
	}

	private boolean codeMatches(String mobile, String code) {
		return code != null && codeSent(mobile) && code.equals(Store.s(Store.find("sms_codes", "mobile", mobile), "code"));
	}
}
