/*
 * Runs one order through payment, a reminder, shipping, a refused refund and a second order closed
 * by the seller, then checks the notices these steps leave in the buyer's message centre and the
 * seller's store messages, and the goods' stock afterwards. The data is seeded through server
 * posts and Store lookups before any screen opens. Screens are then opened in turn, and the
 * imported helpers tap rows and hand each finished screen's result back to the screen that started
 * it, so the order of opens and backs matters.
 */
package com.app.waiternet;

import static com.app.waiternet.LoginTest.answer;
import static com.app.waiternet.LoginTest.next;
import static com.app.waiternet.LoginTest.nextIntent;
import static com.app.waiternet.MerchantApplyTest.follow;
import static com.app.waiternet.MyStoreTest.back;
import static com.app.waiternet.MyStoreTest.row;
import static com.app.waiternet.MyStoreTest.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.app.waiternet.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.MerchantActions;
import backend.Store;

/** The notices the order steps leave in the buyer's and the store's message centres, and stock given back (issue 19). */
public class OrderNoticeTest extends OrderFlowTest {

	@Test
	public void orderStepsAreNoticedNewestFirstAndReadingClearsTheMarks() {
		String storeMobile = newMobile();
		String store = newUser(storeMobile);
		MerchantActions.approve(store);
		String g = goods(store, "鼠标垫", "9.90");
		String buyer = loginNewUser();
		// Order n buys 2; the later order closed by the seller buys 3, so the stock check can tell
		// which quantity was given back.
		String n = order(buyer, g, "2");
		paid(n);
		ok(post(ORDERS + "remind", "listnumber", n));
		ship(n);
		String line = Store.s(Store.find("order_items", "list_dplistnumber", n), "list_id");
		ok(post(ORDERS + "refund", "listnumber", n, "id", line, "reason", "不想要了", "explain", "", "photopic", ""));
		ok(post(ORDERS + "tkcheck", "userid", store, "ddid", line, "tkzt", "2", "bhyy", "已发货"));
		String closed = order(buyer, g, "3");
		ok(post(ORDERS + "ddclose", "userid", store, "listnumber", closed));

		// Seeds a pending trade mark so the test can check that it survives visiting chats and is
		// cleared only by opening the trade list.
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "issNum", "1");
		MessageActivity centre = open(MessageActivity.class);
		// The newest trade notice belongs to the closed order, so the summary row shows that
		// order's number rather than n's.
		waitFor("trade row", () -> text(centre, R.id.tv_msg_jyxx_content).equals("订单号：" + closed));
		assertTrue(centre.findViewById(R.id.iv_msg_jyxx_wdxx).isShown());
		// Opening the chat list and coming back must leave both the red mark and the cached issNum
		// untouched.
		click(centre, R.id.lLay_msg_hdxx);
		ConversationListActivity chats = next(ConversationListActivity.class);
		click(chats, R.id.relLay_conversation_back);
		answer(centre, chats);
		assertEquals("an unread trade notice keeps the mark", "1", cache("issNum"));
		// Four trade notices are expected, newest first: the seller's close at row 0 and the
		// payment of n at row 2.
		ListView trade = list(centre, R.id.lLay_msg_jyxx, 4);
		assertEquals(0, row(trade, "订单已被卖家关闭"));
		assertEquals(2, row(trade, "订单已付款"));
		tapInRow(trade, "订单已提交", R.id.lLay_item_msgwlzs_detaile);
		nextIntent(UserOrderListActivity.class);
		// Having opened the trade list, the mark is hidden and issNum is emptied.
		assertFalse(centre.findViewById(R.id.iv_msg_jyxx_wdxx).isShown());
		assertEquals("", cache("issNum"));
		tapInRow(list(centre, R.id.lLay_msg_wlzs, 1), "订单已发货", R.id.lLay_item_msgwlzs_detaile);
		assertEquals(n, nextIntent(QueryWLActivity.class).getStringExtra("orderNum"));
		row(list(centre, R.id.lLay_msg_tksh, 1), "退款申请被拒绝");

		GoodsDetaileActivity goods = open(GoodsDetaileActivity.class, "goods_id", g);
		waitFor("goods page", () -> text(goods, R.id.txt_gdel_name).equals("鼠标垫"));
		click(goods, R.id.btn_detl_buy);
		// Only the 2 of order n stay counted off; the 3 of the closed order are expected back in
		// the stock the buy dialog shows.
		assertEquals("98", textOf(dialog().findViewById(R.id.txt_spce_stock)));

		login(storeMobile, "pass1234");
		MyStoreXxzxActivity msgs = open(MyStoreXxzxActivity.class);
		waitFor("seller summary", () -> text(msgs, R.id.tv_msmsg_ddxx_content).equals("订单号：" + n));
		assertTrue(msgs.findViewById(R.id.iv_msmsg_ddxx_wdxx).isShown());
		click(msgs, R.id.lLay_msmsg_ddxx);
		MyStoreXxzxDetaileActivity seller = follow(MyStoreXxzxDetaileActivity.class);
		ListView notices = (ListView) seller.findViewById(R.id.mlv_msmsg_ddxx_content);
		// The seller sees three notices for n, newest first: the refund request, the reminder and
		// the new order.
		waitFor("seller notices", () -> notices.getAdapter() != null && notices.getAdapter().getCount() == 3);
		assertEquals(0, row(notices, "买家申请退款"));
		assertEquals(1, row(notices, "买家提醒发货"));
		click(seller, R.id.relLay_msmsg_ddxx_back);
		back(seller, msgs);
		// Returning from the seller's notice list clears the seller's unread mark.
		assertFalse(msgs.findViewById(R.id.iv_msmsg_ddxx_wdxx).isShown());
		tapInRow(notices, "新订单", R.id.lLay_item_msgwlzs_detaile);
		follow(MyStoreOrderListActivity.class);
	}

	/** Opens a list of the buyer's message centre, waits for its rows, goes back and hands its result on. */
	private static ListView list(MessageActivity centre, int entry, int rows) {
		click(centre, entry);
		MessageWlzsActivity screen = next(MessageWlzsActivity.class);
		ListView list = screen.findViewById(R.id.mlv_msg_wlzs_content);
		waitFor("notices", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		// Goes back before returning the list, so each call leaves the message centre in front for
		// the next entry.
		click(screen, R.id.relLay_msg_wlzs_back);
		answer(centre, screen);
		return list;
	}
}
