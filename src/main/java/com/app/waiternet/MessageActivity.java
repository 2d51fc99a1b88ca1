package com.app.waiternet;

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

import com.app.waiternet.bean.CacheJPushSystemBean;
import com.app.waiternet.bean.MessageIsReadBean;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.DateUtils;
import com.app.waiternet.utils.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MessageActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private Context context;
	private LinearLayout lLayWlzs,lLayXttz,lLayJyxx,lLayHdxx,lLayTksh,lLayRoot;
	private TextView tvTzxxMsg,tvTzxxTime,tvWlMsg,tvWLTime,tvJyxxTime,tvHdxxTime,tvTkshTime,tvEmsSubtitle,tvOrderSubtitle,tvHdxxSubtitle,tvTkshSubtitle;
	private ImageView ivHdxxIsRead,ivJyxxIsRead,ivWlzsIsRead,ivSysIsRead,ivTkshIsRead;
	private String notify_order;
	private SwipyRefreshLayout swip_honepage;
	private Handler handler_page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		context = this;
		handler_page = new Handler();
		viewInit();
		getServerDate(); // 获取网络请求
		findSystemIsRead(); // 查看系统消息缓存
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_msg_back);
		tvTzxxMsg=(TextView) findViewById(R.id.tv_msg_tzxx_content);
		tvTzxxTime=(TextView) findViewById(R.id.tv_msg_tzxx_time);
		tvWlMsg = (TextView) findViewById(R.id.tv_msg_wlzs_content);
		tvWLTime = (TextView) findViewById(R.id.tv_msg_wlzs_time);
		tvJyxxTime = (TextView) findViewById(R.id.tv_msg_jyxx_time);
		tvHdxxTime = (TextView) findViewById(R.id.tv_msg_hdxx_time);
		tvTkshTime = (TextView) findViewById(R.id.tv_msg_tksh_time);
		tvOrderSubtitle = (TextView) findViewById(R.id.tv_msg_jyxx_content);
		tvHdxxSubtitle = (TextView) findViewById(R.id.tv_msg_hdxx_content);
		tvTkshSubtitle = (TextView) findViewById(R.id.tv_msg_tksh_content);
		lLayWlzs = (LinearLayout)findViewById(R.id.lLay_msg_wlzs);
		lLayXttz = (LinearLayout)findViewById(R.id.lLay_msg_tzxx);
		lLayJyxx = (LinearLayout)findViewById(R.id.lLay_msg_jyxx);
		lLayHdxx = (LinearLayout)findViewById(R.id.lLay_msg_hdxx);
		lLayTksh = (LinearLayout)findViewById(R.id.lLay_msg_tksh);
		lLayRoot = (LinearLayout)findViewById(R.id.lLay_msg_toot);
		ivJyxxIsRead = (ImageView) findViewById(R.id.iv_msg_jyxx_wdxx);
		ivWlzsIsRead = (ImageView) findViewById(R.id.iv_msg_wlzs_wdxx);
		ivSysIsRead = (ImageView) findViewById(R.id.iv_msg_tzxx_wdxx);
		ivHdxxIsRead = (ImageView) findViewById(R.id.iv_msg_hdxx_wdxx);
		ivTkshIsRead = (ImageView) findViewById(R.id.iv_msg_tksh_wdxx);
		relLayBack.setOnClickListener(new onclick());
		lLayWlzs.setOnClickListener(new onclick());
		lLayXttz.setOnClickListener(new onclick());
		lLayJyxx.setOnClickListener(new onclick());
		lLayHdxx.setOnClickListener(new onclick());
		lLayTksh.setOnClickListener(new onclick());
		/* 上拉刷新和下拉加载 */
		swip_honepage = (SwipyRefreshLayout) findViewById(R.id.swip_msg_honepage);
		swip_honepage.setRefreshing(true);
		swip_honepage.setRefreshEntry();
		swip_honepage.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(int index) { // 下拉
				handler_page.postDelayed(new Runnable() {
					@Override
					public void run() {
						getServerDate(); // 获取网络请求
						findSystemIsRead(); // 查看系统消息缓存
					}
				}, 2000);
			}

			@Override
			public void onLoad(int index) { // 上拉
				handler_page.postDelayed(new Runnable() {
					@Override
					public void run() {
						swip_honepage.setRefreshing(false); // 取消进度条
					}
				}, 100);
			}
		});
	}
	
	/*
	 * 获取系统消息是否有缓存
	 */
	public void findSystemIsRead() {
		String sysIsRead = CacheUtils.getString(context, "systemIsRead", "");
		if (sysIsRead != null && !"".equals(sysIsRead) && sysIsRead.equals("1")) {
			ivSysIsRead.setVisibility(View.VISIBLE);
				/* 从数据库获取系统推送消息 */
				FinalDb db = FinalDb.create(context, "JPushSys");
				// 查询该表的所有数据
				List<CacheJPushSystemBean> sysList = db	.findAll(CacheJPushSystemBean.class);
				if (sysList != null && sysList.size() > 0) { // 判断有无缓存过
					String sysSubtitle = sysList.get(sysList.size() - 1).notify_subtitle;
					tvTzxxMsg.setText(sysSubtitle);
					String time = sysList.get(sysList.size() - 1).notify_date;
					String date = DateUtils.timet(time);
					tvTzxxTime.setText(date);
				} else {
					tvTzxxMsg.setText("暂无最新消息");
					tvTzxxTime.setText("");
				}
		}else{
			ivSysIsRead.setVisibility(View.GONE);
			tvTzxxMsg.setText("暂无最新消息");
			tvTzxxTime.setText("");
		}
	}
	
	/**
	 * 获取交易信息
	 */
	public void getServerDate() {
		AjaxParams params = new AjaxParams();
		params.put("type", "1");
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("appid","YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp http = new FinalHttp();
		http.post("http://push.example/index.php?m=Czpush&a=pushcate", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("2未读消息返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t, HttpResult.class);
							if (res.getResult().equals("1")) {
								MessageIsReadBean bean = gson.fromJson((String) t, MessageIsReadBean.class);
								if (bean.data != null) {
									String date1 = null,date3 = null;;
									notify_order = bean.data.notify_order.isread;
									String order_subtitle = bean.data.notify_order.subtitle;
									String order_date = bean.data.notify_order.endtime;
									if(order_date != null && !"".equals(order_date)){
										date1 = DateUtils.timet(order_date);
									}
									String message_date = bean.data.notify_order.endtime;
									if(message_date != null && !"".equals(message_date)){
										date3 = DateUtils.timet(message_date);
									}
									if(notify_order != null && notify_order.equals("1")){
										ivJyxxIsRead.setVisibility(View.VISIBLE);
									}
									if(order_subtitle != null){
										tvOrderSubtitle.setText(order_subtitle);
									}
									if(date1 != null){
										tvJyxxTime.setText(date1);
									}
									if(date3 != null){
										tvHdxxTime.setText(date3);
									}
									lLayRoot.setVisibility(View.VISIBLE);
								}
								resumeIsRead();
								swip_honepage.setRefreshing(false); // 取消进度条
						}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						swip_honepage.setRefreshing(false); // 取消进度条
						CustomToast.showToast(	MessageActivity.this.context,	"网络请求失败，请检查网络",1500);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		case 200:
			Log.e("onActivityResult", "200");
			notify_order = "0";
			tvOrderSubtitle.setText("暂无最新消息");
			tvJyxxTime.setText("");
			ivJyxxIsRead.setVisibility(View.GONE);
			resumeIsRead();
			break;
		case 300:
			Log.e("onActivityResult", "300");
			CacheUtils.putString(context, "systemIsRead", null);
			tvTzxxMsg.setText("暂无最新消息");
			tvTzxxTime.setText("");
			ivSysIsRead.setVisibility(View.GONE);
			resumeIsRead();
			break;
			
		case 400:
			if(getHdMsgNum() == null || getHdMsgNum().equals("0")){ // 无互动消息显示最新消息
				tvHdxxSubtitle.setText("暂无最新消息");
				tvHdxxTime.setText("");
				ivHdxxIsRead.setVisibility(View.GONE);
				resumeIsRead();
			}
			Log.e("onActivityResult", "400");
			break;
		}
	}
	/*
	 * 判断红点是否显示  
	 * */
	public void resumeIsRead(){
		Log.e("onResume", "onResume");
		String systemIsRead = CacheUtils.getString(context, "systemIsRead",null);
		if(getHdMsgNum() != null && !getHdMsgNum().equals("0")){
			ivHdxxIsRead.setVisibility(View.VISIBLE);
		}else{
			ivHdxxIsRead.setVisibility(View.GONE);
		}
		if(systemIsRead != null){
			Log.e("++++====", systemIsRead);
		}else{
			Log.e("systemIsRead====","kong");
		}
		System.out.println("notify_order****"+notify_order);
		if(notify_order.equals("0") && systemIsRead == null && (getHdMsgNum() == null || getHdMsgNum().equals("0"))){ // 没有红点
			/*当没有交易消息的时候，去掉原存的issNum，对应的就是隐藏消息角标*/
			CacheUtils.putString(context, "issNum", "");
		}
	}
	/*
	 * 获取互动之家未读消息
	 */
	public String getHdMsgNum(){
		String hhMsgNum = CacheUtils.getString(context, "hhlbMsgNum", "");
		return hhMsgNum;
	}
	/**
	 * 点击事件
	 * */
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_msg_back:
				finish();
				break;
			case R.id.lLay_msg_wlzs:
				Intent itWlzs = new Intent(context,MessageWlzsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "wlzs");
				itWlzs.putExtras(bundle);
				startActivityForResult(itWlzs, 100);
				break;
			case R.id.lLay_msg_jyxx:
				Intent itJyxx = new Intent(context,MessageWlzsActivity.class);
				Bundle bdJyxx = new Bundle();
				bdJyxx.putString("type", "jyxx");
				itJyxx.putExtras(bdJyxx);
				startActivityForResult(itJyxx, 200);
				break;
			case R.id.lLay_msg_tzxx:
				Intent itSystem = new Intent(context,MessageWlzsActivity.class);
				Bundle bdSystem = new Bundle();
				bdSystem.putString("type", "system");
				itSystem.putExtras(bdSystem);
				startActivityForResult(itSystem, 300);
				break;
			case R.id.lLay_msg_hdxx:
				Intent itHdxx = new Intent(context,ConversationListActivity.class);
				startActivityForResult(itHdxx, 400);
				break;
			case R.id.lLay_msg_tksh:
				Intent itTksh = new Intent(context,MessageWlzsActivity.class);
				Bundle bdTksh = new Bundle();
				bdTksh.putString("type", "tksh");
				itTksh.putExtras(bdTksh);
				startActivityForResult(itTksh, 500);
				break;
			default:
				break;
			}
		}
	}
}
