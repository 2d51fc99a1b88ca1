/*
 * Shows the store back-office home screen. On every resume it posts the cached user id to the
 * store index endpoint, then fills the counters, name, number and avatar from the reply and
 * rebuilds the headline list from its tt array. A receiver registered in onCreate for the
 * "MSShowNum" action, and unregistered in onDestroy, re-runs the badge check. That check also runs
 * on each resume, so the message dot follows the "msissNum" cache entry. One shared click listener
 * routes each panel to its own screen, and tapping a headline opens a web view with that item's
 * pt_id under the "dptt" key.
 */
package com.app.waiternet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.MyStoreTTAdapter;
import com.app.waiternet.bean.MyStoreDpInfoBean;
import com.app.waiternet.bean.MyStoreTTInfoBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.CircularImage;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺后台首页
 */
public class MyStoreActivity extends Activity {

	private RelativeLayout relLayBack;// 返回键
	private LinearLayout lLayIssue;// 发布
	private LinearLayout lLayBbgl;// 报表管理
	private LinearLayout lLayDdgl;// 订单管理
	private LinearLayout lLaySet;// 设置
	private LinearLayout lLayBzzx;// 帮助中心
	private LinearLayout lLayXxzx;// 消息中心
	private MyListView lvOnLine;// 店铺头条列表
	private TextView tvCaller;
	private TextView tvOrder;// 订单
	private TextView tvPrice;// 金额
	private TextView tvName;// 店铺名
	private TextView tvNum;// 店铺编号
	private ImageView ivMsgNum;// 消息提示
	private CircularImage civHead;
	private FinalBitmap btmp;
	/**
	 * Starts empty and is replaced, not appended to, by each successful fetch; headline clicks
	 * index into it by position.
	 */
	private List<MyStoreTTInfoBean> ttData = new ArrayList<MyStoreTTInfoBean>();
	private MyStoreTTAdapter ttAdapter;
	private Context context;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private MatchReceiveBroadCast mr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store);
		viewInit();
		// Set after viewInit, which does not read it; sxwdNum reads it, and that first runs in
		// onResume, after onCreate has finished.
		context = this;

		mr = new MatchReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Only this action reaches the receiver, so any broadcast of "MSShowNum" makes the badge
		// re-read the cache.
		filter.addAction("MSShowNum");

		registerReceiver(mr, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mr != null) {
			unregisterReceiver(mr);
		}
	}

	/**
	 * 初始化页面控件
	 */
	public void viewInit() {
		// Created before the views because getDpTop later uses it to load the avatar into civHead.
		btmp = FinalBitmap.create(this);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_mystore_title);
		lLayIssue = (LinearLayout) findViewById(R.id.lLay_mystore_issue);
		lLayBbgl = (LinearLayout) findViewById(R.id.lLay_mystore_bbgl);
		lLayDdgl = (LinearLayout) findViewById(R.id.lLay_mystore_ddgl);
		lLaySet = (LinearLayout) findViewById(R.id.lLay_mystore_set);
		lLayBzzx = (LinearLayout) findViewById(R.id.lLay_mystore_bzzx);
		lLayXxzx = (LinearLayout) findViewById(R.id.lLay_mystore_xxzx);
		lvOnLine = (MyListView) findViewById(R.id.lv_mystore_topline);
		tvCaller = (TextView) findViewById(R.id.tv_mystore_caller);
		tvOrder = (TextView) findViewById(R.id.tv_mystore_order);
		tvPrice = (TextView) findViewById(R.id.tv_mystore_price);
		tvName = (TextView) findViewById(R.id.tv_mystore_name);
		tvNum = (TextView) findViewById(R.id.tv_mystore_num);
		ivMsgNum = (ImageView) findViewById(R.id.iv_mystore_num);
		civHead = (CircularImage) findViewById(R.id.image_mystore_head);

		// Each view gets its own listener instance; onclick tells them apart only by view id.
		relLayBack.setOnClickListener(new onclick());
		lLayIssue.setOnClickListener(new onclick());
		lLayBbgl.setOnClickListener(new onclick());
		lLayDdgl.setOnClickListener(new onclick());
		lLaySet.setOnClickListener(new onclick());
		lLayBzzx.setOnClickListener(new onclick());
		lLayXxzx.setOnClickListener(new onclick());

		lvOnLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into ttData because the attached adapter was built
				// from that same list.
				String ttId = ttData.get(position).pt_id;
				Intent intent = new Intent(MyStoreActivity.this, PCWebviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("dptt", ttId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs on every onResume, so the figures refresh each time the screen comes back to the
	 * foreground.
	 */
	public void getDpTop() {
		AjaxParams params = new AjaxParams();
		// An empty string is sent when no user id is cached.
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.store.example/index.php?m=Czdpfb&a=dpindex",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("获取店铺头条返回结果", (String) t);
						Gson gson = new Gson();
						// The raw reply is parsed twice: into HttpResult to read the result flag,
						// then as a JSONObject to pull out "data" and "imgprefix". Any result
						// other than "1" leaves the screen as it was.
						HttpResult res = gson.fromJson((String) t, HttpResult.class);
						if (res.getResult().equals("1")) {
							try {
								JSONObject job = new JSONObject((String) t);
								String data = job.getString("data");
								// Only the first prefix entry is used, and it is joined to dp_pic;
								// for example, prefix P with dp_pic "a.jpg" loads "Pa.jpg".
								String pic = job.getJSONArray("imgprefix").getString(0);
								Log.e("pic-", pic);
								MyStoreDpInfoBean tempBean = gson.fromJson(data, MyStoreDpInfoBean.class);
								if(tempBean.dpinfo!=null) {
									MyStoreDpInfoBean.GetMyStoreDpInfo bean = tempBean.dpinfo;
									Log.e("dp_name", String.valueOf(bean.dp_name));
									// Each field is applied only when present, so a missing field
									// keeps whatever the previous load or the layout showed.
									if (bean.dp_jyje != null) {
										// The amount gets a yuan sign, so dp_jyje "120.5" displays
										// as "￥120.5".
										tvPrice.setText("￥" + bean.dp_jyje);
									}
									if (bean.dp_fk != null) {
										tvCaller.setText(bean.dp_fk);
									}
									if (bean.dp_dd != null) {
										tvOrder.setText(bean.dp_dd);
									}
									if (bean.dp_name != null) {
										tvName.setText(bean.dp_name);
									}
									if (bean.dp_bh != null) {
										tvNum.setText(bean.dp_bh);
									}
									if (bean.dp_pic != null) {
										btmp.display(civHead, pic + bean.dp_pic);
									}
								}
								// The field is reassigned to the server list only when tt is
								// present, so ttData always matches the attached adapter.
								if (tempBean.tt != null) {
									ttData = tempBean.tt;
									ttAdapter = new MyStoreTTAdapter(MyStoreActivity.this, ttData);
									lvOnLine.setAdapter(ttAdapter);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(MyStoreActivity.this, "网络出现状况，请检查网络", 1500);
					}
				});
	}

	// 点击事件
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The back row closes this screen, and every other panel starts its own activity with
			// no extras.
			switch (v.getId()) {
			case R.id.relLay_mystore_title:
				finish();
				break;
			case R.id.lLay_mystore_issue:
				Intent it_issue = new Intent(MyStoreActivity.this, MyStoreIssueActivity.class);
				startActivity(it_issue);
				break;
			case R.id.lLay_mystore_bbgl:
				Intent it_manage = new Intent(MyStoreActivity.this, MyStoreManageActivity.class);
				startActivity(it_manage);
				break;
			case R.id.lLay_mystore_ddgl:
				Intent it_order = new Intent(MyStoreActivity.this, MyStoreOrderListActivity.class);
				startActivity(it_order);
				break;
			case R.id.lLay_mystore_set:
				Intent it_set = new Intent(MyStoreActivity.this, MyStoreSetActivity.class);
				startActivity(it_set);
				break;
			case R.id.lLay_mystore_bzzx:
				Intent it_bzzx = new Intent(MyStoreActivity.this, MyStoreHelpActivity.class);
				startActivity(it_bzzx);
				break;
			case R.id.lLay_mystore_xxzx:
				Intent it_xxzx = new Intent(MyStoreActivity.this, MyStoreXxzxActivity.class);
				startActivity(it_xxzx);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		getDpTop();
		// Also checked on resume so that cache changes made without a broadcast still update the
		// dot.
		sxwdNum();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 根据缓存显示或隐藏消息提示
	public void sxwdNum() {
		// With the empty default, a missing key hides the dot, and any non-empty value shows it.
		String msIssNum = CacheUtils.getString(context, "msissNum", "");
		if (msIssNum != null && !"".equals(msIssNum)) {
			ivMsgNum.setVisibility(View.VISIBLE);
		} else {
			ivMsgNum.setVisibility(View.GONE);
		}
	}

	public class MatchReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, because the receiver was registered without a handler, so
			// touching the view here is allowed.
			sxwdNum();
		}

	}
}
