/*
 * Shows the user's purse screen: it binds the views, covers the screen with a loading dialog, and
 * posts the cached user id to a server to fetch the balance shown in tvMoney. Taps on the action
 * rows close the screen, show a toast, or open MyPurseLqFunctionActivity or
 * MyPurseZdFunctionActivity. Those screens receive a "type" string that selects what they display.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyPurseActivity extends BaseActivity {

	/**
	 * The activity itself, kept so the listener and the anonymous HTTP callbacks can pass it to
	 * toasts, dialogs and intents.
	 */
	private Context context;
	private LoadingDialog dialog;
	private RelativeLayout relLayBack;
	private TextView tvMoney,tvLqcz,tvLqtx,tvLqmx,tvPeas,tvZdcz,tvZdmx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_purse);
		context = this;
		
		// viewInit must run before getPurse, since the request's success callback writes into
		// tvMoney.
		viewInit();
		// The dialog is created and shown before the request because both callbacks dismiss it;
		// the success path dismisses it even when parsing fails.
		dialog = new LoadingDialog(context);
		dialog.show();
		getPurse();
	}
	
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_purse_back);
		tvMoney = (TextView) findViewById(R.id.tv_purse_money);		// 零钱 
		tvLqcz = (TextView) findViewById(R.id.tv_purse_lqcz);		// 零钱充值
		tvLqtx = (TextView) findViewById(R.id.tv_purse_lqtx);		// 零钱提现
		tvLqmx = (TextView) findViewById(R.id.tv_purse_lqmx);		// 零钱明细
		tvPeas = (TextView) findViewById(R.id.tv_purse_peas);
		tvZdcz = (TextView) findViewById(R.id.tv_purse_zdcz);
		tvZdmx = (TextView) findViewById(R.id.tv_purse_zdmx);
		
		// One shared listener class dispatches on view id; tvMoney and tvPeas get no listener, so
		// they only display values.
		relLayBack.setOnClickListener(new onclick());
		tvLqcz.setOnClickListener(new onclick());
		tvLqtx.setOnClickListener(new onclick());
		tvLqmx.setOnClickListener(new onclick());
		tvZdcz.setOnClickListener(new onclick());
		tvZdmx.setOnClickListener(new onclick());
	}
	
	/**
	 * The "type" extra is read by MyPurseLqFunctionActivity.getParam to choose its title and
	 * section; for example "lqmx" shows the list and loads its records.
	 */
	public void intentActivity(String type){
		Intent intent = new Intent(context,MyPurseLqFunctionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Opens the Zd (peas) screen, MyPurseZdFunctionActivity, for "zdcz" and "zdmx".
	 */
	public void ZdIntentActivity(String type){
		Intent intent = new Intent(context,MyPurseZdFunctionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_purse_back:
				finish();
				break;
			case R.id.tv_purse_lqcz:
				// The lqcz row does not navigate; it only shows a 1.5 second toast.
				CustomToast.showToast(context, "暂未开发，正在建设中", 1500);
				break;
			case R.id.tv_purse_lqtx:
				intentActivity("lqtx");
				break;
			case R.id.tv_purse_lqmx:
				intentActivity("lqmx");
				break;
			case R.id.tv_purse_zdcz:
				ZdIntentActivity("zdcz");
				break;
			case R.id.tv_purse_zdmx:
				ZdIntentActivity("zdmx");
				break;
			}
		}
		
	}
	
	public void getPurse() {
		AjaxParams params = new AjaxParams();
		// The user id comes from the cache; with none cached an empty string is posted.
		params.put("userid", CacheUtils.getString(context,"user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("https://api.purse.example/index.php?m=Czrecharge&a=rechargelist",params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("零钱明细返回结果", (String) t);
				Gson gson = new Gson();
				try {
					// Only the "total" field of the JSON reply is used; a reply that is not JSON
					// or lacks "total" throws, is printed, and leaves the balance text unchanged.
					JSONObject obj = new JSONObject((String) t);
					String total = obj.getString("total");
					if(total != null){
						tvMoney.setText(total);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				// On failure the balance keeps its layout default and the user sees a toast.
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}

}
