/*
 * Opens each web screen with its extra, takes the URL its WebView last loaded through
 * Robolectric's shadow, and checks the text page() gives for that URL. The wiki article is also
 * shared, which is checked through ShareAction.lastShare and the answer toast. The site pages go
 * through a hop page carrying the logged-in user's id, which follow() checks before reading the
 * target page.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.umeng.socialize.ShareAction;

import backend.Store;

public class WebPagesTest extends BrowseTest {

	@Test
	public void articleShowsAndSharesItself() {
		WIKIWebviewActivity wiki = open(WIKIWebviewActivity.class, "bk_id", "1");
		assertTrue(page(loaded(wiki, R.id.wb_wikiweb_content)).contains("好茶外形匀整"));
		// Share is pressed only once the latest dialog has closed.
		waitFor("the share card", () -> !ShadowDialog.getLatestDialog().isShowing());
		click(wiki, R.id.lLay_wikiweb_share);
		ShareAction share = ShareAction.lastShare();
		assertEquals("如何挑选好茶", share.getTitle());
		assertEquals("http://share.shopapp.example/index.php?m=Index&a=bkshow&id=1", share.getTargetUrl());
		// The share picture is the article's image under Store.IMG.
		assertEquals(Store.IMG + "home_bk1.png", share.getMedia().getUrl());
		waitFor("the share answer", () -> "分享成功啦".equals(toast()));
	}

	@Test
	public void goodsTextDetailShowsTheGoodsContent() {
		TxtDetailesActivity detail = open(TxtDetailesActivity.class, "goods_id", "8");
		assertTrue(page(loaded(detail, R.id.wb_txtdel_content)).contains("西湖龙井，正品保障"));
	}

	@Test
	public void questionDetailShowsTheAnswer() {
		CjflDetaileActivity faq = open(CjflDetaileActivity.class, "catId", "1");
		assertTrue(page(loaded(faq, R.id.web_clfydel_content)).contains("找回密码"));
	}

	@Test
	public void adAndNotificationPagesShowTheirUrl() {
		String ad = "http://api.shop.example/index.php?m=Hfive&a=bkshow&id=1";
		// The ad screen loads the given URL unchanged, so the loaded URL equals it.
		assertEquals(ad, loaded(open(AdverHFiveActivity.class, "url", ad), R.id.wb_adver_detaile));
		String notice = "http://api.shop.example/index.php?m=Hfive&a=event&id=1";
		assertTrue(page(loaded(open(WebViewActivity.class, "url", notice), R.id.webView)).contains("新人红包"));
	}

	@Test
	public void sitePagesGoThroughTheSiteLogIn() {
		String user = loginNewUser();
		// Opened while logged in. The loaded page must lead on to the same URL with ?userid= and
		// the user's id.
		PCWebviewActivity store = open(PCWebviewActivity.class, "url", "http://www.store-site.example/index/index.php/Dp/index/id/1");
		String storePage = follow(loaded(store, R.id.webview_pcwb), "http://www.store-site.example/index/index.php/Dp/index/id/1?userid=" + user);
		assertTrue(storePage.contains("小城优选"));
		assertTrue(storePage.contains("纯棉圆领T恤"));
		PCWebviewActivity messages = open(PCWebviewActivity.class, "url", "http://www.shop.example/index/index.php/Member/xxzx");
		assertTrue(follow(loaded(messages, R.id.webview_pcwb), "http://www.shop.example/index/index.php/Member/xxzx?userid=" + user)
				.contains("暂无消息"));
	}

	@Test
	public void blankPageShowsItsTitle() {
		assertEquals("我的积分", text(open(NullActivity.class, "title", "我的积分"), R.id.tv_null_title));
	}

	/** The page a hop page sends on to, which must be the given one. */
	private static String follow(String hop, String to) {
		// When the hop page does not name the target, the assertion fails with the hop page's text
		// as its message. The text returned is the target page's, not the hop's.
		String page = page(hop);
		assertTrue(page, page.contains("url=" + to + "\""));
		return page(to);
	}

	/** The URL the screen's web view loaded. */
	private static String loaded(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}
}
