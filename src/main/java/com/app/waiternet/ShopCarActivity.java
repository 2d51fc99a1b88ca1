/*
 * Shows the signed-in user's cart grouped by shop in an always-expanded list, lets the user
 * select, re-spec, resize or delete items, and hands the selection to BlanceActivity, with a grid
 * of recommended products below. Every onResume calls getData, and the cart response rebuilds
 * groups (one GroupInfo per shop) and children (that shop's ProductInfo list keyed by dp_id). The
 * list adapter reads those same objects, and selectDp, selectSp, doCheckAll, updateCar and
 * calculate change them in place before refreshing. The spec dialog keeps its state in activity
 * fields (spggList, nameMap, intList, speNames, priceMap, defPrice, defStock, defQdl), which must
 * be filled before showMenuWindow opens it and which updateCar reads when it sends.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.GetShopCarBean;
import com.app.waiternet.bean.GroupInfo;
import com.app.waiternet.bean.ProductInfo;
import com.app.waiternet.bean.SCUpdateNumBean;
import com.app.waiternet.bean.ShopCarRectBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyExpandableListView;
import com.app.waiternet.view.MyGridView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城购物车
 */
public class ShopCarActivity extends Activity
{

	/**
	 * Group clicks are consumed in viewInit, so groups cannot collapse; getShopCar expands every
	 * group after each load.
	 */
	private MyExpandableListView expandable_listview;

	/**
	 * Created in viewInit and used by showMenuWindow for the picture in the spec dialog; the list
	 * adapters create their own loaders.
	 */
	private FinalBitmap bt;
	/**
	 * Holds the group positions currently in edit mode, whose header reads "完成". It is replaced by
	 * an empty map on every successful cart load, so edit mode ends after each refresh.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> editIsCheckMap;
	/**
	 * Cleared before each use, then given one entry: the group position of the item whose deletion
	 * was just confirmed.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> scIsCheckMap = new HashMap<Integer, Boolean>();

	private RelativeLayout relLayBack;
	private MyGridView mlvRecomment;
	private LinearLayout lLayNull, lLayRect, lLayPay;
	private Button btnBla;
	private TextView tvSpce, tvSpePrice, tvAllPrice;
	private TextView tvStock, tvDgQdl;
	private CheckBox ckAll;
	/**
	 * Adapter of the spec dialog's list; ShopCarSpesAdapter calls notifyDataSetChanged on it after
	 * an option is picked so the highlight is redrawn.
	 */
	private ShopCarSpeAdapter scsAdapter;
	/**
	 * Minimum order quantity of the item whose quantity dialog is open. It is set when lLayEdtNum
	 * is tapped and read later by that dialog's confirm listener.
	 */
	private String p_moq;

	private SCRecommentAdapter scrAdapter;

	/**
	 * Spec definitions of the item whose spec dialog is open. Each entry is a list whose index 0
	 * is the spec's label and index 1 the list of option strings.
	 */
	private ArrayList<ArrayList> spggList = new ArrayList<ArrayList>();
	/**
	 * Maps spec index to the chosen option. It is seeded with each spec's first option when the
	 * dialog opens and updated by option taps.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> nameMap = new HashMap<Integer, String>();
	/**
	 * Sorted copy of nameMap's keys, rebuilt after every change to nameMap.
	 */
	private ArrayList<Integer> intList = new ArrayList<Integer>(1);
	/**
	 * Spec dialog currently on screen; updateCar closes it after a successful edit.
	 */
	private Dialog penDialog;
	/**
	 * speNames holds the chosen options joined with "-" in spec order, for example "Red-L". It is
	 * sent as g_spgg and used as the key into priceMap. defPrice, defStock and defQdl hold
	 * elements 0, 1 and 2 of that key's entry.
	 */
	private String speNames, defPrice, defStock, defQdl;
	/**
	 * Loading dialog, created lazily. Callers show it before a request, and the request callbacks
	 * dismiss it.
	 */
	private LoadingDialog dialog;
	private List<String> priceList;
	/**
	 * The p_spggjg map of the item whose spec dialog is open. It maps a joined spec name to a list
	 * of price, stock and minimum order quantity.
	 */
	private Map priceMap;
	/**
	 * groups keeps the server's shop order. children maps each shop's dp_id to its items. The
	 * adapter holds these same objects, so changing a bean and then calling notifyDataSetChanged
	 * updates the list.
	 */
	private List<GroupInfo> groups;
	private Map<String, List<ProductInfo>> children;
	private ExpandableListViewAdapter expandAdapter;

	/**
	 * Sum and count of the checked cart lines. calculate recomputes both from scratch.
	 */
	private Double totalPrice = 0.00;
	private int totalNum = 0;
	private List<GetShopCarBean> scList;

	private ArrayList<ShopCarRectBean> scrData;
	/**
	 * groupUrl and childUrl are image prefixes taken from elements 0 and 1 of the cart response's
	 * imgprefix array. They are used for shop pictures and product pictures, and are forwarded to
	 * checkout.
	 */
	private String groupUrl;
	private String childUrl;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_car);
		viewInit();
	}

	public void viewInit()
	{
		bt = FinalBitmap.create(this);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_spcar_back);
		expandable_listview = (MyExpandableListView) findViewById(R.id.expandablelist);
		btnBla = (Button) findViewById(R.id.btn_sc_blance);
		ckAll = (CheckBox) findViewById(R.id.chk_sc_all);
		tvAllPrice = (TextView) findViewById(R.id.txt_sc_price);
		mlvRecomment = (MyGridView) findViewById(R.id.mgv_sc_recomment);
		lLayNull = (LinearLayout) findViewById(R.id.lLay_sc_null);
		lLayRect = (LinearLayout) findViewById(R.id.lLay_scgv_recomment);
		lLayPay = (LinearLayout) findViewById(R.id.lLay_sc_pay);

		btnBla.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		ckAll.setOnClickListener(new onclick());

		// Returning true consumes the click, so the default collapse never happens; each shop's
		// items stay visible.
		expandable_listview
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
				{

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id)
					{
						return true;
					}
				});
	}

	/**
	 * One listener class shared by the back button, the select-all checkbox and the checkout
	 * button, dispatched by view id.
	 */
	class onclick implements View.OnClickListener
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.relLay_spcar_back:
				finish();
				break;
			case R.id.chk_sc_all:
				doCheckAll();
				break;
			case R.id.btn_sc_blance:
				// Checkout copies only checked items into new collections. For example, shop A
				// with items a1 (checked) and a2 (unchecked) and shop B with nothing checked
				// yields groupsData [A] and childrenData {A: [a1]}.
				Gson gs = new Gson();
				// 将数据转变为Json字符串
				GroupInfo gpBean = new GroupInfo();
				ArrayList<GroupInfo> groupsData = new ArrayList<GroupInfo>();
				ProductInfo ptBean = new ProductInfo();
				Map<String, List<ProductInfo>> childrenData = new HashMap<String, List<ProductInfo>>();
				// The null test on groups lets checkout run before the first load, which then
				// falls through to the "nothing selected" toast.
				for (int i = 0; groups != null && i < groups.size(); i++)
				{
					GroupInfo groupInfo = groups.get(i);
					List<ProductInfo> childerData = children
							.get(groupInfo.dp_id);
					List<ProductInfo> resultData = new ArrayList<ProductInfo>();
					for (int j = 0; j < childerData.size(); j++)
					{
						if (childerData.get(j).checkedbox == true)
						{
							ProductInfo info = childerData.get(j);
							resultData.add(info);
						}
					}
					// A shop with no checked items is left out entirely, so the next screen gets
					// no empty groups.
					if (resultData.size() > 0)
					{
						groupsData.add(groupInfo);
						childrenData.put(groupInfo.dp_id, resultData);
					}
				}

				// groupsData is never null here; only an empty result triggers the toast.
				if (groupsData == null || groupsData.size() <= 0)
				{
					CustomToast.showToast(ShopCarActivity.this, "请选择结算商品",
							1000);
				} else
				{
					// 将当前对象转变为json字符串
					gpBean.setGroup(groupsData);
					// Both selections go through wrapper beans. The group JSON carries the shop
					// list, and the child JSON carries the childData map keyed by dp_id.
					String groupJson = gs.toJson(gpBean);
					ptBean.setChildData(childrenData);
					String childJson = gs.toJson(ptBean);

					Intent intent = new Intent(ShopCarActivity.this,
							BlanceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "gwc");
					// The total travels unformatted from the Double, so 41.5 is sent as "41.5",
					// not the "41.50" shown on screen.
					bundle.putString("total_price",
							"" + String.valueOf(totalPrice));
					bundle.putString("groupJson", groupJson);
					bundle.putString("childJson", childJson);
					bundle.putString("groupUrl", groupUrl);
					bundle.putString("childUrl", childUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading on every resume refreshes the cart after returning from checkout, shop or
		// detail screens.
		getData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	/**
	 * Shows the loading dialog and starts two independent requests. Only the cart request's
	 * callbacks dismiss the dialog; the recommendation request never touches it.
	 */
	public void getData()
	{
		if (dialog == null)
		{
			dialog = new LoadingDialog(this);
		}
		dialog.show();
		getShopCar();
		getRecomment();
	}
	
	// 获取购物车商品信息
	public void getShopCar()
	{
		// The user id comes from the cache and defaults to "" when none is stored.
		AjaxParams params = new AjaxParams();
		params.put("userid",
				CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czgwc&a=gwclist", params,
				new AjaxCallBack<Object>()
				{
					@SuppressLint("UseSparseArrays")
					@Override
					public void onSuccess(Object t)
					{
						super.onSuccess(t);
						Log.e("获取购物车返回结果", (String) t);
						Gson gson = new Gson();
						try
						{
							// The image prefixes are read before the result code is checked. A
							// response without imgprefix throws into the catch, which leaves the
							// list as it was, but the dialog is still dismissed below.
							JSONObject job = new JSONObject((String) t);
							JSONArray array = job.getJSONArray("imgprefix");
							groupUrl = array.getString(0);
							childUrl = array.getString(1);

							// A result of "1" means success; any other value shows the server's
							// msg as a toast.
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							String msg = res.getMsg();
							if (result.equals("1"))
							{

								// A fresh load starts with a zero total, "结算(0)" and select-all
								// off, even though copied items may arrive with checkedbox already
								// set.
								totalPrice = 0.00;
								DecimalFormat df = new DecimalFormat("0.00");
								tvAllPrice.setText(String.valueOf(df
										.format(totalPrice)));

								totalNum = 0; // 当前选中的条数
								btnBla.setText("结算(" + totalNum + ")");
								ckAll.setChecked(false);

								editIsCheckMap = new HashMap<Integer, Boolean>();

								// A null data field shows the empty-cart layout and hides the pay
								// bar and the list.
								if (res.getData() != null)
								{
									lLayPay.setVisibility(View.VISIBLE);
									lLayNull.setVisibility(View.GONE);
									expandable_listview
											.setVisibility(View.VISIBLE);
									// The raw text is parsed again so each element of the data
									// array can be turned into a GetShopCarBean through JsonUtil.
									JSONObject js = new JSONObject((String) t);
									JSONArray jsonArray = js
											.getJSONArray("data");
									scList = new ArrayList<GetShopCarBean>();
									for (int i = 0; i < jsonArray.length(); i++)
									{
										GetShopCarBean bean = JsonUtil
												.jsonStringToObject(((JSONObject) jsonArray
														.get(i)).toString(),
														GetShopCarBean.class);
										scList.add(bean);
									}
									// 设置父数据，
									groups = new ArrayList<GroupInfo>();
									// 设置子数据
									children = new HashMap<String, List<ProductInfo>>();

									// 循环遍历组数
									for (int i = 0; i < scList.size(); i++)
									{
										// One GroupInfo per shop, carrying its checkbox state,
										// name, picture and id. For example, shops with 3 items
										// and 1 item give two groups and children {idA: [3 items],
										// idB: [1 item]}.
										GroupInfo groupInfo = new GroupInfo();
										groupInfo.setDpcheckbox(scList.get(i).dp.dpcheckbox);
										groupInfo.setDp_name(scList.get(i).dp.dp_name);
										groupInfo.setDp_pic(scList.get(i).dp.dp_pic);
										groupInfo.setDp_id(scList.get(i).dp.dp_id);
										groups.add(groupInfo);

										List<ProductInfo> products = new ArrayList<ProductInfo>();
										// 循环遍历子数据
										for (int j = 0; j < scList.get(i).allsp
												.size(); j++)
										{
											ProductInfo bean = new ProductInfo();
											bean.setP_isdj(scList.get(i).allsp
													.get(j).p_isdj);
											bean.setP_issj(scList.get(i).allsp
													.get(j).p_issj);
											bean.setChecked(scList.get(i).allsp
													.get(j).checked);
											bean.setG_gwcgg(scList.get(i).allsp
													.get(j).g_gwcgg);
											bean.setP_moq(scList.get(i).allsp
													.get(j).p_moq);
											bean.setG_id(scList.get(i).allsp
													.get(j).g_id);
											bean.setG_sum(scList.get(i).allsp
													.get(j).g_sum);
											bean.setP_bbjg(scList.get(i).allsp
													.get(j).p_bbjg);
											bean.setP_id(scList.get(i).allsp
													.get(j).p_id);
											bean.setP_photopic(scList.get(i).allsp
													.get(j).p_photopic);
											bean.setP_scjg(scList.get(i).allsp
													.get(j).p_scjg);
											bean.setP_spgg(scList.get(i).allsp
													.get(j).p_spgg);
											bean.setP_spggjg(scList.get(i).allsp
													.get(j).p_spggjg);
											bean.setP_title(scList.get(i).allsp
													.get(j).p_title);
											bean.setCheckedbox(scList.get(i).allsp
													.get(j).checkedbox);
											bean.setPictype(scList.get(i).allsp
													.get(j).pictype);
											products.add(bean);
											// The same list is stored again on each pass, so the
											// map ends up holding the full list. A shop whose
											// allsp is empty never gets an entry.
											children.put(
													scList.get(i).dp.dp_id,
													products);
										}
									}

									// adapter
									expandAdapter = new ExpandableListViewAdapter(
											groups,
											children,
											ShopCarActivity.this,
											groupUrl,
											childUrl);
									// A new adapter is built on every load, sharing the freshly
									// built groups and children.
									expandable_listview
											.setAdapter(expandAdapter);
									// Every group is expanded. Combined with the consuming group
									// click listener, groups remain open.
									for (int i = 0; i < expandAdapter
											.getGroupCount(); i++)
									{
										expandable_listview.expandGroup(i);
									}
								} else
								{
									lLayNull.setVisibility(View.VISIBLE);
									lLayPay.setVisibility(View.GONE);
									expandable_listview.setVisibility(View.GONE);
								}
							} else
							{
								CustomToast.showToast(ShopCarActivity.this,
										msg, 1500);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// The recommendations block is shown after any cart response, including a
						// failed parse or an error result.
						lLayRect.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}

					// Network failure dismisses the loader and shows a long (10000 ms) toast.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(ShopCarActivity.this, "网络出现状况，请检查网络",
								10000);
					}
				});
	}

	// 获取推荐商品
	public void getRecomment()
	{
		// Loads the recommendation grid. It uses imgprefix[0] as the picture prefix, and on a
		// non-"1" result or a parse error it leaves any previous grid in place.
		AjaxParams params = new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czgwc&a=tjprod", params,
				new AjaxCallBack<Object>()
				{
					public void onSuccess(Object t)
					{
						super.onSuccess(t);
						Log.e("返回结果", (String) t);
						String url;
						Gson gson = new Gson();
						HttpResult res = gson
								.fromJson((String) t, HttpResult.class);
						String result = res.getResult();
						if (result.equals("1"))
						{
							try
							{
								JSONObject job = new JSONObject((String) t);
								JSONArray array = job.getJSONArray("imgprefix");
								url = array.getString(0);
								JSONObject js = new JSONObject((String) t);
								JSONArray jsonArray = js.getJSONArray("data");
								scrData = new ArrayList<ShopCarRectBean>();
								for (int i = 0; i < jsonArray.length(); i++)
								{
									JSONObject jo = (JSONObject) jsonArray
											.get(i);

									ShopCarRectBean bean = JsonUtil
											.jsonStringToObject(jo.toString(),
													ShopCarRectBean.class);
									scrData.add(bean);
								}
								scrAdapter = new SCRecommentAdapter(ShopCarActivity.this,
										scrData, url);
								mlvRecomment.setAdapter(scrAdapter);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}

					}

					// Failure is silent: no toast, and the shared loader is left to the cart
					// request.
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	// 删除商品
	public void deleteSP(String g_id, final int groupPosition,
			final int childPosition)
	{
		// Deletes one cart line by g_id. On result "1" it reloads through getData, which re-shows
		// the loader and dismisses it when the cart arrives. Any other result only dismisses the
		// loader, with no message.
		AjaxParams params = new AjaxParams();
		params.put("g_id", g_id);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czgwc&a=gwcdel", params,
				new AjaxCallBack<Object>()
				{
					@Override
					public void onSuccess(Object t)
					{
						super.onSuccess(t);
						Log.e("删除订单返回结果", (String) t);
						Gson gson = new Gson();
						HttpResult res = gson
								.fromJson((String) t, HttpResult.class);
						String info = res.getResult();
						if ("1".equals(info))
						{
							try
							{
								// getData is asynchronous, so the clear and calculate that follow
								// run on the old lists; the cart response then rebuilds everything
								// and resets the totals.
								getData(); // 刷新数据
								if (editIsCheckMap != null
										|| editIsCheckMap.size() > 0)
									editIsCheckMap.clear();
								calculate();
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						} else
						{
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(ShopCarActivity.this, "网络出现状况，请检查网络",
								1000);
					}
				});
	}

	// 全选
	private void doCheckAll()
	{
		// Nothing to do before the first load. Otherwise every shop's flag follows the select-all
		// checkbox, and calculate then refreshes the totals.
		if (groups == null)
			return;
		for (int i = 0; i < groups.size(); i++)
		{
			groups.get(i).setDpcheckbox(ckAll.isChecked());
			GroupInfo group = groups.get(i);
			List<ProductInfo> childs = children.get(group.getDp_id());
			for (int j = 0; j < childs.size(); j++)
			{
				// Items are skipped when p_issj is exactly "0" or p_isdj is exactly "1", and they
				// keep their previous selection.
				if (!(childs.get(j).p_issj.equals("0") || childs.get(j).p_isdj
						.equals("1")))// 下架、冻结的商品不参与全选
					childs.get(j).setCheckedbox(ckAll.isChecked());
			}
		}
		expandAdapter.notifyDataSetChanged();
		calculate();
	}

	/**
	 * Looks up the item's current g_gwcgg in its spec price map and writes element 0 both into the
	 * item's p_bbjg and into tvPrice. This keeps the shown price and the price used by calculate
	 * the same. When the map is null or lacks that key, nothing is written.
	 */
	public void priceMatch(String g_gwcgg, Map priceMap, int groupPosition,
			int childPosition, TextView tvPrice)
	{
		GroupInfo group = groups.get(groupPosition);
		List<ProductInfo> childs = children.get(group.getDp_id());
		if (priceMap != null)
		{
			Set<String> priceSet = priceMap.keySet();

			for (String str : priceSet)
			{
				if (priceSet.contains(g_gwcgg.trim()))
				{
					List<String> defList = (List<String>) priceMap.get(g_gwcgg);
					String price = defList.get(0);
					childs.get(childPosition).setP_bbjg(price);
					tvPrice.setText(childs.get(childPosition).p_bbjg);
					break;
				}
			}
		}
	}

	// 动态设置商品和店铺的全选和反全选
	public void selectDp(int groupPosition, ProductInfo product,
			boolean isChecked)
	{
		// Decides the shop checkbox after one item was toggled. The shop is checked only when
		// every item now matches isChecked. For example, with 3 items, checking the last unchecked
		// one checks the shop, and unchecking any item clears it. Unavailable items take part in
		// this comparison.
		boolean allChildSameState = true;
		// 获取该分组下所有的商品
		GroupInfo group = groups.get(groupPosition);
		List<ProductInfo> childs = children.get(group.getDp_id());
		for (int i = 0; i < childs.size(); ++i)
		{
			if (childs.get(i).isCheckedbox() != isChecked)
			{
				allChildSameState = false;
				break;
			}
		}
		if (allChildSameState)
		{ // 如果该组内部的子项都处于选中或未选中
			group.setDpcheckbox(isChecked);
		} else
		{// 否则该组不能被选中
			group.setDpcheckbox(false);
		}
		if (isAllCheck())
		{
			ckAll.setChecked(true);
		} else
		{
			ckAll.setChecked(false);
		}
		expandAdapter.notifyDataSetChanged();
		calculate();
	}

	/**
	 * Called after the shop checkbox has already flipped the group flag. It pushes that state to
	 * every available item, then recomputes select-all and the totals.
	 */
	public void selectSp(int groupPosition, boolean isChecked)
	{
		// 获取该分组下所有的商品
		GroupInfo group = groups.get(groupPosition);
		List<ProductInfo> childs = children.get(group.getDp_id());
		for (int i = 0; i < childs.size(); i++)
		{
			if (!(childs.get(i).p_issj.equals("0") || childs.get(i).p_isdj
					.equals("1")))// 下架、冻结的商品不参与选中
				childs.get(i).setCheckedbox(isChecked);
		}
		if (isAllCheck())
		{
			ckAll.setChecked(true);
		} else
		{
			ckAll.setChecked(false);
		}
		expandAdapter.notifyDataSetChanged();
		calculate();
	}

	// 判断是否全选
	private boolean isAllCheck()
	{
		// True only when every shop flag is set. With an empty groups list the loop never runs, so
		// it returns true.
		for (GroupInfo group : groups)
		{
			if (!group.isDpcheckbox())
			{
				return false;
			}
		}

		return true;
	}

	// 计算商品总价
	public void calculate()
	{
		// Both totals are reset first so repeated calls do not add up. Only checked lines count,
		// each as price times quantity. For example, "12.50"×3 plus "4"×1 gives 41.5, shown as
		// "41.50" with "结算(2)". totalNum counts lines, not units.
		totalPrice = 0.00;
		totalNum = 0;
		// 先将所有数据清零，再计算，要不然会造成数据叠加
		for (int i = 0; i < groups.size(); i++)
		{
			GroupInfo group = groups.get(i);// 获取分组数据源
			List<ProductInfo> childs = children.get(group.getDp_id());
			// 判断总价
			for (int j = 0; j < childs.size(); j++)
			{
				ProductInfo product = childs.get(j);// 获取子列表数据源
				if (product.isCheckedbox())
				{
					totalNum += 1;
					// p_bbjg is parsed with Double.valueOf, so a non-numeric price throws
					// NumberFormatException here.
					totalPrice += (Double.valueOf(product.getP_bbjg()) * product
							.getG_sum());
				}
			}
		}
		DecimalFormat df = new DecimalFormat("0.00");
		tvAllPrice.setText(String.valueOf(df.format(totalPrice)));
		btnBla.setText("结算(" + totalNum + ")");
	}

	// 弹出选择框
	@SuppressLint({ "UseValueOf", "InflateParams" })
	public void showMenuWindow(final String flag, final String g_id,
			final String photo, final String num, final TextView tvNum,
			final TextView tvFhNum, final int position,
			final ProductInfo product, final String pictype, String childUrl)
	{
		// Builds the bottom, full-screen spec dialog from the shared fields, which the caller must
		// fill first. Its confirm button sends num, the quantity shown when the dialog opened, so
		// only the spec changes. The picture URL is childUrl + photo + "200" + pictype.
		penDialog = new Dialog(this, R.style.Theme_Light_Dialog);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_spce, null);

		final ImageView ivHead = (ImageView) dialogView
				.findViewById(R.id.img_spce_store_pic);
		ListView liv_igdel_spce = (ListView) dialogView
				.findViewById(R.id.liv_igdel_spce);
		tvSpePrice = (TextView) dialogView.findViewById(R.id.txt_spce_price);
		tvDgQdl = (TextView) dialogView.findViewById(R.id.tv_spce_dg_qdl);
		tvSpePrice.setText(defPrice);
		// A missing minimum order quantity is displayed as 1.
		if (defQdl == null || "".equals(defQdl))
		{
			tvDgQdl.setText("（起订量" + "1" + "）");
		} else
		{
			tvDgQdl.setText("（起订量" + defQdl + "）");
		}
		tvStock = (TextView) dialogView.findViewById(R.id.txt_spce_stock);
		tvStock.setText(defStock);

		ImageView ivBack = (ImageView) dialogView
				.findViewById(R.id.img_spce_back);
		Button btnAddCar = (Button) dialogView
				.findViewById(R.id.btn_spce_add_cart);
		Button btnSure = (Button) dialogView
				.findViewById(R.id.btn_spce_add_sure);
		Button btnOnce = (Button) dialogView
				.findViewById(R.id.btn_spce_add_once);
		LinearLayout lLayEdtNum = (LinearLayout) dialogView
				.findViewById(R.id.lLay_spce_edtnum);
		// 加载图片
		bt.display(ivHead, childUrl + photo + "200" + pictype);
		tvSpce = (TextView) dialogView.findViewById(R.id.txt_spce_spcename);
		// Flag "1" is the cart's edit mode: the add-to-cart and buy-now buttons and the quantity
		// editor are hidden, and only the confirm button remains.
		if (flag.equals("1"))
		{
			btnAddCar.setVisibility(View.GONE);
			btnOnce.setVisibility(View.GONE);
			btnSure.setVisibility(View.VISIBLE);
			lLayEdtNum.setVisibility(View.GONE);
		}
		tvSpce.setText(speNames);
		scsAdapter = new ShopCarSpeAdapter(this, spggList);
		liv_igdel_spce.setAdapter(scsAdapter);
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle);
		// Zero decor padding together with MATCH_PARENT width and height lets the dialog span the
		// whole screen instead of the theme's inset size.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();

		// 确定按钮，调用修改购物车接口
		btnSure.setOnClickListener(new View.OnClickListener()
		{
			// Confirming shows the loader before updateCar, and updateCar's callback dismisses it
			// on every path.
			public void onClick(View v)
			{
				if (dialog == null)
					dialog = new LoadingDialog(ShopCarActivity.this);
				dialog.show();
				updateCar(g_id, num, tvNum, tvFhNum, position, product);
			}
		});
		// 返回按钮
		ivBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (penDialog != null)
				{
					penDialog.dismiss();
				}
			}
		});
	}

	// 修改购物车
	public void updateCar(String g_id, String num, final TextView tvNum,
			final TextView tvFhNum, final int position,
			final ProductInfo product)
	{
		// Sends g_id, the current speNames as g_spgg, and num as g_sum. speNames and defPrice are
		// fields, so the success branch applies whatever values they hold when the response
		// arrives, not when the request was sent.
		AjaxParams params = new AjaxParams();
		params.put("g_id", g_id);
		params.put("g_spgg", speNames);
		params.put("g_sum", num);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czgwc&a=gwcedit", params,
				new AjaxCallBack<Object>()
				{
					@Override
					public void onSuccess(Object t)
					{
						super.onSuccess(t);
						Log.e("--修改购物车返回结果", (String) t);
						Gson gson = new Gson();
						HttpResult res = gson
								.fromJson((String) t, HttpResult.class);
						String result = res.getResult();
						// On "1" the server's confirmed g_sum, the spec and the price are written
						// into the shared ProductInfo. The list is then refreshed, the totals are
						// recomputed and the spec dialog closes.
						if (result.equals("1"))
						{
							try
							{
								SCUpdateNumBean bean = gson.fromJson((String) t,
										SCUpdateNumBean.class);
								String updateNum = bean.data.g_sum;
								product.setG_sum(Integer.parseInt(updateNum));
								product.setG_gwcgg(speNames);
								product.setP_bbjg(defPrice);
								expandAdapter.notifyDataSetChanged();
								calculate();
								if (penDialog != null)
								{
									penDialog.dismiss();
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						} else if (result.equals("5"))
						{
							// Result "5" means the server saw no change; the toast appears and the
							// spec dialog stays open.
							CustomToast.showToast(ShopCarActivity.this,
									"没有任何更改", 1500);
						} else if (result.equals("6"))
						{// 无更多库存
							CustomToast.showToast(ShopCarActivity.this,
									"没有更多库存", 1500);
							try
							{
								SCUpdateNumBean bean = gson.fromJson((String) t,
										SCUpdateNumBean.class);
								// On "6" (out of stock) the quantity is clamped to the server's
								// kcsum. For example, a request for 10 with kcsum "7" leaves g_sum
								// at 7. Spec and price are applied as on success.
								String updateNum = bean.data.kcsum;
								product.setG_sum(Integer.parseInt(updateNum));
								product.setG_gwcgg(speNames);
								product.setP_bbjg(defPrice);
								expandAdapter.notifyDataSetChanged();
								calculate();
								if (penDialog != null)
								{
									penDialog.dismiss();
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}
							if (penDialog != null)
							{
								penDialog.dismiss();
							}
						}
						// Reached on every onSuccess path, including result codes not handled
						// above, which produce no message.
						dialog.dismiss();// 数据更新结束，加载框消失
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(ShopCarActivity.this, "网络连接失败",
								1000);
					}
				});
	}

	/**
	 * Reads the activity's groups and children by reference. Each group position maps to a dp_id,
	 * which maps to that shop's item list. Row listeners call back into the activity's selection,
	 * price and update methods.
	 */
	public class ExpandableListViewAdapter extends BaseExpandableListAdapter
	{

		private List<GroupInfo> groups;
		private Map<String, List<ProductInfo>> children;
		private Context context;
		private FinalBitmap bt;
		private String groupUrl;
		private String childUrl;

		// 这里传入有分组数据的集合和子集合数据
		public ExpandableListViewAdapter(List<GroupInfo> groups,
				Map<String, List<ProductInfo>> children, Context context, String groupUrl,
				String childUrl)
		{
			// The prefixes are captured here, so pictures use the values from the load that built
			// this adapter.
			this.groupUrl=groupUrl;
			this.childUrl=childUrl;
			this.groups = groups;
			this.children = children;
			this.context = context;
			bt = FinalBitmap.create(context);
		}

		// 分组的数目
		@Override
		public int getGroupCount()
		{
			return groups.size();
		}

		// 父项的子项的数目
		@Override
		public int getChildrenCount(int groupPosition)
		{

			// Every group's dp_id needs an entry in children; get would return null for a shop
			// with no entry.
			String groupId = groups.get(groupPosition).getDp_id();
			return children.get(groupId).size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groups.get(groupPosition);
		}

		// 根据父项和子项位置 返回子项内容
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			List<ProductInfo> childs = children.get(groups.get(groupPosition)
					.getDp_id());
			return childs.get(childPosition);
			
		}

		/**
		 * Ids are always 0, and hasStableIds reports false, so the list cannot rely on ids to keep
		 * rows.
		 */
		@Override
		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return 0;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		/**
		 * Views are recycled through GroupHolder, so listeners are set again on each bind to
		 * capture the current group and position.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			final GroupHolder gholder;
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.item_shopcar_dp,
						null);
				gholder = new GroupHolder();
				gholder.tvDpName = (TextView) convertView
						.findViewById(R.id.txt_scdp_name);
				gholder.ivPic = (ImageView) convertView
						.findViewById(R.id.img_scdp_pic);
				gholder.ckDp = (ImageView) convertView
						.findViewById(R.id.ckb_scdp_one);
				gholder.tvEdit = (TextView) convertView
						.findViewById(R.id.txt_scdp_edit);
				gholder.lLayGroup = (LinearLayout) convertView
						.findViewById(R.id.lLay_scdp_group);
				gholder.lLayDpxq = (LinearLayout) convertView
						.findViewById(R.id.lLay_scdp_dpxq);
				convertView.setTag(gholder);
			} else
			{
				gholder = (GroupHolder) convertView.getTag();
			}
			// The edit label carries its group position as a tag.
			gholder.tvEdit.setTag(groupPosition);

			// The edit label reads "完成" while the group is in edit mode and "编辑" otherwise.
			if (editIsCheckMap != null
					&& editIsCheckMap.containsKey(groupPosition))
			{
				gholder.tvEdit.setText("完成");
			} else
			{
				gholder.tvEdit.setText("编辑");
			}
			final GroupInfo group = (GroupInfo) getGroup(groupPosition);
			if (group != null)
			{
				if (group.isDpcheckbox())
				{
					gholder.ckDp.setBackgroundResource(R.drawable.icon_sc_checked);
				} else
				{
					gholder.ckDp.setBackgroundResource(R.drawable.icon_sc_check);
				}
				gholder.tvDpName.setText(group.getDp_name());
				// 加载图片
				bt.display(gholder.ivPic, groupUrl + group.dp_pic);

				// The shop checkbox flips the group flag first; selectSp then copies it to the
				// items and recomputes totals.
				gholder.ckDp.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!group.isDpcheckbox())
						{
							group.setDpcheckbox(true);
						} else
						{
							group.setDpcheckbox(false);
						}
						selectSp(groupPosition, group.dpcheckbox);
					}
				});

				gholder.tvEdit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Toggling edit mode sets or clears every item's checked flag. That flag
						// only chooses between the edit and finish layouts and is separate from
						// the checkedbox selection. editIsCheckMap exists by now because it is
						// created on the same load that builds this adapter.
						if (!editIsCheckMap.containsKey(groupPosition))
						{
							editIsCheckMap.put(groupPosition, true);
							List<ProductInfo> childs = children.get(group
									.getDp_id());
							for (int i = 0; i < childs.size(); i++)
							{
								childs.get(i).setChecked(true);
							}
						} else
						{
							editIsCheckMap.remove(groupPosition);
							List<ProductInfo> childs = children.get(group.getDp_id());
							for (int i = 0; i < childs.size(); i++)
							{
								childs.get(i).setChecked(false);
							}
						}
						expandAdapter.notifyDataSetChanged();
					}
				});

				gholder.lLayDpxq.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// Opens the shop's page, passing dp_id under the key "sid".
						String dp_id = group.dp_id;
						Intent itGoods = new Intent(ShopCarActivity.this,
								BIZStoreActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("sid", dp_id);
						itGoods.putExtras(bundle);
						startActivity(itGoods);
					}
				});

			}
			return convertView;
		}

		/**
		 * Binds one cart line through ChildHolder. Each bind re-sets availability, selection icon,
		 * edit panel, texts, picture, price, and all the row's click listeners for this product
		 * and position.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{

			ChildHolder cholder;
			if (convertView == null)
			{
				cholder = new ChildHolder();
				convertView = View.inflate(context, R.layout.item_scsp_list,
						null);

				cholder.tvSpName = (TextView) convertView
						.findViewById(R.id.tv_sp_name);
				cholder.ivSpPic = (ImageView) convertView
						.findViewById(R.id.img_sp_pic);
				cholder.tvClfy = (TextView) convertView
						.findViewById(R.id.tv_sp_clfy);
				cholder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_sp_price);
				cholder.tvNum = (TextView) convertView
						.findViewById(R.id.tv_sp_num);
				cholder.tvDel = (TextView) convertView
						.findViewById(R.id.txt_fhsp_del);
				cholder.lLayEdit = (LinearLayout) convertView
						.findViewById(R.id.lLay_sp_edit);
				cholder.lLayFinish = (LinearLayout) convertView
						.findViewById(R.id.lLay_sp_finish);
				cholder.lLayClfy = (LinearLayout) convertView
						.findViewById(R.id.lLay_scsp_clfy);
				cholder.tvFhClfy = (TextView) convertView
						.findViewById(R.id.tv_fhsp_clfy);
				cholder.tvFhNum = (TextView) convertView
						.findViewById(R.id.txt_scsp_fhnum);
				cholder.lLayEdtNum = (LinearLayout) convertView
						.findViewById(R.id.lLay_sp_edtNum);
				cholder.lLayFhAdd = (LinearLayout) convertView
						.findViewById(R.id.lLay_scsp_fhadd);
				cholder.lLayFhReduce = (LinearLayout) convertView
						.findViewById(R.id.lLay_scsp_fhreduce);
				cholder.ckSp = (ImageView) convertView
						.findViewById(R.id.ckb_sp_one);
				cholder.lLayDetaile = (LinearLayout) convertView
						.findViewById(R.id.lLay_scsp_detaile);
				cholder.lLayCpsx = (LinearLayout) convertView
						.findViewById(R.id.lLay_sp_cpsx);
				convertView.setTag(cholder);
			} else
			{
				cholder = (ChildHolder) convertView.getTag();
			}
			// 接口返回的表，p_isdj:是否冻结(1为冻结);p_issj:是否上架（1为上架）
			final ProductInfo product = (ProductInfo) getChild(groupPosition,
					childPosition);
			if (product != null)
			{
				// An item counts as unavailable when frozen ("1") or when p_issj is anything but
				// "1". It then gets the overlay and disabled controls. The else branch re-enables
				// them because recycled rows may come from an unavailable item.
				if (product.p_isdj.equals("1")||!product.p_issj.equals("1"))
				{
					cholder.lLayCpsx.setVisibility(View.VISIBLE);
					cholder.ckSp.setEnabled(true);
					cholder.ckSp.setEnabled(false);
					cholder.lLayEdtNum.setEnabled(false);
					cholder.lLayFhAdd.setEnabled(false);
					cholder.lLayFhReduce.setEnabled(false);
					cholder.lLayClfy.setEnabled(false);
					cholder.lLayDetaile.setEnabled(false);
				}else{
					cholder.lLayCpsx.setVisibility(View.GONE);
					cholder.ckSp.setEnabled(true);
					cholder.lLayEdtNum.setEnabled(true);
					cholder.lLayFhAdd.setEnabled(true);
					cholder.lLayFhReduce.setEnabled(true);
					cholder.lLayClfy.setEnabled(true);
					cholder.lLayDetaile.setEnabled(true);
				}
				
				// checkedbox drives the selection icon, while checked (set by edit mode) chooses
				// between the normal layout and the editing layout.
				if (product.isCheckedbox())
				{
					cholder.ckSp.setBackgroundResource(R.drawable.icon_sc_checked);
				} else
				{
					cholder.ckSp.setBackgroundResource(R.drawable.icon_sc_check);
				}
				if (product.isChecked())
				{
					cholder.lLayEdit.setVisibility(View.GONE);
					cholder.lLayFinish.setVisibility(View.VISIBLE);
				} else
				{
					cholder.lLayFinish.setVisibility(View.GONE);
					cholder.lLayEdit.setVisibility(View.VISIBLE);
				}
				cholder.tvFhNum.setText(product.p_moq);
				cholder.tvFhClfy.setText(product.g_gwcgg);
				// The normal layout shows the quantity as "×3"; the editing field shows the bare
				// number.
				cholder.tvNum.setText("×" + product.g_sum);// 修改数量
				cholder.tvFhNum.setText("" + product.g_sum);
				cholder.tvSpName.setText(product.p_title);
				bt.display(cholder.ivSpPic, childUrl + product.p_photopic + "200"
						+ product.pictype); // 加载图片

				cholder.tvClfy.setText(product.g_gwcgg);

				// 匹配价格
				if (product.p_spgg != null && !"".equals(product.p_spgg))
				{
					// Items with spec data take their price from p_spggjg keyed by the current
					// g_gwcgg, which also updates p_bbjg for calculate. Other items show their
					// base p_bbjg.
					String g_gwcgg = product.g_gwcgg;
					Map priceMap = (Map) (product.p_spggjg);
					priceMatch(g_gwcgg, priceMap, groupPosition, childPosition,
							cholder.tvPrice);
				} else
				{
					cholder.tvPrice.setText(product.p_bbjg);
				}

				cholder.lLayDetaile.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String p_id = product.p_id;
						Intent intent = new Intent(ShopCarActivity.this,
								GoodsDetaileActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("goods_id", p_id);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				// 删除商品
				cholder.tvDel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Deletion asks for confirmation first. Only "yes" records the group,
						// shows the loader and calls deleteSP; "no" just closes the dialog.
						View view = View.inflate(ShopCarActivity.this,
								R.layout.dialog_shopcar_delete, null);
						TextView tvYes = (TextView) view
								.findViewById(R.id.tv_dialog_delsc_yes);
						TextView tvNo = (TextView) view
								.findViewById(R.id.tv_dialog_delsc_no);
						final Dialog builder = new BaseDialog(
								ShopCarActivity.this);
						builder.setContentView(view);
						builder.show();
						tvYes.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								builder.dismiss();
								String g_id = product.g_id;
								if (scIsCheckMap != null
										&& scIsCheckMap.size() > 0)
									scIsCheckMap.clear();
								scIsCheckMap.put(groupPosition, true);
								if (dialog == null)
								{
									dialog = new LoadingDialog(
											ShopCarActivity.this);
								}
								dialog.show();
								deleteSP(g_id, groupPosition, childPosition);
							}
						});
						tvNo.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								builder.dismiss();
							}
						});
					}
				});

				// A final copy of the holder so the listeners below can reach this row's views.
				final ChildHolder holder = cholder;
				// 修改购物车下商品数量
				cholder.lLayEdtNum.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The minimum order quantity starts from the item's p_moq. When spec data
						// exists, it is replaced by element 2 of the price entry for the item's
						// current g_gwcgg.
						String tempSpe = product.g_gwcgg;
						Log.e("购物车商品规格", tempSpe);
						p_moq = product.p_moq;
						if (product.p_spgg != null
								&& !"".equals(product.p_spgg))
							if (product.p_spggjg != null
									&& !"".equals(product.p_spggjg))
							{
								Map priceMap = (Map) (product.p_spggjg);
								List<String> defList = (List<String>) priceMap
										.get(tempSpe);
								p_moq = defList.get(2);
								Log.e("p_moq===", p_moq);
							}
						View view = View.inflate(context,
								R.layout.item_gdel_select_num, null);
						TextView tvYes = (TextView) view
								.findViewById(R.id.tv_dialog_itgdel_yes);
						TextView tvNo = (TextView) view
								.findViewById(R.id.tv_dialog_itgdel_no);
						final EditText edtMsg = (EditText) view
								.findViewById(R.id.edtTxt_dialog_itgdel_msg);
						final Dialog builder = new BaseDialog(context);
						builder.setContentView(view);
						builder.show();
						tvYes.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								// Input checks in order: empty, exactly "0", then below the
								// minimum. For example, with a minimum of 5, "3" is rejected and
								// "5" passes. "00" passes the string check but parses to 0 and is
								// caught by the currentCount1 test below.
								if (edtMsg.getText().toString().equals(""))
								{
									CustomToast.showToast(context, "请输入购买数量",
											1000);
								} else if (edtMsg.getText().toString()
										.equals("0"))
								{
									CustomToast.showToast(context, "购买数量不能为0",
											1000);
								} else if (p_moq != null
										&& !"".equals(p_moq)
										&& Integer.valueOf(edtMsg.getText()
												.toString()) < Integer
												.valueOf(p_moq))
								{
									CustomToast.showToast(context,
											"购买数量不能小于小于起订量", 1500);
								} else
								{
									// speNames and defPrice are set from this row so updateCar
									// resends the unchanged spec and keeps the row's price.
									String g_id = product.g_id;
									speNames = product.g_gwcgg;
									defPrice = holder.tvPrice.getText()
											.toString();
									ProductInfo product = (ProductInfo) expandAdapter
											.getChild(groupPosition,
													childPosition);
									int currentCount = product.getG_sum();// 当前数量
									int currentCount1 = Integer
											.parseInt(edtMsg.getText()
													.toString().trim());

									if (currentCount1 != 0)
									{
										// updateCar is asynchronous. The calculate here still sees
										// the old g_sum, and the field shows the typed number at
										// once; the server's answer later overwrites both.
										updateCar(g_id, "" + currentCount1,
												holder.tvNum, holder.tvFhNum,
												childPosition, product);
										calculate();
										int count = Integer.parseInt(edtMsg
												.getText().toString());
										holder.tvFhNum.setText("" + count);
										builder.dismiss();
									} else
									{
										CustomToast
												.showToast(context,
														"购买数量不能为0",
														1500);
									}
								}
							}
						});
						tvNo.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								builder.dismiss();
							}
						});
					}
				});

				// 商品数量加一
				cholder.lLayFhAdd.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// speNames and defPrice are primed from this row before updateCar, because
						// updateCar sends and applies those shared fields.
						String g_id = product.g_id;
						speNames = product.g_gwcgg;
						defPrice = holder.tvPrice.getText().toString();
						ProductInfo product = (ProductInfo) expandAdapter
								.getChild(groupPosition, childPosition);
						int currentCount = product.getG_sum();// 当前数量
						// The increment is applied locally right away, for example 3 becomes 4 and
						// "4" is sent. The response later replaces g_sum with the server's value,
						// for instance the stock limit on result "6".
						currentCount++;
						updateCar(g_id, "" + currentCount, holder.tvNum,
								holder.tvFhNum, childPosition, product);
						product.setG_sum(currentCount);
						expandAdapter.notifyDataSetChanged();
						calculate();
					}
				});

				// 商品数量减一
				cholder.lLayFhReduce.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Decrementing is blocked when the displayed quantity is already at or
						// below the minimum. The minimum comes from element 2 of the spec's price
						// entry for spec items and from p_moq otherwise. For example, with a
						// minimum of 5, a shown 5 is blocked and a shown 6 can drop to 5.
						if (product.p_spgg != null
								&& !"".equals(product.p_spgg))
						{
							String tempSpe = product.g_gwcgg;
							Log.e("购物车商品规格", tempSpe);
							String defP_moq = null;
							if (product.p_spgg != null
									&& !"".equals(product.p_spgg))
								if (product.p_spggjg != null
										&& !"".equals(product.p_spggjg))
								{
									Map priceMap = (Map) (product.p_spggjg);
									List<String> defList = (List<String>) priceMap
											.get(tempSpe);
									defP_moq = defList.get(2);
									Log.e("defP_moq===", defP_moq);
								}
							// The comparison uses the number shown in tvFhNum rather than g_sum,
							// so the check follows whatever the field currently displays.
							if (defP_moq != null
									&& !"".equals(defP_moq)
									&& Integer.valueOf(holder.tvFhNum
											.getText().toString()) <= Integer
											.valueOf(defP_moq))
							{
								CustomToast
										.showToast(context, "购买数量不能少于起订量",
												1500);
								return;
							}
						} else
						{
							// For items without spec data, an empty or null p_moq skips this
							// check.
							String p_moq = product.p_moq;
							Log.e("点击p_moq", String.valueOf(p_moq));
							if (p_moq != null && !"".equals(p_moq)
									&& Integer.valueOf(holder.tvFhNum.getText()
									.toString()) <= Integer.valueOf(p_moq))
							{
								CustomToast
										.showToast(context, "购买数量不能少于起订量",
												1500);
								return;
							}
						}
						String g_id = product.g_id;
						speNames = product.g_gwcgg;
						defPrice = holder.tvPrice.getText().toString();
						ProductInfo product = (ProductInfo) expandAdapter
								.getChild(groupPosition, childPosition);
						int currentCount = product.getG_sum();// 当前数量
						// Without a minimum order quantity, 1 is the floor: at 1 the tap does
						// nothing.
						if (currentCount != 1)
						{
							currentCount--;
							updateCar(g_id, "" + currentCount, holder.tvNum,
									holder.tvFhNum, childPosition, product);
							product.setG_sum(currentCount);
							expandAdapter.notifyDataSetChanged();
							calculate();
						}
					}
				});

				// The item checkbox flips checkedbox, then selectDp reconciles the shop flag,
				// select-all and the totals.
				cholder.ckSp.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!product.isCheckedbox())
						{
							product.setCheckedbox(true);
						} else
						{
							product.setCheckedbox(false);
						}
						selectDp(groupPosition, product, product.checkedbox);
					}
				});

				// Opens the spec dialog for this line. It fills spggList, nameMap, intList,
				// speNames, priceMap and the def values, then calls showMenuWindow with flag "1".
				// Items without spec data only get a toast.
				cholder.lLayClfy.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						String g_id = product.g_id;
						String p_photopic = product.p_photopic;
						String pictype = product.pictype;
						// The quantity is read from the displayed field and travels unchanged to
						// updateCar through the dialog's confirm button.
						String num = holder.tvFhNum.getText().toString();
						if (product.p_spgg != null
								&& !"".equals(product.p_spgg))
						{
							// The selection is seeded with each spec's first option, not with the
							// item's current g_gwcgg. For example,
							// [["Color",["Red","Blue"]],["Size",["L","M"]]] gives nameMap
							// {0:"Red",1:"L"} and speNames "Red-L".
							spggList = (ArrayList<ArrayList>) (product.p_spgg);
							nameMap.clear();
							for (int i = 0; i < spggList.size(); i++)
							{
								String name = (String) ((ArrayList) spggList.get(i).get(1))
										.get(0);
								nameMap.put(i, name);

								if (i == 0)
									speNames = name;
								else
									speNames = speNames + "-" + name;
							}

							// intList is rebuilt from nameMap's keys and sorted, giving 0..n-1 for
							// n specs.
							if (intList != null && intList.size() > 0)
								intList.clear();
							Iterator iter = nameMap.keySet().iterator();
							while (iter.hasNext())
							{
								int key = (Integer) iter.next();
								intList.add(key);
							}
							Collections.sort(intList);

							// 拿到数据源的第一项去匹配对应的规格和价格等信息
							if (product.p_spggjg != null
									&& !"".equals(product.p_spggjg))
							{
								priceMap = (Map) (product.p_spggjg);

								Set<String> set = priceMap.keySet();
								List<String> defList = null;
								// Each pass looks up the same speNames key, so defPrice, defStock
								// and defQdl end up as that entry's elements 0, 1 and 2. priceList
								// holds the entry of the last key iterated.
								for (String str : set)
								{// 遍历数据
									priceList = (List<String>) priceMap.get(str);
									defList = (List<String>) (priceMap.get(speNames));
									defPrice = defList.get(0);
									defStock = defList.get(1);
									defQdl = defList.get(2);
								}
							}
							// childPosition is passed as the position argument, and the adapter's
							// childUrl as the picture prefix.
							showMenuWindow("1", g_id, p_photopic, num,
									holder.tvNum, holder.tvFhNum, childPosition,product, pictype,childUrl
									);
						} else
						{
							CustomToast.showToast(context, "暂无更多规格", 1000);
						}
					}
				});

			}

			return convertView;
		}

		/**
		 * Caches a cart line's views in the row's tag so rebinding skips findViewById.
		 */
		private class ChildHolder
		{
			public TextView tvSpName;// 商品名称
			public ImageView ivSpPic;// 商品图片
			public TextView tvClfy;// 规格
			public TextView tvPrice;// 价格
			public TextView tvNum;// 数量
			public LinearLayout lLayEdit;// 编辑
			public LinearLayout lLayFinish;// 完成
			public TextView tvDel;// 删除商品
			public TextView tvFhClfy, tvFhNum;// 浮层规格、数量
			public LinearLayout lLayClfy, lLayEdtNum;// 规格、编辑数量
			public LinearLayout lLayFhAdd, lLayFhReduce;// 数量加减
			public ImageView ckSp;
			public LinearLayout lLayDetaile; // 商品详情
			public LinearLayout lLayCpsx;

		}

		/**
		 * Caches a shop header's views in the row's tag.
		 */
		private class GroupHolder
		{
			public ImageView ckDp; // 店铺选择项
			public TextView tvDpName; // 店铺名称
			public ImageView ivPic; // 店铺图片
			public LinearLayout lLayGroup;
			public TextView tvEdit; // 编辑
			public LinearLayout lLayDpxq;

		}

		// 子项不可选中
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Rows are never selectable as list items; all interaction goes through the click
			// listeners set on views inside each row.
			return false;
		}

	}

	/**
	 * Feeds the recommendation grid. At most one item's "more" panel is open, tracked by each
	 * bean's isChoose flag. The screen width is measured once at construction.
	 */
	public class SCRecommentAdapter extends BaseAdapter
	{
		private ArrayList<ShopCarRectBean> scrData;
		private Context context;
		private FinalBitmap bt;
		private int width;
		private String url;

		public SCRecommentAdapter(Context context,
				ArrayList<ShopCarRectBean> scrData, String url)
		{
			this.url=url;
			this.context = context;
			this.scrData = scrData;
			bt = FinalBitmap.create(context);
			// 获取屏幕的宽度
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// The width is passed, with the image view, to FitterBitmapUtils.SearchBitmap on every
			// bind. Because the context is cast to Activity above, the adapter must be built with
			// an Activity.
			width = dm.widthPixels;
		}

		@Override
		public int getCount()
		{
			return scrData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return scrData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			final RecommenHodler holder;
			if (convertView == null)
			{
				convertView = View.inflate(context,
						R.layout.item_scret_goods, null);
				holder = new RecommenHodler();
				holder.ivPic = (ImageView) convertView
						.findViewById(R.id.img_scret_pic);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.txt_scret_name);
				holder.tvAddr = (TextView) convertView
						.findViewById(R.id.txt_scret_addr);
				holder.tvDiy = (TextView) convertView
						.findViewById(R.id.txt_scret_diy);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.txt_scret_price);
				holder.tvNum = (TextView) convertView
						.findViewById(R.id.txt_scret_num);
				holder.ivMore = (ImageView) convertView
						.findViewById(R.id.img_scret_more);
				holder.lLayMore = (LinearLayout) convertView
						.findViewById(R.id.lLay_scret_dialog);
				holder.tvLike = (TextView) convertView
						.findViewById(R.id.txt_scret_like);
				holder.tvSame = (TextView) convertView
						.findViewById(R.id.txt_scret_more);
				convertView.setTag(holder);
			} else
			{
				holder = (RecommenHodler) convertView.getTag();
			}
			// Panel visibility is re-applied from the bean on each bind, because recycled views
			// keep their previous state.
			boolean isChoose = scrData.get(position).isChoose();
			if (isChoose)
			{
				holder.lLayMore.setVisibility(View.VISIBLE);
			} else
			{
				holder.lLayMore.setVisibility(View.GONE);
			}
			// 根据屏幕的宽度设置图片的显示尺寸
			FitterBitmapUtils.SearchBitmap(width, holder.ivPic);
			// 加载图片
			bt.display(holder.ivPic,
					url + scrData.get(position).p_photopic + "200"
							+ scrData.get(position).pictype);
			// The picture URL is the recommendation prefix + p_photopic + "200" + pictype.
			holder.tvName.setText(scrData.get(position).p_title);
			holder.tvPrice.setText(scrData.get(position).p_bbjg);

			// 点击图片，跳转到商品详情页
			holder.ivPic.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String p_id = scrData.get(position).p_id;
					Log.e("传入商品id", p_id);
					Intent intent = new Intent(context,
							GoodsDetaileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", p_id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			holder.ivMore.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping "more" on an open item closes all panels. Tapping it on a closed
					// item closes all others and opens this one. For example, with item 0 open,
					// tapping item 2 leaves only item 2 open.
					boolean isChoose = scrData.get(position).isChoose();
					// 当点击的是当前，还开着的，则设置为不开
					if (isChoose)
					{
						for (int i = 0; i < scrData.size(); i++)
						{
							scrData.get(i).setChoose(false);
						}

						scrAdapter.notifyDataSetChanged();
					} else
					// 当点击当前，还没开的，则先设置全部为false,再将当前的设置为true
					{
						for (int i = 0; i < scrData.size(); i++)
						{
							scrData.get(i).setChoose(false);
						}
						scrData.get(position).setChoose(true);

						scrAdapter.notifyDataSetChanged();
					}
				}
			});

			// Tapping the panel clears every flag and hides this panel directly, without a full
			// refresh of the grid.
			holder.lLayMore.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					for (int i = 0; i < scrData.size(); i++)
					{
						scrData.get(i).setChoose(false);
					}
					holder.lLayMore.setVisibility(View.GONE);
				}
			});

			// Opens search with the product title as the query.
			holder.tvLike.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String title = scrData.get(position).p_title;
					// 跳转至猜你喜欢
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			// Behaves exactly like the "like" link: opens search with the product title.
			holder.tvSame.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String title = scrData.get(position).p_title;
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holder for one recommendation cell; several of its fields are bound to views but never
	 * filled in getView.
	 */
	public static class RecommenHodler
	{
		public ImageView ivPic;// 商品图片
		public TextView tvName;// 商品名称
		public TextView tvAddr, tvDiy;// 地址，店铺名称
		public TextView tvPrice;// 价格
		public TextView tvNum;// 数量
		public ImageView ivMore;// 更多图片
		public LinearLayout lLayMore;// 更多图标点击后的内容
		public TextView tvLike;// 猜你喜欢文字
		public TextView tvSame;// 同类商品文字
	}

	/**
	 * One row per spec in the dialog. Each row gets its own ShopCarSpesAdapter, built with that
	 * row's position as the spec index. Because the inner adapter is rebuilt on every bind,
	 * notifyDataSetChanged here also redraws the option highlights.
	 */
	public class ShopCarSpeAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<ArrayList> spggList;

		public ShopCarSpeAdapter(Context context, ArrayList<ArrayList> spggList)
		{
			this.context = context;
			this.spggList = spggList;
		}

		@Override
		public int getCount()
		{
			return spggList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return spggList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHodler holder;
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.item_goods_spes,
						null);
				holder = new ViewHodler();
				holder.tvSpeName = (TextView) convertView
						.findViewById(R.id.txt_goods_speName);
				holder.mgvSpes = (MyGridView) convertView
						.findViewById(R.id.mgv_goods_spes);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHodler) convertView.getTag();
			}
			// The row label is element 0 of the spec entry; element 1 is its option list.
			holder.tvSpeName.setText(spggList.get(position).get(0).toString());
			if (spggList != null)
			{
				if (holder.mgvSpes != null)
				{
					ArrayList<String> spesList = (ArrayList<String>) spggList
							.get(position).get(1);
					ShopCarSpesAdapter spesAdapter = new ShopCarSpesAdapter(
							context, spesList, position);
					holder.mgvSpes.setAdapter(spesAdapter);
				}
			}
			return convertView;
		}
	}

	/**
	 * Shared by both spec adapters: the outer one fills tvSpeName and mgvSpes, the inner one fills
	 * tvSpeGdsName.
	 */
	public static class ViewHodler
	{
		public TextView tvSpeName;
		public MyGridView mgvSpes;
		public TextView tvSpeGdsName;
	}

	/**
	 * Shows one spec's options. groupPosition here is the spec index into spggList and nameMap,
	 * not an expandable-list group.
	 */
	public class ShopCarSpesAdapter extends BaseAdapter
	{
		private ArrayList<String> spesList;
		private Context context;
		private int groupPosition;

		public ShopCarSpesAdapter(Context context,
				ArrayList<String> spesList, int groupPosition)
		{
			this.spesList = spesList;
			this.context = context;
			this.groupPosition = groupPosition;
		}

		@Override
		public int getCount()
		{
			return spesList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return spesList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHodler holder;
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.item_goods_spe,
						null);
				holder = new ViewHodler();
				holder.tvSpeGdsName = (TextView) convertView
						.findViewById(R.id.txt_gds_speName);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHodler) convertView.getTag();
			}
			// The option equal to the spec's current choice is colored red.
			if (nameMap.containsKey(groupPosition))
			{
				String name = nameMap.get(groupPosition);
				if (name.equals(spesList.get(position)))
					holder.tvSpeGdsName.setTextColor(Color.rgb(255, 30, 30));
			}
			holder.tvSpeGdsName.setText(spesList.get(position));
			holder.tvSpeGdsName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Records the tapped option for this spec (only if it appears in the spec's
					// option list), then rebuilds speNames from nameMap in index order. For
					// example, {0:"Red",1:"M"} gives "Red-M". nameMap.get(i) relies on the keys
					// being 0..n-1 as seeded.
					String speGdsName = spesList.get(position);
					ArrayList al2 = spggList.get(groupPosition);
					ArrayList<String> dpcList = (ArrayList<String>) (al2.get(1));
					for (int j = 0; j < dpcList.size(); j++)
					{
						if (dpcList.get(j).equals(speGdsName))
							nameMap.put(groupPosition, speGdsName);
					}
					// speNames is cleared so the join starts fresh; a null name is skipped after
					// the first position.
					speNames = null;
					if (intList != null && intList.size() > 0)
						intList.clear();
					Iterator iter = nameMap.keySet().iterator();
					while (iter.hasNext())
					{
						int key = (Integer) iter.next();
						intList.add(key);
					}
					Collections.sort(intList);
					for (int i = 0; i < intList.size(); i++)
					{
						String name = nameMap.get(i);
						if (speNames == null)
							speNames = name;
						else
						{
							if (name != null)
								speNames = speNames + "-" + nameMap.get(i);
						}
					}
					// The options are redrawn and the dialog's spec label shows the new joined
					// name.
					scsAdapter.notifyDataSetChanged();
					tvSpce.setText(speNames);
					// 只有一种规格时，根据规格名称匹配价格、库存和起订量
					if (spggList != null && spggList.size() == 1)
					{
						// With a single spec, speNames is one option name. Its entry supplies
						// price, stock and minimum order quantity, and a blank minimum shows as 1.
						// The method returns after the first match.
						Set<String> set = priceMap.keySet();
						for (String str : set)
						{// 遍历数据
							if (set.contains(speNames.trim()))
							{
								priceList = (List<String>) (priceMap.get(speNames));
								defPrice = priceList.get(0);
								tvSpePrice.setText(defPrice);
								defStock = priceList.get(1);
								tvStock.setText(defStock);
								if (priceList.get(2) != null
										&& !"".equals(priceList.get(2)))
									tvDgQdl.setText("（起订量" + priceList.get(2) + "）");
								else
									tvDgQdl.setText("（起订量" + "1" + "）");
								return;
							}
						}
					}
					// 各规格都已选择时，拿到组合规格名称，根据价格表取出对应的价格
					else if (speNames != null && speNames.contains("-"))
					{
						// With several specs, the lookup runs only once the "-"-separated parts
						// match the spec count. For example, two specs with "Red-M" gives 2 parts
						// and the lookup runs. An option name containing "-" adds parts to this
						// split. Only price and stock labels are updated here.
						String arr[] = speNames.split("-");
						if (arr.length == spggList.size())
						{
							Set<String> set = priceMap.keySet();
							for (String str : set)
							{// 遍历数据
								if (set.contains(speNames.trim()))
								{
									priceList = (List<String>) (priceMap.get(speNames));
									defPrice = priceList.get(0);
									tvSpePrice.setText(defPrice);
									defStock = priceList.get(1);
									tvStock.setText(defStock);
									break;
								}
							}
						}
					}
				}
			});
			return convertView;
		}
	}

}
