/*
 * Loads the store's saved address of the requested type on creation, lets the user edit it and
 * pick a region, and posts it back. type selects the title, the extra read for the initial area
 * text, and the dz_type sent with both requests. getAddr fills dz_id and the region names and ids.
 * saveAddr sends these back unchanged unless updateFhdz replaces them from the AreaDialog. One
 * LoadingDialog is created in onCreate, shown for the load and each save, and dismissed in every
 * callback.
 */
package com.app.waiternet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.SsqExpandableAdapter;
import com.app.waiternet.bean.MyStoreAddrBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.widget.AreaDialog;
import com.google.gson.Gson;


import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The store's shipping-from ("type" "3", current text "fhdz") or return ("type" "4", "thdz")
 * address. Saving returns result code 300 or 400 with the region as "province" and "city".
 */
public class MyStoreAddsActivity extends BaseActivity implements SsqExpandableAdapter.UpdateJsAddsInterface {
	private Context context;
	private RelativeLayout relLayBack;
	private TextView tvTitle, tvSave, tvArea;
	private EditText etName, etTel, etAdress;
	private LoadingDialog dialog;
	private String type;
	/**
	 * These are filled by getAddr or the picker. Until sfId and csId are set, saving is refused.
	 */
	private String dz_id, sfName, sfId, csName, csId;
	/** Province/city picker */
	private Dialog penDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_adds);
		context = this;
		viewInit();
		getParam();
		// Created before getAddr, so both requests and their callbacks can rely on it.
		dialog = new LoadingDialog(context);
		dialog.show();
		getAddr();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_msadds_back);
		tvTitle = (TextView) findViewById(R.id.tv_msadds_title);
		tvSave = (TextView) findViewById(R.id.tv_msadds_save);
		tvArea = (TextView) findViewById(R.id.tv_msadds_area);
		etName = (EditText) findViewById(R.id.et_msadds_name);
		etTel = (EditText) findViewById(R.id.et_msadds_tel);
		etAdress = (EditText) findViewById(R.id.et_msadds_adress);
		relLayBack.setOnClickListener(new onclick());
		tvSave.setOnClickListener(new onclick());
		tvArea.setOnClickListener(new onclick());
	}

	public void getParam() {
		type = getIntent().getStringExtra("type");
		String adds;
		if ("3".equals(type)) {
			tvTitle.setText("发货地址");
			adds = getIntent().getStringExtra("fhdz");
		} else {
			tvTitle.setText("退货地址");
			adds = getIntent().getStringExtra("thdz");
		}
		// The passed text fills only the label. The region ids still have to come from getAddr or
		// the picker before a save is allowed.
		if (adds != null) {
			tvArea.setText(adds);
		}
	}

	/**
	 * The saved address of this type.
	 */
	public void getAddr() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("dz_type", type);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpfb&a=getdpadds", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取店铺地址返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					// Only result "1" fills the form. Any other result leaves it as it was,
					// without a toast.
					if (res.getResult().equals("1")) {
						MyStoreAddrBean bean = gson.fromJson((String) t, MyStoreAddrBean.class);
						// When data is absent, dz_id and the region stay null and the form keeps
						// its empty fields.
						if (bean.data != null) {
							dz_id = bean.data.dz_id;
							sfName = bean.data.dz_sf;
							sfId = bean.data.dz_sf_id;
							csName = bean.data.dz_sq;
							csId = bean.data.dz_sq_id;
							etName.setText(bean.data.dz_name);
							etTel.setText(bean.data.dz_tel);
							etAdress.setText(bean.data.dz_adress);
							// The passed label text is overwritten only when both names came back.
							if (sfName != null && csName != null) {
								tvArea.setText(sfName + " " + csName);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Dismissed after parsing whatever the outcome, so a malformed reply does not
				// leave the dialog showing.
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
	 * Saves the address of this type.
	 */
	public void saveAddr() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("dz_type", type);
		// dz_id from getAddr identifies the address being replaced.
		params.put("dz_id", dz_id);
		params.put("dz_name", etName.getText().toString().trim());
		params.put("dz_tel", etTel.getText().toString().trim());
		// Region names and ids are sent as loaded or as last picked.
		params.put("dz_sf", sfName);
		params.put("dz_sf_id", sfId);
		params.put("dz_sq", csName);
		params.put("dz_sq_id", csId);
		params.put("dz_adress", etAdress.getText().toString().trim());
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpfb&a=editdpadds", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("保存店铺地址返回结果", (String) t);
				try {
					HttpResult res = new Gson().fromJson((String) t, HttpResult.class);
					// On success the caller receives the region names. The code tells which type
					// was saved: 300 for "3", 400 otherwise.
					if (res.getResult().equals("1")) {
						CustomToast.showToast(context, "修改成功", 1000);
						Intent intent = new Intent();
						intent.putExtra("province", sfName);
						intent.putExtra("city", csName);
						setResult("3".equals(type) ? 300 : 400, intent);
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
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_msadds_back:
				finish();
				break;
			case R.id.tv_msadds_area:
				// The picker answers through updateFhdz, which stores the choice and dismisses it.
				penDialog = new AreaDialog(context, "2", MyStoreAddsActivity.this);
				penDialog.show();
				break;
			case R.id.tv_msadds_save:
				// Each check stops at the first missing field. The phone only has to be non-blank
				// here, with no format check.
				if ("".equals(etName.getText().toString().trim())) {
					CustomToast.showToast(context, "请输入联系人", 1500);
					break;
				}
				if ("".equals(etTel.getText().toString().trim())) {
					CustomToast.showToast(context, "请输入联系电话", 1500);
					break;
				}
				if (sfId == null || csId == null) {
					CustomToast.showToast(context, "请选择所在地区", 1500);
					break;
				}
				if ("".equals(etAdress.getText().toString().trim())) {
					CustomToast.showToast(context, "请输入详细地址", 1500);
					break;
				}
				// The dialog already exists from onCreate, so it is shown directly.
				dialog.show();
				saveAddr();
				break;
			}
		}
	}

	@Override
	public void updateFhdz(String sfName, String csName, String sfId, String csId) {
		// Assigned through this because the parameters share the fields' names.
		this.sfName = sfName;
		this.csName = csName;
		this.sfId = sfId;
		this.csId = csId;
		tvArea.setText(sfName + " " + csName);
		penDialog.dismiss();
	}

	/**
	 * Left empty: this screen uses only the updateFhdz callback.
	 */
	@Override
	public void updateJs(String sfName, String csName, String sfId, String csId) {
	}

	@Override
	public void updateShdz(String sfName, String csName, String sfId, String csId) {
	}

	@Override
	public void updateIssue(String sfName, String csName) {
	}
}
