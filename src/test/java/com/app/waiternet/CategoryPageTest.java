/*
 * Covers the category tab. A hot list shows first with its banner; picking a first-level category
 * loads that category's groups. Taps open goods, search or store screens, passing ids and names
 * from the shown data, and the search box opens the keyword screen with the type picked in the
 * popup.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

import com.app.waiternet.bean.ClifyGroupBean;

public class CategoryPageTest extends BrowseTest {

	@Test
	public void categoriesShowHotThenChosenGroupsThatOpenTheirSearch() {
		MainActivity main = home();
		click(main, R.id.tv_content_clify);
		// Before any pick, the hot list shows three groups.
		waitFor("the hot groups", () -> count(main, R.id.mgv_group) == 3);
		assertTrue(shows(main, "热门推荐"));
		assertTrue(shows(main, "食品"));
		assertTrue(shows(main, "手机通讯"));
		assertTrue(shows(main, "休闲零食"));
		waitFor("the hot banner", () -> ((ImageView) main.findViewById(R.id.iv_clfy_adver)).getDrawable() != null);
		click(main, R.id.iv_clfy_adver);
		// The hot banner leads to goods 4.
		assertEquals("4", next(GoodsDetaileActivity.class).getStringExtra("goods_id"));

		shadowOf((ListView) main.findViewById(R.id.mlv_first)).performItemClick(2); // 数码
		waitFor("the groups of 数码", () -> shows(main, "电脑办公"));
		assertEquals(2, count(main, R.id.mgv_group));
		row(main, R.id.mgv_group, 0).findViewById(R.id.img_ithird_pic).performClick();
		Intent search = next(SearchActivity.class);
		// The group's id, its name and its child list all travel in the search intent.
		assertEquals("9", search.getStringExtra("catId"));
		assertEquals("手机通讯", search.getStringExtra("cat_name"));
		@SuppressWarnings("unchecked")
		List<ClifyGroupBean.GetClifyGroup.ClifyChild> sons = (List<ClifyGroupBean.GetClifyGroup.ClifyChild>) search
				.getSerializableExtra("list");
		assertEquals("手机", sons.get(0).cat_name);
		assertEquals("手机壳", sons.get(1).cat_name);
		// The click repeats inside the wait because the banner may keep its hot target until the
		// 数码 data arrives; each try consumes the started intent.
		waitFor("the banner of 数码", () -> {
			click(main, R.id.iv_clfy_adver);
			Intent i = started();
			return i != null && i.getComponent().getClassName().equals(BIZStoreActivity.class.getName());
		});
	}

	@Test
	public void typePickerAndSearchBoxOpenTheKeywordSearchForGoodsOrStores() {
		MainActivity main = home();
		click(main, R.id.tv_content_clify);
		click(main, R.id.txt_clfy_search);
		// Goods search is the default type and is passed as "1".
		assertEquals("1", next(KeyWordActivity.class).getStringExtra("catId"));
		click(main, R.id.lLay_clfy_cat);
		popup().findViewById(R.id.text_popc_store).performClick();
		click(main, R.id.txt_clfy_search);
		// The catId from the second search intent goes to a fresh keyword screen, which shows it
		// as 店铺.
		KeyWordActivity keyword = open(KeyWordActivity.class, "catId", next(KeyWordActivity.class).getStringExtra("catId"));
		assertEquals("店铺", text(keyword, R.id.txt_kword_cat));
	}
}
