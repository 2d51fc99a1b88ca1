/*
 * Drives MyStoreIssueActivity, the merchant's form that publishes goods or puts them in the
 * warehouse, and checks both the form's screens and the goods rows the server stores. The form
 * runs under an ActivityController. sub starts each screen the form opens for a result from the
 * intent the form sent and keeps that intent in request. back and returned then feed the screen's
 * result code and intent to the form and resume it, so only one such screen may be open at a time.
 * The validation test relies on the form naming one missing field per tap of publish.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.waiternet.bean.AddrListCityBean;
import com.app.waiternet.bean.SsqAraeGroupBean;
import com.app.waiternet.store.utils.GetGroupMemberBean;
import com.app.waiternet.ui.utils.SwitchButton;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Issue 16 part 1: a merchant publishes goods with MyStoreIssueActivity and edits them. */
public class PublishGoodsTest extends AppTest {
	/**
	 * Base URL of the store-publishing endpoints; the action name is appended to it.
	 */
	private static final String SHOP = "http://api.store-service.example/index.php?m=Czdpfb&a=";
	/** The intent of the screen the form started last. */
	private static Intent request;

	@Test
	public void merchantPublishesGoodsWithSpecsOnSale() {
		String uid = loginNewMerchant();
		// Without these store settings, publishing stops at the complete-your-store dialog, as
		// incompleteStoreIsSentToItsSettings shows.
		completeStore(uid);
		ActivityController<MyStoreIssueActivity> c = form();
		MyStoreIssueActivity form = c.get();
		pickPicture(c, R.id.iv_issue_cover);
		pickPicture(c, R.id.iv_issue_one);
		String title = "春季纯棉T恤" + uid;
		type(form, R.id.et_issue_title, title);
		pickCategory(c, "服装", "男装", "T恤");

		// Specs: two colours of one size, each with its price, stock and minimum order.
		Activity spec = sub(c, R.id.lLay_issue_spe, MyStoreSpecActivity.class);
		waitFor("specs", () -> ((ListView) spec.findViewById(R.id.lv_msspec_group)).getAdapter() != null);
		// Two values of the first spec group and one of the second give 2 × 1 = 2 combinations,
		// hence two price rows.
		tick(spec, R.id.lv_msspec_group, 0, R.id.mgv_item_msspec_value, 0, R.id.tv_item_msspec_value);
		tick(spec, R.id.lv_msspec_group, 0, R.id.mgv_item_msspec_value, 1, R.id.tv_item_msspec_value);
		tick(spec, R.id.lv_msspec_group, 1, R.id.mgv_item_msspec_value, 0, R.id.tv_item_msspec_value);
		LinearLayout rows = (LinearLayout) spec.findViewById(R.id.lLay_msspec_price);
		assertEquals(2, rows.getChildCount());
		// Saving with empty rows is refused, and the message names the first combination, 白色-M.
		click(spec, R.id.tv_msspec_save);
		assertEquals("请输入白色-M的价格", toast());
		// Prices are typed loosely; the server stores them with two decimals, 59.9 as "59.90" and
		// 49 as "49.00".
		fillSpec(rows.getChildAt(0), "白色-M", "59.9", "10", "1");
		fillSpec(rows.getChildAt(1), "黑色-M", "49", "5", "2");
		back(c, spec, R.id.tv_msspec_save);
		assertEquals("颜色:白色、黑色,尺码:M", text(form, R.id.tv_issue_spec));
		// Once specs carry their own prices, the form hides its single price block.
		assertEquals(View.GONE, form.findViewById(R.id.lLay_issue_price).getVisibility());

		Activity desc = sub(c, R.id.lLay_issue_bbms, MyStoreBbmsActivity.class);
		type(desc, R.id.et_bbms_content, "100%纯棉，柔软透气");
		back(c, desc, R.id.tv_bbms_save);
		assertEquals("已添加", text(form, R.id.tv_issue_spms));
		// Saving the description must not disturb the spec summary already set.
		assertEquals("颜色:白色、黑色,尺码:M", text(form, R.id.tv_issue_spec));

		// Attributes: the required material and two styles.
		Activity attr = sub(c, R.id.lLay_issue_cpsx, MyStoreCpsxActivity.class);
		waitFor("attributes", () -> ((ListView) attr.findViewById(R.id.lv_cpsx_etalon)).getAdapter() != null);
		// One value in the first attribute row and two in the second; the summary joins several
		// values of one attribute with 、.
		tick(attr, R.id.lv_cpsx_etalon, 0, R.id.mlv_item_cpsx_child, 0, R.id.tv_item_cpsx_childname);
		tick(attr, R.id.lv_cpsx_etalon, 1, R.id.mlv_item_cpsx_child, 0, R.id.tv_item_cpsx_childname);
		tick(attr, R.id.lv_cpsx_etalon, 1, R.id.mlv_item_cpsx_child, 1, R.id.tv_item_cpsx_childname);
		back(c, attr, R.id.tv_cpsx_save);
		assertEquals("材质@1:纯棉,风格@0:休闲、商务", text(form, R.id.tv_issue_spsx));
		// Opened again, the screen restores the choice and saves it unchanged.
		Activity again = sub(c, R.id.lLay_issue_cpsx, MyStoreCpsxActivity.class);
		waitFor("attributes", () -> ((ListView) again.findViewById(R.id.lv_cpsx_etalon)).getAdapter() != null);
		back(c, again, R.id.tv_cpsx_save);
		assertEquals("材质@1:纯棉,风格@0:休闲、商务", text(form, R.id.tv_issue_spsx));

		type(form, R.id.edtTxt_issue_alert, "3");
		pickRegion(form, "浙江省", "杭州市");
		click(form, R.id.btn_issue_putout);
		// Publishing finishes the form, shows a success toast and starts MyStoreManageActivity.
		waitFor("publish", form::isFinishing);
		assertEquals("发布成功", toast());
		assertEquals(MyStoreManageActivity.class.getName(), started().getComponent().getClassName());

		List<JsonObject> mine = Store.findAll("goods", "p_userid", uid);
		assertEquals(1, mine.size());
		JsonObject g = mine.get(0);
		String id = Store.s(g, "p_id");
		assertEquals("1", Store.s(g, "p_issj"));
		assertEquals("[[\"颜色\",[\"白色\",\"黑色\"]],[\"尺码\",[\"M\"]]]", g.get("p_spgg").toString());
		assertEquals("{\"白色-M\":[\"59.90\",\"10\",\"1\"],\"黑色-M\":[\"49.00\",\"5\",\"2\"]}", g.get("p_spggjg").toString());
		// The stock is the sum over the combinations: 10 + 5 = 15.
		assertEquals("15", Store.s(g, "p_kcbj"));
		assertEquals("100%纯棉，柔软透气", Store.s(g, "p_content"));
		assertEquals("纯棉", g.getAsJsonArray("p_spsxjg").get(0).getAsJsonObject().get("sx_sxvalue").getAsString());
		// Cover plus one carousel picture give two entries.
		assertEquals(2, g.getAsJsonArray("p_pic").size());
		// A file named from p_photopic, "200" and pictype must exist, so the form's upload reached
		// the server.
		assertNotNull(Store.file(Store.s(g, "p_photopic") + "200" + Store.s(g, "pictype")));

		// Buyers find it in search and on the store page, and open its detail.
		assertTrue(post("http://api.shop.example/index.php?m=Czsearchnew&a=slist", "keywords", title).toString().contains(id));
		assertTrue(post("http://api.shop.example/index.php?m=Czdpzs&a=dplist", "userid", uid).toString().contains(title));
		GoodsDetaileActivity detail = open(GoodsDetaileActivity.class, "goods_id", id);
		waitFor("detail", () -> title.equals(text(detail, R.id.txt_gdel_name)));
		// The detail page shows 49.00, the lower of the two combination prices.
		assertTrue(shows(detail, "49.00"));
	}

	@Test
	public void singlePriceGoodsGoesToTheWarehouse() {
		String uid = loginNewMerchant();
		ActivityController<MyStoreIssueActivity> c = form();
		MyStoreIssueActivity form = c.get();
		pickPicture(c, R.id.iv_issue_cover);
		pickPicture(c, R.id.iv_issue_two);
		type(form, R.id.et_issue_title, "无线鼠标M2");
		pickCategory(c, "数码", "电脑办公", "鼠标键盘");
		type(form, R.id.edtTxt_issue_price, "39.5");
		type(form, R.id.edtTxt_issue_stock, "20");
		type(form, R.id.edtTxt_issue_qdl, "2");
		click(form, R.id.lLay_issue_qdldw);
		Dialog units = ShadowDialog.getLatestDialog();
		ListView list = (ListView) units.findViewById(R.id.lv_unit_content);
		waitFor("units", () -> list.getAdapter() != null);
		// Row 1 of the unit dialog is 个; the view argument may be null because only position and
		// id are used.
		list.performItemClick(null, 1, 1);
		assertEquals("个", text(form, R.id.tv_issue_qdldw));
		type(form, R.id.edtTxt_issue_alert, "5");
		pickRegion(form, "浙江省", "杭州市");

		// Not free shipping: a freight template with the parcel's size.
		click(form, R.id.swi_issue_yyj);
		click(form, R.id.lLay_issue_yfmb);
		// The form is paused while the template screens run on top; each is built from the intent
		// its opener started last.
		c.pause();
		FreightBoardActivity board = Robolectric.buildActivity(FreightBoardActivity.class, started()).setup().get();
		ListView boards = (ListView) board.findViewById(R.id.lv_mystore_yfmb_content);
		waitFor("templates", () -> boards.getAdapter() != null);
		// Template row 1 is opened by clicking its group view, built fresh from the adapter.
		boards.getAdapter().getView(1, null, boards).findViewById(R.id.lLay_item_yfmb_group).performClick();
		Activity size = Robolectric.buildActivity(MyStoreAddYfmbActivity.class, started()).setup().get();
		type(size, R.id.et_mystore_ccc, "20");
		type(size, R.id.et_mystore_cck, "10");
		type(size, R.id.et_mystore_ccg, "5");
		type(size, R.id.et_mystore_tj, "1000");
		type(size, R.id.et_mystore_zl, "0.5");
		click(size, R.id.tv_mystore_yfmbxx_save);
		// Saving the size also finishes the template list, so the form can resume with the size
		// text filled in.
		assertTrue(board.isFinishing());
		c.resume();
		assertEquals("长20-宽10-高5-体积1000-重量0.5", text(form, R.id.swi_issue_tjmb));

		Activity services = sub(c, R.id.lLay_issue_shfw, MyStoreShfwActivity.class);
		waitFor("services", () -> ((ListView) services.findViewById(R.id.lv_mystore_shfw_group)).getAdapter() != null);
		tick(services, R.id.lv_mystore_shfw_group, 0, R.id.mlv_mystore_shfw_child, 0, R.id.tv_mystore_shfw_child_name);
		back(c, services, R.id.tv_mystore_shfw_save);
		// The warehouse button saves the goods unpublished, hence p_issj "0" below.
		click(form, R.id.btn_issue_warehouse);
		waitFor("warehouse", () -> "放入仓库成功".equals(toast()));

		JsonObject g = Store.find("goods", "p_userid", uid);
		assertEquals("0", Store.s(g, "p_issj"));
		// 39.5 is stored with two decimals as "39.50".
		assertEquals("39.50", Store.s(g, "p_bbjg"));
		assertEquals("20", Store.s(g, "p_kcbj"));
		assertEquals("2", Store.s(g, "p_moq"));
		assertEquals("个", Store.s(g, "p_unit"));
		// Without specs, p_spgg is stored empty and the single price, stock and minimum fields are
		// used instead.
		assertEquals("", Store.s(g, "p_spgg"));
		assertEquals("2", Store.s(g, "p_spyf"));
		assertEquals("2", Store.s(g, "p_yfmb"));
		assertEquals("0.5", Store.s(g, "p_wlzl"));
		// The stored service text equals what the form shows, and it begins with the ticked first
		// service.
		assertEquals(text(form, R.id.tv_issue_austin), Store.s(g, "p_shfwbz"));
		assertTrue(Store.s(g, "p_shfwbz").startsWith("退换货:七天无理由退换"));
	}

	@Test
	public void merchantEditsPublishedGoods() {
		String uid = loginNewMerchant();
		completeStore(uid);
		// Seeds published goods directly through addprod, with specs in its name:value and
		// price#stock#minimum text forms; data holds the new p_id.
		String id = post(SHOP + "addprod", "p_userid", uid, "p_issj", "1", "p_pic", "g1a.png", "p_picname", "g1a",
				"p_pictype", ".png", "p_allpic", "g1b.png", "p_title", "旧T恤", "ptfl", "1,2,3", "p_spsxjg", "材质@1:纯棉",
				"p_spgg", "颜色:白色、黑色,尺码:M", "p_spggjg", "白色-M:59#10#1,黑色-M:49#5#2", "p_bjkcsum", "2",
				"p_yd", "1", "p_fhdq", "浙江省 杭州市", "p_content", "旧描述").get("data").getAsString();
		// A json extra carrying p_id puts the form in edit mode: it loads the goods and its
		// publish button reads 保存修改.
		ActivityController<MyStoreIssueActivity> c = form("json", "{\"p_id\":\"" + id + "\",\"p_title\":\"旧T恤\"}");
		MyStoreIssueActivity form = c.get();
		waitFor("goods", () -> "旧T恤".equals(text(form, R.id.et_issue_title)));
		assertEquals("保存修改", text(form, R.id.btn_issue_putout));
		assertEquals("服装-男装-T恤", text(form, R.id.tv_issue_clfy));
		assertEquals("颜色:白色、黑色,尺码:M", text(form, R.id.tv_issue_spec));
		assertEquals("材质@0:纯棉", text(form, R.id.tv_issue_spsx));
		// p_yd "1" in the seeded goods shows up as this switch being checked.
		assertTrue(((SwitchButton) form.findViewById(R.id.swi_issue_yyj)).isChecked());

		// The spec screen shows the goods' combinations with their prices; one price changes.
		Activity spec = sub(c, R.id.lLay_issue_spe, MyStoreSpecActivity.class);
		LinearLayout rows = (LinearLayout) spec.findViewById(R.id.lLay_msspec_price);
		// Prices load after the screen opens, so the test waits for both rows; the seeded 59 comes
		// back as "59.00".
		waitFor("specs", () -> rows.getChildCount() == 2);
		assertEquals("59.00", ((TextView) rows.getChildAt(0).findViewById(R.id.et_item_msspec_price)).getText().toString());
		// Only the 黑色-M price changes, from 49 to 45; stock and minimum stay the same.
		fillSpec(rows.getChildAt(1), "黑色-M", "45", "5", "2");
		back(c, spec, R.id.tv_msspec_save);
		Activity desc = sub(c, R.id.lLay_issue_bbms, MyStoreBbmsActivity.class);
		assertEquals("旧描述", text(desc, R.id.et_bbms_content));
		type(desc, R.id.et_bbms_content, "新描述");
		back(c, desc, R.id.tv_bbms_save);
		click(form, R.id.btn_issue_putout);
		waitFor("save", form::isFinishing);
		assertEquals("修改成功", toast());
		// An edit ends with result code 200 for the screen that opened the form.
		assertEquals(200, shadowOf(form).getResultCode());

		JsonObject g = Store.find("goods", "p_id", id);
		assertEquals("{\"白色-M\":[\"59.00\",\"10\",\"1\"],\"黑色-M\":[\"45.00\",\"5\",\"2\"]}", g.get("p_spggjg").toString());
		// p_bbjg becomes the lower combination price after the edit: 45.00 against 59.00.
		assertEquals("45.00", Store.s(g, "p_bbjg"));
		assertEquals("新描述", Store.s(g, "p_content"));
		assertEquals("纯棉", g.getAsJsonArray("p_spsxjg").get(0).getAsJsonObject().get("sx_sxvalue").getAsString());
		// Untouched pictures keep their order: p_pic first, then p_allpic.
		assertEquals("[\"g1a.png\",\"g1b.png\"]", g.get("p_pic").toString());
		// Saving an edit updates the same row instead of adding a second goods row.
		assertEquals(1, Store.findAll("goods", "p_userid", uid).size());
	}

	@Test
	public void missingFieldsAreNamedInTurn() {
		loginNewMerchant();
		ActivityController<MyStoreIssueActivity> c = form();
		MyStoreIssueActivity form = c.get();
		// Each refused call expects exactly one message; filling that field moves the check on to
		// the next one.
		refused(form, "请添加封面图片");
		pickPicture(c, R.id.iv_issue_cover);
		refused(form, "请添加最少一张轮播图");
		pickPicture(c, R.id.iv_issue_fore);
		refused(form, "请输入商品标题");
		type(form, R.id.et_issue_title, "坚果礼盒");
		refused(form, "请选择类目");
		pickCategory(c, "食品", "休闲零食", "坚果炒货");
		refused(form, "请选择商品属性");
		Activity attr = sub(c, R.id.lLay_issue_cpsx, MyStoreCpsxActivity.class);
		waitFor("attributes", () -> ((ListView) attr.findViewById(R.id.lv_cpsx_etalon)).getAdapter() != null);
		// Saving with nothing chosen is refused because a required attribute is empty.
		click(attr, R.id.tv_cpsx_save);
		assertEquals("请选择必填属性", toast());
		ListView lv = (ListView) attr.findViewById(R.id.lv_cpsx_etalon);
		// The first attribute takes free text; the value is set in the row's edit field and
		// committed with the keyboard's done action.
		AdapterView<?> place = (AdapterView<?>) lv.getAdapter().getView(0, null, lv).findViewById(R.id.mlv_item_cpsx_child);
		TextView where = (TextView) place.getAdapter().getView(0, null, place).findViewById(R.id.et_item_cpsx_content);
		where.setText("临安");
		where.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The second attribute opens a date dialog, confirmed without changing it; the summary
		// then expects 2015-03-29.
		tick(attr, R.id.lv_cpsx_etalon, 1, R.id.mlv_item_cpsx_child, 0, R.id.tv_item_spec_group_time);
		ShadowDialog.getLatestDialog().findViewById(R.id.utils_birth_sure).performClick();
		back(c, attr, R.id.tv_cpsx_save);
		assertEquals("产地@1:临安,生产日期@1:2015-03-29", text(form, R.id.tv_issue_spsx));
		refused(form, "请输入产品价格");
		// A price of 0 is refused only once stock is filled, so the stock field must be typed
		// before this check is reached.
		type(form, R.id.edtTxt_issue_price, "0");
		type(form, R.id.edtTxt_issue_stock, "3");
		refused(form, "输入价格不可等于0元");
		type(form, R.id.edtTxt_issue_price, "25");
		refused(form, "请输入起订数量");
		type(form, R.id.edtTxt_issue_qdl, "5");
		refused(form, "请选择起订量单位");
		// The unit is typed straight into its text view instead of being picked from the unit
		// dialog.
		type(form, R.id.tv_issue_qdldw, "盒");
		// A minimum order of 5 against a stock of 3 is refused; 1 passes.
		refused(form, "起订量数量不能大于库存");
		type(form, R.id.edtTxt_issue_qdl, "1");
		// Turning shipping cost on shows the template row and demands a template; turning it off
		// again skips that check.
		click(form, R.id.swi_issue_yyj);
		assertEquals(View.VISIBLE, form.findViewById(R.id.lLay_issue_yfmb).getVisibility());
		refused(form, "请选择运费模板");
		click(form, R.id.swi_issue_yyj);
		refused(form, "请填写库存警戒线");
		type(form, R.id.edtTxt_issue_alert, "1");
		refused(form, "请选择发货地区");
	}

	@Test
	public void incompleteStoreIsSentToItsSettings() {
		String uid = loginNewMerchant();
		ActivityController<MyStoreIssueActivity> c = form();
		MyStoreIssueActivity form = c.get();
		pickPicture(c, R.id.iv_issue_cover);
		pickPicture(c, R.id.iv_issue_one);
		type(form, R.id.et_issue_title, "手机壳");
		pickCategory(c, "数码", "手机通讯", "手机壳");
		type(form, R.id.edtTxt_issue_price, "9.9");
		type(form, R.id.edtTxt_issue_stock, "10");
		type(form, R.id.edtTxt_issue_qdl, "1");
		type(form, R.id.tv_issue_qdldw, "个");
		type(form, R.id.edtTxt_issue_alert, "1");
		pickRegion(form, "浙江省", "杭州市");
		click(form, R.id.btn_issue_putout);
		// With an incomplete store, publishing stops at a dialog; its yes button opens
		// MyStoreSetActivity, the form stays open and no goods row is made.
		waitFor("store check", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先完善店铺信息"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_wsxx_yes).performClick();
		assertEquals(MyStoreSetActivity.class.getName(), started().getComponent().getClassName());
		assertFalse(form.isFinishing());
		assertEquals(0, Store.findAll("goods", "p_userid", uid).size());
	}

	/** The form, started as MyStoreActivity (new goods) or MyStoreManageActivity (edit: json) start it. */
	private static ActivityController<MyStoreIssueActivity> form(String... extras) {
		// Extras come as key/value pairs; an odd count makes extras[i + 1] run past the end of the
		// array.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStoreIssueActivity.class);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(MyStoreIssueActivity.class, intent).setup();
	}

	/** The store settings a store needs before it may sell, as MyStoreSetActivity's screens save them. */
	private static void completeStore(String uid) {
		// Name and account are posted separately, one field each, followed by one address of each
		// dz_type, 3 and 4.
		post("http://api.example/index.php?m=Czdpfb&a=editdpinfo", "userid", uid, "ali_name", "店主");
		post("http://api.example/index.php?m=Czdpfb&a=editdpinfo", "userid", uid, "ali_account", uid + "@example.com");
		for (String type : new String[] { "3", "4" })
			post("http://api.shop.example/index.php?m=Czdpfb&a=editdpadds", "userid", uid, "dz_type", type, "dz_name", "店主",
					"dz_tel", "13900000000", "dz_sf", "浙江省", "dz_sf_id", "330000", "dz_sq", "杭州市", "dz_sq_id", "330100",
					"dz_adress", "文三路1号");
	}

	/** Taps the field, starts the screen it opens from the intent the form sent, and returns it running. */
	private static <T extends Activity> T sub(ActivityController<MyStoreIssueActivity> c, int field, Class<T> screen) {
		click(c.get(), field);
		// Kept in request so returned can hand the result back under the same request; opening a
		// second screen before returning overwrites it.
		request = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), request.getComponent().getClassName());
		// The form is paused while the screen runs, as it would be if that screen covered it.
		c.pause();
		return Robolectric.buildActivity(screen, request).setup().get();
	}

	/** Taps the screen's button that finishes it and hands its result back to the form. */
	private static void back(ActivityController<MyStoreIssueActivity> c, Activity screen, int button) {
		click(screen, button);
		// Checks that the button finished the screen, so a refused save fails here rather than in
		// a later assertion.
		assertTrue(screen.isFinishing());
		returned(c, screen);
	}

	/** The form gets the finished screen's result and resumes. */
	private static void returned(ActivityController<MyStoreIssueActivity> c, Activity screen) {
		shadowOf(c.get()).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		c.resume();
	}

	/** A picture from the gallery, cut square by ClipPictureActivity and uploaded by the form. */
	private static void pickPicture(ActivityController<MyStoreIssueActivity> c, int view) {
		MyStoreIssueActivity form = c.get();
		click(form, view);
		// The picture sheet's gallery choice starts an ACTION_PICK request, which is answered with
		// a temp file's URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.utils_sheet_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		// The form then starts the clip screen; its save result goes back to the form, which
		// uploads the picture, and the test waits until the image view shows it.
		ShadowActivity.IntentForResult clip = shadowOf(form).getNextStartedActivityForResult();
		ClipPictureActivity cut = Robolectric.buildActivity(ClipPictureActivity.class, clip.intent).setup().get();
		click(cut, R.id.tv_clip_save);
		shadowOf(form).receiveResult(clip.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
		waitFor("upload", () -> ((ImageView) form.findViewById(view)).getDrawable() != null);
	}

	/** Platform category, level by level in MyStoreClfyActivity, which hands the leaf to the form through the cache. */
	private static void pickCategory(ActivityController<MyStoreIssueActivity> c, String... names) {
		// Each level lists its categories; the loop finds a row by name and runs past the end of
		// the adapter if the name is absent.
		Activity first = sub(c, R.id.lLay_issue_clfy, MyStoreClfyActivity.class);
		Activity level = first;
		for (int n = 0; n < names.length; n++) {
			ListView lv = (ListView) level.findViewById(R.id.country_lvcountry);
			waitFor("categories", () -> lv.getAdapter() != null);
			int row = 0;
			while (!names[n].equals(((GetGroupMemberBean.GroupMemberBean) lv.getAdapter().getItem(row)).getCat_name()))
				row++;
			lv.performItemClick(null, row, row);
			// Every level but the last starts another MyStoreClfyActivity from the intent it just
			// started.
			if (n + 1 < names.length)
				level = Robolectric.buildActivity(MyStoreClfyActivity.class, started()).setup().get();
		}
		// Choosing the leaf finishes the first level, whose result is then handed to the form.
		waitFor("leaf", first::isFinishing);
		returned(c, first);
		// The form shows the chosen path joined with "-", for example 服装-男装-T恤.
		assertEquals(String.join("-", names), text(c.get(), R.id.tv_issue_clfy));
	}

	/** Ship-from region in the form's province and city list. */
	private static void pickRegion(MyStoreIssueActivity form, String province, String city) {
		click(form, R.id.lLay_issue_addr);
		ExpandableListView lv = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_ssq_content);
		waitFor("regions", () -> lv.getExpandableListAdapter() != null);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		int g = 0;
		// Province and city are found by name, with no bound, as in pickCategory.
		while (!province.equals(((SsqAraeGroupBean) a.getGroup(g)).name))
			g++;
		int k = 0;
		while (!city.equals(((AddrListCityBean) a.getChild(g, k)).name))
			k++;
		// The city row's view is built fresh from the adapter and clicked, so the group need not
		// be expanded on screen.
		a.getChildView(g, k, false, null, lv).findViewById(R.id.lLay_item_ssq_childName).performClick();
		assertEquals(province + " " + city, text(form, R.id.tv_issue_addr));
	}

	/** Taps cell `cell` of the grid in row `row` of a list screen. */
	private static void tick(Activity a, int list, int row, int grid, int cell, int view) {
		ListView lv = (ListView) a.findViewById(list);
		// Both the row and the cell are built anew from their adapters rather than taken from the
		// screen, so neither needs to be laid out.
		AdapterView<?> g = (AdapterView<?>) lv.getAdapter().getView(row, null, lv).findViewById(grid);
		g.getAdapter().getView(cell, null, g).findViewById(view).performClick();
	}

	private static void fillSpec(View row, String combo, String price, String stock, String moq) {
		// Checks the row's combination label before filling it, so rows in an unexpected order
		// fail here.
		assertEquals(combo, ((TextView) row.findViewById(R.id.tv_item_msspec_combo)).getText().toString());
		((TextView) row.findViewById(R.id.et_item_msspec_price)).setText(price);
		((TextView) row.findViewById(R.id.et_item_msspec_num)).setText(stock);
		((TextView) row.findViewById(R.id.et_item_msspec_moq)).setText(moq);
	}

	/** Publishing is refused with this message, before anything is sent. */
	private static void refused(MyStoreIssueActivity form, String message) {
		// The toast must carry exactly this message, and it is compared right after the tap.
		click(form, R.id.btn_issue_putout);
		assertEquals(message, toast());
	}

	/** A small picture file, as the gallery hands it over. */
	private static File picture() {
		// Copies a bundled image to a temp file; any failure, including a missing resource,
		// becomes an AssertionError.
		try (InputStream in = PublishGoodsTest.class.getResourceAsStream("/seed/img/g5a.png")) {
			File f = File.createTempFile("gallery", ".png");
			Files.write(f.toPath(), in.readAllBytes());
			return f;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
