package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.SsqExpandableAdapter;
import com.app.waiternet.bean.AddrListBean;
import com.app.waiternet.bean.AddrListCityBean;
import com.app.waiternet.bean.SsqAraeGroupBean;
import com.app.waiternet.bean.SsqAreaBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.VerifyUtils;
import com.app.waiternet.view.MyExpandableListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
	private String type;
	private String ad_id, ad_yb, provinceId, cityId;
	/** Province/city picker */
	private Dialog penDialog;
	private MyExpandableListView lvSsq;
	private ProgressBar pbWait;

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
		if ("edit".equals(type) && json != null) {
			AddrListBean bean = new Gson().fromJson(json, AddrListBean.class);
			ad_id = bean.ad_id;
			ad_yb = bean.ad_yb;
			provinceId = bean.ad_sheng_id;
			cityId = bean.ad_shi_id;
			etName.setText(bean.ad_xm);
			etMobile.setText(bean.ad_tel);
			etStreet.setText(bean.ad_adres);
			if (bean.ad_sheng != null && bean.ad_shi != null) {
				tvArea.setText(bean.ad_sheng + " " + bean.ad_shi);
			}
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
				showAreaWindow();
				break;
			case R.id.btn_addadr_save:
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
		params.put("ad_mrdz", ckDef.isChecked() ? "1" : "2");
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
					if (res.getResult().equals("1")) {
						CustomToast.showToast(context, "保存成功", 1000);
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

	/**
	 * Picks the province and city.
	 */
	@SuppressLint("InflateParams")
	public void showAreaWindow() {
		penDialog = new Dialog(context, R.style.Theme_Light_Dialog);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_ssq, null);
		lvSsq = (MyExpandableListView) dialogView.findViewById(R.id.lv_ssq_content);
		pbWait = (ProgressBar) dialogView.findViewById(R.id.pb_ssq_wait);
		ImageView ivBack = (ImageView) dialogView.findViewById(R.id.img_ssq_back);
		pbWait.setVisibility(View.VISIBLE);
		getArea();
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				penDialog.dismiss();
			}
		});
	}

	/**
	 * Provinces with their cities, from Czarea/getarea.
	 */
	public void getArea() {
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.store-service.example/index.php?m=Czarea&a=getarea", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取地址列表服务端返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					if (res.getResult().equals("1")) {
						SsqAreaBean bean = gson.fromJson((String) t, SsqAreaBean.class);
						if (bean.data != null) {
							List<SsqAraeGroupBean> groupData = new ArrayList<>();
							Map<String, List<AddrListCityBean>> childData = new HashMap<>();
							for (SsqAreaBean.GetSsqArea area : bean.data) {
								SsqAraeGroupBean groupBean = new SsqAraeGroupBean();
								groupBean.setName(area.province.name);
								groupBean.setProvinceid(area.province.provinceid);
								groupData.add(groupBean);
								List<AddrListCityBean> childList = new ArrayList<AddrListCityBean>();
								for (SsqAreaBean.CityBean city : area.sondata) {
									AddrListCityBean childBean = new AddrListCityBean();
									childBean.setCityid(city.cityid);
									childBean.setName(city.name);
									childList.add(childBean);
								}
								childData.put(area.province.name, childList);
							}
							SsqExpandableAdapter ssqAdapter = new SsqExpandableAdapter(context, groupData, childData, "3");
							ssqAdapter.setUpdateJsAddsInterface(AddAddressActivity.this);
							lvSsq.setAdapter(ssqAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pbWait.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pbWait.setVisibility(View.GONE);
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	@Override
	public void updateShdz(String sfName, String csName, String sfId, String csId) {
		provinceId = sfId;
		cityId = csId;
		tvArea.setText(sfName + " " + csName);
		penDialog.dismiss();
	}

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
