/*
 * Loads the category list of the shop whose id arrives in the "sid" extra and shows it in a
 * ListView. onCreate binds the views, then getParam shows a loading dialog and posts the request.
 * The success callback parses the reply, builds a BIZDpflAdapter from the categories plus that
 * same sid, and always dismisses the dialog.
 */
package com.app.waiternet;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.BIZDpflAdapter;
import com.app.waiternet.bean.BIZDpClfyBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商家分类界面
 *
 */
public class BIZDpCLfyActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private ListView lvGroup;

	/**
	 * Holds the categories from the last successful reply; it is assigned only in the success
	 * callback, together with the adapter that displays it.
	 */
	private List<BIZDpClfyBean.GetBIZDpClfy> dpflData;
	private BIZDpflAdapter groupAdapter;

	private LoadingDialog dialog;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bizdp_clfy);
		context = this;

		viewInit();
		// Must run after viewInit, because the reply callback sets the adapter on lvGroup.
		getParam();
	}

	public void viewInit() {
		lvGroup = (ListView) findViewById(R.id.liv_biz_dpfl_group);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_biz_dpfl_back);
		relLayBack.setOnClickListener(new onclick());
	}

	public void getParam() {
		String sid = getIntent().getStringExtra("sid");
		System.out.println("接收的sid=" + sid);
		// The dialog is created once and reused on later calls.
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		dialog.show();
		// sid is sent exactly as received, so a missing extra sends null as "userid".
		getDpClfy(sid);
	}

	public void getDpClfy(final String sid) {
		AjaxParams params = new AjaxParams();
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");

		new FinalHttp().post("http://api.shop.example/index.php?m=Czdpzs&a=dpfl", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("分类返回结果", (String) t);
						Gson gson = new Gson();
						try {
							// The reply is parsed twice: first into HttpResult to read the result
							// code and data envelope, then into BIZDpClfyBean to get the typed
							// category list.
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							Object data = res.getData();
							// A null data field shows the "no categories" toast whatever the
							// result code is. Non-null data with a result other than "1" changes
							// nothing on screen.
							if (data != null) {
								if (result.equals("1")) {

									BIZDpClfyBean bean = gson.fromJson(
											(String) t, BIZDpClfyBean.class);
									if (bean.data != null) {
										dpflData = bean.data;

										// The shop id is handed to the adapter along with the
										// list.
										groupAdapter = new BIZDpflAdapter(
												context, dpflData, sid);
										lvGroup.setAdapter(groupAdapter);
									}
								}
							} else {
								CustomToast.showToast(context, "该店铺未添加分类", 1500);
							}
						} catch (Exception e) {
							// Parse errors are only printed, and the dismiss below still runs
							// because it sits after the try/catch.
							e.printStackTrace();
						}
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
			case R.id.relLay_biz_dpfl_back:
				finish();
				break;
			}
		}
	}

}
