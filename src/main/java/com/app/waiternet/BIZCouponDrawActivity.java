/*
 * Lists one shop's coupons and lets the user claim them. onCreate reads the shop id from the "sid"
 * extra, shows the dialog and calls getDpCoupon, which replaces couponDrawData and the adapter.
 * Tapping a row whose isclaimed is "0" calls drawCoupon. When that returns result "1", the row is
 * marked claimed in place and the adapter is refreshed without reloading the list. Both requests
 * open the dialog with BaseActivity's showDialog before posting and close it in every callback.
 */
package com.app.waiternet;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.BIZCouponDrawAdapter;
import com.app.waiternet.adapter.BIZCouponDrawBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 店铺优惠券领取
 */
public class BIZCouponDrawActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private MyListView mlvContent;
	/**
	 * Backs the adapter and is read by the row click handler; a claim only changes one element's
	 * isclaimed and never replaces the list.
	 */
	private List<BIZCouponDrawBean.GetBIZCoupon> couponDrawData;
	private BIZCouponDrawAdapter couponDrawAdapter;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_biz_coupon_draw);
		context = this;
		viewInit();
		getParam();
	}
	public void viewInit(){
		mlvContent = (MyListView) findViewById(R.id.mvl_cpndraw_content);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_cpndraw_back);
		//添加按钮监听
		relLayBack.setOnClickListener(new onclick());
		
		//添加ListView 条目监听
		mlvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String isclaimed = couponDrawData.get(position).isclaimed;
				String couponId = couponDrawData.get(position).coupon_id;
				// Rows already marked "1" (or any value but "0") ignore taps, so once a claim
				// succeeds the row sends no further requests.
				if (isclaimed.equals("0")) {
					showDialog();
					drawCoupon(couponId, position);
				}
			}
		});
	}
	class onclick implements  View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			//监听点击事件
			switch (v.getId()) {
			case R.id.relLay_cpndraw_back://返回
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 获取传入的店铺id并加载该店铺的优惠券
	 */
	public void getParam(){
		String sid = getIntent().getStringExtra("sid");
		// The shop id is passed straight through to the coupon request as "dpid".
		Log.e("接收sid", sid);
		showDialog();
		getDpCoupon(sid);
	}
	
	
	/**
	 * 获取店铺优惠券列表
	 * @param sid 店铺ID
	 */
	public void getDpCoupon(String sid){
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		Log.e("传入的userid=", CacheUtils.getString(context, "user_id", ""));
		params.put("dpid", sid);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-service.example/index.php?m=Czcoupon&a=couponreceive", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取店铺优惠券服务端返回结果", (String)t);
				Gson gson = new Gson();
				// All parsing is inside the try, so malformed JSON is only logged and the dialog
				// is still closed below.
				try {
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					if (res.getResult().equals("1")) {
						BIZCouponDrawBean bean = gson.fromJson((String) t, BIZCouponDrawBean.class);
						// When data is null the list keeps its previous adapter, or stays empty on
						// the first load.
						if (bean.data !=null) {
							couponDrawData = bean.data;
							couponDrawAdapter = new BIZCouponDrawAdapter(context, couponDrawData);
							mlvContent.setAdapter(couponDrawAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				cancleDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancleDialog();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	/**
	 * 领取优惠券
	 * @param couponId 优惠券ID
	 */
	public void drawCoupon(String couponId, final int position){
		AjaxParams params = new AjaxParams();
		params.put("id", couponId);
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-service.example/index.php?m=Czcoupon&a=coupondraw", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("领取服务端返回结果", (String)t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					if (res.getResult().equals("1")) {
						// For example, a tap on row 2 that succeeds sets that item's isclaimed to
						// "1" and redraws it, and later taps on it are ignored.
						couponDrawData.get(position).setIsclaimed("1");
						couponDrawAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				cancleDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancleDialog();
				showToast("网络出现状况，请检查网络");
			}
		});
	}
}
