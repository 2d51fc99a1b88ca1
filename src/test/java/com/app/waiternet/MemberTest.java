/*
 * Tests the member screens: collected goods and stores, browsing history kept in a local FinalDb,
 * pushed notices and the message centre, the chat and WeChat receivers, help questions, and
 * feedback with a category and a picture. Data is set up through server calls (collect, post) or
 * broadcasts (push), then the screens are opened and their lists read through adapter rows. Rows
 * are deleted with a real swipe gesture, which needs the list laid out first. Child screens that
 * return a result are handed back with answer, and the screens they start are checked with
 * nextIntent or built with next.
 */
package com.app.waiternet;

import static com.app.waiternet.LoginTest.answer;
import static com.app.waiternet.LoginTest.next;
import static com.app.waiternet.LoginTest.nextIntent;
import static com.app.waiternet.LoginTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.app.waiternet.bean.GoodsDeltaileBean;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.push.notification.PushMessageReceiver;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Collections, browsing history, messages, push notices and feedback (issue 13). */
public class MemberTest extends AppTest {

	@Test
	public void collectionsListGoodsAndStoresAndASlidRowUncollects() {
		String user = loginNewUser();
		collect(user, "goods", "5");
		collect(user, "goods", "6");
		collect(user, "store", "1");
		CollectGoodsActivity collect = open(CollectGoodsActivity.class, "type", "1");
		ListView goods = collect.findViewById(R.id.mlv_collect_content);
		waitFor("goods", () -> shows(goods, "硅胶手机壳") && shows(goods, "无线鼠标"));
		// Row 1 opens goods 5, so the list shows the later collection, goods 6, first.
		row(goods, 1).findViewById(R.id.iv_item_cd_goods_pic).performClick();
		assertEquals("5", nextIntent(GoodsDetaileActivity.class).getStringExtra("goods_id"));

		// Deleting the first row removes goods 6, leaving one row and no stored collection of it.
		slideAndDelete(goods, R.id.tv_item_cd_goods_delete);
		waitFor("uncollected", () -> goods.getAdapter().getCount() == 1);
		assertNull(Store.find("collect_goods", "userid", user, "p_id", "6"));

		click(collect, R.id.tv_page_select_store);
		// The store tab keeps its own list, separate from the goods list.
		ListView stores = collect.findViewById(R.id.mlv_item_store_content);
		waitFor("store", () -> shows(stores, "小城优选"));
		row(stores, 0).findViewById(R.id.tv_item_collect_dpjd).performClick();
		assertEquals("1", nextIntent(BIZStoreActivity.class).getStringExtra("sid"));
		slideAndDelete(stores, R.id.tv_item_cd_store_delete);
		waitFor("uncollected", () -> stores.getAdapter().getCount() == 0);
		assertNull(Store.find("collect_stores", "userid", user, "dp_id", "1"));
	}

	@Test
	public void collectionTabsAndTheCollectedStoresPageShowTheCollections() {
		String user = loginNewUser();
		collect(user, "goods", "8");
		collect(user, "store", "1");
		UserCollectActivity tabs = open(UserCollectActivity.class, "type", "1");
		waitFor("both tabs", () -> shows(tabs, "西湖龙井") && shows(tabs, "小城优选"));

		CollectBusinessActivity web = open(CollectBusinessActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.wb_collect_bussiness)).getLastLoadedUrl();
		// The target is the text after &url= (5 characters). It must end in sczs1, and fetching it
		// with the user id must list the collected store.
		String target = url.substring(url.indexOf("&url=") + 5);
		assertTrue(url, url.contains("userid=" + user) && target.endsWith("/Member/sczs1"));
		assertTrue(page(target + "?userid=" + user).contains("小城优选"));
	}

	@Test
	public void browsingHistoryListsOpenedGoodsAndDeletesThem() {
		loginNewUser();
		open(GoodsDetaileActivity.class, "goods_id", "5");
		// Each open records the goods, and waiting after each keeps the two entries in order.
		waitFor("history", () -> history().length == 1);
		open(GoodsDetaileActivity.class, "goods_id", "6");
		waitFor("history", () -> history().length == 2);
		RecordActivity record = open(RecordActivity.class);
		ListView list = record.findViewById(R.id.lv_record_footstep);
		assertEquals(2, list.getAdapter().getCount());
		// Newest first: row 0 is goods 6 and row 1 is goods 5.
		assertTrue(shows(row(list, 0), "无线鼠标") && shows(row(list, 1), "硅胶手机壳"));
		row(list, 1).findViewById(R.id.img_item_record_pic).performClick();
		assertEquals("5", nextIntent(GoodsDetaileActivity.class).getStringExtra("goods_id"));

		// Deletes row 0, goods 6, so the one entry left is goods 5.
		slideAndDelete(list, R.id.tv_item_record_delete);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5", history()[0].getP_id());
		click(record, R.id.tv_record_clear_all);
		// Clearing asks for confirmation first, and the yes button empties both the list and the
		// database.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_gg_yes).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, history().length);
		// Clearing an empty history only shows a toast.
		click(record, R.id.tv_record_clear_all);
		assertEquals("暂无浏览记录", toast());
	}

	@Test
	public void pushedNoticesAreKeptMarkedAndOpenTheirScreens() {
		loginNewUser();
		// Each cache key is checked straight after its push, because push idles the main looper
		// before returning.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "notify_system", "平台公告", "url", "http://www.shop.example/notice.html");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "notify_goods", "新品推荐", "goodsid", "5");
		assertEquals("1", cache("systemIsRead"));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "notify_order", "订单已发货", "orderid", "77");
		assertEquals("1", cache("issNum"));

		MessageActivity centre = open(MessageActivity.class);
		// The centre shows the subtitle of the latest system-side notice, which push builds as the
		// title plus 的说明, so the later order notice does not replace it.
		assertEquals("新品推荐的说明", text(centre, R.id.tv_msg_tzxx_content));
		assertTrue(centre.findViewById(R.id.iv_msg_tzxx_wdxx).isShown());
		click(centre, R.id.lLay_msg_tzxx);
		MessageWlzsActivity system = next(MessageWlzsActivity.class);
		ListView list = system.findViewById(R.id.mlv_msg_wlzs_content);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 carries goodsid 5 and opens that goods page.
		row(list, 1).findViewById(R.id.lLay_item_msgxttz_detaile).performClick();
		assertEquals("5", nextIntent(GoodsDetaileActivity.class).getStringExtra("goods_id"));
		click(system, R.id.tv_msg_wlzs_all);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_gg_yes).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Going back finishes the screen, and answer hands its result over so the centre hides its
		// unread mark.
		click(system, R.id.relLay_msg_wlzs_back);
		answer(centre, system);
		assertFalse(centre.findViewById(R.id.iv_msg_tzxx_wdxx).isShown());

		// Opening a notification, rather than receiving one, starts the screen its type names at
		// once, with its parameter as an extra.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "notify_ems", "已发货", "orderid", "77");
		assertEquals("77", nextIntent(QueryWLActivity.class).getStringExtra("orderNum"));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "notify_shop", "店铺上新", "shopid", "1");
		assertEquals("1", nextIntent(BIZStoreActivity.class).getStringExtra("sid"));
	}

	@Test
	public void chatAndWechatReceiversRunOnTheirBroadcasts() {
		Application app = RuntimeEnvironment.getApplication();
		// The arrived-message broadcast carries an empty JSON object, and idling the looper
		// delivers it before the chat listener is called.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).putExtra(PushMessageReceiver.EXTRA, "{}"));
		shadowOf(Looper.getMainLooper()).idle();
		RongIM.getOnReceiveMessageListener().onReceived(new Message("你好", System.currentTimeMillis()), 0);
		assertEquals("1", cache("hhlbMsgNum"));
		boolean wechat = false;
		// Looks through the receivers registered for the WeChat refresh action, at least one of
		// which must be an AppRegister.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")))
			wechat |= r instanceof AppRegister;
		assertTrue(wechat);
	}

	@Test
	public void helpCategoriesLeadToQuestionsAndTheirAnswerPage() {
		loginNewUser();
		FeedBackActivity help = open(FeedBackActivity.class);
		ListView cats = help.findViewById(R.id.gv_feed_clfy);
		click(help, R.id.lLay_feed_cjwt);
		waitFor("categories", () -> shows(help, "账户与登录"));
		// The built row view is passed with its position, and the position doubles as the id.
		cats.performItemClick(row(cats, 0), 0, 0);
		FeedBackCjwtActivity questions = next(FeedBackCjwtActivity.class);
		assertEquals("账户与登录", text(questions, R.id.tv_cjwt_title));
		waitFor("questions", () -> shows(questions, "忘记密码怎么办？"));
		ListView list = questions.findViewById(R.id.lv_cjwt_content);
		// The second question's answer page has id 2 in its URL.
		list.performItemClick(row(list, 1), 1, 1);
		CjflDetaileActivity answer = next(CjflDetaileActivity.class);
		String url = shadowOf((WebView) answer.findViewById(R.id.web_clfydel_content)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("m=Hfive&a=problem&id=2"));
		assertTrue(page(url).contains("安全设置"));
	}

	@Test
	public void feedbackWithCategoryAndPictureIsSubmitted() throws Exception {
		String user = loginNewUser();
		FeedBackActivity feedback = open(FeedBackActivity.class);
		// Empty content is refused before anything is sent.
		click(feedback, R.id.btn_feed_commite);
		assertEquals("请输入您的宝贵意见", toast());

		click(feedback, R.id.lLay_feed_clfy);
		FeedBackClfyActivity kinds = next(FeedBackClfyActivity.class);
		ListView list = kinds.findViewById(R.id.lv_feedclfy_class);
		waitFor("categories", () -> list.getAdapter() != null);
		list.performItemClick(row(list, 1), 1, 1);
		// Row 1 of the categories is 体验建议, which is stored as catid 2.
		answer(feedback, kinds);
		assertEquals("体验建议", text(feedback, R.id.tv_feed_clfy));

		click(feedback, R.id.iv_feed_pic);
		// The gallery entry starts a pick for a result, which the test answers with the file uri
		// of a picture it writes into the cache dir.
		ShadowDialog.getLatestDialog().findViewById(R.id.utils_sheet_gallery).performClick();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		Files.write(picture.toPath(), Store.file("shop1.png"));
		IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
		shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The picked picture goes to ClipPictureActivity first, and saving there returns it to be
		// uploaded while a dialog shows.
		ClipPictureActivity clip = next(ClipPictureActivity.class);
		click(clip, R.id.tv_clip_save);
		answer(feedback, clip);
		// The upload is done once the latest dialog stops showing.
		waitFor("upload", () -> !ShadowDialog.getLatestDialog().isShowing());

		type(feedback, R.id.et_feed_content, "页面加载有点慢");
		click(feedback, R.id.btn_feed_commite);
		waitFor("submitted", () -> "提交成功，感谢您的宝贵意见!".equals(toast()));
		JsonObject ask = Store.find("asks", "userid", user);
		assertEquals("2", Store.s(ask, "catid"));
		assertEquals("体验建议", Store.s(ask, "ask_title"));
		// The stored photopic name must point to a server file with content.
		assertTrue(Store.file(Store.s(ask, "ask_photopic")).length > 0);
	}

	@Test
	public void myFeedbackListsEntriesWithTheReplyAndMarksThemSolved() {
		String user = loginNewUser();
		// Posts a question as the app would, then writes ask_zt and the reply ask_hf straight into
		// the store, so the list has a reply to show.
		post("http://api.service.example/index.php?m=Czmember&a=faq", "userid", user, "content", "找不到退款入口", "photopic", "");
		JsonObject ask = Store.find("asks", "userid", user);
		Store.set(ask, "ask_zt", "1", "ask_hf", "在订单详情中点击退款");
		FeedBackActivity feedback = open(FeedBackActivity.class);
		click(feedback, R.id.lLay_feed_mine_issue);
		MyFeedBackActivity mine = next(MyFeedBackActivity.class);
		ListView list = mine.findViewById(R.id.lLay_myfb_content);
		waitFor("entries", () -> shows(mine, "找不到退款入口"));
		list.performItemClick(row(list, 0), 0, 0);
		FeedBackMineDelActivity entry = next(FeedBackMineDelActivity.class);
		waitFor("entry", () -> text(entry, R.id.tv_wdfkxq_wen).equals("找不到退款入口"));
		assertEquals("在订单详情中点击退款", text(entry, R.id.tv_wdfkxq_da));
		assertTrue(entry.findViewById(R.id.lLay_wdfkxq_groups).isShown());
		// Marking the question solved must set ask_ok to 1, show the thank-you hint and hide the
		// buttons group.
		click(entry, R.id.tv_wdfkxq_yjj);
		waitFor("solved", () -> "您的问题已解决，感谢您的反馈！".equals(text(entry, R.id.tv_wdfkxq_hint)));
		assertEquals("1", Store.s(ask, "ask_ok"));
		assertFalse(entry.findViewById(R.id.lLay_wdfkxq_groups).isShown());
	}

	/** The browsing history the goods page keeps. */
	private static GoodsDeltaileBean[] history() {
		// Reads every GoodsDeltaileBean in the MyDb database the goods page writes, in the order
		// FinalDb returns them.
		return FinalDb.create(RuntimeEnvironment.getApplication(), "MyDb").findAll(GoodsDeltaileBean.class)
				.toArray(new GoodsDeltaileBean[0]);
	}

	/** The push service's broadcast of a notice, as JPushReceiver reads it. */
	private static void push(String action, String type, String title, String param, String value) {
		// The notice sits under content: type, date, title, a subtitle made of the title plus 的说明,
		// a picture, and one parameter pair in notify_parameters.
		String json = "{\"content\":{\"notify_type\":\"" + type + "\",\"notify_date\":\"" + Store.now()
				+ "\",\"notify_title\":\"" + title + "\",\"notify_subtitle\":\"" + title + "的说明\",\"notify_imgurl\":\""
				+ Store.IMG + "g5a.png\",\"notify_parameters\":{\"" + param + "\":\"" + value + "\"}}}";
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, json));
		// Idling the main looper delivers the broadcast before push returns, so callers can check
		// its effects at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Slides the first row open as a finger would, then taps its revealed delete action. */
	private static void slideAndDelete(ListView list, int deleteId) {
		// Widths are zero and rows are missing until layout, so the gesture would hit nothing
		// before this wait succeeds.
		waitFor("layout", () -> list.getWidth() > 0 && list.getChildCount() > 0);
		View first = list.getChildAt(0);
		View delete = first.findViewById(deleteId);
		// The delete action must start beyond the row's right edge, so only a swipe reveals it.
		assertTrue("the delete action lies past the right edge", delete.getLeft() >= first.getWidth());
		int y = first.getTop() + first.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// The finger goes down at 90% of the list width, level with the middle of the first row.
		float x = list.getWidth() * 0.9f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of an eighth of the delete width each bring the finger 1.25 widths left, and
		// the finger lifts at that point. For a 200-pixel action that is ten 25-pixel steps and
		// 250 pixels in all.
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * delete.getWidth() / 8f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - delete.getWidth() * 1.25f, y, 0));
		// Half a second lets the row settle, after which it must be scrolled by exactly the delete
		// width.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("slid open", delete.getWidth(), first.getScrollX());
		delete.performClick();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter without a recycled view. It is not the row on
		// screen, so clicking it acts only through the listeners the adapter sets on it.
		return list.getAdapter().getView(position, null, list);
	}

	/** The user collects a goods or a store, as the goods and store pages do. */
	private static void collect(String user, String what, String id) {
		// Any value other than goods collects a store, and option 2 is sent in both cases.
		if (what.equals("goods"))
			post("http://api.shop.example/index.php?m=Czmember&a=collectprod", "userid", user, "p_id", id, "option", "2");
		else
			post("http://api.shop.example/index.php?m=Czmember&a=collectdp", "userid", user, "dp_id", id, "option", "2");
	}
}
