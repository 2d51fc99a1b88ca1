/*
 * Loads the first-level help categories for the current user into a list, and tapping a category
 * opens MyStoreHelpChildActivity with its cat_id under the key "catid". A loading dialog is shown
 * in onCreate before the request and dismissed in both the success and failure callbacks.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.MSHelpGroupAdapter;
import com.app.waiternet.bean.MyStoreHelpGroupBean;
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

public class MyStoreHelpActivity extends BaseActivity {

	private Context context;
	private RelativeLayout relLayBack;
	private MyListView lvGroup;
	private MSHelpGroupAdapter groupAdapter;
	/**
	 * Filled only by a successful load; until then the list has no adapter and no rows to tap.
	 */
	private List<MyStoreHelpGroupBean.GetMSHelpGroup> groupData;
	//加载Dialog
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_help);
		context=this;
		viewInit();
		dialog=new LoadingDialog(context);
		dialog.show();
		getGroupTitle();
	}
	public void viewInit(){
		relLayBack=(RelativeLayout)findViewById(R.id.relLay_mshelp_back);
		lvGroup=(MyListView)findViewById(R.id.lv_mshelp_title_group);
		relLayBack.setOnClickListener(new onclick());
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes groupData directly, since the adapter is built from
				// that same list.
				String cat_id=groupData.get(position).cat_id;
				Intent intent=new Intent(context,MyStoreHelpChildActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("catid", cat_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	class onclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.relLay_mshelp_back:
				finish();
				break;		
			}
		}
	}
	//一级分类
	public void getGroupTitle(){
		AjaxParams params=new AjaxParams();
		params.put("appid","2016");
		params.put("appselect", "cz2016");
		params.put("userid", CacheUtils.getString(context, "user_id",""));
		FinalHttp fh=new FinalHttp();
		fh.post("http://api.shop-service.example/index.php?m=Czdpfb&a=helpcat", params , new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("一级分类服务端返回结果",(String)t);
				Gson gson=new Gson();
				try{
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					// Only result "1" is parsed further; other values leave the list blank without
					// a message.
					if(res.getResult().equals("1")){
						MyStoreHelpGroupBean bean=gson.fromJson((String)t, MyStoreHelpGroupBean.class);
						// A null or empty data list also leaves the list unset.
						if(bean.data!=null&&bean.data.size()>0){
							groupData=bean.data;
							groupAdapter=new MSHelpGroupAdapter(context,groupData);
							lvGroup.setAdapter(groupAdapter);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Placed after the try/catch so the dialog closes even when parsing fails.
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
}
