/*
 * Shows the questions filed under one feedback category. The launching intent supplies catId and
 * catName: the name becomes the title and the id is posted to the server, whose list fills lvData
 * behind a loading dialog. Tapping a question opens CjflDetaileActivity with that question's
 * faq_id.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.FeedBackCjwtAdapter;
import com.app.waiternet.bean.FeedBackCjwtBean;
import com.app.waiternet.bean.FeedBackCjwtBean.GetFeedBackCjwt;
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
 * 反馈问题的分类下的问题列表
 */
public class FeedBackCjwtActivity extends BaseActivity {

	private Context context;
	private RelativeLayout relLayBack;
	private MyListView lvData;
	private List<GetFeedBackCjwt> fbCjwtData;
	private FeedBackCjwtAdapter fbCjwtAdapter;
	private TextView tvTitle;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back_cjwt);
		context = this;
		// viewInit must run before getParam, since getParam writes to tvTitle and the request
		// callback sets lvData's adapter.
		viewInit();
		// 页面传值
		getParam();
	}

	/**
	 * 控件初始化
	 */
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_cjwt_back);
		lvData = (MyListView) findViewById(R.id.lv_cjwt_content);
		tvTitle = (TextView) findViewById(R.id.tv_cjwt_title);
		// 监听
		relLayBack.setOnClickListener(new onclick());
		lvData.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The question's faq_id is sent under the key "catId", which is the key the detail
				// screen is given.
				String cat_id = fbCjwtData.get(position).faq_id;
				Intent intent = new Intent(context, CjflDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("catId", cat_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 页面传值
	 */
	public void getParam() {
		Intent intent = getIntent();
		String catid = intent.getStringExtra("catId");
		String catName = intent.getStringExtra("catName");
		// A missing catName extra leaves the title empty; a missing catId is still posted as the
		// catid value.
		tvTitle.setText(catName);
		// 问题列表
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		dialog.show();
		getProblemData(catid);
	}

	/**
	 * 获取问题列表
	 */
	public void getProblemData(String catid) {
		AjaxParams params = new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("catid", catid);
		// keywords is sent empty, so only catid narrows the list.
		params.put("keywords", "");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czmember&a=problem", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("分类下列表服务端返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();
					// A null data field shows "暂无内容" whatever the result is. Data with a result
					// other than "1" shows nothing, so the list stays empty.
					Object data = res.getData();
					if (data != null) {
						if (result.equals("1")) {
							FeedBackCjwtBean bean = gson.fromJson((String) t,
									FeedBackCjwtBean.class);
							if (bean.data != null) {
								fbCjwtData = bean.data;
								fbCjwtAdapter = new FeedBackCjwtAdapter(
										context, fbCjwtData);
								lvData.setAdapter(fbCjwtAdapter);
							}
						}
					} else {
						CustomToast.showToast(context, "暂无内容", 1500);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try block, so a parse error still closes the dialog.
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

	/**
	 * 按钮监听
	 */
	class onclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_cjwt_back:
				// 返回
				FeedBackCjwtActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
