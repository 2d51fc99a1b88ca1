/*
 * Shows a list fetched from the backend for the user id stored in CacheUtils. onCreate shows a
 * loading dialog and calls getYfmb. When the response has result "1", it is parsed into
 * MyStoreYfmbBean and its data list is bound to the ListView through MyStoreYfmbAdapter. The
 * dialog is dismissed in both callbacks unless the activity is finishing, and again in onDestroy.
 * The static instance field lets other code reach the most recently created screen.
 */
package com.app.waiternet;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.MyStoreYfmbAdapter;
import com.app.waiternet.bean.MyStoreYfmbBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FreightBoardActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private ListView lvYfmb;
	private LoadingDialog dialog;
	private Context context;
	private List<MyStoreYfmbBean.GetMyStoreYfmb> mbData;
	private MyStoreYfmbAdapter yfmbAdapter;
	/**
	 * Set on every create and never cleared in this class, so it keeps pointing at the activity
	 * after it is destroyed.
	 */
	public static FreightBoardActivity instance=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.app.waiternet.R.layout.activity_freight_board);
		context=this;
		instance=this;
		viewInit();
		// On a fresh create the field is always null here, so a new dialog is built each time.
		if(dialog==null){
			dialog=new LoadingDialog(context);
		}
		dialog.show();
		getYfmb();
	}
	/**
	 * 界面初始化方法
	 */
	public void viewInit(){
		lvYfmb=(ListView)findViewById(R.id.lv_mystore_yfmb_content);
		relLayBack=(RelativeLayout)findViewById(R.id.relLay_mystore_yfmb_back);
		//设置点击事件
		relLayBack.setOnClickListener(new onclick());
	}
	
	/**
	 * 获取运费模板信息
	 */
	public void getYfmb(){
		AjaxParams params=new AjaxParams();
		// Sends an empty string when no user_id is cached.
		params.put("userid",CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.backend.example/index.php?m=Czdpfb&a=getyfmb", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("运费模板返回结果", (String)t);
				Gson gson=new Gson();
				try {
					HttpResult res=gson.fromJson((String) t, HttpResult.class);
					String result=res.getResult();
					// Any other result leaves the list empty and shows no message.
					if(result.equals("1")){
						MyStoreYfmbBean bean=gson.fromJson((String) t, MyStoreYfmbBean.class);
						if(bean.data!=null){
							// Kept in a field alongside the adapter that was built from it.
							mbData=bean.data;
							yfmbAdapter=new MyStoreYfmbAdapter(FreightBoardActivity.this,mbData);
							lvYfmb.setAdapter(yfmbAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The isFinishing check skips dismissing while the activity is closing. In that
				// case onDestroy dismisses the dialog instead.
				if(!FreightBoardActivity.this.isFinishing()){
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(!FreightBoardActivity.this.isFinishing()){
					dialog.dismiss();
				}
				// Shown on every network failure, after the dialog has been handled.
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is always created in onCreate, so this null check matters only if creation
		// never completed.
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 点击事件
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_mystore_yfmb_back:
				FreightBoardActivity.this.finish();
				break;
			}
		}
		
	}
	

}
