/*
 * Drives the account screens through Robolectric and checks both what the views show and the rows
 * the backend's Store keeps. Each test makes its own user with a new mobile, so no two tests share
 * an account. Helpers from AppTest and LoginTest register, log in, post to server actions, click
 * views and wait for asynchronous results. The user centre's badges are seeded as order rows whose
 * states the member action counts. Settings, log-out, password and mobile changes are each
 * followed through their screens, then confirmed by querying the Store or by logging in again.
 */
package com.app.waiternet;

import static com.app.waiternet.LoginTest.answer;
import static com.app.waiternet.LoginTest.next;
import static com.app.waiternet.LoginTest.nextIntent;
import static com.app.waiternet.LoginTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.app.waiternet.bean.GoodsDeltaileBean;
import com.app.waiternet.utils.Basemethod;
import com.app.waiternet.utils.CacheUtils;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.gson.JsonObject;

import backend.Store;

/** The user centre, settings, password and mobile (issue 10 jobs 3-6). */
public class AccountTest extends AppTest {

	@Test
	public void userCentreShowsTheUserAndOpensItsRows() {
		// The counts depend on this fresh user owning only the rows made below: one collected
		// product, one collected store, three orders and one locally saved browsing record.
		String mobile = newMobile();
		register(mobile, "centre66");
		String user = login(mobile, "centre66");
		post("http://api.shop.example/index.php?m=Czmember&a=collectprod", "userid", user, "p_id", "5", "option", "2");
		post("http://api.shop.example/index.php?m=Czmember&a=collectdp", "userid", user, "dp_id", "1", "option", "2");
		// Under the member action's rules, state (0,0,0) counts as awaiting payment and (1,0,0) as
		// awaiting shipment. State (1,0,1) counts as after-sale because its refund state is not
		// "0". No order has paid "1" with ddzt "2", so the awaiting-receipt badge is expected
		// hidden.
		order(user, "0", "0", "0");
		order(user, "1", "0", "0");
		order(user, "1", "0", "1");
		// The browsing record is saved in the device database "MyDb" rather than on the server, so
		// the record count of one comes from this bean.
		GoodsDeltaileBean seen = new GoodsDeltaileBean();
		seen.setP_id("6");
		seen.setTime(System.currentTimeMillis());
		FinalDb.create(RuntimeEnvironment.getApplication(), "MyDb").save(seen);

		MainActivity main = open(MainActivity.class);
		click(main, R.id.tv_content_mine);
		// Loading is asynchronous, so the name and the goods count are waited for; the other
		// counts are then expected to be set already.
		waitFor("user", () -> text(main, R.id.txt_mine_name).equals("u" + mobile));
		waitFor("counts", () -> text(main, R.id.txt_mine_goodsnum).equals("1"));
		assertEquals("1", text(main, R.id.txt_mine_storenum));
		assertEquals("1", text(main, R.id.txt_mine_slotnum));
		assertEquals("开店申请", text(main, R.id.txt_mine_store));
		assertEquals("1", text(main, R.id.tv_mine_unread_dfk));
		assertEquals("1", text(main, R.id.tv_mine_unread_dfh));
		assertEquals("1", text(main, R.id.tv_mine_unread_tk));
		assertFalse(main.findViewById(R.id.tv_mine_unread_dsh).isShown());

		// rows and screens are parallel arrays: clicking the row at index i must start the
		// activity at the same index, so a new row needs its screen in the same position.
		int[] rows = { R.id.img_centre_set, R.id.mg_centre_msg, R.id.lLay_mine_goodsnum, R.id.lLay_mine_storenum,
				R.id.lLay_mine_slotnum, R.id.lLay_mine_all, R.id.lLay_mine_refund, R.id.lLay_mine_help,
				R.id.lLay_mine_shop, R.id.lLay_mine_aboutcz };
		Class<?>[] screens = { SetActivity.class, MessageActivity.class, CollectGoodsActivity.class,
				CollectGoodsActivity.class, RecordActivity.class, UserOrderListActivity.class, RefundActivity.class,
				FeedBackActivity.class, RecruitmentActivity.class, AboutCzActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent started = nextIntent(screens[i]);
			// Goods and stores both open CollectGoodsActivity; the stores row is told apart by the
			// extra type "2".
			if (rows[i] == R.id.lLay_mine_storenum)
				assertEquals("2", started.getStringExtra("type"));
		}
		AboutCzActivity about = open(AboutCzActivity.class);
		assertEquals("版本号：1.0", text(about, R.id.tv_about_version));

		// Blanking the cached user_id makes the user logged out, and the collections row must then
		// lead to LoginActivity instead.
		CacheUtils.putString(main, "user_id", "");
		click(main, R.id.lLay_mine_goodsnum);
		nextIntent(LoginActivity.class);
	}

	@Test
	public void settingsChangeNicknameSexAndAvatar() {
		String user = loginNewUser();
		SetActivity set = open(SetActivity.class);
		click(set, R.id.lLay_set_nickname);
		// The edit screen starts with the cached nickname filled in.
		UpdateInfoActivity info = next(UpdateInfoActivity.class);
		assertEquals(cache("nick_name"), text(info, R.id.edtTxt_upinfo_nkname));
		type(info, R.id.edtTxt_upinfo_nkname, "新昵称");
		click(info, R.id.btn_upinfo_save);
		waitFor("nickname", info::isFinishing);
		// Once the editor finishes, its result is handed back to the settings screen, which must
		// show the new name; the server row must hold it too.
		answer(set, info);
		assertEquals("新昵称", text(set, R.id.txt_set_nickname));
		assertEquals("新昵称", Store.s(userRow(user), "user_name"));

		click(set, R.id.lLay_set_sex);
		// The dialog's button with this id picks 女, which the server stores as "2"; editProfile
		// accepts only "1" or "2" for user_sex.
		ShadowDialog.getLatestDialog().findViewById(R.id.df_myself_sex_openPhtots).performClick();
		waitFor("sex", () -> text(set, R.id.txt_set_sex).equals("女"));
		assertEquals("女", cache("user_sex"));
		assertEquals("2", Store.s(userRow(user), "user_sex"));

		// External storage is marked mounted before the avatar sheet opens. The gallery path then
		// runs pick, then crop.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(set, R.id.image_set_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.utils_sheet_gallery).performClick();
		IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// -1 is Activity.RESULT_OK. The picked image URI is returned, and the screen must next ask
		// for a crop.
		shadowOf(set).receiveResult(pick.intent, -1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop returns a 100x100 bitmap under "data". The upload is awaited through the cached
		// user_pic, which must equal the server's user_pic and name a stored file.
		shadowOf(set).receiveResult(crop.intent, -1, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		waitFor("avatar", () -> !cache("user_pic").isEmpty());
		assertEquals(cache("user_pic"), Store.s(userRow(user), "user_pic"));
		assertNotNull(Store.file(cache("user_pic")));
	}

	@Test
	public void logOutClearsTheLoginAndTheDevice() {
		String user = loginNewUser();
		// Logging in stores the push id the app sent, so it must be non-empty before log-out.
		assertFalse(Store.s(userRow(user), "pushid").isEmpty());
		SetActivity set = open(SetActivity.class);
		// Exit finishes settings at once and clears the cached user_id. The server's sign-out,
		// which blanks pushid, finishes later and is waited for separately.
		click(set, R.id.text_exit);
		assertTrue(set.isFinishing());
		assertEquals("", cache("user_id"));
		LoginActivity login = next(LoginActivity.class);
		assertFalse(login.isFinishing());
		waitFor("sign-out", () -> Store.s(userRow(user), "pushid").isEmpty());
		// With no user cached, the security row leads to log-in.
		click(open(SetActivity.class), R.id.lLay_set_safe);
		nextIntent(LoginActivity.class);
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		String mobile = newMobile();
		register(mobile, "before66");
		login(mobile, "before66");
		SetActivity set = open(SetActivity.class);
		click(set, R.id.lLay_set_safe);
		SafetSetActivity safe = next(SafetSetActivity.class);
		click(safe, R.id.lLay_safet_update_pssd);
		UpdatePssdActivity change = next(UpdatePssdActivity.class);
		assertEquals(mobile, text(change, R.id.tv_udp_pssd_tell));
		type(change, R.id.edtTxt_udp_pssd_pssd, "after666");
		click(change, R.id.btn_udp_pssd_sure);
		waitFor("change", change::isFinishing);
		// Saving the new password closes both the security and settings screens and leaves the
		// log-in screen open.
		assertTrue(safe.isFinishing() && set.isFinishing());

		LoginActivity login = next(LoginActivity.class);
		assertFalse("the log-in screen must stay", login.isFinishing());
		type(login, R.id.edtTxt_login_username, mobile);
		// The old password must be refused with the wrong-password message, while the new one must
		// yield a user id.
		type(login, R.id.edtTxt_login_pssword, "before66");
		click(login, R.id.btn_login_sure);
		waitFor("refusal", () -> "用户名或密码不正确".equals(toast()));
		assertFalse(login(mobile, "after666").isEmpty());
	}

	@Test
	public void forgottenPasswordIsResetAfterTheSmsCode() {
		String mobile = newMobile();
		register(mobile, "forgot66");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.txt_login_forgetpssd);
		FindPssdActivity find = next(FindPssdActivity.class);
		type(find, R.id.edtTxt_findpsd_mobile, mobile);
		type(find, R.id.edtTxt_findpsd_pssd, "found666");
		click(find, R.id.txt_findpsd_sendcode);
		String code = smsCode(mobile);
		waitFor("code", () -> toast() != null && toast().startsWith("验证码已发送"));
		// Codes are six digits, so the code with "9" appended can never match; it must be refused
		// before the real code is tried.
		type(find, R.id.edtTxt_findpsd_code, code + "9");
		click(find, R.id.btn_findpsd_sure);
		assertEquals("验证码错误", toast());
		type(find, R.id.edtTxt_findpsd_code, code);
		click(find, R.id.btn_findpsd_sure);
		waitFor("reset", find::isFinishing);
		assertFalse(login(mobile, "found666").isEmpty());

		// Without the code sent to the mobile (nor its own user asking), the password stays.
		post("http://api.backend.example/index.php?m=Czreg&a=yzmobile", "mobile", mobile);
		// With no userid, editPassword needs the mobile's code in yzm. None is sent, so the reply
		// is "3" and the stored md5 stays that of found666.
		JsonObject refused = post("http://api.backend.example/index.php?m=Czreg&a=xgmm", "user_mobile", mobile,
				"user_pass", Basemethod.getMd5Value("stolen66"));
		assertEquals("3", refused.get("result").getAsString());
		assertEquals(Basemethod.getMd5Value("found666"), Store.s(Store.find("users", "user_mobile", mobile), "user_pass"));
	}

	@Test
	public void changedMobileLogsInAndATakenOneIsRefused() {
		String mobile = newMobile();
		register(mobile, "mobile66");
		String user = login(mobile, "mobile66");
		// A second registered mobile serves as the taken number.
		String taken = newMobile();
		register(taken, "taken666");
		post("http://api.service.example/index.php?m=Czreg&a=yzmobile", "mobile", taken);
		// editMobile checks for a taken number before it checks the code, so "3" comes back even
		// though a code was just issued for that number.
		JsonObject refused = post("http://api.service.example/index.php?m=Czreg&a=xgtel", "userid", user, "mobile", taken);
		assertEquals("3", refused.get("result").getAsString());

		SetActivity set = open(SetActivity.class);
		click(set, R.id.lLay_set_safe);
		click(next(SafetSetActivity.class), R.id.lLay_safet_update_tell);
		UdpMobileActivity change = next(UdpMobileActivity.class);
		assertEquals(mobile, text(change, R.id.tv_udp_tell_current));
		String fresh = newMobile();
		type(change, R.id.et_udp_tell_tell, fresh);
		click(change, R.id.tv_udp_tell_send);
		String code = smsCode(fresh);
		waitFor("code", () -> toast() != null && toast().startsWith("验证码已发送"));
		// Posting xgtel without yzm gets "2": the new mobile is free, but the change still needs
		// the code sent to it.
		assertEquals("2", post("http://api.service.example/index.php?m=Czreg&a=xgtel", "userid", user, "mobile", fresh).get("result").getAsString());
		type(change, R.id.et_udp_tell_code, code);
		click(change, R.id.btn_udp_tell_sure);
		LoginActivity login = next(LoginActivity.class);
		assertFalse("the log-in screen must stay", login.isFinishing());
		// The new mobile with the unchanged password logs in as the same user id, and the old
		// mobile is now unknown to login ("4").
		assertEquals(user, login(fresh, "mobile66"));
		JsonObject old = post("http://api.service.example/index.php?m=Czreg&a=login", "user_mobile", mobile, "user_pass",
				Basemethod.getMd5Value("mobile66"));
		assertEquals("4", old.get("result").getAsString());
	}

	/**
	 * Fetches the server's users row for a user id.
	 */
	private static JsonObject userRow(String user) {
		return Store.find("users", "user_id", user);
	}

	/** An order of the user in these states (zfzt, ddzt, tkzt), as the checkout and order actions leave it. */
	private static void order(String user, String zfzt, String ddzt, String tkzt) {
		// list_dplistnumber is built from the time plus a random number so that repeated calls
		// insert separate orders. dp_id and list_plzt are fixed at "0".
		Store.insert("orders", null, Store.row("list_dplistnumber", "acc" + Store.now() + Math.random(), "list_userid", user, "dp_id", "0", "list_zfzt", zfzt,
				"list_ddzt", ddzt, "list_tkzt", tkzt, "list_plzt", "0"));
	}
}
