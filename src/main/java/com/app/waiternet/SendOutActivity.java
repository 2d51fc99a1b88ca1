/*
 * Shows the current user's orders fetched with a fixed status filter, one row per store. Each time
 * the screen resumes it shows a loading dialog and posts a request keyed by the cached user id. On
 * success it parses the response into ObligBean items and two image prefixes, then binds them
 * through SendOutGroupAdapter. Each row nests a child list of products, sums their count and
 * price, and opens chat, login or store screens on click. viewInit must run before any response
 * arrives, because the callback toggles the views it looks up.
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

import com.app.waiternet.adapter.SendOutChildApdater;
import com.app.waiternet.bean.ObligBean;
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
 * 待发货订单
 */
public class SendOutActivity extends Activity {

	private RelativeLayout relLayBack;
	private LinearLayout lLayZwdd;
	private ListView lvGoods;
	/**
	 * Rebuilt from scratch on every successful load rather than updated in place.
	 */
	private SendOutGroupAdapter sogAdapter;
	private LoadingDialog dialog;
	/**
	 * Replaced wholesale by each successful response; the adapter receives this same list.
	 */
	private ArrayList<ObligBean> scData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.activity_send_out);
		// Runs here, before onResume fires the request, so the empty-state layout and list view
		// are never null when the callback uses them.
		viewInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}
		dialog.show();
		getObligOrder();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_send_back);
		lLayZwdd = (LinearLayout) findViewById(R.id.lLay_send_zwdd);
		lvGoods = (ListView) findViewById(R.id.lv_send_content);
		relLayBack.setOnClickListener(new onclick());
	}

	/**
	 * 获取订单列表
	 */
	public void getObligOrder() {
		AjaxParams params = new AjaxParams();
		// Falls back to an empty string when no user id is cached; the request is still sent.
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("zfzt", "1");
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czorder&a=orderlist", params, new AjaxCallBack<Object>() {
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取订单列表服务返回结果", (String) t);
				Gson gson = new Gson();
				// If the result field is anything other than "1", neither view is touched and the
				// previous list stays visible; only the dialog is dismissed.
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();
				if (result.equals("1")) {// 1表示获取成功
					Object data = res.getData();
					if (data != null) {// 有数据，显示列表
						lLayZwdd.setVisibility(View.GONE);
						lvGoods.setVisibility(View.VISIBLE);
						try {
							// The raw response is parsed a second time with org.json because
							// getData only yields an untyped Object. Index 0 of imgprefix prefixes
							// store images and index 1 prefixes product images.
							JSONObject job = new JSONObject((String) t);
							JSONArray array = job.getJSONArray("data");
							JSONArray ary = job.getJSONArray("imgprefix");
							String groupIp = ary.getString(0);
							String childIp = ary.getString(1);
							scData = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.getJSONObject(i);
								ObligBean bean = JsonUtil.jsonStringToObject(jo.toString(), ObligBean.class);
								scData.add(bean);
							}
							sogAdapter = new SendOutGroupAdapter(SendOutActivity.this, scData, groupIp, childIp);
							lvGoods.setAdapter(sogAdapter);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {// 无数据，显示暂无订单
						lLayZwdd.setVisibility(View.VISIBLE);
						lvGoods.setVisibility(View.GONE);
					}
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The dialog is dismissed before the toast, so the spinner never outlives a failed
				// request.
				dialog.dismiss();
				CustomToast.showToast(SendOutActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	/**
	 * Only the back row is registered with this listener, so the default branch does nothing.
	 */
	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_send_back:
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 展示店铺信息、所购商品、商品总价、联系商家等
	 * 
	 */
	public class SendOutGroupAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ObligBean> scData;
		private String groupIp;
		private String childIp;
		/**
		 * Loads each row's store image asynchronously from the concatenated prefix and path.
		 */
		private FinalBitmap bt;

		public SendOutGroupAdapter(Context cx, ArrayList<ObligBean> scData, String groupIp, String childIp) {
			this.groupIp = groupIp;
			this.childIp = childIp;
			this.context = cx;
			this.scData = scData;
			bt = FinalBitmap.create(cx);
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

		/**
		 * Rows are recycled through a ViewHodler stored in the view's tag. Every bound value and
		 * listener is therefore reset on each call, or it would show stale data from another
		 * position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_sendout_group, null);
				holder = new ViewHodler();
				holder.ivPic = (ImageView) convertView.findViewById(R.id.img_sdout_pic);
				holder.tvStore = (TextView) convertView.findViewById(R.id.txt_sdout_name);
				holder.mvChild = (MyListView) convertView.findViewById(R.id.lv_sdout_splist);
				holder.tvTalNum = (TextView) convertView.findViewById(R.id.tv_sdout_totalnum);
				holder.tvTalPrice = (TextView) convertView.findViewById(R.id.tv_sdout_totalprice);
				holder.tvSeller = (TextView) convertView.findViewById(R.id.tv_sdout_seller);
				holder.tvCancle = (TextView) convertView.findViewById(R.id.tv_sdout_cancle);
				holder.tvPay = (TextView) convertView.findViewById(R.id.tv_sdout_pay);
				holder.lLayGroup = (LinearLayout) convertView.findViewById(R.id.lLay_sdout_group);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			// The image address is the group prefix followed by dp_pic, with no separator added.
			bt.display(holder.ivPic, groupIp + scData.get(position).dp.dp_pic);
			holder.tvStore.setText(scData.get(position).dp.dp_name);
			if (scData != null && scData.size() > 0) {// 子listview
				ArrayList<ObligBean.GetObligChild> childList = scData.get(position).allsp;
				// A fresh child adapter is built per bind. It receives the row position, both
				// prefixes and the whole order list, not just this store's products.
				SendOutChildApdater childAdapter = new SendOutChildApdater(context, childList, position, childIp,
						scData, groupIp);
				holder.mvChild.setAdapter(childAdapter);
				int num = 0;
				// Worked example: two products at "12.5" × 2 and "3" × 1 give num 3 and totalPrice
				// 28.0. The labels then read 共3件商品 and 28.0. list_cpprice is a string, so it is
				// parsed with Double.valueOf.
				Double totalPrice = 0.0;
				for (int i = 0; i < childList.size(); i++) {
					num += childList.get(i).list_sum;
					totalPrice = totalPrice + Double.valueOf(childList.get(i).list_cpprice) * childList.get(i).list_sum;
				}
				holder.tvTalNum.setText("共" + num + "件商品");
				// Shown as the raw double text, with no currency or decimal formatting.
				holder.tvTalPrice.setText("" + totalPrice);
			}
			holder.tvSeller.setOnClickListener(new View.OnClickListener() {// 联系商家
						@Override
						public void onClick(View v) {
							String store_id = scData.get(position).dp.dp_id;
							// The login state is read at click time, not at bind time, so a login
							// made after the list loaded is honoured.
							if (TextUtils.isEmpty(CacheUtils.getString(SendOutActivity.this, "user_id", ""))) {
								Intent itALogin = new Intent(SendOutActivity.this, LoginActivity.class);
								startActivity(itALogin);
							} else {
								String uid = CacheUtils.getString(SendOutActivity.this, "user_id", "");
								Intent itGoods = new Intent(SendOutActivity.this, PCWebviewActivity.class);
								Bundle bundle = new Bundle();
								// The chat address carries the current user id as fromid and the
								// store id as toid. It is opened in the web view with type "kf".
								String url = "http://chat.shop.example/app/index.php?L=Index&Y=index&fromid=" + uid
										+ "&toid=" + store_id;
								bundle.putString("type", "kf");
								bundle.putString("url", url);
								itGoods.putExtras(bundle);
								startActivity(itGoods);
							}

						}
					});
			// Only shows a placeholder toast; no request is made.
			holder.tvPay.setOnClickListener(new View.OnClickListener() {	//提醒发货
						@Override
						public void onClick(View v) {
							CustomToast.showToast(SendOutGroupAdapter.this.context, "提醒发货待完成...", 1000);
						}
					});

			holder.lLayGroup.setOnClickListener(new View.OnClickListener() {	//跳到商家店铺的界面
						@Override
						public void onClick(View v) {
							String dp_id = scData.get(position).dp.dp_id;
							// The store id travels to the store screen under the key "sid".
							Intent itGoods = new Intent(SendOutActivity.this, BIZStoreActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("sid", dp_id);
							itGoods.putExtras(bundle);
							startActivity(itGoods);
						}
					});

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	public static class ViewHodler {
		public ImageView ivPic;
		public MyListView mvChild;
		public TextView tvStore, tvTalNum, tvTalPrice, tvSeller, tvPay, tvCancle;
		public LinearLayout lLayGroup;
	}

}
