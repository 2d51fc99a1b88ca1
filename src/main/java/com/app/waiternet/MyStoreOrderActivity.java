/*
 * Shows the current user's store orders under four tabs, each with its own expandable list: all
 * orders plus status codes 1, 2 and 3. onCreate binds the views, shows the loading dialog and
 * requests code "0". Each tab click shows only its own list, highlights its label and asks the
 * server again with that tab's code. A successful response becomes one group per order and a map
 * of product rows keyed by the order number, and goes into a new adapter on the list for that
 * code, with every group expanded. Every request shows the shared dialog, and both callbacks
 * dismiss it.
 */
package com.app.waiternet;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.MyStoreOrderGroupAdapter;
import com.app.waiternet.bean.MyStoreOrderBean;
import com.app.waiternet.bean.MyStoreOrderChild;
import com.app.waiternet.bean.MyStoreOrderGroup;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyExpandableListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStoreOrderActivity extends BaseActivity{
	
	private RelativeLayout relLayBack;
	private TextView tvAll,tvDfk,tvDfh,tvTkz;
	private View vwAll,vwDfk,vwDfh,vwTkz;
	/**
	 * lvOrder is the all-orders list (code "0"); lvDfk, lvDfh and lvTkz take the lists for codes
	 * "1", "2" and "3".
	 */
	private MyExpandableListView lvDfk,lvDfh,lvTkz,lvOrder;
	
	private MyStoreOrderGroupAdapter groupAdapter;
	private List<MyStoreOrderBean.GetMyStoreOrder> orderData;
	private List<MyStoreOrderGroup> groups;
	/**
	 * Maps each group's list_dplistnumber to its child rows; it is replaced on each successful
	 * response, together with groups.
	 */
	private Map<String, List<MyStoreOrderChild>> childers;
	
	/**
	 * Created lazily and reused for every request; getOrderList's callbacks dismiss it.
	 */
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_my_store_order);
		viewInit();
		if (dialog == null) {
			dialog = new LoadingDialog(MyStoreOrderActivity.this);
		}
		dialog.show();
		// Loads the all-orders list when the screen opens.
		getOrderList("0");
	}
	
	public void viewInit(){
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_mystore_order_back);
		
		tvAll = (TextView)findViewById(R.id.tv_mystore_order_qbdd);
		tvDfk = (TextView)findViewById(R.id.tv_mystore_order_dfk);
		tvDfh = (TextView)findViewById(R.id.tv_mystore_order_dfh);
		tvTkz = (TextView)findViewById(R.id.tv_mystore_order_tkz);		
		
		lvDfk = (MyExpandableListView)findViewById(R.id.lv_mystore_order_dfk);
		lvDfh = (MyExpandableListView)findViewById(R.id.lv_mystore_order_dfh);
		lvTkz = (MyExpandableListView)findViewById(R.id.lv_mystore_order_tkz);
		
		vwAll = findViewById(R.id.view_qbdd);
		vwDfk = findViewById(R.id.view_dfk);
		vwDfh = findViewById(R.id.view_dfh);
		vwTkz = findViewById(R.id.view_tkz);
		
		lvOrder = (MyExpandableListView)findViewById(R.id.lv_mystore_order_content);
		
		//点击事件监听
		relLayBack.setOnClickListener(new onclick());
		tvAll.setOnClickListener(new onclick());
		tvDfk.setOnClickListener(new onclick());
		tvDfh.setOnClickListener(new onclick());
		tvTkz.setOnClickListener(new onclick());
		
		//使列表失去点击效果
		lvOrder.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}
	
	/**
	 * type is sent as zfzt and also passed to the adapter through Integer.valueOf, so it must be
	 * numeric text; a non-numeric value throws inside the try and leaves the lists unchanged.
	 */
	public void getOrderList(String type){
		AjaxParams params = new AjaxParams();
		// Uses the cached user id, or an empty string if none is stored.
		params.put("p_userid", CacheUtils.getString(MyStoreOrderActivity.this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("zfzt", type);
		Log.e("--", type);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://api.shop.example/index.php?m=Czdpfb&a=ddlist", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取订单列表返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();	
				Object data = res.getData();
				// Only a result of "1" with non-null data rebuilds a list; any other reply keeps
				// the previous adapter and only dismisses the dialog.
				if(data!=null && result.equals("1")){
					try {
						groups = new ArrayList<MyStoreOrderGroup>();
						childers = new HashMap<String, List<MyStoreOrderChild>>();
						// The raw text is parsed again with org.json so the data array can be read
						// element by element and the imgprefix array can be reached.
						JSONObject job = new JSONObject((String)t);
						JSONArray array = job.getJSONArray("data");
						JSONArray arr = job.getJSONArray("imgprefix");
						// The first and second imgprefix entries go to the adapter as dpIp and
						// spIp; if the array has fewer than two entries, a JSONException is thrown
						// and caught below.
						String dpIp = arr.getString(0);
						String spIp = arr.getString(1);
						orderData = new ArrayList<MyStoreOrderBean.GetMyStoreOrder>();
						for (int i = 0; i < array.length(); i++) {
							MyStoreOrderBean.GetMyStoreOrder tempBean = gson.fromJson(((JSONObject) array.get(i)).toString(), MyStoreOrderBean.GetMyStoreOrder.class);
							orderData.add(tempBean);
						}
						for (int i = 0; i < orderData.size(); i++) {
							MyStoreOrderGroup dpBean = orderData.get(i).dp;
							groups.add(dpBean);
							List<MyStoreOrderChild> spList = orderData.get(i).allsp;
							// If two orders share a list_dplistnumber, the later child list
							// overwrites the earlier one while groups keeps both headers.
							childers.put(orderData.get(i).dp.list_dplistnumber
									, spList);
						}
						groupAdapter = new MyStoreOrderGroupAdapter(MyStoreOrderActivity.this, groups, childers, dpIp, spIp, Integer.valueOf(type));
						// Any code other than "0", "1" or "2" goes to lvTkz.
						if (type.equals("0")) {
							lvOrder.setAdapter(groupAdapter);
						}else if(type.equals("1")){
							lvDfk.setAdapter(groupAdapter);
						}else if(type.equals("2")){
							lvDfh.setAdapter(groupAdapter);
						}else {
							lvTkz.setAdapter(groupAdapter);
						}
						
						// Expands every group, e.g. three orders expand groups 0, 1 and 2 of the
						// list chosen for this code.
						for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
							if (type.equals("0")) {
								lvOrder.expandGroup(i);
							}else if(type.equals("1")){
								lvDfk.expandGroup(i);
							}else if(type.equals("2")){
								lvDfh.expandGroup(i);
							}else {
								lvTkz.expandGroup(i);
							}
						}
					} catch (Exception e) {
						// Any parse failure is only logged; the lists keep their previous
						// adapters.
						e.printStackTrace();
					}
				}
				// Dismissed whether or not the reply was usable.
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				// The number 1500 is passed to CustomToast as the display duration.
				CustomToast.showToast(MyStoreOrderActivity.this, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	/**
	 * One listener class serves the back button and all four tabs, dispatching on the view id.
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_mystore_order_back://返回
				finish();
				break;
			case R.id.tv_mystore_order_qbdd://全部订单
				// Each tab case has the same shape: show only its list, give its label rgb(255,
				// 86, 1) and its indicator view, grey the others to rgb(51, 51, 51), then reload.
				// A click on the tab already shown still fetches again.
				lvOrder.setVisibility(View.VISIBLE);
				lvDfk.setVisibility(View.GONE);
				lvDfh.setVisibility(View.GONE);
				lvTkz.setVisibility(View.GONE);
				
				tvAll.setTextColor(Color.rgb(255, 86, 1));
				vwAll.setVisibility(View.VISIBLE);
				tvDfk.setTextColor(Color.rgb(51, 51, 51));
				vwDfk.setVisibility(View.GONE);
				tvDfh.setTextColor(Color.rgb(51, 51, 51));
				vwDfh.setVisibility(View.GONE);
				tvTkz.setTextColor(Color.rgb(51, 51, 51));
				vwTkz.setVisibility(View.GONE);
				if (dialog == null) {
					dialog = new LoadingDialog(MyStoreOrderActivity.this);
				}
				dialog.show();
				getOrderList("0");//0代表全部
				break;
			case R.id.tv_mystore_order_dfk://待付款
				lvOrder.setVisibility(View.GONE);
				lvDfk.setVisibility(View.VISIBLE);
				lvDfh.setVisibility(View.GONE);
				lvTkz.setVisibility(View.GONE);
				
				tvDfk.setTextColor(Color.rgb(255, 86, 1));
				vwDfk.setVisibility(View.VISIBLE);
				tvAll.setTextColor(Color.rgb(51, 51, 51));
				vwAll.setVisibility(View.GONE);
				tvDfh.setTextColor(Color.rgb(51, 51, 51));
				vwDfh.setVisibility(View.GONE);
				tvTkz.setTextColor(Color.rgb(51, 51, 51));
				vwTkz.setVisibility(View.GONE);
				if (dialog == null) {
					dialog = new LoadingDialog(MyStoreOrderActivity.this);
				}
				dialog.show();
				getOrderList("1");//1代表待付款
				break;
			case R.id.tv_mystore_order_dfh://待发货
				lvOrder.setVisibility(View.GONE);
				lvDfk.setVisibility(View.GONE);
				lvDfh.setVisibility(View.VISIBLE);
				lvTkz.setVisibility(View.GONE);
				
				tvDfh.setTextColor(Color.rgb(255, 86, 1));
				vwDfh.setVisibility(View.VISIBLE);
				tvDfk.setTextColor(Color.rgb(51, 51, 51));
				vwDfk.setVisibility(View.GONE);
				tvAll.setTextColor(Color.rgb(51, 51, 51));
				vwAll.setVisibility(View.GONE);
				tvTkz.setTextColor(Color.rgb(51, 51, 51));
				vwTkz.setVisibility(View.GONE);
				if (dialog == null) {
					dialog = new LoadingDialog(MyStoreOrderActivity.this);
				}
				dialog.show();
				getOrderList("2");//2代表待发货
				break;
			case R.id.tv_mystore_order_tkz://退款中
				lvOrder.setVisibility(View.GONE);
				lvDfk.setVisibility(View.GONE);
				lvDfh.setVisibility(View.GONE);
				lvTkz.setVisibility(View.VISIBLE);
				
				tvTkz.setTextColor(Color.rgb(255, 86, 1));
				vwTkz.setVisibility(View.VISIBLE);
				tvDfh.setTextColor(Color.rgb(51, 51, 51));
				vwDfh.setVisibility(View.GONE);
				tvDfk.setTextColor(Color.rgb(51, 51, 51));
				vwDfk.setVisibility(View.GONE);
				tvAll.setTextColor(Color.rgb(51, 51, 51));
				vwAll.setVisibility(View.GONE);
				if (dialog == null) {
					dialog = new LoadingDialog(MyStoreOrderActivity.this);
				}
				dialog.show();
				getOrderList("3");//3代表退款中
				break;
			default:
				break;
			}
		}
		
	}
}
