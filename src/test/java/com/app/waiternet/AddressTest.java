/*
 * Drives the address book screens against the server running in this JVM, and checks both what the
 * screens show and the address rows stored for the user. Each test logs in a new user, so rows
 * found by userid belong to that test alone. The form's result reaches the book only through
 * receiveResult. The polls lay the list out each round because list rows exist only after a layout
 * pass. The last test also posts to the server directly to check a rule the screens never reach.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.app.waiternet.bean.AddrListBean;
import com.app.waiternet.bean.AddrListCityBean;
import com.app.waiternet.bean.SsqAraeGroupBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;


import org.junit.Test;

import backend.Store;

/** The address book: AddrListActivity and the new AddAddressActivity. */
public class AddressTest extends CartBaseTest {

	@Test
	public void addressAddedInTheBookIsTheDefault() {
		String user = loginNewUser();
		AddrListActivity book = open(AddrListActivity.class, "type", "1");
		// A new user has no rows, so the book must show its empty-state layout before anything is
		// added.
		waitFor("the empty book", () -> book.findViewById(R.id.lLay_addrl_null).getVisibility() == View.VISIBLE);

		click(book, R.id.btn_addrl_add);
		// Add must start the form with type "add". The intent is kept so the book can later be
		// handed the form's result for it.
		Intent add = nextStarted(AddAddressActivity.class);
		assertEquals("add", add.getStringExtra("type"));
		AddAddressActivity form = open(add);
		type(form, R.id.et_addadr_name, "李四");
		type(form, R.id.et_addadr_mobile, "13987654321");
		type(form, R.id.et_addadr_street, "中山路8号");
		click(form, R.id.tv_addadr_area);
		ExpandableListView areas = dialog().findViewById(R.id.lv_ssq_content);
		// The picker's adapter is only set once its area data has loaded, so picking earlier would
		// find no groups.
		waitFor("the areas", () -> areas.getExpandableListAdapter() != null);
		pick(areas, "浙江省", "宁波市");
		// The field joins province and city with a single space.
		assertEquals("浙江省 宁波市", text(form, R.id.tv_addadr_area));
		click(form, R.id.btn_addadr_save);
		waitFor("saving", form::isFinishing);
		// Saving a new address finishes the form with result code 200. Saving the edit below
		// expects 400 instead.
		assertEquals(200, shadowOf(form).getResultCode());

		JsonObject a = Store.find("addresses", "userid", user);
		assertEquals("宁波市", Store.s(a, "ad_shi"));
		assertEquals("330200", Store.s(a, "ad_shi_id"));
		// The user's first address is stored as the default, ad_mrdz "1", with the city name and
		// id taken from the picker.
		assertEquals("1", Store.s(a, "ad_mrdz"));
		// The book learns of the new row only through this result. The layout inside the poll lets
		// the list create its rows.
		shadowOf(book).receiveResult(add, 200, null);
		ViewGroup list = book.findViewById(R.id.lv_addrl_content);
		waitFor("the new address", () -> {
			layout(book);
			return shows(list, "中山路8号");
		});

		row(list, R.id.tv_addrli_name, "李四").findViewById(R.id.lLay_addrli_edit).performClick();
		AddAddressActivity edit = open(nextStarted(AddAddressActivity.class));
		assertEquals("浙江省 宁波市", text(edit, R.id.tv_addadr_area));
		type(edit, R.id.et_addadr_street, "中山路9号");
		click(edit, R.id.btn_addadr_save);
		waitFor("saving", edit::isFinishing);
		assertEquals(400, shadowOf(edit).getResultCode());
		assertEquals("中山路9号", Store.s(a, "ad_adres"));
		// One row remains for the user, so saving an edit updated the row rather than inserting
		// another.
		assertEquals(1, Store.findAll("addresses", "userid", user).size());
	}

	@Test
	public void exactlyOneAddressStaysDefault() {
		String user = loginNewUser();
		addAddress(user, "一");
		addAddress(user, "二");
		// Asks the server to set the default flag of "二" to "2". The assertion below expects the
		// flag to stay "1".
		post(API + "dzadd", "userid", user, "ad_id", Store.s(Store.find("addresses", "userid", user, "ad_xm", "二"), "ad_id"),
				"ad_sheng", "330000", "ad_shi", "330100", "ad_xm", "二", "ad_tel", "13912345678", "ad_adres", "x", "ad_mrdz", "2");
		assertEquals("1", Store.s(Store.find("addresses", "userid", user, "ad_xm", "二"), "ad_mrdz"));

		AddrListActivity book = open(AddrListActivity.class, "type", "1");
		ViewGroup list = book.findViewById(R.id.lv_addrl_content);
		waitFor("the book", () -> {
			layout(book);
			return shows(list, "一") && shows(list, "二");
		});
		// Ticking the default box of "一" must move the flag: "一" becomes "1" and "二" drops to "2".
		row(list, R.id.tv_addrli_name, "一").findViewById(R.id.chk_addrli_def).performClick();
		waitFor("the new default", () -> "1".equals(Store.s(Store.find("addresses", "userid", user, "ad_xm", "一"), "ad_mrdz")));
		assertEquals("2", Store.s(Store.find("addresses", "userid", user, "ad_xm", "二"), "ad_mrdz"));

		layout(book);
		row(list, R.id.tv_addrli_name, "一").findViewById(R.id.lLay_addrli_delete).performClick();
		waitFor("the deletion", () -> Store.find("addresses", "userid", user, "ad_xm", "一") == null);
		// Deleting the default row hands the flag to the row that remains.
		assertEquals("1", Store.s(Store.find("addresses", "userid", user, "ad_xm", "二"), "ad_mrdz"));
	}

	@Test
	public void checkoutPicksAnAddressFromTheBook() {
		String user = loginNewUser();
		addAddress(user, "王五");
		// With type "0", a row tap ends the book with result code 100 and the address as JSON in
		// the "json" extra.
		AddrListActivity book = open(AddrListActivity.class, "type", "0");
		ViewGroup list = book.findViewById(R.id.lv_addrl_content);
		waitFor("the book", () -> {
			layout(book);
			return shows(list, "王五");
		});
		// The item click uses position 0 and id 0 with the row view found by name.
		View v = row(list, R.id.tv_addrli_name, "王五");
		((android.widget.ListView) list).performItemClick(v, 0, 0);
		assertTrue(book.isFinishing());
		assertEquals(100, shadowOf(book).getResultCode());
		AddrListBean picked = new Gson().fromJson(shadowOf(book).getResultIntent().getStringExtra("json"), AddrListBean.class);
		assertEquals("330100", picked.ad_shi_id);
		assertEquals("杭州市", picked.ad_shi);

		// Uses the same province id that was accepted above, but a different city id. The server
		// answers result "2" and stores nothing.
		JsonObject bad = post(API + "dzadd", "userid", user, "ad_sheng", "330000", "ad_shi", "110100", "ad_xm", "x", "ad_tel",
				"13912345678", "ad_adres", "x");
		assertEquals("2", bad.get("result").getAsString());
		assertNull(Store.find("addresses", "userid", user, "ad_xm", "x"));
	}

	/** Taps a city in the province/city picker, as its rows are drawn. */
	@SuppressWarnings("unchecked")
	private static void pick(ExpandableListView areas, String province, String city) {
		// Matches groups by province name, then their children by city name. Each child row is
		// built by getChildView with no convertView, and its childName layout is clicked.
		ExpandableListAdapter a = areas.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			if (!((SsqAraeGroupBean) a.getGroup(g)).name.equals(province))
				continue;
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (((AddrListCityBean) a.getChild(g, c)).name.equals(city)) {
					a.getChildView(g, c, false, null, areas).findViewById(R.id.lLay_item_ssq_childName).performClick();
					return;
				}
		}
		// Reached when the loaded areas hold no such pair, so the test fails at once instead of
		// saving with an empty area.
		throw new AssertionError("no " + province + " " + city);
	}
}
