/*
 * Shows a shop's introduction screen: name, avatar, follower count, phone, description, address
 * and operator name, fetched for the "sid" extra. It also tracks whether the logged-in user has
 * collected the shop. getParam starts two requests at once that share one loading dialog. One is
 * dpinfo, which fills the views; the other is a collect-state query, option "1", that sets the
 * collect label. Tapping the follow row while logged in sends option "2" to toggle collection, and
 * the displayed follower count is adjusted by one locally. The phone row opens the dialer with the
 * shown number.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.BIZInfoBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JudgeUtils;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务商商家介绍界面
 *
 */
public class BIZDpjsActivity extends BaseActivity {

	private FinalBitmap bitmap;
	private RelativeLayout relLayBack;
	private TextView tvDpName;
	private ImageView ivHead;
	private TextView tvAttent;
	private TextView tvDpms;
	private TextView tvAddr;
	private TextView tvTel;
	private TextView tvNickName;
	private LinearLayout lLayTel;
	private LinearLayout lLayAttent;
	/**
	 * The shop id from the intent. It is sent as "userid" to dpinfo and as "dp_id" to the collect
	 * endpoint.
	 */
	private String sid;
	/**
	 * Shows the collect state. tvAttent holds the follower count as plain digits, which
	 * collectStore parses.
	 */
	private TextView tvCollect;

	private LoadingDialog dialog;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bizdpjs);
		bitmap = FinalBitmap.create(this);
		context = this;

		viewInit();
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_biz_dpjs_back);
		ivHead = (ImageView) findViewById(R.id.iv_biz_dpjs_dpHead);
		tvDpName = (TextView) findViewById(R.id.tv_biz_dpjs_name);
		tvAttent = (TextView) findViewById(R.id.tv_biz_dpjs_attent);
		tvDpms = (TextView) findViewById(R.id.tv_biz_dpjs_content);
		tvAddr = (TextView) findViewById(R.id.tv_biz_dpjs_addr);
		tvTel = (TextView) findViewById(R.id.tv_biz_dpjs_tel);
		tvNickName = (TextView) findViewById(R.id.tv_biz_dpjs_nickName);
		tvCollect = (TextView) findViewById(R.id.tv_biz_dpjs_collect);

		lLayTel = (LinearLayout) findViewById(R.id.lLay_biz_dpjs_tel);
		lLayAttent = (LinearLayout) findViewById(R.id.lLay_biz_dpjs_attent);

		relLayBack.setOnClickListener(new onclick());
		lLayAttent.setOnClickListener(new onclick());
		lLayTel.setOnClickListener(new onclick());

	}

	/**
	 * Option "1" only queries the state; any other option toggles it. In the reply, data "0" means
	 * not collected after the call, and any other value means collected.
	 */
	public void collectStore(final String option) {
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		// The current user comes from the cache, not from sid; sid identifies the shop.
		params.put("userid",
				CacheUtils.getString(context, "user_id", ""));
		params.put("dp_id", sid);
		params.put("option", option);

		new FinalHttp().post("http://api.shop.example/index.php?m=Czmember&a=collectdp",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("收藏商品返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							// Only result "1" touches the views. Other results just fall through
							// to the dialog dismiss.
							if (res.getResult().equals("1")) {
								String data = new JSONObject((String) t)
										.getString("data");
								if (option.equals("1")) {
									// 查询收藏状态
									if (data.equals("0")) {
										tvCollect.setText("收藏");
									} else {
										tvCollect.setText("已收藏");
									}
								} else {
									// Toggle path: the count is changed locally instead of being
									// fetched again, so "12" becomes "11" on un-collect and "13"
									// on collect. If the text is not an integer, Integer.valueOf
									// throws, the catch absorbs it, and the label and toast are
									// skipped.
									if (data.equals("0")) {
										tvAttent.setText(Integer
												.valueOf(tvAttent.getText()
														.toString()) - 1 + "");
										tvCollect.setText("收藏");
										CustomToast.showToast(context, "取消收藏成功",
												1500);
									} else {
										tvAttent.setText(Integer
												.valueOf(tvAttent.getText()
														.toString()) + 1 + "");
										tvCollect.setText("已收藏");
										CustomToast.showToast(context, "收藏成功",
												1500);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This dialog is shared with the dpinfo request started in getParam, so
						// whichever reply arrives first closes it.
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed collect request shows no toast, unlike dpinfo.
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

	public void getParam() {
		Intent intent = getIntent();
		intent.getStringExtra("json");
		sid = intent.getStringExtra("sid");
		// A fresh dialog covers both requests started below.
		dialog = new LoadingDialog(context);
		dialog.show();
		getDpInfo(sid);
		String userId = CacheUtils.getString(context, "user_id", "");
		// Only null is tested, so an empty cached id still sends the status query.
		if (userId != null) {
			// 查询收藏状态
			collectStore("1");
		}
	}

	public void getDpInfo(String sid) {
		AjaxParams params = new AjaxParams();
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");

		new FinalHttp().post("http://api.shop.example/index.php?m=Czdpzs&a=dpinfo",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("店铺信息返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							// Views are filled only for result "1". The avatar URL is the first
							// "imgprefix" entry joined to the relative user_dppic path.
							if (result.equals("1")) {
								JSONObject job = new JSONObject((String) t);
								JSONArray array = job.getJSONArray("imgprefix");
								String dpIp = array.getString(0);
								BIZInfoBean bean = gson.fromJson((String) t,
										BIZInfoBean.class);
								if (bean.data != null) {
									// 设置店铺名称
									String user_dpmc = bean.data.user_dpmc;
									// Each field is set only when it is non-empty, so any view
									// whose field is blank keeps its layout text.
									if (user_dpmc != null
											&& !"".equals(user_dpmc)) {
										tvDpName.setText(user_dpmc);
									}

									// 设置店铺头像
									String user_dppic = bean.data.user_dppic;
									if (user_dppic != null
											&& !"".equals(user_dppic)) {
										bitmap.display(ivHead,
												(dpIp + user_dppic));
									}

									// 设置店铺关注度
									String gzsum = bean.data.gzsum;
									if (gzsum != null && !"".equals(gzsum)) {
										// This count is the text collectStore later parses and
										// shifts by one.
										tvAttent.setText(gzsum);
									}

									// 设置商家电话
									String tel = bean.data.user_tel;
									if (tel != null && !"".equals(tel)) {
										// The dial action below depends on this text being
										// non-empty.
										tvTel.setText(tel);
									}

									// 设置商家简介
									String content = bean.data.user_content;
									if (content != null && !"".equals(content)) {
										tvDpms.setText(content);
									}

									// 设置商家地址
									String addr = bean.data.user_address;
									if (addr != null && !"".equals(addr)) {
										tvAddr.setText(addr);
									}

									// 设置商家经营人姓名
									String nickName = bean.data.user_xm;
									if (nickName != null && !"".equals(nickName)) {
										tvNickName.setText(nickName);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The dismiss runs after the catch, so a parse error still closes the
						// dialog.
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
					}
				});
	}

	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮
			case R.id.relLay_biz_dpjs_back:
				finish();
				break;
			// 关注
			case R.id.lLay_biz_dpjs_attent:
				// A user who is not logged in is sent to LoginActivity and no toggle request is
				// made.
				if (!JudgeUtils.Login(context)) {
					JudgeUtils.goTo(context, LoginActivity.class);
				} else {
					// The dialog is normally the one from getParam; the null check recreates it
					// only if it is missing.
					if (dialog == null) {
						dialog = new LoadingDialog(context);
					}
					dialog.show();
					collectStore("2");
				}
				break;
			// 电话
			case R.id.lLay_biz_dpjs_tel:
				// With no number shown, a toast appears instead. ACTION_DIAL only opens the dialer
				// prefilled, so no call is placed without the user.
				if (!tvTel.getText().toString().equals("")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + tvTel.getText().toString());
					intent.setData(data);
					startActivity(intent);
				} else {
					CustomToast.showToast(BIZDpjsActivity.this,
							"该商家暂未填写联系方式", 1500);
				}
				break;
			}
		}

	}

}
