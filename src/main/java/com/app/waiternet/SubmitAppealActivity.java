/*
 * Lets the user type an appeal reason for the order whose id arrives in the "ddId" intent extra,
 * and posts it with the cached user id. The submit click rejects an empty reason, creates and
 * shows a loading dialog, then calls submitSsly, whose callbacks dismiss that dialog. On result
 * "1" it shows a confirmation toast, sets result code 200 for the caller and finishes.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 提交申述
 */
public class SubmitAppealActivity extends BaseActivity {

	private EditText etSsly;
	private Button btnSubmit;
	private RelativeLayout relLayBack;
	private LoadingDialog dialog;
	
	/**
	 * Filled by getParam, and null if the caller passed no "ddId" extra.
	 */
	private String ddId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submit_appeal);
		viewInit();
		getParam();
	}
	
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_tjss_back);
		btnSubmit = (Button) findViewById(R.id.btn_tjss_submit);
		etSsly = (EditText) findViewById(R.id.btn_tjss_ssly);
		
		btnSubmit.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
	}
	
	public void getParam() {
		ddId = getIntent().getStringExtra("ddId");
	}
	
	public void submitSsly() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("ddid", ddId);
		// The reason text is read at send time, after the empty check in onClick.
		params.put("con", etSsly.getText().toString());
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.waiternet.example/index.php?m=Czorder&a=appeal", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("申诉返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					// Any other result, or a parse failure caught below, leaves the screen open
					// with the text intact, and only the dialog is dismissed.
					if(res.getResult().equals("1")) {
						CustomToast.showToast(SubmitAppealActivity.this, "提交成功，我们会尽快处理，请耐心等待", 1500);
						// The caller receives 200 as the result code in onActivityResult.
						setResult(200);
						finish();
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
				CustomToast.showToast(SubmitAppealActivity.this, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	class onclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_tjss_back:
				SubmitAppealActivity.this.finish();
				break;
			case R.id.btn_tjss_submit:
				// Only an exactly empty field is rejected; text made only of spaces is still
				// submitted.
				if(etSsly.getText().toString().equals("")) {
					CustomToast.showToast(SubmitAppealActivity.this, "请输入申诉理由", 1500);
					return;
				}
				// Created before submitSsly so the request callbacks always have a dialog to
				// dismiss.
				dialog = new LoadingDialog(SubmitAppealActivity.this);
				dialog.show();
				submitSsly();
				break;
			default:
				break;
			}
		}
		
	}
	
}
