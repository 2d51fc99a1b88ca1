/*
 * Edits the user's nickname: the field is filled from the cached nick_name, and save posts it with
 * the cached user id. On a "1" result carrying data, the name returned by the server is cached,
 * result code 200 is set for the caller and the screen closes. The loading dialog is shown before
 * the request and dismissed in both callbacks.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.waiternet.bean.UpdateInfoBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改资料页面
 * 
 */
public class UpdateInfoActivity extends BaseActivity {
	private RelativeLayout relLayBack;// 返回布局
	private EditText edtTxInfo;// 输入框
	private Button btnSave;// 保存按钮
	/**
	 * Created lazily in the save handler, which always shows it before updateInfo runs.
	 */
	private LoadingDialog dialog;// loading框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_info);

		viewInit();
		assignView();// 给相应控件赋值

	}

	/**
	 * 初始化相关控件
	 */
	public void viewInit() {

		relLayBack = (RelativeLayout) findViewById(R.id.relLay_udinfo_back);
		relLayBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edtTxInfo = (EditText) findViewById(R.id.edtTxt_upinfo_nkname);
		btnSave = (Button) findViewById(R.id.btn_upinfo_save);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is blocked; text made of spaces is still sent.
				if (edtTxInfo.getText().toString().equals("")) {
					CustomToast.showToast(UpdateInfoActivity.this, "请填写修改信息", 1000);
				} else {
					// 加载框
					if (dialog == null) {
						dialog = new LoadingDialog(UpdateInfoActivity.this);
					}
					dialog.show();
					updateInfo();

				}
			}

		});

	}

	/**
	 * 给给相应控件赋值
	 */
	public void assignView() {
		// Falls back to an empty field when no nickname is cached.
		String nick_name = CacheUtils.getString(this, "nick_name", "");
		if (nick_name != null) {
			edtTxInfo.setText(nick_name);
		}
	}

	/**
	 * 更新用户资料
	 */
	public void updateInfo() {
		// Sends the cached user id and the field text; the dialog must already be shown, since
		// both callbacks dismiss it.
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(UpdateInfoActivity.this, "user_id", ""));// userid
		params.put("user_name", edtTxInfo.getText().toString());// 用户名
		params.put("appid", "YOUR_APP_ID");// 填写appid
		params.put("appselect", "cz2016"); // 填写appselect
		FinalHttp fh = new FinalHttp();
		String url = "http://api.service.example/index.php?m=Czreg&a=xgreg";// 更新用户资料接口
		fh.post(url, params, new AjaxCallBack<Object>() {
			// 请求成功
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("更新资料返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();
					String msg = res.getMsg();
					// A result other than "1" shows nothing; only the dialog is dismissed.
					if (result.equals("1")) {
						UpdateInfoBean bean = gson.fromJson((String) t, UpdateInfoBean.class);
						if (bean.data != null) {
							String nick_name = bean.data.user_name;
							// Caches the name the server returned rather than the typed text, so
							// both stay in sync with the server.
							CacheUtils.putString(UpdateInfoActivity.this, "nick_name", nick_name);
							// Set before finish so the calling screen receives code 200 and can
							// refresh its nickname.
							setResult(200);
							finish();
							CustomToast.showToast(UpdateInfoActivity.this, "修改成功", 1000);
						} else {
							// Result was "1" but no data came back, so the server message is shown
							// and the screen stays open.
							CustomToast.showToast(UpdateInfoActivity.this, msg, 1000);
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
				CustomToast.showToast(UpdateInfoActivity.this, "网络不可用", 1000);
			}
		});
	}

}
