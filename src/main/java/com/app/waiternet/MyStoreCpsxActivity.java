/*
 * Lets the user choose attribute values for one product category and hands them back to the caller
 * as a single "nature" string. getParam either rebuilds earlier choices from the intent's JSON,
 * when the cached category id differs from the incoming one, or reloads the cached choices and
 * fetches the attribute list through getAttr; it also falls through to that fetch when the intent
 * lacks usable JSON. cacheData (group name to chosen values) is the state every adapter and
 * listener edits; assignMap and spliceNature derive map (list position to chosen values) and the
 * checked flags from it. The outer adapter draws one row per attribute group, and the inner
 * adapter draws that group's values and writes each tap, typed text or picked date back into
 * cacheData. Saving checks required groups, joins map into nature, stores the category id and
 * cacheData through CacheUtils, and finishes with result code 300.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.MyStoreCpsxBean;
import com.app.waiternet.bean.MyStoreSpecSaveBean;
import com.app.waiternet.bean.MyStoreSpsxjgBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.ChangeBirthDialog;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 添加产品属性界面
 */
public class MyStoreCpsxActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private ListView lvCpsx;
	private TextView tvSave;
	private LoadingDialog dialog;
	/**
	 * 缓存数据
	 */
	@SuppressLint("UseSparseArrays")
	private Map<String, List<String>> cacheData = new HashMap<String, List<String>>();
	/**
	 * 产品属性数据
	 */
	private List<MyStoreCpsxBean.GetMyStoreCpsx> cpsxData;
	/**
	 * Assigned once the attribute list is known; the child adapter's tap handler calls
	 * notifyDataSetChanged on it to redraw selection highlights.
	 */
	private MyStoreCpsxAdapter cpsxAdapter;
	private String cat_id;
	/**
	 * Built only when saving; it starts null, so the first joined group gets no leading comma.
	 */
	private String nature;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
    /**
     * Scratch buffer for joining one group's values; it is cleared after each group during save.
     */
    private String values;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_cpsx);
		// viewInit must run before getParam, because getParam may set an adapter on lvCpsx
		// straight away.
		viewInit();
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_cpsx_back);
		lvCpsx = (ListView) findViewById(R.id.lv_cpsx_etalon);
		tvSave = (TextView) findViewById(R.id.tv_cpsx_save);

		relLayBack.setOnClickListener(new onclick());
		tvSave.setOnClickListener(new onclick());
	}

	/**
	 * Decides where the attribute list comes from. With a different category and both JSON extras
	 * usable, it builds everything locally and returns early. In every other case, including a
	 * parse exception, it shows the loading dialog and fetches from the server.
	 */
	public void getParam() {
		Intent intent = getIntent();
		String sxjgJson = intent.getStringExtra("json");
		String allsxJson = intent.getStringExtra("allsxjson");
		cat_id = intent.getStringExtra("catid");
		try {
			// "sxcat_id" is written on save. A match means the user already edited this category,
			// so the earlier choices are restored from "sxdata" instead of being rebuilt from the
			// intent.
			String locCatId = CacheUtils.getString(MyStoreCpsxActivity.this, "sxcat_id", "");
			System.out.println("接收分类id" + cat_id);
			if (locCatId == null || "".equals(locCatId) || !cat_id.equals(locCatId)) {
				if(sxjgJson!=null && !"".equals(sxjgJson)){
					Gson gson = new Gson();
					List<MyStoreSpsxjgBean> sxjgData = gson.fromJson(sxjgJson, MyStoreSpsxjgBean.class).getSxjgData();
					for (int i = 0; i < sxjgData.size(); i++) {
						String sx_sxname = sxjgData.get(i).sx_sxname;
						String sxvalue = sxjgData.get(i).sx_sxvalue;
						// sx_sxvalue may hold several values joined by "、". For example "A、B"
						// merges A and B into the group's list, skipping any already present.
						if (cacheData.containsKey(sx_sxname)) {
							List<String> tempList = cacheData.get(sx_sxname);
							// For a group that already exists, a value without the separator is
							// not added.
							if (sxvalue != null && sxvalue.contains("、")) {		
								String[] value = sxvalue.split("、");
								// The outer loop only repeats the inner one; the contains check
								// keeps each value at most once per group.
								for (int j = 0; j < tempList.size(); j++) {
									for (int k = 0; k < value.length; k++) {
										if (!tempList.contains(value[k])) {	
											tempList.add(value[k]);
											cacheData.put(sx_sxname, tempList);
										}
									}
								}
							}
						} else {
							// New group: split values are deduplicated. A value without the
							// separator is stored as a one-element list, even when it is null.
							if (sxvalue != null && sxvalue.contains("、")) {
								String[] value = sxvalue.split("、");
								List<String> tpList = new ArrayList<String>();
								for (int k = 0; k < value.length; k++) {
									if (!tpList.contains(value[k])) {
										tpList.add(value[k]);
										cacheData.put(sx_sxname, tpList);
									}
								}
							} else {
								List<String> tpList = new ArrayList<String>();
								tpList.add(sxvalue);
								cacheData.put(sx_sxname, tpList);
							}
						}
					}
					if(allsxJson!=null){
						cpsxData = gson.fromJson(allsxJson,MyStoreCpsxBean.GetMyStoreCpsx.class).getAllsxList();
						if(cpsxData!=null){
							Log.e("循环遍历必选","循环遍历必选");
							// A group is marked checked when any cached value, from any group,
							// appears in its sx_value list, not only values cached under its own
							// name.
							for (int i = 0; i < cpsxData.size(); i++) {
								if (cacheData.size() > 0) {
									Iterator<String> iterator = cacheData.keySet().iterator();
									while (iterator.hasNext()) {
										String key = iterator.next();
										List<String> bxList = cacheData.get(key);
										for (int j = 0; j < bxList.size(); j++) {
											if (cpsxData.get(i).sx_value.contains(bxList.get(j))) {
												cpsxData.get(i).setChecked(true);
											}
										}
									}
								}
							}
							// map has to reflect the restored choices before the user can save
							// without touching anything.
							assignMap();
							cpsxAdapter = new MyStoreCpsxAdapter(
									MyStoreCpsxActivity.this, cpsxData);
							lvCpsx.setAdapter(cpsxAdapter);
							// Returning here skips the loading dialog and the network fetch below.
							return ;
						}
					}
				}	
			} else {
				// Gson yields null for an empty string, and the resulting exception is caught
				// below, leaving cacheData as the empty map.
				String json = CacheUtils.getString(MyStoreCpsxActivity.this, "sxdata", "");
				if (json != null) {
					Gson gson = new Gson();
					MyStoreSpecSaveBean tempBean = gson.fromJson(json, MyStoreSpecSaveBean.class);
					cacheData = tempBean.cacheList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reuses one dialog; both network callbacks dismiss it.
		if (dialog == null) {
			dialog = new LoadingDialog(MyStoreCpsxActivity.this);
		}
		dialog.show();
		getAttr(cat_id);
	}
	
	/**
	 * Same rebuild of map as the loop in spliceNature. For example, options [S, M, L] with cached
	 * [L, S] gives map[i] = [S, L]. An index with no match is removed, so stale entries from
	 * earlier selections disappear.
	 */
	public void assignMap(){
		Log.e("为map赋值","----");
		for (int i = 0; i < cpsxData.size(); i++) {
			List<String> tempList = new ArrayList<String>();
			List<String> sList = cpsxData.get(i).sx_value;
			String groupName = cpsxData.get(i).sx_name;
			for (int j = 0; j < sList.size(); j++) {
				String name = sList.get(j);
				if (cacheData.containsKey(groupName)) {
					List<String> ceList = cacheData.get(groupName);
					for (int k = 0; k < ceList.size(); k++) {
						if (ceList.contains(name)) {
							tempList.add(name);
							break;
						}
					}
				}
			}
			if (tempList.size() != 0) {
				map.put(i, tempList);
			} else {
				if (map.containsKey(i)) {
					map.remove(i);
				}
			}
		}
	}

	/**
	 * Posts the category id with the app identifiers. The callbacks fill cpsxData, restore cached
	 * state onto it and close the dialog.
	 */
	public void getAttr(String cat_id) {
		AjaxParams params = new AjaxParams();
		params.put("catid", cat_id);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpfb&a=getattr",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("产品属性返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							Object data = res.getData();
							if (data != null) {
								// Only result "1" is parsed into attribute beans. Data present
								// with any other result shows nothing, though the dialog still
								// closes.
								if (result.equals("1")) {
									MyStoreCpsxBean bean = gson.fromJson(
											(String) t, MyStoreCpsxBean.class);
									if (bean.data != null) {
										// The adapter keeps this same list, so the in-place
										// changes the loop below makes are what the rows display.
										cpsxData = bean.data;
										cpsxAdapter = new MyStoreCpsxAdapter(
												MyStoreCpsxActivity.this,
												cpsxData);
										lvCpsx.setAdapter(cpsxAdapter);
										for (int i = 0; i < cpsxData.size(); i++) {
											// 缓存中的数据，初始化状态
											String groupName = cpsxData.get(i).sx_name;
											String sx_ys = cpsxData.get(i).sx_ys;
											// Same cross-group check as in getParam: any cached
											// value found in this group's options marks it
											// checked.
											if (cacheData.size() > 0) {
												Iterator<String> iterator = cacheData
														.keySet().iterator();
												while (iterator.hasNext()) {
													String key = iterator.next();
													List<String> tempData = cacheData
															.get(key);
													for (int j = 0; j < tempData
															.size(); j++) {
														if (cpsxData.get(i).sx_value
																.contains(tempData
																		.get(j))) {
															cpsxData.get(i)
																	.setChecked(
																			true);
														}
													}
												}
											}
											if (cacheData
													.containsKey(groupName)) {
												if (cacheData.get(groupName) != null) {
													// For sx_ys "5" the group's options are replaced by
													// its cached list, so the stored date becomes the
													// value shown and collected.
													if (sx_ys.equals("5")) {
														ArrayList<String> sList = (ArrayList<String>) cacheData
																.get(groupName);
														cpsxData.get(i)
																.setSx_value(
																		sList);
														Log.e("a一次循环结束",
																"===");
													}
												}
											}
											Log.e("a一次循环结束", "true");
										}
										if (cpsxData != null
												&& cpsxData.size() > 0) {
											// Runs after the option lists may have been replaced,
											// so map is built from the restored values.
											assignMap();
										}
									} else {
										CustomToast.showToast(
												MyStoreCpsxActivity.this,
												"改分类暂无属性", 1500);
									}
								}
							} else {
								CustomToast.showToast(MyStoreCpsxActivity.this,
										"该分类暂未添加属性", 1500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the try/catch so a parse failure still closes the dialog.
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(MyStoreCpsxActivity.this,
								"网络出现状况，请检查网络", 1500);
					}

				});
	}

	/**
	 * One listener type shared by the back area and the save button, dispatching on view id.
	 */
	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_cpsx_back:
				MyStoreCpsxActivity.this.finish();
				break;
			case R.id.tv_cpsx_save:
				// 遍历是否存在必选属性没有选择的
				if (cpsxData == null) {
					break;
				}
				// A group whose sx_isbx is "1" must have checked set; the restore loops and
				// spliceNature maintain that flag. The first missing one shows a toast and stops
				// the save.
				for (int i = 0; i < cpsxData.size(); i++) {
					if (cpsxData.get(i).sx_isbx.equals("1")) {
						if (!cpsxData.get(i).checked) {
							CustomToast.showToast(MyStoreCpsxActivity.this,
									"请选择必填属性", 1500);
							return;
						}
					}
				}
				//拼接map数据
				if (map != null) {
					if (map.size() > 0) {
						// Each entry becomes "name@isbx:v1、v2", and groups are joined by commas.
						// For example, map {0: [S, L]} with group 0 named Size and sx_isbx "1"
						// gives "Size@1:S、L".
						Iterator<Integer> iterator = map.keySet().iterator();
						while(iterator.hasNext()){
							int key = iterator.next();
							List<String> tempList = map.get(key);
							for (int i = 0; i < tempList.size(); i++) {
								if (i == 0) {
									values = tempList.get(i);
								} else {
									values = values + "、" + tempList.get(i);
								}
							}
							if (nature != null && !nature.equals("")) {
								nature = nature+","+cpsxData.get(key).sx_name + "@"	+ cpsxData.get(key).sx_isbx + ":"+ values;
							} else {
								nature = cpsxData.get(key).sx_name	+ "@" + cpsxData.get(key).sx_isbx + ":"+ values;
							}
							// Cleared so the next group starts from its first value rather than
							// appending to this one.
							values = "";
						}
					}
				}
				System.out.println("添加属性=="+nature);
				CacheUtils.putString(MyStoreCpsxActivity.this, "mark", ""); 
				// Storing the category id and then cacheData lets the next open for the same
				// category take the restore branch in getParam.
				CacheUtils.putString(MyStoreCpsxActivity.this, "sxcat_id", cat_id); // 保存相关分类id
				Gson gson = new Gson();
				MyStoreSpecSaveBean specNameBean = new MyStoreSpecSaveBean();
				specNameBean.setCacheList(cacheData);
				String speNameJson = gson.toJson(specNameBean);
				CacheUtils.putString(MyStoreCpsxActivity.this, "sxdata", speNameJson);
				Intent intent = new Intent();
				intent.putExtra("nature", nature);
				// nature stays null when map is empty; the caller receives the extra with that
				// value.
				setResult(300, intent);
				finish();
				break;
			}
		}
	}
	
	/**
	 * Rebuilds map from cacheData for every group, then updates checked only for the group at
	 * tempInteger and only when it is required. For example, removing the last value of required
	 * group 2 drops key 2 from map and sets its checked to false; non-required groups keep their
	 * flags.
	 */
	public void spliceNature(int tempInteger){
		for (int i = 0; i < cpsxData.size(); i++) {
			// 根据缓存重新收集每组已选的属性值
			String groupName = cpsxData.get(i).sx_name;
			List<String> tempList = new ArrayList<String>();
			List<String> sList = cpsxData.get(i).sx_value;
			for (int j = 0; j < sList.size(); j++) {
				String name = sList.get(j);
				if (cacheData.containsKey(groupName)) {
					List<String> ceList = cacheData.get(groupName);
					if (ceList.contains(name)) {
						tempList.add(name);
					}
				}
			}
			if (tempList.size() != 0) {
				map.put(i, tempList);
			} else {
				if (map.containsKey(i)) {
					map.remove(i);
				}
			}
		}
		if (cpsxData.get(tempInteger).sx_isbx.equals("1")) {
			if (map != null && map.size() > 0) {
				Log.e("最后判断属性","最后判断属性");
				if (map.get(tempInteger) != null) {
					cpsxData.get(tempInteger).setChecked(true);
				} else {
					cpsxData.get(tempInteger).setChecked(false);
				}
			} else {
				cpsxData.get(tempInteger).setChecked(false);
			}
		}
	}

	/**
	 * Holds the same list instance as the activity field, so edits made through cpsxData show on
	 * the next redraw.
	 */
	public class MyStoreCpsxAdapter extends BaseAdapter {
		private Context context;
		private List<MyStoreCpsxBean.GetMyStoreCpsx> cpsxData;

		public MyStoreCpsxAdapter(Context context,
				List<MyStoreCpsxBean.GetMyStoreCpsx> cpsxData) {
			this.context = context;
			this.cpsxData = cpsxData;
		}

		@Override
		public int getCount() {
			return cpsxData.size();
		}

		@Override
		public Object getItem(int position) {
			return this.cpsxData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through ViewHodler and builds a new child adapter on every bind, passing
		 * the row position and group name so child edits reach the right group.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHodler holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_mystore_cpsx_group, null);
				holder = new ViewHodler();
				holder.mlvChild = (MyGridView) convertView
						.findViewById(R.id.mlv_item_cpsx_child);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_item_cpsx_name);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tv_item_cpsx_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			String sx_ys = cpsxData.get(position).sx_ys;
			// sx_ys "1" and "3" get the single-choice suffix, "2" the multi-choice suffix, and "4"
			// and "5" show the bare name.
			if (sx_ys.equals("1")) {
				holder.tvName.setText(cpsxData.get(position).sx_name+"（单选）");
			} else if (sx_ys.equals("2")) {
				holder.tvName.setText(cpsxData.get(position).sx_name+"（多选）");
			} else if(sx_ys.equals("3")){
				holder.tvName.setText(cpsxData.get(position).sx_name+"（单选）");
			} else if(sx_ys.equals("4")){
				holder.tvName.setText(cpsxData.get(position).sx_name);
			}  else if(sx_ys.equals("5")){
				holder.tvName.setText(cpsxData.get(position).sx_name);
			}
			if (cpsxData.get(position).sx_isbx.equals("1")) {
				holder.tvStatus.setText("必选");
			} else {
				holder.tvStatus.setText("非必选");
			}
			// A group with a null value list gets no new child adapter on this bind.
			if (cpsxData.get(position).sx_value != null) {
				ArrayList<String> childData = cpsxData.get(position).sx_value;
				String groupName = cpsxData.get(position).sx_name;
				MyStoreCpsxChildAdapter childApdater = new MyStoreCpsxChildAdapter(
						context, childData, position, groupName, sx_ys);
				holder.mlvChild.setAdapter(childApdater);
			}
			return convertView;
		}
	}

	/**
	 * tempInteger is the group's index in cpsxData; groupName is its cacheData key.
	 */
	public class MyStoreCpsxChildAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> childData;
		private int tempInteger;
		private String groupName;
		private String sx_ys;

		public MyStoreCpsxChildAdapter(Context context,
				ArrayList<String> childData, int position, String groupName,
				String sx_ys) {
			this.groupName = groupName;
			this.tempInteger = position;
			this.context = context;
			this.childData = childData;
			this.sx_ys = sx_ys;
		}

		@Override
		public int getCount() {
			return childData.size();
		}

		@Override
		public Object getItem(int position) {
			return childData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ChildHodler holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_mystore_cpsx_child, null);
				holder = new ChildHodler();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_item_cpsx_childname);
				holder.etContent = (EditText) convertView
						.findViewById(R.id.et_item_cpsx_content);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_spec_group_time);
				convertView.setTag(holder);
			} else {
				holder = (ChildHodler) convertView.getTag();
			}
			// sx_ys picks the widget: "1"–"3" show tappable value text, "4" a text field, and any
			// other value the date text.
			if (sx_ys.equals("1") || sx_ys.equals("2") || sx_ys.equals("3")) {
				holder.tvName.setVisibility(View.VISIBLE);
				holder.etContent.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.GONE);
			} else if (sx_ys.equals("4")) {
				holder.etContent.setVisibility(View.VISIBLE);
				holder.tvName.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.GONE);
				// Prefills the field with the cached first entry in the highlight colour; without
				// a cache entry only the colour is reset.
				if (cacheData.size() > 0 && cacheData.containsKey(groupName)) {
					holder.etContent
							.setText(cacheData.get(groupName).get(0));
					holder.etContent.setTextColor(Color.rgb(255, 86, 1));
				} else {
					holder.etContent.setTextColor(Color.rgb(51, 51, 51));
				}
			} else{
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.etContent.setVisibility(View.GONE);
				holder.tvName.setVisibility(View.GONE);
				if (cacheData.size() > 0) {
					if (cacheData.containsKey(groupName)) {
						holder.tvTime.setText(cacheData.get(groupName).get(0));
					} 
				}
			}
			// Set for every type, even when the value text is hidden, and used for the highlight
			// check below.
			holder.tvName.setText(childData.get(position));
			// A value is highlighted when its group's cached list contains it, so redrawing after
			// a change to cacheData updates the highlights.
			if (cacheData.containsKey(groupName)) {
				if (cacheData.get(groupName).contains(childData.get(position))) {
					holder.tvName.setBackgroundResource(R.drawable.tv_mystore_spec_childed);
					holder.tvName.setTextColor(Color.rgb(255, 255, 255));
				} else {
					holder.tvName.setBackgroundResource(R.drawable.tv_mystore_spec_child);
					holder.tvName.setTextColor(Color.rgb(51, 51, 51));
				}
			} else {
				holder.tvName.setBackgroundResource(R.drawable.tv_mystore_spec_child);
				holder.tvName.setTextColor(Color.rgb(51, 51, 51));
			}
			final ChildHodler hodler = holder;
			// The field's text becomes the group's only cached value and its only option, then
			// spliceNature refreshes map and the required flag. Returning false leaves the key
			// event unconsumed.
			holder.etContent
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							if (cacheData.containsKey(groupName)) {
								cacheData.remove(groupName);
								List<String> tempList = new ArrayList<String>();
								tempList.add(hodler.etContent.getText().toString());
								cacheData.put(groupName, tempList);
							} else {
								List<String> tempList = new ArrayList<String>();
								tempList.add(hodler.etContent.getText().toString());
								cacheData.put(groupName, tempList);
							}
							// 将其添加到总数据中并处理
							ArrayList<String> temList = new ArrayList<String>();
							temList.add(hodler.etContent.getText().toString());
							cpsxData.get(tempInteger).setSx_value(temList);
							spliceNature(tempInteger);
							return false;
						}
					});
			// Opens the date dialog for this group. The chosen date is written through the same
			// group index and name.
			holder.tvTime.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SelectBirthMethod(hodler.tvTime,context,groupName,childData, position, tempInteger);			
				}
				
			});
			// For "1" and "3", a tap replaces the group's cache with just this value. For "2", the
			// tap toggles the value. Every path ends by redrawing the list and calling
			// spliceNature.
			holder.tvName.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("UseSparseArrays")
				@Override
				public void onClick(View v) {
					if (sx_ys.equals("1")) {
						if (cacheData.containsKey(groupName)) {
							cacheData.remove(groupName); // 若与其它不能共存可以在此移除要移除的不能一块共存元素。
							List<String> tempList = new ArrayList<String>();
							tempList.add(childData.get(position));
							cacheData.put(groupName, tempList);
						} else {
							List<String> tempList = new ArrayList<String>();
							tempList.add(childData.get(position));
							cacheData.put(groupName, tempList);
						}
					} else if (sx_ys.equals("2")) {
						// Multiple choice toggles the value. A cached entry equal to the
						// tapped text is removed, and the group key is dropped when its list
						// becomes empty. Otherwise the value is appended.
						if (cacheData.containsKey(groupName)) {
							List<String> tempList = cacheData.get(groupName);
							for (int i = 0; i < tempList.size(); i++) {
								if (childData.get(position).equals(tempList.get(i))) {
									tempList.remove(i);
									if (tempList != null && tempList.size() > 0) {
										cacheData.put(groupName, tempList);
									} else {
										cacheData.remove(groupName);
									}
									// The removal path returns early, so it repeats the redraw and
									// spliceNature that the other paths reach at the end.
									cpsxAdapter.notifyDataSetChanged();
									spliceNature(tempInteger);
									return;
								}
							}
							tempList.add(childData.get(position));
							cacheData.put(groupName, tempList);
						} else {
							List<String> tempList = new ArrayList<String>();
							tempList.add(childData.get(position));
							cacheData.put(groupName, tempList);
						}
					} else if (sx_ys.equals("3")) {
						if (cacheData.containsKey(groupName)) {
							cacheData.remove(groupName);
							List<String> tempList = new ArrayList<String>();
							tempList.add(childData.get(position));
							cacheData.put(groupName, tempList);
						} else {
							List<String> tempList = new ArrayList<String>();
							tempList.add(childData.get(position));
							cacheData.put(groupName, tempList);
						}
					}
					cpsxAdapter.notifyDataSetChanged();
					spliceNature(tempInteger);
				}
			});
			return convertView;
		}
	}

	/**
	 * Row views cached in the tag of each recycled group row.
	 */
	public static class ViewHodler {
		public TextView tvName;
		public TextView tvStatus;
		public MyGridView mlvChild;
	}
	/**
	 * Child views cached in the tag of each recycled value cell; only one of the three is visible
	 * for a given sx_ys.
	 */
	public static class ChildHodler{
		public TextView tvName;
		public TextView tvTime;
		public EditText etContent;
	}
	
	/**
	 * Shows ChangeBirthDialog with a preset start value. On confirm, it formats the picked date
	 * into tvTime, stores that text as the group's only cached value and only option, then calls
	 * spliceNature.
	 */
	public void SelectBirthMethod(final TextView tvTime,Context context,final String groupName,ArrayList<String> childData,int position,final int tempInteger){
		ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(context);
		mChangeBirthDialog.setDate(2015, 3, 29);
		mChangeBirthDialog.show();
		mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
			@Override
			public void onClick(String year, String month, String day) {
				// month and day arrive as strings; parsing them decides zero-padding. For example,
				// month "3" and day "7" become year-03-07, while month "11" and day "7" become
				// year-11-07. The four branches differ only in this padding.
				int mt = Integer.valueOf(month);
				int dt = Integer.valueOf(day);
				if (mt < 10 && dt < 10) {
					tvTime.setText(year + "-0" + month + "-0" + day);
					if (cacheData.containsKey(groupName)) { // 如果已经存在数据，先移除，再做存储处理
						cacheData.remove(groupName);// 若与其它不能共存可以在此移除要移除的不能一块共存元素。
						List<String> tempList = new ArrayList<String>();
						tempList.add(tvTime.getText().toString());
						cacheData.put(groupName, tempList);
					} else {
						List<String> tempList = new ArrayList<String>();
						tempList.add(tvTime.getText().toString());
						cacheData.put(groupName, tempList);
					}
					// 将其添加到总数据中并处理
					ArrayList<String> temList = new ArrayList<String>();
					temList.add(tvTime.getText().toString());
					cpsxData.get(tempInteger).setSx_value(temList);
					spliceNature(tempInteger);
				} else if (mt < 10 && dt >= 10 ) {
					tvTime.setText(year + "-0" + month + "-" + day);
					if (cacheData.containsKey(groupName)) { // 如果已经存在数据，先移除，再做存储处理
						cacheData.remove(groupName);// 若与其它不能共存可以在此移除要移除的不能一块共存元素。
						List<String> tempList = new ArrayList<String>();
						tempList.add(tvTime.getText().toString());
						cacheData.put(groupName, tempList);
						Log.e("cacheData===", "baohan tianjia");
					} else {
						List<String> tempList = new ArrayList<String>();
						tempList.add(tvTime.getText().toString());
						cacheData.put(groupName, tempList);
						Log.e("cacheData===", "bubaohan tianjia");
					}
					// 将其添加到总数据中并处理
					ArrayList<String> temList = new ArrayList<String>();
					temList.add(tvTime.getText().toString());
					cpsxData.get(tempInteger).setSx_value(temList);
					spliceNature(tempInteger);
				} else if (mt >= 10 && dt < 10) {
					tvTime.setText(year + "-" + month + "-0" + day);
					if (cacheData.containsKey(groupName)) { // 如果已经存在数据，先移除，再做存储处理
						cacheData.remove(groupName);// 若与其它不能共存可以在此移除要移除的不能一块共存元素。
						List<String> tempList = new ArrayList<String>();
						tempList.add(tvTime.getText().toString());
						cacheData.put(groupName, tempList);
					} else {
						List<String> tempList = new ArrayList<String>();
						tempList.add(tvTime.getText().toString());
						cacheData.put(groupName, tempList);
					}
					// 将其添加到总数据中并处理
					ArrayList<String> temList = new ArrayList<String>();
					temList.add(tvTime.getText().toString());
					cpsxData.get(tempInteger).setSx_value(temList);
					spliceNature(tempInteger);
				}else {
					tvTime.setText(year + "-" + month + "-" + day);
					if (cacheData.containsKey(groupName)) { // 如果已经存在数据，先移除，再做存储处理
						cacheData.remove(groupName);// 若与其它不能共存可以在此移除要移除的不能一块共存元素。
						List<String> tempList = new ArrayList<String>();
						tempList.add(tvTime.getText().toString());
						cacheData.put(groupName, tempList);
					} else {
						List<String> tempList = new ArrayList<String>();
						tempList.add(tvTime.getText().toString());
						cacheData.put(groupName, tempList);
					}
					// 将其添加到总数据中并处理
					ArrayList<String> temList = new ArrayList<String>();
					temList.add(tvTime.getText().toString());
					cpsxData.get(tempInteger).setSx_value(temList);
					spliceNature(tempInteger);
				}
			}
		});
	}
}
