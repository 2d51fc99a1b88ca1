/*
 * Shows the order-confirmation screen after payment. It fills the name, phone, address and total
 * from Intent extras, then fetches a list of recommended products into a grid. A loading dialog is
 * shown before the request starts and is dismissed in both the success and the failure callback.
 * The grid adapter works on the same bean list, using each bean's choose flag so that at most one
 * item's overlay menu is open. From the overlay menu the user can start a search for that title,
 * and the order button leads to the order list or, when no user is cached, to login.
 */
package com.app.waiternet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.ShopCarRectBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayFinishActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private TextView tvTel, tvAdres, tvName,
			tvPrice, tvOrder;
	private MyGridView mgvLike;
	/**
	 * Built in getRecomment and handed to the adapter as the same list, so choose-flag changes
	 * made by the adapter edit these beans.
	 */
	private ArrayList<ShopCarRectBean> scrData;
	private SCRecommentAdapter scrAdapter;
	private String temp;
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_finish);
		viewInit();
		getParam();
		// The dialog is created once and shown before the request, so the user waits on the
		// loading dialog until a callback fires.
		if(dialog == null){
			dialog = new LoadingDialog(this);
		}
		dialog.show();
		getRecomment();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_finish_back);
		tvTel = (TextView) findViewById(R.id.tv_finish_tel);
		tvAdres = (TextView) findViewById(R.id.tv_finish_address);
		tvName = (TextView) findViewById(R.id.tv_finish_name);
		tvPrice = (TextView) findViewById(R.id.tv_finish_price);
		mgvLike = (MyGridView) findViewById(R.id.mgv_finish_lick);
		tvOrder = (TextView) findViewById(R.id.tv_finish_look_order);
		tvOrder.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
	}
	public void getParam(){
		Intent intent = getIntent();
		String dd_xm = intent.getStringExtra("dd_xm");
		String dd_tel = intent.getStringExtra("dd_tel");
		String dd_adres = intent.getStringExtra("dd_adres");
		String price = intent.getStringExtra("total");
		tvTel.setText(dd_tel);
		tvAdres.setText(dd_adres);
		tvName.setText(dd_xm);
		tvPrice.setText(price);
	}

	/**
	 * Posts the app credentials to the recommendation endpoint. It expects JSON with a result
	 * code, an imgprefix array and a data array.
	 */
	public void getRecomment(){
		AjaxParams ap = new AjaxParams();
		ap.put("appid", "YOUR_APP_ID");
		ap.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fhp = new FinalHttp();
		fhp.post("http://api.shopapi.example/index.php?m=Czgwc&a=tjprod", ap, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();
				// Any result other than "1" leaves the grid empty, but the dialog is still
				// dismissed below.
				if (result.equals("1")) {
					try {
						JSONObject job = new JSONObject((String) t);
						JSONArray array = job.getJSONArray("imgprefix");
						// The first imgprefix entry becomes the base for every item image URL.
						String url = array.getString(0);
						JSONObject js = new JSONObject((String) t);
						JSONArray jsonArray = js.getJSONArray("data");
						scrData = new ArrayList<ShopCarRectBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = (JSONObject) jsonArray.get(i);
							ShopCarRectBean bean = JsonUtil.jsonStringToObject(jo.toString(), ShopCarRectBean.class);
							scrData.add(bean);
						}
						scrAdapter = new SCRecommentAdapter(PayFinishActivity.this, scrData, url);
						mgvLike.setAdapter(scrAdapter);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				dialog.dismiss();

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(PayFinishActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	public class SCRecommentAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ShopCarRectBean> scrData;
		private FinalBitmap bt;
		private int width;
		private String url;
		public SCRecommentAdapter(Context context,
								  ArrayList<ShopCarRectBean> scrData, String url) {
			this.url = url;
			this.context = context;
			this.scrData = scrData;
			bt = FinalBitmap.create(context);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen width in pixels, passed to FitterBitmapUtils to size each item image.
			width = dm.widthPixels;
		}

		@Override
		public int getCount() {
			return scrData.size();
		}

		@Override
		public Object getItem(int position) {
			return scrData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RecommenHodler holder;
			// Child views are looked up only when a row is first inflated; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_scret_goods, null);
				holder = new RecommenHodler();
				holder.ivPic = (ImageView) convertView.findViewById(R.id.img_scret_pic);
				holder.tvName = (TextView) convertView.findViewById(R.id.txt_scret_name);
				holder.tvAddr = (TextView) convertView.findViewById(R.id.txt_scret_addr);
				holder.tvDiy = (TextView) convertView.findViewById(R.id.txt_scret_diy);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.txt_scret_price);
				holder.tvNum = (TextView) convertView.findViewById(R.id.txt_scret_num);
				holder.ivMore = (ImageView) convertView.findViewById(R.id.img_scret_more);
				holder.lLayMore = (LinearLayout) convertView.findViewById(R.id.lLay_scret_dialog);
				holder.tvLike = (TextView) convertView.findViewById(R.id.txt_scret_like);
				holder.tvSame = (TextView) convertView.findViewById(R.id.txt_scret_more);
				convertView.setTag(holder);
			} else {
				holder = (RecommenHodler) convertView.getTag();
			}
			// Visibility is set on every bind, because a recycled row would otherwise keep the
			// overlay state of its previous item.
			if (scrData.get(position).isChoose()) {
				holder.lLayMore.setVisibility(View.VISIBLE);
			} else {
				holder.lLayMore.setVisibility(View.GONE);
			}
			FitterBitmapUtils.SearchBitmap(width, holder.ivPic);
			// Image URL is prefix + p_photopic + "200" + pictype. For example, prefix "P/",
			// p_photopic "a" and pictype ".jpg" give "P/a200.jpg".
			bt.display(holder.ivPic, url + scrData.get(position)
					.p_photopic + "200" + scrData.get(position).pictype);
			holder.tvName.setText(scrData.get(position).p_title);
			holder.tvPrice.setText(scrData.get(position).p_bbjg);
			// Listeners are attached again on every bind, so the captured position always matches
			// the row being shown.
			holder.ivPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String p_id = scrData.get(position).p_id;
					Log.e("传入商品id", p_id);
					Intent intent = new Intent(context, GoodsDetaileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", p_id);
					intent.putExtras(bundle);
					context.startActivity(intent);

				}
			});
			holder.ivMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an item whose overlay is already open closes all overlays. Tapping a
					// closed one first clears every flag and then opens only that one, which keeps
					// at most one overlay visible.
					if (scrData.get(position).choose) {
						for (int i = 0; i < scrData.size(); i++) {
							scrData.get(i).setChoose(false);
						}
						scrAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < scrData.size(); i++) {
							scrData.get(i).setChoose(false);
						}
						scrData.get(position).setChoose(true);
						scrAdapter.notifyDataSetChanged();
					}
				}
			});
			holder.lLayMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every flag but hides only this row directly, without a refresh. That
					// is enough, since the other rows were already hidden.
					for (int i = 0; i < scrData.size(); i++) {
						scrData.get(i).setChoose(false);
					}
					holder.lLayMore.setVisibility(View.GONE);
				}
			});
			holder.tvLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = scrData.get(position).p_title;
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			// Does the same as tvLike: both open a search for this item's title.
			holder.tvSame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
	public static class RecommenHodler {
		public ImageView ivPic;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvAddr;
		public TextView tvDiy;
		public TextView tvNum;
		public ImageView ivMore;
		public TextView tvLike;
		public TextView tvSame;
		public LinearLayout lLayMore;
	}
	// 监听按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen; repeats from a held key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_finish_back:
				finish();
				break;
			case R.id.tv_finish_look_order:
				// An empty cached user id sends the user to login; otherwise the order list opens
				// with type "2".
				if (TextUtils.isEmpty(CacheUtils.getString(PayFinishActivity.this, "user_id", ""))) {
					Intent itALogin = new Intent(PayFinishActivity.this,
							LoginActivity.class);
					startActivity(itALogin);
				} else {
					Intent itOblig = new Intent(PayFinishActivity.this,
							UserOrderListActivity.class);
					Bundle bdOblig = new Bundle();
					bdOblig.putString("type", "2");
					itOblig.putExtras(bdOblig);
					startActivity(itOblig);
				}
				break;
			}
		}
	}
}
