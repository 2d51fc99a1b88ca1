/*
 * Covers the buyer's side of refunds: asking for one from the order detail with a reason and a
 * photo, following its state in the after-sale list, sending the goods back, appealing, and the
 * backend's refusal of moves made in the wrong state or by the wrong user. Orders are built and
 * advanced with OrderFlowTest helpers, and the merchant's answers are posted straight to the
 * ORDERS endpoints. Results are checked in the orders, order_items, refunds and appeals rows.
 * Where a move must be refused, the test asserts a result field of "0".
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import backend.Store;

/** The buyer's refunds and the after-sale list (issue 12 job 5). */
public class RefundTest extends OrderFlowTest {

	@Test
	public void refundOfAReceivedGoodsIsAskedWithReasonAndPhoto() throws Exception {
		String buyer = loginNewUser();
		// The order holds goods 5 and 6, one of each. The first refund button of the detail
		// belongs to goods 5, so only that line is refunded and goods 6, the mouse, keeps
		// list_tkzt 0.
		String n = order(buyer, "5", "1", "6", "1");
		paid(n);
		ship(n);
		UserOrderListActivity toReceive = open(UserOrderListActivity.class, "type", "3");
		waitFor("shipped order", () -> shows(toReceive, "无线鼠标"));
		tap(toReceive, R.id.lLay_allchild_detaile);
		UserOrderDshxqActivity detail = launch(UserOrderDshxqActivity.class, started());
		// The detail shows one refund button per order line, and there are two lines here.
		assertEquals(2, all(detail.getWindow().getDecorView(), R.id.tv_dshxq_child_tk).size());
		tap(detail, R.id.tv_dshxq_child_tk);
		((ListView) dialog().findViewById(R.id.lv_dg_tkyy)).performItemClick(null, 2, 2);

		// The reason dialog's item at position 2 fills the form with 收到商品破损.
		RefundInfoActivity form = launch(RefundInfoActivity.class, started());
		assertEquals("收到商品破损", text(form, R.id.tv_refInfo_tkyy));
		click(form, R.id.iv_refInfo_pic);
		tapDialog(R.id.utils_sheet_camera);
		Intent camera = started();
		// The camera intent must carry an output target. Its result comes back with no data, and
		// the form then starts ClipPictureActivity.
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		Intent clip = started();
		assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
		File photo = File.createTempFile("refund", ".png");
		Files.write(photo.toPath(), Store.file("g5a.png"));
		// The clip screen's result is a path to g5a.png copied into a temp file. The form uploads
		// it and shows it in the picture view.
		shadowOf(form).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		waitFor("photo uploaded", () -> ((ImageView) form.findViewById(R.id.iv_refInfo_pic)).getDrawable() != null);
		type(form, R.id.et_refInfo_tksm, "外壳碎了");
		click(form, R.id.btn_refInfo_submit);
		waitFor("refund asked", form::isFinishing);
		assertEquals("提交成功", toast());

		String mouse = Store.s(Store.find("order_items", "list_dplistnumber", n, "list_cpid", "6"), "list_id");
		String caseShell = Store.s(Store.find("order_items", "list_dplistnumber", n, "list_cpid", "5"), "list_id");
		JsonObject refund = Store.find("refunds", "list_id", caseShell);
		assertEquals("外壳碎了", Store.s(refund, "explain"));
		// 19.90 is the amount recorded for that single line, and the stored photopic names a file
		// the Store holds.
		assertEquals("19.90", Store.s(refund, "price"));
		assertNotNull(Store.file(Store.s(refund, "photopic")));
		// The order as a whole reads list_tkzt 1, while the line that was not refunded keeps 0.
		assertEquals("1", state(n, "list_tkzt"));
		assertEquals("0", Store.s(Store.find("order_items", "list_id", mouse), "list_tkzt"));
	}

	@Test
	public void afterSaleListShowsProgressAndTheStoresReason() {
		String store = loginNewMerchant();
		String g = goods(store, "机械键盘", "199.00");
		String buyer = loginNewUser();
		String n = order(buyer, g, "1");
		paid(n);
		String line = Store.s(Store.find("order_items", "list_dplistnumber", n), "list_id");
		// The refund is asked by a direct post. The list must then label it 等待卖家同意, and its detail
		// hides the rejection row because nothing was rejected yet.
		ok(post(ORDERS + "refund", "listnumber", n, "id", line, "reason", "退运费", "explain", "不想要了", "photopic", ""));

		RefundActivity list = open(RefundActivity.class);
		waitFor("refund", () -> shows(list, "机械键盘"));
		assertTrue(shows(list, "等待卖家同意"));
		tap(list, R.id.lLay_item_refchd_detaile);
		RefundOrderDetaileActivity progress = launch(RefundOrderDetaileActivity.class, started());
		waitFor("refund detail", () -> text(progress, R.id.tv_refdel_tkly).equals("退运费"));
		assertEquals("等待卖家同意", text(progress, R.id.tv_refdel_dqjd));
		assertEquals("199.00", text(progress, R.id.tv_refdel_tkje));
		assertEquals("不想要了", text(progress, R.id.tv_refdel_tksm));
		assertFalse(progress.findViewById(R.id.lLay_refdel_bhly).isShown());

		// tkcheck with tkzt 2 and a reason, addressed by orderid, rejects the refund. The list
		// label and the detail's reason row change accordingly.
		ok(post(ORDERS + "tkcheck", "userid", store, "orderid", n, "tkzt", "2", "bhyy", "已发货无法退款"));
		RefundActivity again = open(RefundActivity.class);
		waitFor("rejected", () -> shows(again, "退款已被驳回"));
		tap(again, R.id.lLay_item_refchd_detaile);
		RefundOrderDetaileActivity rejected = launch(RefundOrderDetaileActivity.class, started());
		waitFor("reason", () -> text(rejected, R.id.tv_refdel_bhly).equals("已发货无法退款"));
		assertEquals("退款已被驳回", text(rejected, R.id.tv_refdel_dqjd));
	}

	@Test
	public void approvedRefundGoodsAreSentBackThenAppealed() {
		String store = loginNewMerchant();
		String g = goods(store, "机械键盘", "199.00");
		String buyer = loginNewUser();
		String n = order(buyer, g, "1");
		paid(n);
		ship(n);
		String line = Store.s(Store.find("order_items", "list_dplistnumber", n), "list_id");
		ok(post(ORDERS + "refund", "listnumber", n, "id", line, "reason", "退运费", "explain", "", "photopic", ""));
		// Here tkcheck is addressed by ddid, the line, with tkzt 3, which the list then shows as
		// 退款通过.
		ok(post(ORDERS + "tkcheck", "userid", store, "ddid", line, "tkzt", "3", "bhyy", ""));

		RefundActivity list = open(RefundActivity.class);
		waitFor("approved", () -> shows(list, "退款通过"));
		tap(list, R.id.tv_item_refod_wlxx);
		Intent wlxxScreen = started();
		UserRefundWlxxActivity wlxx = launch(UserRefundWlxxActivity.class, wlxxScreen);
		click(wlxx, R.id.btn_wlxx_express_sure);
		// An empty waybill is refused with a toast before anything is sent.
		assertEquals("请输入快递单号", toast());
		type(wlxx, R.id.et_wlxx_express_num, "YT200");
		click(wlxx, R.id.btn_wlxx_express_sure);
		waitFor("sent back", wlxx::isFinishing);
		// The send-back screen finishes with code 100. That result is handed to the list by hand
		// so that it reloads and relabels the row.
		assertEquals(100, shadowOf(wlxx).getResultCode());
		shadowOf(list).receiveResult(wlxxScreen, 100, null);
		waitFor("label of goods sent back", () -> shows(list, "等待卖家收货"));
		// After sending back, the order reads list_tkzt 6 and the waybill YT200 is stored on the
		// line's refund row.
		assertEquals("6", state(n, "list_tkzt"));
		assertEquals("YT200", Store.s(Store.find("refunds", "list_id", line), "logistics"));

		tap(list, R.id.tv_item_refod_ss);
		Intent appealScreen = started();
		SubmitAppealActivity appeal = launch(SubmitAppealActivity.class, appealScreen);
		click(appeal, R.id.btn_tjss_submit);
		assertEquals("请输入申诉理由", toast());
		type(appeal, R.id.btn_tjss_ssly, "卖家迟迟不确认收货");
		click(appeal, R.id.btn_tjss_submit);
		waitFor("appealed", appeal::isFinishing);
		// The appeal screen's own result code is passed on to the list in the same way.
		shadowOf(list).receiveResult(appealScreen, shadowOf(appeal).getResultCode(), null);
		waitFor("label of appeal", () -> shows(list, "申诉中"));
		// An appeal moves the line to list_tkzt 5 and stores its text as con in the appeals row.
		assertEquals("5", Store.s(Store.find("order_items", "list_id", line), "list_tkzt"));
		assertEquals("卖家迟迟不确认收货", Store.s(Store.find("appeals", "list_id", line), "con"));
	}

	@Test
	public void unshippedOrdersAreRefundedWholeAndEachMoveNeedsItsState() {
		String store = loginNewMerchant();
		String a = goods(store, "机械键盘", "199.00");
		String b = goods(store, "鼠标垫", "9.90");
		String buyer = loginNewUser();
		String n = order(buyer, a, "1", b, "2");
		List<JsonObject> lines = Store.findAll("order_items", "list_dplistnumber", n);
		String first = Store.s(lines.get(0), "list_id");
		String second = Store.s(lines.get(1), "list_id");
		// One refund request for the first line, reused for three posts below.
		String[] ask = { "listnumber", n, "id", first, "reason", "退运费", "explain", "", "photopic", "" };
		// Before payment, the refund is refused.
		assertEquals("0", post(ORDERS + "refund", ask).get("result").getAsString());
		paid(n);
		// A return waybill with no approved refund is refused.
		assertEquals("0", post(ORDERS + "refundwl", "ddid", first, "logistics", "X1").get("result").getAsString());
		// Once the order is paid but not shipped, a refund asked for one line covers every line.
		// The second line also gets list_tkzt 1 and a refund of 19.80, which is 2 × 9.90.
		ok(post(ORDERS + "refund", ask));
		assertEquals("1", Store.s(lines.get(1), "list_tkzt"));
		assertEquals("19.80", Store.s(Store.find("refunds", "list_id", second), "price"));
		// Asking again for the same order is refused.
		assertEquals("0", post(ORDERS + "refund", ask).get("result").getAsString());

		// Only the store may decide, so the buyer's tkcheck is refused. The store's rejection
		// without a reason is refused too, and its approval with tkzt 3 reaches the second line as
		// well.
		assertEquals("0", post(ORDERS + "tkcheck", "userid", buyer, "orderid", n, "tkzt", "3", "bhyy", "").get("result").getAsString());
		assertEquals("0", post(ORDERS + "tkcheck", "userid", store, "orderid", n, "tkzt", "2", "bhyy", "").get("result").getAsString());
		ok(post(ORDERS + "tkcheck", "userid", store, "orderid", n, "tkzt", "3", "bhyy", ""));
		assertEquals("3", Store.s(lines.get(1), "list_tkzt"));
		// An approval stores no reject reason.
		assertNull(Store.s(Store.find("refunds", "list_id", first), "reject"));
		// The order was never shipped, so neither a return waybill nor an inspection is accepted
		// for it.
		assertEquals("0", post(ORDERS + "refundwl", "ddid", first, "logistics", "X1").get("result").getAsString());
		assertEquals("0", post(ORDERS + "inspection", "ddid", first).get("result").getAsString());
		// A line takes only one appeal, and only from its buyer.
		ok(post(ORDERS + "appeal", "userid", buyer, "ddid", first, "con", "退款太慢"));
		assertEquals("0", post(ORDERS + "appeal", "userid", buyer, "ddid", first, "con", "再次申诉").get("result").getAsString());
		assertEquals("0", post(ORDERS + "appeal", "userid", store, "ddid", second, "con", "不是买家").get("result").getAsString());
	}
}
