/*
 * Loads the feedback categories from the server and lets the user pick one, which is returned to
 * the calling screen. onCreate binds the list, shows the loading dialog and starts the request.
 * The callback fills cyData and builds the adapter from that same list. A row tap reads cyData at
 * the tapped position and finishes with result code 200 and the catId and catName extras.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.waiternet.adapter.FeedBackClfyAdapter;
import com.app.waiternet.bean.ClfyYjBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackClfyActivity extends BaseActivity{
	//反馈分类页面
	
	private Context context;
	private LoadingDialog dialog;
	
	private ListView lvClass;
	private FeedBackClfyAdapter cyAdapter;
	/**
	 * Stays null until a response with result "1" and non-null data arrives; rows exist only after
	 * the adapter is built from this list, so tapped positions always index into it.
	 */
	private List<ClfyYjBean.GetClfyYj> cyData;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back_clfy);
		context = FeedBackClfyActivity.this;
		
		viewInit();
		if(dialog==null){
			dialog = new LoadingDialog(context);
		}
		dialog.show();
		getClfy();
	}
	
	public void viewInit(){
		lvClass = (ListView) findViewById(R.id.lv_feedclfy_class);
		lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//获取分类ID
				String catid = cyData.get(position).cat_id;
				String catName = cyData.get(position).cat_name;
				Intent intent = new Intent();
				intent.putExtra("catId", catid);
				intent.putExtra("catName", catName);
				// The caller gets result code 200 rather than RESULT_OK, so its onActivityResult
				// must compare against 200.
				FeedBackClfyActivity.this.setResult(200, intent);
				FeedBackClfyActivity.this.finish();
			}
		});
	}
	
	public void getClfy(){
		AjaxParams params = new AjaxParams();
		// Falls back to an empty user id when nothing is cached under "user_id".
		params.put("userid",CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.feedback.example/index.php?m=Czmember&a=faqcat",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("返回结果", (String)t);
				Gson gson = new Gson();
				try {
					// The body is parsed twice: first only for the result flag, and only a result
					// of "1" is parsed again as the category list.
					HttpResult res = gson.fromJson((String)t,HttpResult.class);
					if(res.getResult().equals("1")){
						ClfyYjBean bean = gson.fromJson((String)t, ClfyYjBean.class);
						if(bean.data!=null){
							//数据不为空
							cyData = bean.data;
							cyAdapter = new FeedBackClfyAdapter(context, cyData);
							lvClass.setAdapter(cyAdapter);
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

}
