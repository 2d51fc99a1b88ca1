/*
 * Displays an encyclopedia article in a CustWebView and lets the user share it. getParam builds
 * the article URL from the "bk_id" extra and loads it. It also shows a dialog and starts
 * getShareData, which fetches the title, picture and description. The share button opens the share
 * panel only once all three have arrived; otherwise it asks the user to re-enter. umShareListener
 * reports the share outcome with toasts, and onDestroy releases the web view.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.waiternet.bean.ShareDataBean;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.CustWebView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WIKIWebviewActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private LinearLayout lLayShare;
	private String bk_id; //传进来的id
	/**
	 * bk_title, bk_ppath and description stay null until getShareData succeeds, and together they
	 * gate sharing.
	 */
	private String bk_title; //百科标题
	private String bk_ppath;  //百科图片
	private String description;
	private CustWebView mCustWebView; // 百科网页

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 除去标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wikiwebview);
		viewInit(); // 初始化布局文件
		// Runs after viewInit because it uses mCustWebView.
		getParam();
	}

	/************************************************* 初始化组件 *************************************************************/
	@SuppressLint("SetJavaScriptEnabled")
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_wikiweb_back);
		lLayShare = (LinearLayout) findViewById(R.id.lLay_wikiweb_share);
		mCustWebView = (CustWebView) findViewById(R.id.wb_wikiweb_content);
		mCustWebView.getSettings().setJavaScriptEnabled(true); // 启用JavaScript
		mCustWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条风格
		// 监听
		relLayBack.setOnClickListener(new onclick());
		lLayShare.setOnClickListener(new onclick());
	}

	/************************************************* 获取传值 以及百科内容*************************************************************/
	public void getParam(){
		Intent intent = getIntent();
		bk_id = intent.getStringExtra("bk_id");
		// bk_id is appended to the query exactly as received.
		String url = "http://api.shopapp.example/index.php?m=Hfive&a=bkshow&id="+bk_id;
		mCustWebView.loadUrl(url);
		
		// The dialog is closed by the getShareData callbacks, not by the page finishing its load.
		showDialog();
		
		getShareData();
	}
	// 杀死webview
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity destroyed before viewInit assigned the view.
		if (mCustWebView != null) {
			mCustWebView.destroy();
		}
	}
	
	/*
	 获取百科分享内容
	 */
	public void getShareData(){
		 AjaxParams params = new AjaxParams();
		 params.put("id", bk_id);
		 params.put("appid", "YOUR_APP_ID");
		 params.put("appselect", "YOUR_APP_SELECT");
		 FinalHttp fHttp = new FinalHttp();
		 fHttp.post("http://api.shopapp.example/index.php?m=Czbk&a=getsharedata", params, new AjaxCallBack<Object>(){
			 @Override
			 public void onSuccess(Object t) {
				 super.onSuccess(t);
				 Log.e("分享内容返回结果",(String)t);
				 Gson gson = new Gson();
				 try{
					 // The same JSON string is parsed twice, first as HttpResult for the result
					 // flag and then as ShareDataBean for the payload.
					 HttpResult res = gson.fromJson((String)t, HttpResult.class);
					 if(res.getResult().equals("1")){
	        			    ShareDataBean dataBean = gson.fromJson((String)t, ShareDataBean.class);
	        			    // With no data object the three fields stay null, and the share button
	        			    // keeps refusing.
	        			    if(dataBean.data!=null){
	        				    //封装百科信息
	        			    	bk_title = dataBean.data.title;
	        			    	bk_ppath = dataBean.data.pic;
	        			    	description = dataBean.data.description;
	        			    }
				     }
				 }catch (Exception e){
				 }
				 // Closes the dialog on any success response, including a non-"1" result or a
				 // swallowed parse error.
				 cancleDialog();
			 }
			 @Override
			 public void onFailure(Throwable t, int errorNo, String strMsg) {
				 super.onFailure(t, errorNo, strMsg);
				 cancleDialog();
				 showToast("网络出现状况，请检查网络");
			 }
		});//发送请求
	}
	
	
	/************************************************* view的点击事件 *************************************************************/
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_wikiweb_back:// 返回
				WIKIWebviewActivity.this.finish();
				break;
			case R.id.lLay_wikiweb_share: // 分享
				// All three fields must be set; a failed or unfinished fetch leads to the toast
				// asking the user to re-enter the page.
				if(bk_title!=null && bk_ppath!=null && description!=null){
					// bk_ppath is handed to UMImage as the picture location.
					UMImage image = new UMImage(WIKIWebviewActivity.this, bk_ppath);
				    // The shared link is built from bk_id, and the panel offers only the two
				    // WEIXIN targets, reporting back through umShareListener.
				    ShareAction action = new ShareAction(WIKIWebviewActivity.this).withText("店伙百科")
						.withTargetUrl("http://share.shopapp.example/index.php?m=Index&a=bkshow&id="+bk_id)
						.withTitle(bk_title).withMedia(image)
						.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener);
					    action.open();
				}else{
					showToast("分享内容获取失败，请退出重新进入获取");
				}
			}
		}
	}
	
	/**
	 * Assigned during construction, so it is ready before any share click.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Log.e("----", "成功");
			Toast.makeText(WIKIWebviewActivity.this, "分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(WIKIWebviewActivity.this, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			// The error may arrive without a Throwable, hence the check before reading its
			// message.
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
			Log.e("----", "错误");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(WIKIWebviewActivity.this, platform + " 分享取消了",
					Toast.LENGTH_SHORT).show();
			Log.e("----", "取消");
		}
	};
}
