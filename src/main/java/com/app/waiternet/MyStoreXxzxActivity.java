package com.app.waiternet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.MessageIsReadBean;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.DateUtils;
import com.app.waiternet.utils.HttpResult;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 消息--我的商铺消息中心
 */
public class MyStoreXxzxActivity extends Activity{
	private Context context;
	private LinearLayout lLayDdxx;
	private RelativeLayout relLayBack;
	private String notify_seller;//是否有未读（1未读，0已读）
	private TextView tvTime,tvSubTitle;
	private ImageView ivWdxx;
	private SwipyRefreshLayout swip_honepage;
	private Handler handler_page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏app的Title
		setContentView(R.layout.activity_my_store_xxzx);
		
		context = MyStoreXxzxActivity.this;
		handler_page = new Handler();
		
		viewInit();
		
		getServerData();
	}
	
	public void viewInit(){
		lLayDdxx = (LinearLayout) findViewById(R.id.lLay_msmsg_ddxx);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_msmsg_back);
		tvTime = (TextView) findViewById(R.id.tv_msmsg_ddxx_time);
		ivWdxx = (ImageView) findViewById(R.id.iv_msmsg_ddxx_wdxx);
		tvSubTitle = (TextView) findViewById(R.id.tv_msmsg_ddxx_content);
		
		relLayBack.setOnClickListener(new onclick());
		lLayDdxx.setOnClickListener(new onclick());
		
		swip_honepage = (SwipyRefreshLayout) findViewById(R.id.swip_msmsg_honepage);
		swip_honepage.setRefreshing(true);
		swip_honepage.setRefreshEntry();
		swip_honepage.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(int index) {
				handler_page.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getServerData();
					}
				}, 2000);
			}

			@Override
			public void onLoad(int index) {
				handler_page.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						swip_honepage.setRefreshing(false);
						
					}
				}, 100);
			}
		});
	}
	
	public void getServerData() {
		AjaxParams params3 = new AjaxParams();
		params3.put("userid", CacheUtils.getString(this, "user_id", ""));
		params3.put("appid", "2016");
		params3.put("appselect", "cz2016");
		
		FinalHttp fh3 = new FinalHttp();
		fh3.post("http://api.shop-service.example/index.php?m=Czpush&a=shoppushcate", params3,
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

								MessageIsReadBean messageIsReadBean = gson
										.fromJson((String) t,
												MessageIsReadBean.class);
								
								if(messageIsReadBean.data.notify_seller != null){
									
									notify_seller = messageIsReadBean.data.notify_seller.isread;//是否有未读（1未读，0已读）
									String endTime = messageIsReadBean.data.notify_seller.endtime;
									String timet = DateUtils.timet(endTime);
									
									String subTitle = messageIsReadBean.data.notify_seller.subtitle;
									
									if(subTitle != null){
										
										tvSubTitle.setText(subTitle);
									}
									
									if (timet != null) {
										tvTime.setText(timet);
									}
									
									if (notify_seller != null) {
										if(notify_seller.equals("1")){
											ivWdxx.setVisibility(View.VISIBLE);
										}
									}
								}
								
								onResWdxx();
								
								lLayDdxx.setVisibility(View.VISIBLE);
								
								swip_honepage.setRefreshing(false);//刷新结束
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						
						swip_honepage.setRefreshing(false);//刷新结束
						CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 200:
			notify_seller = "0";
			tvSubTitle.setText("暂无未读消息");
			tvTime.setText("");
			ivWdxx.setVisibility(View.GONE);
			onResWdxx();
			break;

		default:
			break;
		}
	}
	
	public void onResWdxx(){
		if ("0".equals(notify_seller)) {
			
			CacheUtils.putString(context, "msissNum", "");
		}
	}
	
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.relLay_msmsg_back:
				finish();
				break;
			case R.id.lLay_msmsg_ddxx:
				intent = new Intent(context,MyStoreXxzxDetaileActivity.class);
				startActivityForResult(intent, 200);
				break;
				
			default:
				break;
			}
		}
		
	}

}
