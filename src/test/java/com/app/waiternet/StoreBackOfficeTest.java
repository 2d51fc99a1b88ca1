/*
 * Checks a merchant's help pages and the freight template and after-sale service choices made for
 * the goods form. Rows are found by their text and tapped with helpers shared from MyStoreTest.
 * follow from MerchantApplyTest brings up the screen each tap starts. Outcomes are read from a web
 * view's URL, from cached values, from an activity result, or from a backend post.
 */
package com.app.waiternet;

import static com.app.waiternet.MerchantApplyTest.follow;
import static com.app.waiternet.MyStoreTest.page;
import static com.app.waiternet.MyStoreTest.row;
import static com.app.waiternet.MyStoreTest.tapInRow;
import static com.app.waiternet.MyStoreTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

/** The store's help, freight templates and after-sale services (issue 15); its messages are in OrderNoticeTest. */
public class StoreBackOfficeTest extends AppTest {

	@Test
	public void helpArticlesOpenByCategory() throws Exception {
		loginNewMerchant();
		MyStoreHelpActivity help = open(MyStoreHelpActivity.class);
		tapRow((ListView) help.findViewById(R.id.lv_mshelp_title_group), "商品管理");
		MyStoreHelpChildActivity articles = follow(MyStoreHelpChildActivity.class);
		ListView titles = (ListView) articles.findViewById(R.id.lv_mshp_child_title);
		tapRow(titles, "商品下架与删除");
		// The 商品管理 category holds exactly two articles.
		assertEquals(2, titles.getAdapter().getCount());
		MSHelpDetaileActivity article = follow(MSHelpDetaileActivity.class);
		String url = shadowOf((WebView) article.findViewById(R.id.wb_mshp_del_html)).getLastLoadedUrl();
		// page fetches the URL loaded into the article's web view so its text can be checked.
		assertTrue(page(url).contains("下架的商品在未上架列表中"));
	}

	@Test
	public void freightTemplateAndServicesAreChosenForTheGoodsForm() {
		loginNewMerchant();
		FreightBoardActivity board = open(FreightBoardActivity.class);
		tapInRow((ListView) board.findViewById(R.id.lv_mystore_yfmb_content), "快递10元", R.id.lLay_item_yfmb_group);
		MyStoreAddYfmbActivity size = follow(MyStoreAddYfmbActivity.class);
		type(size, R.id.et_mystore_ccc, "30");
		type(size, R.id.et_mystore_cck, "20");
		type(size, R.id.et_mystore_ccg, "10");
		click(size, R.id.tv_mystore_yfmbxx_save);
		// Length, width and height alone are not enough; saving without a volume is refused.
		assertEquals("请输入体积", toast());
		type(size, R.id.et_mystore_tj, "6000");
		type(size, R.id.et_mystore_zl, "1.5");
		click(size, R.id.tv_mystore_yfmbxx_save);
		// Saving also finishes the template board. It caches the chosen template as yfid 2
		// together with its JSON, which holds the volume just typed.
		assertTrue(board.isFinishing());
		assertEquals("2", cache("yfid"));
		assertTrue(cache("json").contains("6000"));

		MyStoreShfwActivity services = open(MyStoreShfwActivity.class, "catid", "10");
		ListView groups = (ListView) services.findViewById(R.id.lv_mystore_shfw_group);
		// Picks the first choice of 退换货 and the second of 保修. The result string below also holds a
		// 发票 entry that no tap chose.
		pickService(groups, "退换货", 0);
		pickService(groups, "保修", 1);
		click(services, R.id.tv_mystore_shfw_save);
		// The screen finishes with code 600 and the chosen services in the groups extra.
		assertEquals(600, shadowOf(services).getResultCode());
		assertEquals("退换货:七天无理由退换,发票:提供发票,保修:两年保修",
				shadowOf(services).getResultIntent().getStringExtra("groups"));
		// Category 11 gets no 保修 service, unlike category 10 used above.
		assertFalse(post("http://api.example/index.php?m=Czdpfb&a=getservice", "catid", "11").toString().contains("保修"));
	}

	/** Taps the n-th choice of a service group. */
	private static void pickService(ListView groups, String group, int n) {
		// row finds the group's position by its text. A fresh row view is built from the adapter,
		// and the n-th cell of its choice grid is built and clicked.
		int at = row(groups, group);
		GridView choices = (GridView) groups.getAdapter().getView(at, null, groups)
				.findViewById(R.id.mlv_mystore_shfw_child);
		choices.getAdapter().getView(n, null, choices).findViewById(R.id.tv_mystore_shfw_child_name).performClick();
	}
}
