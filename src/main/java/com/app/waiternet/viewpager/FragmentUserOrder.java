/*
 * Shows one tab of the signed-in user's order list, picked by an integer argument, and handles the
 * actions taken from its rows. onCreateViewLazy reads the cached user id and builds the views;
 * getParam turns the tab index into status filters; getOrder posts them and rebuilds the adapter
 * from the reply. The adapter calls back through the two implemented interfaces to cancel, pay,
 * open details or change rows, and every change edits scData in place and then notifies ddAdapter.
 * Detail and payment screens are started for a result, and onActivityResult reloads the list when
 * they return.
 */
package com.app.waiternet.viewpager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.ObligDetaileActivity;
import com.app.waiternet.ProductEvaluateActivity;
import com.app.waiternet.R;
import com.app.waiternet.SelectPayActivity;
import com.app.waiternet.SendOutDetaileActivity;
import com.app.waiternet.UserOrderDshxqActivity;
import com.app.waiternet.adapter.UserOrderGroupAdapter;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.ProductClearPjBean;
import com.app.waiternet.bean.SubOrderBean;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;
import com.shizhefei.fragment.LazyFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserOrder extends LazyFragment implements
		UserOrderGroupAdapter.UpdateODLActInterface,
		UserOrderGroupAdapter.NotifyActResTZInterface {
	/**
	 * Key of the Bundle argument holding the tab index that getParam reads; the fragment must be
	 * created with this argument set, or getArguments() has nothing to read.
	 */
	public final static String INTENT_INT_INDEX = "intent_int_index";
	/**
	 * Orders currently shown; ddAdapter is built on this same list, so adapter positions index
	 * straight into it. It stays null until the first successful load.
	 */
	private ArrayList<ObligBean> scData;
    private SwipyRefreshLayout swip_honepage;
    private Handler handler_page;
	/**
	 * Sum of the checked orders' dp_price, rebuilt by calcutePrice and reset to zero on each
	 * reload of tab 1.
	 */
	private Double totalPrice;
	private LinearLayout lLayHbfk;
	private TextView tvPrice;
	private MyListView lvOrder;
	private UserOrderGroupAdapter ddAdapter;
	private LoadingDialog dialog;
	/**
	 * Status filters sent by getOrder. getParam sets only those its tab needs, so the others stay
	 * null and are never sent for that tab.
	 */
	private String zfzt;
	/**
	 * Comma-joined numbers of the checked orders, rebuilt by payOrderNumber and paid by the
	 * join-pay bar.
	 */
	private String ordernumber;
	private String ddzt;
	private String plzt;
	private String titleSy;
	private String userId;
	private String tkzt;


	/**
	 * setContentView must run before viewInit, because viewInit finds its views in this layout,
	 * and userId must be read before viewInit's first getOrder.
	 */
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_user_order_item);
		userId=CacheUtils.getString(getActivity(),"user_id", "");
		viewInit();
	}

	/**
	 * getParam has to run after lLayHbfk is found, since it hides that bar, and before the first
	 * getOrder, which branches on titleSy.
	 */
	public void viewInit() {
		lvOrder = (MyListView) findViewById(R.id.lv_fraguo_content);
		lLayHbfk = (LinearLayout) findViewById(R.id.lLay_fraguo_joinpay);
		tvPrice = (TextView) findViewById(R.id.tv_fraguo_joinprice);
		lLayHbfk.setOnClickListener(new onclick());
		getParam();
		handler_page = new Handler();
		swip_honepage = (SwipyRefreshLayout) findViewById(R.id.swip_user_honepage);
		// The spinner is turned on before the first load; both the success and the failure
		// callbacks of getOrder turn it off.
		swip_honepage.setRefreshing(true);
		swip_honepage.setRefreshEntry();
		swip_honepage.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			// 执行刷新
			@Override
			public void onRefresh(int index) {
				// A pull-down waits 2000 ms and then reloads the whole list.
				handler_page.postDelayed(new Runnable() {
					@Override
					public void run() {
						getOrder();
					}
				}, 2000);
			}
			// 执行加载更多
			@Override
			public void onLoad(int index) {
				// Load-more does not page: it only stops the indicator after 100 ms, because
				// getOrder always returns the full list.
				handler_page.postDelayed(new Runnable() {
					@Override
					public void run() {
						swip_honepage.setRefreshing(false);
					}
				}, 100);
			}

		});
	getOrder();
	}

	/**
	* 根据tabIndex设置查询参数
	* tabIndex为0为全部订单，1为待付款订单，2为待发货，3为待收货，4为待评价
	*/
	public void getParam() {
		// Per the mapping above, tab 1 sets zfzt=0 and ddzt=0, while tab 4 sets ddzt=3, plzt=0 and
		// tkzt=0. An index outside 0 to 4 sets no filter, and getOrder then sends only the user
		// and app fields.
		titleSy = String.valueOf(getArguments().getInt(INTENT_INT_INDEX));
		System.out.println("接收tabIndex=" + titleSy);
		if (titleSy.equals("0")) {
			lLayHbfk.setVisibility(View.GONE);
			tkzt = "0";
		} else if (titleSy.equals("1")) {
			lLayHbfk.setVisibility(View.GONE);
			zfzt = "0";
			ddzt = "0";
		} else if (titleSy.equals("2")) {
			lLayHbfk.setVisibility(View.GONE);
			zfzt = "1";
			ddzt = "0";
			tkzt = "0";
		} else if (titleSy.equals("3")) {
			lLayHbfk.setVisibility(View.GONE);
			zfzt = "1";
			ddzt = "2";
			tkzt = "0";
		} else if (titleSy.equals("4")) {
			lLayHbfk.setVisibility(View.GONE);
			ddzt = "3";
			plzt = "0";
			tkzt = "0";
		}
	}

	/**
	 * Sends the user id plus the filters for the current tab; the if-chain must match the one in
	 * getParam so that only the fields that were set get sent.
	 */
	public void getOrder() {
		AjaxParams params = new AjaxParams();
		params.put("userid",userId);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		if (titleSy.equals("0")) {
			params.put("tkzt", tkzt);
		} else if (titleSy.equals("1")) {
			// Entering the unpaid tab clears the running total and the selected order numbers,
			// since the rebuilt list starts with nothing checked.
			totalPrice=0.0;
			ordernumber="";
			params.put("zfzt", zfzt);
			params.put("ddzt", ddzt);
			System.out.println("待付款：zfzt" + zfzt + "@ddzt" + ddzt);
		} else if (titleSy.equals("2")) {
			params.put("ddzt", ddzt);
			params.put("zfzt", zfzt);
			params.put("tkzt", tkzt);
			System.out.println("待发货：zfzt" + zfzt + "@ddzt" + ddzt);
		} else if (titleSy.equals("3")) {
			params.put("ddzt", ddzt);
			params.put("zfzt", zfzt);
			params.put("tkzt", tkzt);
			System.out.println("待收货：zfzt" + zfzt + "@ddzt" + ddzt);
		} else if (titleSy.equals("4")) {
			params.put("ddzt", ddzt);
			params.put("plzt", plzt);
			params.put("tkzt", tkzt);
			System.out.println("待评论：plzt" + plzt + "@ddzt" + ddzt);
		}
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-backend.example/index.php?m=Czorder&a=orderlist", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("订单列表返回结果", (String) t);
						Gson gson=new Gson();
						// The reply is read twice: Gson gives the result code, then org.json reads
						// the raw arrays that the adapter needs.
						HttpResult res=gson.fromJson((String) t,HttpResult.class);
						String result=res.getResult();
						// Only result "1" changes the list; any other code leaves the current rows
						// and just stops the spinner.
						if (result.equals("1")) {
							Object data = res.getData();
							if (data != null) {
								JSONObject job;
								try {
									job = new JSONObject((String) t);
									JSONArray array = job.getJSONArray("data");
									// imgprefix holds two image URL prefixes: index 0 for the
									// group row and index 1 for the child rows, passed to the
									// adapter in that order.
									JSONArray ary=job.getJSONArray("imgprefix");
									String groupIp=ary.getString(0);
									String childIp=ary.getString(1);
									// A new list and a new adapter are built on every load, so
									// rows checked before a reload are lost.
									scData=new ArrayList<ObligBean>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject jo = array.getJSONObject(i);
										ObligBean bean = JsonUtil.jsonStringToObject(
												jo.toString(), ObligBean.class);
										scData.add(bean);
									}
									// The adapter gets titleSy, which decides how it shows the
									// rows, and this fragment as both callback targets.
									ddAdapter=new UserOrderGroupAdapter(getActivity(),scData,groupIp,childIp,titleSy);
									ddAdapter.setNotifyActResTZInterface(FragmentUserOrder.this);
									ddAdapter.setUpdateODLActInterface(FragmentUserOrder.this);
									lvOrder.setAdapter(ddAdapter);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A success with no data empties the rows already shown; before
								// the first load there is nothing to clear.
								if (scData != null) {
									scData.clear();
									ddAdapter.notifyDataSetChanged();
								}
							}
						}
						swip_honepage.setRefreshing(false);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						swip_honepage.setRefreshing(false);
						CustomToast.showToast(getActivity(), "网络出现状况，请检查网络",
								1000);
					}
				});
	}

	/**
	 * 获取待支付订单详情
	 * 
	 */
	public void getPayOrder(String dpListOrderNum) {
		// The caller must have created and shown dialog first, because both callbacks dismiss it.
		// dpListOrderNum may be one order number or a comma-joined group.
		AjaxParams params = new AjaxParams();
		params.put("ordernumber", dpListOrderNum);
		Log.e("传入的order-", dpListOrderNum);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("userid",CacheUtils.getString(getActivity(), "user_id", ""));
		Log.e("userid",CacheUtils.getString(getActivity(), "user_id", ""));
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-backend.example/index.php?m=Czorder&a=zhorder", params, new AjaxCallBack<Object>() {
			     // Fields of the anonymous callback that carry the reply values into the Bundle
			     // for the payment screen.
			     String ddh;
			     String ddmc;
			     String price;
			     String jm;
			     Intent intent;
			     Bundle bundle;
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("去支付返回结果", (String) t);
				Gson gson=new Gson();
				HttpResult res=gson.fromJson((String) t,HttpResult.class);
				if (res.getResult().equals("1")) {
					try {
						// The same reply is parsed again as SubOrderBean to reach its data block;
						// if data is missing, no screen is opened.
						SubOrderBean bean=gson.fromJson((String) t,SubOrderBean.class);
						if (bean.data != null) {
							ddh = bean.data.ddh;
							ddmc = bean.data.ddmc;
							Log.e("=ddmc", ddmc);
							price = bean.data.price;
							Log.e("=price", price);
							jm = bean.data.jm;
							intent = new Intent(getActivity(),
									SelectPayActivity.class);
							bundle = new Bundle();
							bundle.putString("ddh", ddh);
							bundle.putString("ddmc", ddmc);
							bundle.putString("price", price);
							bundle.putString("jm", jm);
							bundle.putString("ispay", null);
							bundle.putString("type","order");
							intent.putExtras(bundle);
							// Request code 100 makes onActivityResult reload the list and hide the
							// join-pay bar when payment returns.
							startActivityForResult(intent, 100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The dialog is dismissed whatever the result code, so the loading view never
				// stays up after a reply.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast
						.showToast(getActivity(), "网络出现状况，请检查网络", 1000);
			}
		});
	}

	/**
	 * Cancels one order on the server; position is the row to drop once the server agrees.
	 */
	public void orderDel(String dpListOrderNum,final int position) {
		// 取消订单
		AjaxParams params = new AjaxParams();
		params.put("order", dpListOrderNum);
		params.put("userid",CacheUtils.getString(getActivity(), "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-backend.example/index.php?m=Czorder&a=orderdel", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("取消订单返回结果", (String) t);
						Gson gson=new Gson();
						HttpResult res=gson.fromJson((String) t,HttpResult.class);
						String msg = res.getMsg();
						if (res.getResult().equals("1")) {
							// The bounds check skips the removal if the list was rebuilt or
							// shortened while the request was running.
							if (scData != null && scData.size()>position) {
								scData.remove(position);
								ddAdapter.notifyDataSetChanged();
							}
						} else {
							// On refusal the server's own message is shown and the row stays.
							CustomToast.showToast(getActivity(), msg, 1000);
						}
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast
								.showToast(getActivity(), "网络出现状况，请检查网络", 1000);
					}
				});
	}

	// 联合付款，拼接关联订单号
	public void getRelateOrderNumber(String orderNumber,
			List<String> relateData) {
		// Joins the related order numbers with commas: ["A","B","C"] gives "A,B,C", and a single
		// entry ["A"] gives "A". orderNumber itself is not used in the result.
		String payGroupOrder = null, relateOrderNum = relateData.get(0);
		if (relateData != null && relateData.size() > 1) {
			for (int i = 0; i < relateData.size(); i++) {
				if (payGroupOrder == null) {
					payGroupOrder = relateData.get(i);
				} else {
					payGroupOrder = payGroupOrder + ","
							+ relateData.get(i);
				}
			}
		} else {
			payGroupOrder = relateOrderNum;
		}
		showHintDg(payGroupOrder);
	}

	// 显示联合付款提示dialog
	public void showHintDg(final String payGroupOrder) {
		// Asks the user to confirm paying the joined orders. Confirm shows the loading dialog and
		// starts getPayOrder; both buttons close the prompt and redraw the list.
		View view = View.inflate(getActivity(), R.layout.dialog_relate_hint,
				null);
		TextView tvLjfk = (TextView) view.findViewById(R.id.tv_dg_relate_ljfk);
		TextView tvCancle = (TextView) view.findViewById(R.id.tv_dg_relate_cancle);
		final Dialog builder = new BaseDialog(getActivity());
		builder.setContentView(view);
		builder.show();
		tvLjfk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog == null) {
					dialog = new LoadingDialog(getActivity());
				}
				dialog.show();
				getPayOrder(payGroupOrder);
				builder.dismiss();
				ddAdapter.notifyDataSetChanged();
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				ddAdapter.notifyDataSetChanged();
			}
		});
	}

//	calcutePrice 计算已勾选订单的总价
	public void calcutePrice() {
		// Adds up dp_price over the checked rows and shows two decimals: prices "12.5" and "3"
		// give 15.5, shown as "15.50". The label is set inside the loop, so an empty list leaves
		// it unchanged.
		totalPrice=0.0;
		for (int i = 0; i < scData.size(); i++) {
			if (scData.get(i).dp.isCheckbox()) {
				totalPrice += Double.valueOf(scData.get(i).dp.dp_price);
			}
			Log.e("totalPrice", totalPrice + "");
			DecimalFormat df=new DecimalFormat("0.00");
			tvPrice.setText(String.valueOf(df.format(totalPrice)));
		}
	}
//	joinView 有勾选的订单时显示合并付款栏，否则隐藏
	public void joinView() {
		// Shows the join-pay bar as soon as one checked row is found and hides it when none are
		// checked.
		for (int i = 0; i < scData.size(); i++) {
			if (scData.get(i).dp.isCheckbox()) {
				lLayHbfk.setVisibility(View.VISIBLE);
				return;
			}
		}
		lLayHbfk.setVisibility(View.GONE);
	}
//	payOrderNumber 获取已勾选的待付款订单编号
	public void payOrderNumber() {
		// Rebuilds the selection from scratch in list order; rows numbered A1 and B2 that are both
		// checked give "A1,B2", and no checks give an empty string.
		ordernumber = "";
		for (int i = 0; i < scData.size(); i++) {
			if (scData.get(i).dp.isCheckbox()) {
				if (ordernumber != null && !ordernumber.equals("")) {
					ordernumber = ordernumber + ","
							+ scData.get(i).dp.list_dplistnumber;
				} else {
					ordernumber = scData.get(i).dp.list_dplistnumber;
				}
			}
		}
	}

	/**
	 * Click handler for the join-pay bar: it pays whatever ordernumber the last checkbox change
	 * left.
	 */
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lLay_fraguo_joinpay:
				if (dialog == null) {
					dialog = new LoadingDialog(getActivity());
				}
				dialog.show();
				getPayOrder(ordernumber);
				break;
			}
		}
	}

	/**
	 * Result code 200 from a detail screen reloads the list. Request code 100 from the payment
	 * screen also reloads it and hides the join-pay bar, so a payment that returns 200 reloads
	 * twice.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 200:
			getOrder();
			break;

		}
		switch (requestCode) {
		case 100:
			getOrder();
			lLayHbfk.setVisibility(View.GONE);
			break;
		}
	}
//	自定义接口方法
	
	public void updateDelOrder(int position) {
		// Drops the row at position and redraws; position must be a valid index into scData.
		scData.remove(position);
		ddAdapter.notifyDataSetChanged();
	}

	/**
	 * Makes sure the shared loading dialog exists and is showing before orderDel, whose callbacks
	 * dismiss it.
	 */
	public void cancleOrder(String dpListOrderNum, int position) {
		if (dialog == null) {
			dialog = new LoadingDialog(getActivity());
		}
		dialog.show();
		orderDel(dpListOrderNum, position);
	}

	public void updateOrderStatus(int position) {
		scData.remove(position);
		ddAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens a detail screen chosen by type: "1" opens ObligDetaileActivity, and "2" to "4" open
	 * UserOrderDshxqActivity with type dfh, dsh or dpj. Request code 200 lets a result of 200
	 * reload the list. Other values open nothing.
	 */
	public void resultIntent(String clearJson, String type, int position,String groupIp,String childIp) {
		if (type.equals("1")) {
			Intent intent = new Intent(getActivity(),
					ObligDetaileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (type.equals("2")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "dfh");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (type.equals("3")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "dsh");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (type.equals("4")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "dpj");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * Routes by order status: "0" opens the unpaid detail, "1" to "5" open UserOrderDshxqActivity
	 * with ygb, tk, ywc, dsh or dpj, and "6" opens SendOutDetaileActivity.
	 */
	public void getResultIntent(String clearJson, String status, int position,String groupIp,String childIp) {
		if (status.equals("0")) {
			Intent intent = new Intent(getActivity(),
					ObligDetaileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (status.equals("1")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "ygb");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (status.equals("2")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "tk");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (status.equals("3")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "ywc");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (status.equals("4")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "dsh");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (status.equals("5")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "dpj");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (status.equals("6")) {
			Intent intent = new Intent(getActivity(),
					SendOutDetaileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * In the all-orders tab the row's status picks the screen; in tabs 1 to 4 the tab alone
	 * decides. Here status 6 opens UserOrderDshxqActivity with dfh, unlike getResultIntent.
	 */
	@Override
	public void doResultIntent(String clearJson, String status, String titleSy,
			int position,String groupIp,String childIp) {
		if (titleSy.equals("0")) {
			if (status.equals("0")) {
				Intent intent = new Intent(getActivity(),
						ObligDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", clearJson);
				bundle.putString("groupUrl",groupIp);
				bundle.putString("childUrl",childIp);
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			} else if (status.equals("1")) {
				Intent intent = new Intent(getActivity(),
						UserOrderDshxqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", clearJson);
				bundle.putString("groupUrl",groupIp);
				bundle.putString("childUrl",childIp);
				bundle.putString("type", "ygb");
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			} else if (status.equals("2")) {
				Intent intent = new Intent(getActivity(),
						UserOrderDshxqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", clearJson);
				bundle.putString("groupUrl",groupIp);
				bundle.putString("childUrl",childIp);
				bundle.putString("type", "tk");
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			} else if (status.equals("3")) {
				Intent intent = new Intent(getActivity(),
						UserOrderDshxqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", clearJson);
				bundle.putString("groupUrl",groupIp);
				bundle.putString("childUrl",childIp);
				bundle.putString("type", "ywc");
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			} else if (status.equals("4")) {
				Intent intent = new Intent(getActivity(),
						UserOrderDshxqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", clearJson);
				bundle.putString("groupUrl",groupIp);
				bundle.putString("childUrl",childIp);
				bundle.putString("type", "dsh");
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			} else if (status.equals("5")) {
				Intent intent = new Intent(getActivity(),
						UserOrderDshxqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", clearJson);
				bundle.putString("groupUrl",groupIp);
				bundle.putString("childUrl",childIp);
				bundle.putString("type", "dpj");
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			}else if (status.equals("6")) {
				Log.e("751==", "751");
				Intent intent = new Intent(getActivity(),
						UserOrderDshxqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", clearJson);
				bundle.putString("groupUrl",groupIp);
				bundle.putString("childUrl",childIp);
				bundle.putString("type", "dfh");
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			}
		} else if (titleSy.equals("1")) {
			Intent intent = new Intent(getActivity(),
					ObligDetaileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (titleSy.equals("2")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "dfh");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (titleSy.equals("3")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "dsh");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		} else if (titleSy.equals("4")) {
			Intent intent = new Intent(getActivity(),
					UserOrderDshxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", clearJson);
			bundle.putString("groupUrl",groupIp);
			bundle.putString("childUrl",childIp);
			bundle.putString("type", "dpj");
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * Removes a cancelled row only while position is still inside the list, then redraws.
	 */
	@Override
	public void updateCancleOrder(int position) {
		if (scData != null && scData.size()>position) {
			scData.remove(position);
			ddAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wraps the order's allsp children in a ProductClearPjBean, serializes it to JSON and passes
	 * it with the order's dp_id and list number to the evaluation screen. Returning with 200
	 * reloads the list.
	 */
	@Override
	public void pjResultIntent(int position,String childIp) {
		Gson gson=new Gson();
		List<ObligBean.GetObligChild> pjData = scData.get(position).allsp;
		ProductClearPjBean bean=new ProductClearPjBean();
		bean.setPjData(pjData);
		String pjJson=gson.toJson(bean);
		String dp_id = scData.get(position).dp.dp_id;
		String listnumber = scData.get(position).dp.list_dplistnumber;
		Intent intent = new Intent(getActivity(),
				ProductEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("json", pjJson);
		bundle.putString("childIp",childIp);
		bundle.putString("dpId", dp_id);
		bundle.putString("orderNum", listnumber);
		intent.putExtras(bundle);
		startActivityForResult(intent, 200);
	}

	/**
	 * After receipt is confirmed, the all-orders tab keeps the row and sets its ddzt to "3", the
	 * value tab 4 queries for. Other tabs drop the row because it no longer matches their filter.
	 */
	@Override
	public void updateQrsh(int position,String titleSy) {
		if (titleSy.equals("0")) {// 全部订单待确认收货剔除后状态改变
			scData.get(position).dp.setList_ddzt("3");
			ddAdapter.notifyDataSetChanged();
		} else {
			scData.remove(position);
			ddAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The order of steps matters: the checkbox flag is stored first, then the selected numbers,
	 * the bar's visibility and the total are all rebuilt from those flags.
	 */
	@Override
	public void dfkCalculate(int position,boolean checked) {
		scData.get(position).dp.setCheckbox(checked);
		ddAdapter.notifyDataSetChanged();
		payOrderNumber();
		joinView();
		calcutePrice();
	}

	/**
	 * With related orders, the join prompt is shown first; otherwise the single order is paid at
	 * once behind the loading dialog.
	 */
	@Override
	public void payMoney(String dpListOrderNum, List<String> relateData) {
		if (relateData != null && relateData.size() > 0) {
			getRelateOrderNumber(dpListOrderNum, relateData);
		} else {
			if (dialog == null) {
				dialog = new LoadingDialog(getActivity());
			}
			dialog.show();
			getPayOrder(dpListOrderNum);
		}
	}

	@Override
	public void relatePayMoney(String numberOrder, List<String> relateData) {
		getRelateOrderNumber(numberOrder, relateData);
	}

	/**
	 * Marks the row's receipt as delayed in place without reloading, so the adapter can redraw it
	 * from the flag "1".
	 */
	@Override
	public void updateYcsh(String list_dpnumber, int position) {
		// 待收货商品选择延长收货后 列表内容刷新
		Log.e("--延长刷新","延长刷新");
		scData.get(position).dp.setList_isReciveDelayed("1");
		ddAdapter.notifyDataSetChanged();

	}
}
