/*
 * Shows one of the user's feedback entries and lets the user mark it solved or unsolved. onCreate
 * binds the views, then getParam reads askId, shows the cached nickname, opens the loading dialog
 * and calls getMineAskDetaile, whose callback fills the date, question and reply and chooses the
 * status display. Both status buttons go through the onclick listener, which shows the same dialog
 * and calls editOk with "1" or "2". editOk posts that status for the same askId and then updates
 * the hint in the same way a later reload would. The single dialog field is shared by every
 * request, and each callback dismisses it whether it succeeds or fails.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.FeedBackDelBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackMineDelActivity extends BaseActivity{
	//反馈详情页面
	
	private Context context;
	private LoadingDialog dialog;
	
	private RelativeLayout relLayBack;
	private TextView tvWen;
	private TextView tvDa;
	private TextView tvTime;
	private TextView tvNickName;
	private TextView tvHint;
	private LinearLayout lLayRoot;
	private LinearLayout lLayGroups;
	private TextView tvYjj; //解决
	private TextView tvWjj; //未解决
	
	/**
	 * Read once from the "askId" intent extra in getParam; both the detail request and editOk send
	 * it as "id".
	 */
	private String askId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back_mine_del);
		context = FeedBackMineDelActivity.this;
		
		viewInit();
		getParam();
	}
	
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_wdfkxq_back);
		tvWen = (TextView) findViewById(R.id.tv_wdfkxq_wen);
		tvDa = (TextView) findViewById(R.id.tv_wdfkxq_da);
		tvTime = (TextView) findViewById(R.id.tv_wdfkxq_time);
		tvNickName = (TextView) findViewById(R.id.tv_wdfkxq_nickname);
		tvHint = (TextView) findViewById(R.id.tv_wdfkxq_hint);
		lLayRoot = (LinearLayout) findViewById(R.id.lLay_wdfkxq_hf_root);
		
		lLayGroups = (LinearLayout) findViewById(R.id.lLay_wdfkxq_groups);
		tvWjj = (TextView) findViewById(R.id.tv_wdfkxq_wjj);
		tvYjj = (TextView) findViewById(R.id.tv_wdfkxq_yjj);
		
		// Each view gets its own listener instance; onClick tells them apart by view id.
		relLayBack.setOnClickListener(new onclick());
		tvWjj.setOnClickListener(new onclick());
		tvYjj.setOnClickListener(new onclick());
	}
	
	public void getParam(){
		askId = getIntent().getStringExtra("askId");
		
		//昵称
		String nickName = CacheUtils.getString(context, "nick_name", "");
		if(nickName != null){
			tvNickName.setText(nickName);
		}
		
		//获取反馈详情
		if(dialog == null){
			dialog = new LoadingDialog(context);
		}
		dialog.show();
		getMineAskDetaile(askId);
	}
	
	/**
	 * zt is the new status: onclick passes "1" for solved and "2" for unsolved. The caller must
	 * show the dialog first, because both callbacks dismiss it. The UI changes only when the
	 * server answers result "1"; otherwise the buttons stay visible so the user can try again.
	 */
	public void editOk(final String zt){
		AjaxParams params = new AjaxParams();
		params.put("id", askId);
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("zt", zt);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.feedback.example/index.php?m=Czmember&a=editok", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("修改状态返回结果", (String)t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					if(res.getResult().equals("1")){
						// "1" hides the buttons and shows the thanks hint. Any other value opens
						// FeedBackActivity so a new report can be written, leaves this screen on
						// the back stack, and shows the "完成" hint.
						if(zt.equals("1")){
							//问题解决
							lLayGroups.setVisibility(View.GONE);
							tvHint.setVisibility(View.VISIBLE);
							tvHint.setText("您的问题已解决，感谢您的反馈！");
						}else{
							//跳转到反馈界面
							Intent intent = new Intent(context,FeedBackActivity.class);
							FeedBackMineDelActivity.this.startActivity(intent);
							//去除解决按钮
							lLayGroups.setVisibility(View.GONE);
							tvHint.setVisibility(View.VISIBLE);
							tvHint.setText("问题完成");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	public void getMineAskDetaile(String askId){
		AjaxParams params = new AjaxParams();
		params.put("userid",CacheUtils.getString(context, "user_id", ""));
		params.put("id", askId);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.feedback.example/index.php?m=Czmember&a=faqshow",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("我的问题反馈结果", (String)t);
				Gson gson = new Gson();
				try {
					// The detail is read only when the result flag is "1"; otherwise the screen
					// keeps its layout defaults.
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					if(res.getResult().equals("1")){
						FeedBackDelBean bean = gson.fromJson((String)t, FeedBackDelBean.class);
						if(bean.data!=null){
							//反馈问题时间
							String ask_date = bean.data.ask_date;
							tvTime.setText("该反馈于" + ask_date + "提交");
							//反馈问题
							String ask_content = bean.data.ask_content;
							tvWen.setText(ask_content);
							
							//是否显示回复
							if(bean.data.ask_zt.equals("0")){
								lLayRoot.setVisibility(View.GONE);
							}else{
								lLayRoot.setVisibility(View.VISIBLE);
							}
							
							//客服回复
							String ask_hf = bean.data.ask_hf;
							// With a null reply, tvDa keeps whatever text the layout gave it.
							if(ask_hf != null){
								tvDa.setText(ask_hf);
							}
							
							//反馈状态 未完成 解决  未解决
							String ask_ok = bean.data.ask_ok;
							// ask_ok "0" means still open, so the solve/unsolve buttons show. "1"
							// shows the thanks hint, and any other value, such as the "2" editOk
							// sends, shows "问题完成". This matches the hints editOk sets, so
							// reopening an entry looks the same as it did right after the tap.
							if(ask_ok.equals("0")){
								//问题未完成
								lLayGroups.setVisibility(View.VISIBLE);
								tvHint.setVisibility(View.GONE);
							}else if(ask_ok.equals("1")){
								//问题已解决
								lLayGroups.setVisibility(View.GONE);
								tvHint.setText("您的问题已解决，感谢您的反馈!");
								tvHint.setVisibility(View.VISIBLE);
							}else{
								//问题未解决
								lLayGroups.setVisibility(View.GONE);
								tvHint.setText("问题完成");
								tvHint.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_wdfkxq_back:
				//返回
				FeedBackMineDelActivity.this.finish();
				break;
			case R.id.tv_wdfkxq_yjj:
				//已解决
				if(dialog == null){
					dialog = new LoadingDialog(context);
				}
				dialog.show();
				//1解决
				editOk("1");
				break;
			case R.id.tv_wdfkxq_wjj:
				//未解决
				if(dialog == null){
					dialog = new LoadingDialog(context);
				}
				dialog.show();
				//2未解决
				editOk("2");
				break;
			}
		}
		
	}

}
