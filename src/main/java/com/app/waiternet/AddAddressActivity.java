/*
 * Collects a receiver name, mobile number, province/city and street, checks them in screen order
 * on save, and posts them to the address endpoint. In edit mode, getParam fills the form from the
 * passed JSON and keeps the address id, postcode and region ids, which go back with the save; in
 * add mode those fields stay null. The region comes from AreaDialog, which calls back through the
 * interface. One LoadingDialog is created on the first valid save and dismissed in both network
 * callbacks.
 */
package com.app.waiternet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.SsqExpandableAdapter;
import com.app.waiternet.bean.AddrListBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.VerifyUtils;
import com.app.waiternet.widget.AreaDialog;
import com.google.gson.Gson;


import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Adds ("type" "add") or edits ("type" "edit", the address as "json") a delivery address, saved
 * with Czgwc/dzadd; returns result code 200 after an add and 400 after an edit.
 */
public class AddAddressActivity extends BaseActivity implements SsqExpandableAdapter.UpdateJsAddsInterface {
	private Context context;
	private RelativeLayout relLayBack;
	private EditText etName, etMobile, etStreet;
	private TextView tvArea;
	private CheckBox ckDef;
	private Button btnSave;
	private LoadingDialog dialog;
	/**
	 * Only "edit" changes anything, both for filling the form and for the result code.
	 */
	private String type;
	/**
	 * These are set only from the edit JSON or the picker. provinceId and cityId being null is
	 * what blocks a save with no region chosen.
	 */
	private String ad_id, ad_yb, provinceId, cityId;
	/** Province/city picker */
	private Dialog penDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_address);
		context = this;
		viewInit();
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_addadr_back);
		etName = (EditText) findViewById(R.id.et_addadr_name);
		etMobile = (EditText) findViewById(R.id.et_addadr_mobile);
		tvArea = (TextView) findViewById(R.id.tv_addadr_area);
		etStreet = (EditText) findViewById(R.id.et_addadr_street);
		ckDef = (CheckBox) findViewById(R.id.chk_addadr_def);
		btnSave = (Button) findViewById(R.id.btn_addadr_save);
		relLayBack.setOnClickListener(new onclick());
		tvArea.setOnClickListener(new onclick());
		btnSave.setOnClickListener(new onclick());
	}

	public void getParam() {
		type = getIntent().getStringExtra("type");
		String json = getIntent().getStringExtra("json");
		// Both conditions are needed to fill the form. An "edit" without JSON shows an empty form
		// but still returns 400 after saving.
		if ("edit".equals(type) && json != null) {
			AddrListBean bean = new Gson().fromJson(json, AddrListBean.class);
			ad_id = bean.ad_id;
			ad_yb = bean.ad_yb;
			provinceId = bean.ad_sheng_id;
			cityId = bean.ad_shi_id;
			etName.setText(bean.ad_xm);
			etMobile.setText(bean.ad_tel);
			etStreet.setText(bean.ad_adres);
			// The region text is shown only when both names exist. The ids are copied regardless,
			// so the region check can pass while the label stays blank.
			if (bean.ad_sheng != null && bean.ad_shi != null) {
				tvArea.setText(bean.ad_sheng + " " + bean.ad_shi);
			}
			// A box is ticked only for "1". This matches the "1"/"2" sent on save.
			ckDef.setChecked("1".equals(bean.ad_mrdz));
		}
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_addadr_back:
				finish();
				break;
			case R.id.tv_addadr_area:
				// The dialog gets this activity as its listener. Of the callbacks, only updateShdz
				// does anything here: it stores the ids and dismisses the dialog.
				penDialog = new AreaDialog(context, "3", AddAddressActivity.this);
				penDialog.show();
				break;
			case R.id.btn_addadr_save:
				// Each check stops at the first failure with its own toast, and no request is sent
				// until all four pass.
				if ("".equals(etName.getText().toString().trim())) {
					CustomToast.showToast(context, "请输入收货人姓名", 1500);
					break;
				}
				if (!VerifyUtils.checkPhone(etMobile.getText().toString().trim())) {
					CustomToast.showToast(context, "请输入正确的手机号码", 1500);
					break;
				}
				if (provinceId == null || cityId == null) {
					CustomToast.showToast(context, "请选择所在地区", 1500);
					break;
				}
				if ("".equals(etStreet.getText().toString().trim())) {
					CustomToast.showToast(context, "请输入详细地址", 1500);
					break;
				}
				// The same dialog is reused for repeated saves.
				if (dialog == null) {
					dialog = new LoadingDialog(context);
				}
				dialog.show();
				saveAddr();
				break;
			}
		}
	}

	/**
	 * Saves the address; with ad_id it updates that address, else it adds one.
	 */
	public void saveAddr() {
		AjaxParams params = new AjaxParams();
		params.put("ad_id", ad_id);
		params.put("ad_sheng", provinceId);
		params.put("ad_shi", cityId);
		params.put("ad_adres", etStreet.getText().toString().trim());
		params.put("ad_xm", etName.getText().toString().trim());
		params.put("ad_tel", etMobile.getText().toString().trim());
		params.put("ad_yb", ad_yb);
		// Ticked sends "1", unticked "2".
		params.put("ad_mrdz", ckDef.isChecked() ? "1" : "2");
		// The user id comes from the cache, with an empty string when none is stored.
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czgwc&a=dzadd", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				Log.e("保存地址返回结果", (String) o);
				try {
					HttpResult res = new Gson().fromJson((String) o, HttpResult.class);
					// Only result "1" counts as saved. Any other result shows the server's message
					// and keeps the form open for correction.
					if (res.getResult().equals("1")) {
						CustomToast.showToast(context, "保存成功", 1000);
						// The caller tells an edit from an add by this code: 400 for an edit, 200
						// otherwise.
						setResult("edit".equals(type) ? 400 : 200);
						finish();
					} else {
						CustomToast.showToast(context, res.getMsg(), 1500);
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
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	@Override
	public void updateShdz(String sfName, String csName, String sfId, String csId) {
		// Called by the picker. The ids are kept for the request; the names are used only for
		// display.
		provinceId = sfId;
		cityId = csId;
		tvArea.setText(sfName + " " + csName);
		penDialog.dismiss();
	}

	/**
	 * Left empty: this screen reacts only to the delivery-region callback.
	 */
	@Override
	public void updateJs(String sfName, String csName, String sfId, String csId) {
	}

	@Override
	public void updateFhdz(String sfName, String csName, String sfId, String csId) {
	}

	@Override
	public void updateIssue(String sfName, String csName) {
	}
}
