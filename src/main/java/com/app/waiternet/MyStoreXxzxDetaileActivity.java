package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.MsMessageDdxxAdapter;
import com.app.waiternet.bean.CacheJPushWlBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 消息--我的商铺消息中心--详情
 */
public class MyStoreXxzxDetaileActivity extends Activity{
	private Context context;
	private RelativeLayout relLayBack;
	private MyListView mlvDdxx;//订单消息
	private LoadingDialog dialog;
	private MsMessageDdxxAdapter ddxxAdapter;
	private List<CacheJPushWlBean.CacheJPushWL> ddxxData;
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏app的Title
		setContentView(R.layout.activity_my_store_xxzx_detaile);
		context = MyStoreXxzxDetaileActivity.this;
		
		viewInit();
		
		dialog = new LoadingDialog(context);
		dialog.show();
		getServerData();
	}
	
	@SuppressLint("CutPasteId") 
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_msmsg_ddxx_back);
		mlvDdxx = (MyListView) findViewById(R.id.mlv_msmsg_ddxx_content);
		
		relLayBack.setOnClickListener(new onclick());
	}
	
	public void getServerData() {
		AjaxParams params3 = new AjaxParams();
		params3.put("userid", CacheUtils.getString(context, "user_id", ""));
		params3.put("appid", "2016");
		params3.put("appselect", "cz2016");
		
		FinalHttp fh3 = new FinalHttp();
		fh3.post("http://api.shop-service.example/index.php?m=Czpush&a=shoppushlist", params3,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("网络出现状况，请检查网络", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult http = gson.fromJson((String) t,
									HttpResult.class);
							if (http.getResult().equals("1")) {
								flag = "1";
								CacheJPushWlBean cacheJPushWlBean = gson.fromJson((String) t, CacheJPushWlBean.class);
								
								if(cacheJPushWlBean.data != null){
									
									ddxxData = cacheJPushWlBean.data;
									
									ddxxAdapter = new MsMessageDdxxAdapter(context, ddxxData);
									mlvDdxx.setAdapter(ddxxAdapter);
								}
								
							}
						} catch (Exception e) {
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Log.e("手机返回键----", "手机返回键----");
			if (flag != null) {
				if(flag.equals("1")){
					setResult(200);
				}
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_msmsg_ddxx_back:
				if (flag != null) {
					if(flag.equals("1")){
						setResult(200);
					}
				}
				finish();
				break;
			default:
				break;
			}
		}
		
	}

}
