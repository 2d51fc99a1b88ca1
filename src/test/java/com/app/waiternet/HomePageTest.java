/*
 * Drives the home screen of MainActivity under Robolectric. Each tapped ad, picture, grid cell or
 * guess row must start a screen, and the test checks that screen's intent extras. Goods published
 * before the page loads appear on it. Goods published after a cached load appear only after a pull
 * to refresh. Other tests cover device registration and the one-time red packet for a logged-in
 * user, the bottom tabs and the search page's more menu, and deep links that the package manager
 * must route to MainActivity.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import cn.jpush.android.api.JPushInterface;

public class HomePageTest extends BrowseTest {

	@Test
	public void startShowsTheHomePageWhoseAdsAndGoodsOpenWhatTheyLinkTo() {
		// Appending newMobile() gives this test its own title, so shows looks for these goods
		// only.
		String title = "新品茶杯" + newMobile();
		String goods = publish(newStore(), title, "36.00", "15,19,20");
		open(AdverActivity.class);
		// The splash screen must first store the splash picture address under advertp. Only then
		// is time let pass so it hands over to MainActivity.
		waitFor("the splash picture", () -> cache("advertp").equals(Store.IMG + "home_splash.png"));
		later(2500);
		next(MainActivity.class);

		MainActivity main = home();
		assertTrue(shows(main, title));
		waitFor("the ad pictures", () -> ((ImageView) main.findViewById(R.id.iv_home_banner_seven)).getDrawable() != null);

		// Builds the current carousel page through its adapter and clicks that view, as a tap on
		// the shown ad would.
		ViewPager carousel = (ViewPager) main.findViewById(R.id.vp_home_page);
		((View) carousel.getAdapter().instantiateItem(carousel, carousel.getCurrentItem())).performClick();
		assertEquals("4", next(GoodsDetaileActivity.class).getStringExtra("goods_id"));
		click(main, R.id.img_tjpic_one);
		assertEquals("3", next(SearchActivity.class).getStringExtra("catId"));
		GridView zh = (GridView) main.findViewById(R.id.mgv_zhprod);
		// Passing null as the view works only while the grid's listener needs just the position.
		zh.performItemClick(null, 0, 0);
		assertEquals("1", next(BIZStoreActivity.class).getStringExtra("sid"));
		click(main, R.id.iv_home_banner_fore);
		assertEquals("http://api.shop.example/index.php?m=Hfive&a=bkshow&id=1", next(AdverHFiveActivity.class).getStringExtra("url"));
		// The tap goes to the group layout inside the first guess row, not through the grid's item
		// click.
		row(main, R.id.mgv_guess, 0).findViewById(R.id.lLay_guess_group).performClick();
		assertEquals(goods, next(GoodsDetaileActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void carouselTurnsOnPastItsLastPage() {
		MainActivity main = home();
		ViewPager carousel = (ViewPager) main.findViewById(R.id.vp_home_page);
		// The index of the carousel's last page.
		int last = carousel.getAdapter().getCount() - 1;
		carousel.setCurrentItem(last - 1); // swiped near the end
		// Lets 17000 ms pass from one page before the last. Turning past the last page must wrap
		// back, so the index ends below last - 1 rather than stopping at the end.
		later(5000 + 4000L * 3);
		assertTrue(String.valueOf(carousel.getCurrentItem()), carousel.getCurrentItem() < last - 1);
	}

	@Test
	public void pullDownReloadsTheHomePageAlsoWhenItCameFromTheCache() {
		// The first load lets the next home() come from the cache, so the goods published in
		// between must stay hidden until the pull.
		home();
		String title = "新品茶具" + newMobile();
		publish(newStore(), title, "66.00", "15,19,20");
		MainActivity main = home();
		assertFalse(shows(main, title));

		pull(main.findViewById(R.id.swip_honepage), true);
		later(2000);
		waitFor("the new goods", () -> shows(main, title));
	}

	@Test
	public void loggedInHomeRegistersTheDeviceAndOffersTheRedPacketOnce() {
		String user = loginNewUser();
		// Clearing pushid means the later equality can only hold once the home screen has
		// registered this device.
		Store.set(Store.find("users", "user_id", user), "pushid", "");
		String device = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
		home();
		waitFor("the device registration", () -> device.equals(Store.s(Store.find("users", "user_id", user), "pushid")));
		// The red packet must show as a plain dialog while no alert dialog shows.
		waitFor("the red packet", () -> ShadowDialog.getLatestDialog() != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the update check finds no update

		Dialog packet = ShadowDialog.getLatestDialog();
		packet.findViewById(R.id.start_img).performClick();
		Intent event = next(PlatformEventActivity.class);
		// The event page is built from the intent the packet click started, and the page its web
		// view loaded is fetched to check its text.
		PlatformEventActivity page = Robolectric.buildActivity(PlatformEventActivity.class, event).setup().get();
		assertTrue(page(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_event)).getLastLoadedUrl()).contains("新人红包"));
		click(page, R.id.lLay_event_acquire);
		waitFor("the red packet taken", () -> "领取成功!".equals(toast()));
		assertTrue(page.isFinishing());

		// Counts the dialogs shown so far. Loading home again must add none, so the packet is
		// offered once.
		int shown = ShadowDialog.getShownDialogs().size();
		home();
		later(100);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void messageIconSendsALoggedOutUserToLogIn() {
		MainActivity main = home();
		click(main, R.id.img_home_msg);
		next(LoginActivity.class);
	}

	@Test
	public void tabsSwitchPagesAndTheMoreMenuLandsOnHomeOrMe() {
		MainActivity main = home();
		click(main, R.id.tv_content_clify);
		waitFor("the categories", () -> count(main, R.id.mlv_first) > 0);
		assertTrue(main.findViewById(R.id.mlv_first).isShown());
		assertFalse(main.findViewById(R.id.lLay_home_search).isShown());
		click(main, R.id.tv_content_shopcar);
		assertTrue(main.findViewById(R.id.expandable_listview).isShown());
		click(main, R.id.tv_content_mine);
		assertTrue(main.findViewById(R.id.image_mine_head).isShown());
		click(main, R.id.tv_content_home);
		assertTrue(main.findViewById(R.id.lLay_home_search).isShown());

		loginNewUser();
		SearchActivity search = open(SearchActivity.class, "title", "手机");
		click(search, R.id.img_search_more);
		popup().findViewById(R.id.re_usercenter).performClick();
		Intent me = next(MainActivity.class);
		// The user-centre entry must start MainActivity with exactly these two flags, so the
		// screens above it are cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, me.getFlags());
		MainActivity mine = Robolectric.buildActivity(MainActivity.class, me).setup().get();
		assertTrue(mine.findViewById(R.id.image_mine_head).isShown());
		assertEquals("", cache("centerId"));

		click(search, R.id.img_search_more);
		popup().findViewById(R.id.re_home).performClick();
		MainActivity back = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
		assertTrue(back.findViewById(R.id.lLay_home_search).isShown());
	}

	@Test
	public void deepLinksOpenGoodsStoreAndArticle() {
		link("waiternet://open?type=goods&goodsid=3");
		assertEquals("3", next(GoodsDetaileActivity.class).getStringExtra("goods_id"));
		link("waiternet://open?type=shop&shopid=1");
		assertEquals("1", next(BIZStoreActivity.class).getStringExtra("sid"));
		link("waiternet://open?type=news&newsid=1");
		assertEquals("1", next(WIKIWebviewActivity.class).getStringExtra("bk_id"));
	}

	/**
	 * Checks that the manifest routes a VIEW intent for the uri to MainActivity, then starts
	 * MainActivity with that intent so it opens the linked screen.
	 */
	private static void link(String uri) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// If no activity handles the uri, resolveActivity gives null and this line throws before
		// the assert.
		String handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
		assertEquals(MainActivity.class.getName(), handler);
		// setClassName turns the VIEW intent into an explicit one for the resolved handler.
		Robolectric.buildActivity(MainActivity.class, view.setClassName(RuntimeEnvironment.getApplication(), handler)).setup();
	}
}
