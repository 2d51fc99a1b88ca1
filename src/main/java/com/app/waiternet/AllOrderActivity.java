/*
 * Shows the logged-in user's orders grouped by shop, with each row offering to open the shop page,
 * cancel the order or pay for it. onResume shows the shared loading dialog and calls
 * getObligOrder, which posts the cached user id, turns the JSON "data" array into ObligBean items
 * and builds a fresh AllOrderAdapter with the two image prefixes from the response. The row
 * buttons call orderDel, which reloads the list on success, or getPayOrder, which opens
 * SelectPayActivity with the payment fields. The single dialog field is shared by all three
 * requests: each path shows it before posting and a callback dismisses it.
 */
package com.app.waiternet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.SubOrderBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单
 */
public class AllOrderActivity extends Activity {
	private      RelativeLayout      relLayBack;
	private      ListView            lvOrder;
	private      ArrayList<ObligBean> scData;
	private      AllOrderAdapter     allAdapter;
	/**
	 * Shared by the list load, delete and pay requests; created lazily on the first onResume or
	 * button click and then reused.
	 */
	private      LoadingDialog       dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_order);
		viewInit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onResume runs on every return to this screen, so the list is fetched again each time,
		// for example after coming back from the payment page.
		if (dialog == null) {
			dialog = new LoadingDialog(AllOrderActivity.this);
		}
		dialog.show();
		getObligOrder();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_allo_back);
		lvOrder = (ListView) findViewById(R.id.lv_all_order);
		//添加按钮监听
		relLayBack.setOnClickListener(new onclick());
	}
	
	class onclick implements  View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_allo_back:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 获取所有订单列表
	 */
	public void getObligOrder(){
		AjaxParams params = new AjaxParams();
		// The user id comes from the cache with "" as the default, so a logged-out user sends an
		// empty id.
		params.put("userid", CacheUtils.getString(AllOrderActivity.this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-service.example/index.php?m=Czorder&a=orderlist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取订单列表服务返回结果", (String)t);
				Gson gson = new Gson();
				// HttpResult is read only for its result flag and data presence; the body is then
				// parsed again with org.json to reach the raw "data" and "imgprefix" arrays.
				HttpResult res = gson.fromJson((String)t, HttpResult.class);
				String result = res.getResult();
				if (result.equals("1")) {
					Object data = res.getData();
					if (data !=null) {
						try {
							JSONObject job = new JSONObject((String)t);
							JSONArray array = job.getJSONArray("data");
							// Index 0 is the prefix for shop pictures and index 1 the prefix for
							// item pictures; an array with fewer than two entries throws
							// JSONException, caught below.
							JSONArray ary = job.getJSONArray("imgprefix");
							String groupIp = ary.getString(0);
							String childIp = ary.getString(1);
							// A new list and adapter are built on every load, so a reload after a
							// delete replaces the rows rather than appending to them.
							scData = new ArrayList<ObligBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.getJSONObject(i);
								ObligBean bean = JsonUtil.<ObligBean>jsonStringToObject(jo.toString(), ObligBean.class);
								scData.add(bean);
							}
							allAdapter = new AllOrderAdapter(AllOrderActivity.this, scData, groupIp, childIp);
							lvOrder.setAdapter(allAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Dismissed for every result value; a result other than "1" leaves the list
				// unchanged and shows no message.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(AllOrderActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}
	
	public class AllOrderAdapter extends BaseAdapter {
		
		private ArrayList<ObligBean> scData;
		private Context context;
		private FinalBitmap bt;
		private String groupIp;
		private String childIp;
		public AllOrderAdapter(Context context, ArrayList<ObligBean> scData, String groupIp, String childIp) {
			this.groupIp = groupIp;
			this.childIp = childIp;
			this.context = context;
			this.scData = scData;
			// One FinalBitmap per adapter loads the shop pictures into the row ImageViews.
			bt = FinalBitmap.create(context);
		}

		@Override
		public int getCount() {
			return scData.size();
		}

		@Override
		public Object getItem(int position) {
			return scData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHodler holder;
			// Views are inflated and looked up only once per row view and then kept in the tag; a
			// recycled view keeps its old contents, so every field below is set on both branches.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_allorder_group, null);
				holder = new ViewHodler();
				holder.ivPic = (ImageView) convertView.findViewById(R.id.img_allorder_pic);
				holder.tvStore = (TextView) convertView.findViewById(R.id.txt_allorder_name);
				holder.mvChild = (MyListView) convertView.findViewById(R.id.lv_allorder_splist);
				holder.tvTalNum = (TextView) convertView.findViewById(R.id.tv_allorder_totalnum);
				holder.tvTalPrice = (TextView) convertView.findViewById(R.id.tv_allorder_totalprice);
				holder.tvSeller = (TextView) convertView.findViewById(R.id.tv_allorder_seller);
				holder.tvCancle = (TextView) convertView.findViewById(R.id.tv_allorder_cancle);
				holder.tvPay = (TextView) convertView.findViewById(R.id.tv_allorder_pay);
				holder.tvHint = (TextView) convertView.findViewById(R.id.tv_allorder_hint);
				holder.lLayOblig = (LinearLayout) convertView.findViewById(R.id.lLay_allorder_oblig);
				convertView.setTag(holder);
			}else {
				holder = (ViewHodler) convertView.getTag();
			}
			// The picture address is the shop prefix followed by the relative dp_pic path.
			bt.display(holder.ivPic, groupIp + scData.get(position).dp.dp_pic);
			holder.tvStore.setText(scData.get(position).dp.dp_name);
			// list_zfzt "0" means unpaid: the hint reads awaiting buyer payment and the cancel/pay
			// bar is shown; any other value shows awaiting receipt and hides the bar.
			if (scData.get(position).dp.list_zfzt.equals("0")) {
				holder.tvHint.setText("等待买家付款");
				holder.lLayOblig.setVisibility(View.VISIBLE);
			}else {
				holder.tvHint.setText("等待收货");
				holder.lLayOblig.setVisibility(View.GONE);
			}
			ArrayList<ObligBean.GetObligChild> childList;
			if (scData !=null && scData.size()>0) {
				childList = scData.get(position).allsp;
				int num = 0;
				Double totalPrice = 0.0;
				// Count is the sum of list_sum and price is the sum of unit price times quantity;
				// items of quantity 2 at "10.5" and 1 at "3" give "共3件商品" and "24.0", the Double's
				// default text.
				for (int i = 0; i < childList.size(); i++) {
					num += childList.get(i).list_sum;
					totalPrice += Double.valueOf(childList.get(i).list_cpprice)*childList.get(i).list_sum;
				}
				holder.tvTalNum.setText("共" + num + "件商品");
				holder.tvTalPrice.setText("" + totalPrice);
			}
			// Listeners are set again on each getView so a recycled row acts on the position it
			// now shows.
			holder.tvSeller.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击卖家
					String store_id = scData.get(position).dp.dp_id;
					// A missing cached user id counts as logged out and sends the user to
					// LoginActivity instead of the shop page.
					if (TextUtils.isEmpty(CacheUtils.getString(AllOrderActivity.this, "user_id", ""))) {
						//没有登录
						Intent itALogin = new Intent(AllOrderActivity.this, LoginActivity.class);
						startActivity(itALogin);
					}else {
						//登录过，直接跳转到店铺页面
						Intent itGoods = new Intent(AllOrderActivity.this, PCWebviewActivity.class);
						Bundle bundle = new Bundle();
						// The shop page is shown in PCWebviewActivity, with the shop id appended
						// to the page path.
						bundle.putString("url", "http://www.store-site.example/index/index.php/Dp/index/id/" + store_id);
						itGoods.putExtras(bundle);
						startActivity(itGoods);
					}
				}
			});
			
			holder.tvCancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String dpListOrderNum = scData.get(position).dp.list_dplistnumber;
					
					// The dialog is shown before the delete request; orderDel's callbacks or the
					// reload it starts dismiss it.
					if (dialog == null) {
						dialog = new LoadingDialog(AllOrderActivity.this);
					}
					dialog.show();
					// The row is not removed locally; a successful delete reloads the whole list
					// from the server.
					orderDel(dpListOrderNum, position);
				}
			});
			holder.tvPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String dpListOrderNum = scData.get(position).dp.list_dplistnumber;
					
					if (dialog == null) {
						dialog = new LoadingDialog(context);
					}
					dialog.show();
					// Uses the shop-level list number, so all items in this shop group are paid
					// together.
					getPayOrder(dpListOrderNum);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Holds one row's looked-up views and is stored as the row view's tag.
	 */
	public static class ViewHodler{
		public ImageView ivPic;
		public TextView tvStore;
		public MyListView mvChild;
		public TextView tvTalNum;
		public TextView tvTalPrice;
		public TextView tvSeller;
		public TextView tvCancle;
		public TextView tvPay;
		public TextView tvHint;
		public LinearLayout lLayOblig;
		
	}
	
	/**
	 * 获取支付所需要参数
	 */
	public void getPayOrder(String dpListOrderNum){
		AjaxParams params = new AjaxParams();
		params.put("ordernumber", dpListOrderNum);
		Log.e("传入的order-", dpListOrderNum);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("userid", CacheUtils.getString(AllOrderActivity.this, "user_id", ""));
		Log.e("userid", CacheUtils.getString(AllOrderActivity.this, "user_id", ""));
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-service.example/index.php?m=Czorder&a=zhorder", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("去支付返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String)t, HttpResult.class);
				// Only result "1" is parsed further as SubOrderBean; other results just dismiss
				// the dialog without a message.
				if (res.getResult().equals("1")) {
					try {
						SubOrderBean bean = gson.fromJson((String)t, SubOrderBean.class);
						if (bean.data !=null) {
							String ddh = bean.data.ddh;
							String ddmc = bean.data.ddmc;
							Log.e("=ddmc", ddmc);
							String price = bean.data.price;
							Log.e("=price", price);
							// The order number, name and price are passed on to SelectPayActivity
							// in a Bundle, with "type" set to an empty string.
							Intent intent = new Intent(AllOrderActivity.this, SelectPayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("ddh", ddh);
							bundle.putString("ddmc", ddmc);
							bundle.putString("price", price);
							bundle.putString("type", "");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(AllOrderActivity.this, "网络出现状况，请检查网络", 1000);
			}
			
		});
	}
	
	/**
	 * 删除订单，成功后重新加载订单列表
	 */
	public void orderDel(String dpListOrderNum, final int position){
		AjaxParams params = new AjaxParams();
		// The delete request sends the number under the key "order", while the pay request uses
		// "ordernumber".
		params.put("order", dpListOrderNum);
		params.put("userid", CacheUtils.getString(AllOrderActivity.this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-service.example/index.php?m=Czorder&a=orderdel", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String msg = res.getMsg();
				if (res.getResult().equals("1")) {
					// On success the dialog stays open and getObligOrder's callbacks dismiss it
					// once the list has reloaded.
					getObligOrder();
				}else {
					// On a non-"1" result the server's own msg is shown and the dialog is closed
					// here.
					CustomToast.showToast(AllOrderActivity.this, msg, 1000);
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(AllOrderActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}
}
