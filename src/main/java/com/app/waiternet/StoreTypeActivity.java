/*
 * Screen where the merchant picks one of three store types, held in tag as "1", "2" or "3". On
 * creation it shows a spinner and posts the cached user id to a verify endpoint. If that reply has
 * result "1", it preselects the type the server already holds. The click listener keeps exactly
 * one checkbox checked and mirrors the choice into tag. The next button shows a loading dialog and
 * posts tag, and a result of "1" opens FirmEnterActivity with store_type and json extras.
 */
package com.app.waiternet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.waiternet.bean.VerifySettledBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择店铺类型
 */
public class StoreTypeActivity extends BaseActivity {

	/**
	 * Set in onCreate and never cleared in this class, so it refers to the most recently created
	 * screen.
	 */
	public static StoreTypeActivity instance = null;
	
	private Button btnBack, btnNext;
	private CheckBox ckbOne, ckbTwo, ckbThree;
	private LinearLayout lLayOne, lLayTwo, lLayThree;  //选择按钮的父布局
	
	private ProgressBar barWait;
	
	private RelativeLayout relLayBack;
	/**
	 * tag starts at "1", so pressing next with no tap and no server value submits type "1"; json
	 * is only filled by getParam.
	 */
	private String tag = "1", json;  //店铺类型："1"、"2"、"3"
	
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_type);
		instance = this;
		
		// viewInit has to run before verifyApply so barWait and the checkboxes exist when the
		// network callback touches them.
		viewInit();
		barWait.setVisibility(View.VISIBLE);
		verifyApply();
	}
	
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_store_back);
		btnBack = (Button) findViewById(R.id.btn_store_back);
		btnNext = (Button) findViewById(R.id.btn_store_next);
		ckbOne = (CheckBox) findViewById(R.id.ckb_check_one);
		ckbTwo = (CheckBox) findViewById(R.id.ckb_check_two);
		ckbThree = (CheckBox) findViewById(R.id.ckb_check_three);
		lLayOne = (LinearLayout) findViewById(R.id.lLay_check_one);
		lLayTwo = (LinearLayout) findViewById(R.id.lLay_check_two);
		lLayThree = (LinearLayout) findViewById(R.id.lLay_check_three);
		barWait = (ProgressBar) findViewById(R.id.bar_store_wait);
		
		btnNext.setOnClickListener(new onclick());
		btnBack.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		ckbOne.setOnClickListener(new onclick());
		ckbTwo.setOnClickListener(new onclick());
		ckbThree.setOnClickListener(new onclick());
		lLayOne.setOnClickListener(new onclick());
		lLayTwo.setOnClickListener(new onclick());
		lLayThree.setOnClickListener(new onclick());
	}
	
	/**
	 * A missing or empty "json" extra leaves tag and the checkboxes as they are.
	 */
	public void getParam() {
		json = getIntent().getStringExtra("json");
		if(json != null && !json.equals("")) {
			assignView(json);
		}
	}
	
	/**
	 * Parses the same text twice: first as HttpResult to require result "1", then as
	 * VerifySettledBean to read data.rz_kdlx. For example, rz_kdlx "2" sets tag to "2" and checks
	 * only the second box. A non-empty value other than 1 to 3 still overwrites tag but changes no
	 * checkbox. Malformed JSON is caught and ignored, leaving the earlier selection in place.
	 */
	public void assignView(String json) {
		Gson gson = new Gson();
		try {
			HttpResult res = gson.fromJson(json, HttpResult.class);
			if(res != null && "1".equals(res.getResult())) {
				VerifySettledBean bean = gson.fromJson(json, VerifySettledBean.class);
				if(bean.data != null) {
					String rz_kdlx = bean.data.rz_kdlx;
					if(rz_kdlx != null && !rz_kdlx.equals("")) {
						tag = rz_kdlx;
						if(rz_kdlx.equals("1")) {
							ckbOne.setChecked(true);
							ckbTwo.setChecked(false);
							ckbThree.setChecked(false);
						}else if(rz_kdlx.equals("2")) {
							ckbTwo.setChecked(true);
							ckbOne.setChecked(false);
							ckbThree.setChecked(false);
						}else if(rz_kdlx.equals("3")) {
							ckbThree.setChecked(true);
							ckbOne.setChecked(false);
							ckbTwo.setChecked(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The user id comes from the cache, or an empty string if none is stored. Both callbacks hide
	 * the spinner that onCreate showed. Only success feeds the raw response, cast to String, into
	 * assignView.
	 */
	private void verifyApply() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.waiternet.example/index.php?m=Czsjrz&a=sjyz", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("验证申请返回结果", (String) t);
				assignView((String) t);
				barWait.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				barWait.setVisibility(View.GONE);
				CustomToast.showToast(StoreTypeActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}
	
	/**
	 * Relies on the next-button click having created and shown dialog, since both callbacks
	 * dismiss it. Only result "1" moves on to FirmEnterActivity. Any other result, or a parse
	 * failure caught below, just dismisses the dialog and stays on this screen.
	 */
	public void updateInfo() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("rz_kdlx", tag);
		new FinalHttp().post("http://api.waiternet.example/index.php?m=Czsjrz&a=sjrz", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("上传资料返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					if(res.getResult().equals("1")) {
						Intent itNext = new Intent(StoreTypeActivity.this, FirmEnterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("store_type", tag);
						bundle.putString("json", json);
						itNext.putExtras(bundle);
						startActivity(itNext);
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
				CustomToast.showToast(StoreTypeActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}
	
	/**
	 * The same handler serves the checkboxes and their parent rows, so tapping a box or its row
	 * has the same effect. A CheckBox toggles itself before onClick runs, and re-setting it to
	 * checked keeps a second tap from clearing the only selection.
	 */
	class onclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_store_back:
				StoreTypeActivity.this.finish();
				break;
			case R.id.lLay_check_one:
				tag = "1";
				ckbOne.setChecked(true);
				ckbTwo.setChecked(false);
				ckbThree.setChecked(false);
				break;
			case R.id.ckb_check_one:
				tag = "1";
				ckbOne.setChecked(true);
				ckbTwo.setChecked(false);
				ckbThree.setChecked(false);
				break;
			case R.id.lLay_check_two:
				tag = "2";
				ckbOne.setChecked(false);
				ckbTwo.setChecked(true);
				ckbThree.setChecked(false);
				break;
			case R.id.ckb_check_two:
				tag = "2";
				ckbOne.setChecked(false);
				ckbTwo.setChecked(true);
				ckbThree.setChecked(false);
				break;
			case R.id.lLay_check_three:
				tag = "3";
				ckbOne.setChecked(false);
				ckbTwo.setChecked(false);
				ckbThree.setChecked(true);
				break;
			case R.id.ckb_check_three:
				tag = "3";
				ckbOne.setChecked(false);
				ckbTwo.setChecked(false);
				ckbThree.setChecked(true);
				break;
			case R.id.btn_store_back:
				StoreTypeActivity.this.finish();
				break;
			case R.id.btn_store_next:
				// Created lazily once and reused on later taps of next.
				if(dialog == null) {
					dialog = new LoadingDialog(StoreTypeActivity.this);
				}
				dialog.show();
				updateInfo();
				break;
			default:
				break;
			}
		}
		
	}
}
