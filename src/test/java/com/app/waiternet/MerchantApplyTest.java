/*
 * Drives the merchant application through the app's own screens and then checks what the back end
 * stored. Each test logs in a fresh user and walks recruitment, the personal or enterprise info
 * form and the store info form, in the order the app starts them. follow picks up each started
 * Intent, and pickPicture feeds an image through the shared picker sheet. Assertions read the
 * application row found by user id. The last test posts an application straight to the back end,
 * approves it, and checks that the mine tab turns its applicant entry into the store entry.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.MerchantActions;
import backend.Store;

/** Becoming a merchant: the store application and its review (issue 14). */
public class MerchantApplyTest extends AppTest {

	/** Waits until the app starts the screen, then starts it with the extras the app put. */
	static <T extends Activity> T follow(Class<T> screen) {
		// A one-element array lets the lambda hand the matching Intent back out, since a lambda
		// can only capture effectively final locals.
		Intent[] next = new Intent[1];
		// Reads started() until it returns null and stops at the first Intent whose component
		// class is the wanted screen; Intents with no component are passed over.
		waitFor(screen.getSimpleName(), () -> {
			for (Intent i = started(); i != null; i = started())
				if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()))
					return (next[0] = i) != null;
			return false;
		});
		// Builds the screen from the captured Intent so it sees the app's extras; setup runs
		// create, start and resume.
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	/** Taps a picture view, picks the gallery in the sheet and answers with a picture; waits for its upload. */
	static void pickPicture(Activity a, int view) throws Exception {
		ImageView iv = (ImageView) a.findViewById(view);
		// Kept so the wait at the end can detect the upload: it ends once the view holds a
		// different drawable object.
		android.graphics.drawable.Drawable before = iv.getDrawable();
		// Set before the tap so the gallery path runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, view);
		ShadowDialog.getLatestDialog().findViewById(R.id.utils_sheet_gallery).performClick();
		// Choosing the gallery starts an activity for result; the shadow records that request so
		// it can be answered.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// Copies the shop1.png bytes from Store into a real temporary file, so the app can read
		// them through a file Uri.
		File png = File.createTempFile("pick", ".png");
		Files.write(png.toPath(), Store.file("shop1.png"));
		// Answers the recorded request with RESULT_OK and a data Uri, the shape a gallery reply
		// has.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Identity comparison: only a new drawable object ends the wait.
		waitFor("upload", () -> iv.getDrawable() != before);
	}

	@Test
	public void personalApplicationIsSavedAndSubmitted() throws Exception {
		String userId = loginNewUser();
		RecruitmentActivity rec = open(RecruitmentActivity.class);
		// lLay_person selects the personal path before next is tapped.
		click(rec, R.id.lLay_person);
		click(rec, R.id.btn_rec_next);
		PerfectInfoActivity info = follow(PerfectInfoActivity.class);
		type(info, R.id.edt_pinfo_name, "张三");
		type(info, R.id.edt_pinfo_id, "110105199003071239");
		type(info, R.id.edt_pinfo_mobile, "13912345678");
		type(info, R.id.edt_pinfo_addr, "杭州市西湖区");
		type(info, R.id.edt_pinfo_wx, "zhangsan");
		type(info, R.id.edt_pinfo_zfb, "zs@example.com");
		pickPicture(info, R.id.img_pinfo_front);
		pickPicture(info, R.id.img_pinfo_verso);
		click(info, R.id.btn_pinfo_next);
		CompleteInfoActivity store = follow(CompleteInfoActivity.class);
		// A second info screen has to load the typed values and the picture, which proves the
		// first step reached the back end and was not only held by the screen.
		PerfectInfoActivity saved = open(PerfectInfoActivity.class);
		waitFor("saved fields", () -> text(saved, R.id.edt_pinfo_name).equals("张三"));
		waitFor("saved picture", () -> ((ImageView) saved.findViewById(R.id.img_pinfo_verso)).getDrawable() != null);

		type(store, R.id.edtTxt_firm_name, "张三的小店");
		type(store, R.id.edtTxt_comp_intro, "手工饰品");
		pickPicture(store, R.id.img_comp_logo);
		click(store, R.id.btn_comp_finish);
		follow(ApplyFinishActivity.class);
		// The application row is keyed by userid; a non-null Store.file for the name in rz_sfzfm
		// shows that picture was uploaded and linked.
		JsonObject app = Store.find("applications", "userid", userId);
		assertEquals("110105199003071239", Store.s(app, "rz_sfz"));
		assertEquals("张三的小店", Store.s(app, "rz_dpmc"));
		assertNotNull(Store.file(Store.s(app, "rz_sfzfm")));

		// Once an application is submitted, opening recruitment again must forward straight to the
		// finish screen.
		RecruitmentActivity reopened = open(RecruitmentActivity.class);
		follow(ApplyFinishActivity.class);
	}

	@Test
	public void enterpriseApplicationChoosesTheStoreType() throws Exception {
		String userId = loginNewUser();
		RecruitmentActivity rec = open(RecruitmentActivity.class);
		// lLay_rec selects the enterprise path; the firm screen then gets store_type "1", and the
		// back end already records rz_kdlx as "1".
		click(rec, R.id.lLay_rec);
		click(rec, R.id.btn_rec_next);
		FirmEnterActivity ordinary = follow(FirmEnterActivity.class);
		assertEquals("1", ordinary.getIntent().getStringExtra("store_type"));
		assertEquals("1", Store.s(Store.find("applications", "userid", userId), "rz_kdlx"));
		// Nothing in the app starts the store-type screen (it is declared): opened as the system would.
		StoreTypeActivity types = open(StoreTypeActivity.class);
		// The progress bar hides once the saved type has loaded, so the choice made next is not
		// overwritten by that load.
		waitFor("saved type", () -> types.findViewById(R.id.bar_store_wait).getVisibility() == View.GONE);
		click(types, R.id.lLay_check_two);
		click(types, R.id.btn_store_next);
		FirmEnterActivity firm = follow(FirmEnterActivity.class);
		type(firm, R.id.edtTxt_firm_name, "杭州某某贸易有限公司");
		type(firm, R.id.edtTxt_firm_charter, "330100000012345");
		type(firm, R.id.edtTxt_firm_addr, "杭州市");
		type(firm, R.id.edtTxt_firm_address, "杭州市滨江区");
		type(firm, R.id.edtTxt_firm_fname, "12345678-9");
		pickPicture(firm, R.id.img_firm_one);
		pickPicture(firm, R.id.img_fimr_two);
		// With the third picture still missing, submitting is refused with a toast and the screen
		// stays open.
		click(firm, R.id.btn_firm_next);
		assertEquals("请添加税务登记证照片", toast());
		pickPicture(firm, R.id.img_fimr_three);
		type(firm, R.id.edtTxt_firm_corpname, "王五");
		type(firm, R.id.edtTxt_firm_mobile, "13911112222");
		type(firm, R.id.edtTxt_firm_mail, "ww@example.com");
		type(firm, R.id.edtTxt_firm_zfb, "ww@example.com");
		click(firm, R.id.btn_firm_next);
		CompleteInfoActivity store = follow(CompleteInfoActivity.class);
		// For the store type chosen here, the lLay_kmc section stays hidden.
		assertEquals(View.GONE, store.findViewById(R.id.lLay_kmc).getVisibility());
		type(store, R.id.edtTxt_firm_name, "某某专卖店");
		// The store form checks in order: brand name first, then the brand authorisation picture,
		// one toast per tap.
		click(store, R.id.btn_comp_finish);
		assertEquals("请填写经营品牌名称", toast());
		type(store, R.id.edtTxt_firm_brandname, "某某牌");
		click(store, R.id.btn_comp_finish);
		assertEquals("请添加经营品牌授权书照片", toast());
		pickPicture(store, R.id.img_comp_accredit);
		click(store, R.id.btn_comp_finish);
		follow(ApplyFinishActivity.class);
		JsonObject app = Store.find("applications", "userid", userId);
		// rz_type comes from the enterprise path and rz_kdlx from the second store type chosen;
		// both are "2".
		assertEquals("2", Store.s(app, "rz_type"));
		assertEquals("2", Store.s(app, "rz_kdlx"));
		assertEquals("杭州某某贸易有限公司", Store.s(app, "rz_qymc"));
		assertEquals("某某牌", Store.s(app, "rz_ppmc"));
		assertNotNull(Store.file(Store.s(app, "rz_ppsqs")));
	}

	@Test
	public void formsRefuseWhatTheyCheck() {
		loginNewUser();
		PerfectInfoActivity info = open(PerfectInfoActivity.class);
		// On an empty form the first check to fail is the name.
		click(info, R.id.btn_pinfo_next);
		assertEquals("姓名不能为空", toast());
		type(info, R.id.edt_pinfo_name, "张三");
		// This number differs from the accepted one only in its last digit, and the app refuses it
		// with a check-digit toast.
		type(info, R.id.edt_pinfo_id, "110105199003071230");
		click(info, R.id.btn_pinfo_next);
		assertEquals("身份证号码校验位错误", toast());
		type(info, R.id.edt_pinfo_id, "110105199003071239");
		type(info, R.id.edt_pinfo_mobile, "13912345678");
		type(info, R.id.edt_pinfo_addr, "杭州");
		type(info, R.id.edt_pinfo_wx, "zs");
		type(info, R.id.edt_pinfo_zfb, "zs@example.com");
		// Every text field is valid now, so the only refusal left is the missing front picture.
		click(info, R.id.btn_pinfo_next);
		assertEquals("请添加身份证正面照片", toast());
		// Opened directly with type and store_type "1"; for that ordinary store type, a name
		// containing one of the keywords the toast lists is refused.
		CompleteInfoActivity store = open(CompleteInfoActivity.class, "type", "1", "store_type", "1");
		type(store, R.id.edtTxt_firm_name, "张三旗舰店");
		click(store, R.id.btn_comp_finish);
		assertEquals("普通店铺名称不可有关键字专卖店、旗舰店等字样", toast());
	}

	@Test
	public void approvalTurnsTheApplicantIntoAMerchant() {
		String userId = loginNewUser();
		String url = "http://api.shop.example/index.php?m=Czsjrz&a=";
		// Each post to sjrz sends only some fields, and they add up: the rz_zfb account from the
		// second post later shows in the store settings. The third post sets rz_zt to "3".
		post(url + "sjrz", "userid", userId, "rz_type", "1");
		post(url + "sjrz", "userid", userId, "rz_xm", "李四", "rz_zfb", "ls@example.com");
		post(url + "sjrz", "userid", userId, "rz_dpmc", "李四小铺", "rz_kdlx", "1", "rz_zt", "3");
		// Once rz_zt is "3", a further save answers result "4".
		assertEquals("4", post(url + "sjrz", "userid", userId, "rz_dpmc", "改名").get("result").getAsString());
		assertEquals("2", post(url + "addimg", "userid", userId, "field", "fiel").get("result").getAsString());
		MainActivity main = open(MainActivity.class);
		click(main, R.id.tv_content_mine);
		// Before approval, the mine tab shows the applicant entry, and its row leads back to
		// recruitment.
		waitFor("applicant entry", () -> shows(main, "开店申请"));
		click(main, R.id.lLay_mine_shop);
		follow(RecruitmentActivity.class);

		// After the back office approves, sjyz answers "3" and the mine row opens the store home
		// instead.
		MerchantActions.approve(userId);
		assertEquals("3", post(url + "sjyz", "userid", userId).get("result").getAsString());
		MainActivity again = open(MainActivity.class);
		click(again, R.id.tv_content_mine);
		waitFor("merchant entry", () -> shows(again, "店铺管理"));
		click(again, R.id.lLay_mine_shop);
		MyStoreActivity home = follow(MyStoreActivity.class);
		waitFor("the store", () -> shows(home, "李四小铺"));
		// The store's settings carry the account sent as rz_zfb, now under ali_account.
		JsonObject set = post("http://api.shop.example/index.php?m=Czdpfb&a=getdpinfo", "p_userid", userId);
		assertEquals("ls@example.com", set.getAsJsonObject("data").get("ali_account").getAsString());
	}
}
