/*
 * Builds the spec ticks and per-combination prices for goods being published. The specs come
 * either from the passed category specs or from a getspec request. getParam decides where earlier
 * choices come from: the cache when its category matches, otherwise the goods' rows, whose keys
 * setSpecData turns back into ticks. A tap toggles a value in that spec's gg_check list, which the
 * grid shares. refreshPrice then rebuilds one row per combination, and PriceWatcher writes each
 * edit to the row and to priceData. save validates the rows, builds both strings, caches, and
 * returns 100.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.MyStoreSpecBean;
import com.app.waiternet.bean.MyStoreSpecGroupBean;
import com.app.waiternet.bean.MyStoreSpecSaveBean;
import com.app.waiternet.bean.MyStoreSpggjgBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyGridView;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Specs of the goods being published: the values ticked for each spec of the category ("catid"),
 * then price, stock and minimum order for every combination of them. Gets the goods' saved rows
 * as "json" and the category's specs as "allgg" when editing; returns result code 100 with
 * "p_spgg" ("name:v1、v2" joined by ",") and "p_spggjg" ("v1-v2:price#stock#moq" joined by ","),
 * or without them when nothing is ticked. What was saved is cached under "cat_id" and "ggdata",
 * and comes back the next time the same category is opened; saving clears "mark" as the
 * attribute screen does.
 */
public class MyStoreSpecActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private TextView tvSave;
	private MyListView lvGroup;
	private LinearLayout lLayPrice;
	private LoadingDialog dialog;
	/**
	 * The category from the intent. It keys the cache and is sent to getspec.
	 */
	private String cat_id;
	/** The category's specs; gg_check holds the values ticked for each. */
	private List<MyStoreSpecBean.GetMyStoreSpecBean> specData;
	private MyStoreSpecAdapter specAdapter;
	/** Values ticked per spec name, as cached. */
	private Map<String, List<String>> cacheData = new HashMap<String, List<String>>();
	/** Price, stock and minimum order per combination "v1-v2". */
	private Map<String, List<String>> priceData = new HashMap<String, List<String>>();
	/** One row per combination of the ticked values. */
	private List<MyStoreSpecGroupBean> groupData = new ArrayList<MyStoreSpecGroupBean>();
	/** Whether the ticks are to be read from the goods' combinations (no cache for the category). */
	private boolean ticksFromRows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_spec);
		viewInit();
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_msspec_back);
		tvSave = (TextView) findViewById(R.id.tv_msspec_save);
		lvGroup = (MyListView) findViewById(R.id.lv_msspec_group);
		lLayPrice = (LinearLayout) findViewById(R.id.lLay_msspec_price);
		relLayBack.setOnClickListener(new onclick());
		tvSave.setOnClickListener(new onclick());
	}

	public void getParam() {
		Intent intent = getIntent();
		cat_id = intent.getStringExtra("catid");
		String ggjgJson = intent.getStringExtra("json");
		String allggJson = intent.getStringExtra("allgg");
		Gson gson = new Gson();
		try {
			List<MyStoreSpecBean.GetMyStoreSpecBean> allgg = null;
			// An empty or missing "allgg" leaves allgg null, which later sends the screen to the
			// request.
			if (allggJson != null && !"".equals(allggJson)) {
				allgg = gson.fromJson(allggJson, MyStoreSpecBean.GetMyStoreSpecBean.class).getAllggList();
			}
			// Both extras belong to the goods' saved category; after a category change they don't apply.
			if (allgg != null && allgg.size() > 0 && allgg.get(0).cat_id != null && !allgg.get(0).cat_id.equals(cat_id)) {
				allgg = null;
				ggjgJson = null;
			}
			String locCatId = CacheUtils.getString(this, "cat_id", "");
			// The cache wins over the goods' rows. For the cached category, "json" is ignored and
			// the ticks come from cacheData.
			if (cat_id != null && cat_id.equals(locCatId)) {
				String json = CacheUtils.getString(this, "ggdata", "");
				// An empty cache string leaves both maps empty.
				if (json != null && !"".equals(json)) {
					MyStoreSpecSaveBean saveBean = gson.fromJson(json, MyStoreSpecSaveBean.class);
					if (saveBean.cacheList != null) {
						cacheData = saveBean.cacheList;
					}
					if (saveBean.tempList != null) {
						priceData = saveBean.tempList;
					}
				}
			} else if (ggjgJson != null && !"".equals(ggjgJson)) {
				// The goods' rows; gg_ggvalue is the combination of values.
				ticksFromRows = true;
				List<MyStoreSpggjgBean> ggjgData = gson.fromJson(ggjgJson, MyStoreSpggjgBean.class).getCacheGgjg();
				if (ggjgData != null) {
					for (MyStoreSpggjgBean bean : ggjgData) {
						// Each row is keyed by its combination, for example "red-XL" → [price,
						// stock, minimum order].
						priceData.put(bean.gg_ggvalue, newPrice(bean.gg_price, bean.gg_sum, bean.gg_moq));
					}
				}
			}
			if (allgg != null && allgg.size() > 0) {
				setSpecData(allgg);
				// Passed specs make the request unnecessary, and returning here also skips
				// creating the dialog.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = new LoadingDialog(this);
		dialog.show();
		// Also reached when neither extra gave specs, for example for a newly chosen category.
		getSpec(cat_id);
	}

	/**
	 * The specs of the category.
	 */
	public void getSpec(String cat_id) {
		AjaxParams params = new AjaxParams();
		params.put("catid", cat_id);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpfb&a=getspec", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("商品规格返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					MyStoreSpecBean bean = null;
					// Specs are parsed only for result "1" with data. Anything else shows a toast
					// and leaves specData unset, so no rows are built.
					if (res.getResult().equals("1") && res.getData() != null) {
						bean = gson.fromJson((String) t, MyStoreSpecBean.class);
					}
					if (bean != null && bean.data != null && bean.data.size() > 0) {
						setSpecData(bean.data);
					} else {
						CustomToast.showToast(MyStoreSpecActivity.this, "该分类暂未添加规格", 1500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(MyStoreSpecActivity.this, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	/**
	 * Shows the specs with the ticks from the cache, or else from the goods' combinations.
	 */
	public void setSpecData(List<MyStoreSpecBean.GetMyStoreSpecBean> data) {
		specData = data;
		// Every spec gets a fresh gg_check list holding only cached values the spec still offers.
		// Values no longer in the category drop out.
		for (MyStoreSpecBean.GetMyStoreSpecBean spec : specData) {
			List<String> check = new ArrayList<String>();
			List<String> cached = cacheData.get(spec.gg_name);
			if (cached != null && spec.gg_value != null) {
				for (String value : spec.gg_value) {
					if (cached.contains(value)) {
						check.add(value);
					}
				}
			}
			spec.setGg_check(check);
		}
		if (ticksFromRows) {
			// Each part of a combination belongs to the next spec, in order, that has the value.
			for (String key : priceData.keySet()) {
				// For specs color [red, blue] and size [S, XL] and the key "red-XL": red is found
				// in color, g moves to 1, and XL is found in size. A part that no remaining spec
				// offers ends that key's scan. Matching only goes forward, so a value offered by
				// two specs goes to the first one still ahead.
				int g = 0;
				for (String part : key.split("-")) {
					while (g < specData.size() && (specData.get(g).gg_value == null || !specData.get(g).gg_value.contains(part))) {
						g++;
					}
					if (g == specData.size()) {
						break;
					}
					// The contains check stops a value being added twice when several combinations
					// share it.
					if (!specData.get(g).gg_check.contains(part)) {
						specData.get(g).gg_check.add(part);
					}
					g++;
				}
			}
		}
		// The adapter holds specData itself, so taps in the grid change these very beans.
		specAdapter = new MyStoreSpecAdapter(this, specData);
		lvGroup.setAdapter(specAdapter);
		refreshPrice();
	}

	/**
	 * The ticked values of a spec, in the spec's own order.
	 */
	private List<String> checkedValues(MyStoreSpecBean.GetMyStoreSpecBean spec) {
		List<String> values = new ArrayList<String>();
		if (spec.gg_value != null) {
			for (String value : spec.gg_value) {
				// Iterating gg_value rather than gg_check keeps the spec's order whatever the tap
				// order, so combination keys come out the same each time.
				if (spec.gg_check.contains(value)) {
					values.add(value);
				}
			}
		}
		return values;
	}

	/**
	 * Rebuilds the price rows: one per combination of the ticked values, filled with what was
	 * entered for it before.
	 */
	public void refreshPrice() {
		// Builds combinations in spec order. With red and blue ticked under color and S and XL
		// under size, combos become red, blue, then red-S, red-XL, blue-S, blue-XL. Specs with
		// nothing ticked are skipped, and with nothing ticked at all there are no rows.
		List<String> combos = new ArrayList<String>();
		for (MyStoreSpecBean.GetMyStoreSpecBean spec : specData) {
			List<String> values = checkedValues(spec);
			if (values.isEmpty()) {
				continue;
			}
			if (combos.isEmpty()) {
				combos.addAll(values);
			} else {
				List<String> next = new ArrayList<String>();
				for (String combo : combos) {
					for (String value : values) {
						next.add(combo + "-" + value);
					}
				}
				combos = next;
			}
		}
		// Rows and views are rebuilt wholesale, and the old watchers go away with their views.
		groupData = new ArrayList<MyStoreSpecGroupBean>();
		lLayPrice.removeAllViews();
		for (String combo : combos) {
			final MyStoreSpecGroupBean bean = new MyStoreSpecGroupBean();
			bean.setSpecName(combo);
			List<String> price = priceData.get(combo);
			// Only an entry with all three values fills a row; otherwise the fields start empty.
			if (price != null && price.size() == 3) {
				bean.setSpecPrice(price.get(0));
				bean.setSpecNum(price.get(1));
				bean.setP_moq(price.get(2));
			}
			groupData.add(bean);
			View v = View.inflate(this, R.layout.item_my_store_spec_price, null);
			((TextView) v.findViewById(R.id.tv_item_msspec_combo)).setText(combo);
			EditText etPrice = (EditText) v.findViewById(R.id.et_item_msspec_price);
			EditText etNum = (EditText) v.findViewById(R.id.et_item_msspec_num);
			EditText etMoq = (EditText) v.findViewById(R.id.et_item_msspec_moq);
			// The text is set before the watchers are attached, so prefilling does not rewrite
			// priceData.
			etPrice.setText(bean.getSpecPrice());
			etNum.setText(bean.getSpecNum());
			etMoq.setText(bean.getP_moq());
			// Field indexes 0, 1 and 2 match the order used by newPrice and by refreshPrice when
			// reading back.
			etPrice.addTextChangedListener(new PriceWatcher(bean, 0));
			etNum.addTextChangedListener(new PriceWatcher(bean, 1));
			etMoq.addTextChangedListener(new PriceWatcher(bean, 2));
			lLayPrice.addView(v);
		}
	}

	/**
	 * Builds the [price, stock, minimum order] entry in the fixed order that refreshPrice reads by
	 * index.
	 */
	private List<String> newPrice(String price, String num, String moq) {
		List<String> list = new ArrayList<String>();
		list.add(price);
		list.add(num);
		list.add(moq);
		return list;
	}

	/**
	 * Keeps one field of a row, and the row's entry in priceData, up to date.
	 */
	class PriceWatcher implements TextWatcher {
		private MyStoreSpecGroupBean bean;
		private int field;

		PriceWatcher(MyStoreSpecGroupBean bean, int field) {
			this.bean = bean;
			this.field = field;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString().trim();
			if (field == 0) {
				bean.setSpecPrice(text);
			} else if (field == 1) {
				bean.setSpecNum(text);
			} else {
				bean.setP_moq(text);
			}
			// The whole entry is rewritten from the bean, so the map always holds all three
			// current values of the combination.
			priceData.put(bean.getSpecName(), newPrice(bean.getSpecPrice(), bean.getSpecNum(), bean.getP_moq()));
		}
	}

	/** The number in a field, or -1 when it is empty or not a number. */
	private double number(String text) {
		// Double.valueOf throws on null, empty or non-numeric text. Mapping those to -1 makes save
		// treat them as missing, just as "0" is refused by the > 0 checks.
		try {
			return Double.valueOf(text);
		} catch (Exception e) {
			return -1;
		}
	}

	public void save() {
		// Every row needs a price, stock and minimum order above zero. The first failure names the
		// combination and returns before anything is cached.
		for (MyStoreSpecGroupBean bean : groupData) {
			if (number(bean.getSpecPrice()) <= 0) {
				CustomToast.showToast(this, "请输入" + bean.getSpecName() + "的价格", 1500);
				return;
			}
			if (number(bean.getSpecNum()) <= 0) {
				CustomToast.showToast(this, "请输入" + bean.getSpecName() + "的库存", 1500);
				return;
			}
			if (number(bean.getP_moq()) <= 0) {
				CustomToast.showToast(this, "请输入" + bean.getSpecName() + "的起订量", 1500);
				return;
			}
		}
		Intent intent = new Intent();
		Map<String, List<String>> checkData = new HashMap<String, List<String>>();
		// With no rows, the intent goes back without either extra, but the cache below is still
		// written.
		if (groupData.size() > 0) {
			String p_spgg = null;
			for (MyStoreSpecBean.GetMyStoreSpecBean spec : specData) {
				List<String> values = checkedValues(spec);
				if (values.isEmpty()) {
					continue;
				}
				checkData.put(spec.gg_name, values);
				// For example "color:red、blue", with groups joined by "," into p_spgg.
				String group = spec.gg_name + ":" + join(values, "、");
				p_spgg = p_spgg == null ? group : p_spgg + "," + group;
			}
			String p_spggjg = null;
			for (MyStoreSpecGroupBean bean : groupData) {
				// For example "red-S:9.9#100#1".
				String row = bean.getSpecName() + ":" + bean.getSpecPrice() + "#" + bean.getSpecNum() + "#" + bean.getP_moq();
				p_spggjg = p_spggjg == null ? row : p_spggjg + "," + row;
			}
			intent.putExtra("p_spgg", p_spgg);
			intent.putExtra("p_spggjg", p_spggjg);
		}
		MyStoreSpecSaveBean saveBean = new MyStoreSpecSaveBean();
		saveBean.setCacheList(checkData);
		// priceData still holds combinations no longer shown, so their prices return the next time
		// the same category is opened.
		saveBean.setTempList(priceData);
		// As the attribute screen does: the form stops clearing specs and attributes for the new category.
		CacheUtils.putString(this, "mark", "");
		// cat_id and ggdata together restore this state when the screen is next opened for the
		// same category.
		CacheUtils.putString(this, "cat_id", cat_id);
		CacheUtils.putString(this, "ggdata", new Gson().toJson(saveBean));
		setResult(100, intent);
		finish();
	}

	private String join(List<String> values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(value);
		}
		return sb.toString();
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_msspec_back:
				// Back leaves the cache untouched and sets no result.
				finish();
				break;
			case R.id.tv_msspec_save:
				save();
				break;
			}
		}
	}

	/**
	 * One row per spec, with a grid of its values.
	 */
	public class MyStoreSpecAdapter extends BaseAdapter {
		private Context context;
		private List<MyStoreSpecBean.GetMyStoreSpecBean> specData;

		public MyStoreSpecAdapter(Context context, List<MyStoreSpecBean.GetMyStoreSpecBean> specData) {
			this.context = context;
			this.specData = specData;
		}

		@Override
		public int getCount() {
			return specData.size();
		}

		@Override
		public Object getItem(int position) {
			return specData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_my_store_spec_group, null);
				holder = new ViewHodler();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_msspec_name);
				holder.mgvValue = (MyGridView) convertView.findViewById(R.id.mgv_item_msspec_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			MyStoreSpecBean.GetMyStoreSpecBean spec = specData.get(position);
			holder.tvName.setText(spec.gg_name);
			// gg_check is passed as the same list object, so the grid's toggles change the spec
			// itself.
			List<String> values = spec.gg_value != null ? spec.gg_value : new ArrayList<String>();
			// A new value adapter on every bind, so a recycled row always shows the current spec's
			// values.
			holder.mgvValue.setAdapter(new MyStoreSpecValueAdapter(context, values, spec.gg_check));
			return convertView;
		}
	}

	/**
	 * The values of one spec; a tap ticks or unticks a value.
	 */
	public class MyStoreSpecValueAdapter extends BaseAdapter {
		private Context context;
		private List<String> values;
		private List<String> check;

		public MyStoreSpecValueAdapter(Context context, List<String> values, List<String> check) {
			this.context = context;
			this.values = values;
			this.check = check;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_my_store_spec_value, null);
			}
			TextView tvValue = (TextView) convertView.findViewById(R.id.tv_item_msspec_value);
			final String value = values.get(position);
			tvValue.setText(value);
			// Ticked values get the selected background and white text; the rest get the plain
			// background and dark text.
			if (check.contains(value)) {
				tvValue.setBackgroundResource(R.drawable.tv_mystore_spec_childed);
				tvValue.setTextColor(Color.rgb(255, 255, 255));
			} else {
				tvValue.setBackgroundResource(R.drawable.tv_mystore_spec_child);
				tvValue.setTextColor(Color.rgb(51, 51, 51));
			}
			tvValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (check.contains(value)) {
						// Toggling edits the shared list. The spec grid and the price rows are
						// then both rebuilt from it.
						check.remove(value);
					} else {
						check.add(value);
					}
					specAdapter.notifyDataSetChanged();
					refreshPrice();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a spec row's name and grid views so recycled rows skip findViewById.
	 */
	public static class ViewHodler {
		public TextView tvName;
		public MyGridView mgvValue;
	}
}
