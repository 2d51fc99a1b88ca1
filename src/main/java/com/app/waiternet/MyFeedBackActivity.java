/*
 * Lists the signed-in user's submitted feedback, fetched from the faqlist endpoint on create.
 * Tapping a row opens FeedBackMineDelActivity, with that row's ask_id under the "askId" extra. The
 * list data and the adapter are set together in the success callback, so the rows on screen always
 * come from myFeedBackData, the list the click handler reads.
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
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.MyFeedBackAdapter;
import com.app.waiternet.bean.MyFeedBackBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的反馈
 * @Title: 我的反馈
 */
public class MyFeedBackActivity extends BaseActivity {

	private ListView lvFb;//反馈列表
	private List<MyFeedBackBean.GetMyFeedBack> myFeedBackData;
	private MyFeedBackAdapter myFeedBkAdapter;//我的反馈列表
	private Context context;//上下文
	private RelativeLayout relLayBack;//返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_feed_back);

		context = this;
		viewInit();
		getFkList();
	}

	/**
	 * @Title: 控件容器实例化
	 */
	public void viewInit(){
		lvFb = (ListView) findViewById(R.id.lLay_myfb_content);//反馈列表
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_myfb_back);
		
		//点击事件
		relLayBack.setOnClickListener(new onclick());
		
		lvFb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parenView, View view, int position,
					long id) {
				// position indexes myFeedBackData directly. This holds because the adapter was
				// built from that same list, and rows only exist once it is set.
				String fkId = myFeedBackData.get(position).ask_id;
				Intent intent = new Intent(context,FeedBackMineDelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("askId", fkId);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});
	}
	
	/**
	 * @Title: 获取我的反馈列表
	 */
	public void getFkList(){
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");

		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czmember&a=faqlist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("我的反馈列表返回结果",(String) t);
				Gson gson = new Gson();
				String result = "";
				String msg = "";

				try{
					// The body is read as HttpResult first for status, message and data, and
					// re-parsed as MyFeedBackBean only on success.
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					result = res.getResult();
					msg = res.getMsg();
					Object data = res.getData();

					// There are three outcomes: no data gives the empty-record toast, data with a
					// status other than "1" shows the server's message, and status "1" fills the
					// list.
					if(data!=null){
						//result==1表示请求成功
						if(result.equals("1")){
							MyFeedBackBean bean = gson.fromJson((String) t, MyFeedBackBean.class);
							if(bean.data!=null){
								myFeedBackData = bean.data;
								myFeedBkAdapter = new MyFeedBackAdapter(MyFeedBackActivity.this,myFeedBackData);
								lvFb.setAdapter(myFeedBkAdapter);
							}
						}
						//其他表示未请求成功或无数据
						else{
							CustomToast.showToast(MyFeedBackActivity.this, msg, 1500);
						}
					}else{
						CustomToast.showToast(MyFeedBackActivity.this, "暂无提交记录", 1500);
					}
				}catch (Exception e){
					// Parse errors are only printed; the list stays as it was and no toast
					// appears.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Reached only on network failure, not on server-side errors.
				CustomToast.showToast(MyFeedBackActivity.this, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	/**
	 * @Title: 点击事件
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_myfb_back://返回键
				MyFeedBackActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
