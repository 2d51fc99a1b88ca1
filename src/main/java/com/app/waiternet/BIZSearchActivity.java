/*
 * Lets the user search one shop's goods by keyword. The shop id arrives in the launching intent's
 * "sid" extra and is read once. Pressing search on the keyboard, or Enter on a hardware key, posts
 * the keyword to the server. A successful, non-empty answer is handed as raw JSON to
 * BIZDpcpActivity, which replaces this screen. One LoadingDialog is created on the first real
 * search and reused after that; both network callbacks dismiss it.
 */
package com.app.waiternet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.app.waiternet.bean.BIZSplbBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BIZSearchActivity extends BaseActivity {

	private TextView tvCancle;
	private EditText etSearch;
	
	private LoadingDialog dialog;

	private String sid;
	private int page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bizsearch);

		// viewInit runs first, but sid is only read when a search is sent, so getParam finishing
		// afterwards is enough.
		viewInit();
		getParam();
	}

	public void viewInit(){
		tvCancle = (TextView) findViewById(R.id.tv_biz_gjzssch_cancle);
		
		etSearch = (EditText) findViewById(R.id.edtTxt_biz_gjzssch_goods);
		
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true tells the editor the action was handled. Any other action returns
				// false, so the editor's default handling still runs.
				boolean isFinish=false;
				
				String searchStr = etSearch.getText().toString().trim();
				
				// IME actions usually arrive with a null KeyEvent, which is why the event is
				// null-checked before reading its key code.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
					// The text was trimmed, so input made only of spaces counts as empty and only
					// shows the toast.
					if (searchStr == null || "".equals(searchStr)) {
						CustomToast.showToast(BIZSearchActivity.this, "请输入搜索内容", 1000);
					} else {
						if(dialog==null){
							dialog = new LoadingDialog(BIZSearchActivity.this);
						}
						dialog.show();
						getKeyGoods();
					}
					
					isFinish=true;
				}
				
				return isFinish;
			}
			
				
		});
	}
	
	public void getParam(){
		sid = getIntent().getStringExtra("sid");
	}
	
	
	public void getKeyGoods() {
		AjaxParams params = new AjaxParams();
		params.put("userid", sid);
		Log.e("sid", sid);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		// The keyword is re-read here without trimming, so surrounding spaces are sent to the
		// server as typed.
		params.put("keywords", etSearch.getText().toString());
		Log.e("传入服务端的关键字", etSearch.getText().toString());

		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpzs&a=dpsearch", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("关键字搜索返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							Object data = res.getData();
							if (data == null) {
								CustomToast.showToast(BIZSearchActivity.this,
										"暂无商品", 1500);
							} else {
								if (result.equals("1")) {
									BIZSplbBean bean = gson.fromJson((String) t,
											BIZSplbBean.class);
									if (bean.data != null) {
										Bundle bundle = new Bundle();
										Intent intent = new Intent(
												BIZSearchActivity.this,
												BIZDpcpActivity.class);
										// The whole response string is passed on rather than the
										// parsed bean, so the next screen parses it again.
										bundle.putString("json", (String) t);
										intent.putExtras(bundle);
										startActivity(intent);
										// Finishing removes the search box from the back stack, so
										// backing out of the results skips it.
										finish();
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the try/catch, so a malformed response still hides the
						// dialog.
						dialog.dismiss();

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(BIZSearchActivity.this,
								"网络出现状况，请检查网络", 1500);
					}
				});
		
	}

}
