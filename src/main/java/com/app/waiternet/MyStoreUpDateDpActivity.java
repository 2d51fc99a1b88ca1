/*
 * Edits one shop field chosen by the incoming type extra: 1 for the shop name, 2 for the shop
 * description, 5 for the payment account's real name, 6 for the payment account. getParam shows
 * only the matching input, prefilled, with its title. Save posts that single field with the cached
 * user id. When the server's result is "1", the new text goes back to the caller under a result
 * code tied to the type and the screen closes.
 */
package com.app.waiternet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyStoreUpDateDpActivity extends BaseActivity {
    private RelativeLayout relLayBack;
    private TextView tvSave;
    private EditText etName;
    private EditText etDpms;
    private EditText etZfbxm;
    private EditText etZfbzh;
    private TextView tvTitle;
    /**
     * Decides which input is visible, which request parameter is sent, and which result code is
     * returned.
     */
    private String type;//类型
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_store_up_date_dp);
        viewInit();
        getParam();
    }

    public void viewInit() {
        relLayBack = (RelativeLayout) findViewById(R.id.relLay_update_dpinfo_back);
        tvSave = (TextView) findViewById(R.id.tv_update_dpinfo_save);
        etName = (EditText) findViewById(R.id.et_update_dpinfo_name);
        etDpms = (EditText) findViewById(R.id.et_update_dpinfo_dpms);
        etZfbxm = (EditText) findViewById(R.id.et_update_dpinfo_zfbxm);
        etZfbzh = (EditText) findViewById(R.id.et_update_dpinfo_zfbzh);
        tvTitle = (TextView) findViewById(R.id.txt_update_dpinfo_title);
        relLayBack.setOnClickListener(new onclick());
        tvSave.setOnClickListener(new onclick());
    }

    /**
     * 获取传值
     */
    public void getParam() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String dpName = intent.getStringExtra("dpname");
        String dpMs = intent.getStringExtra("dpms");
        String zfbXm = intent.getStringExtra("zfbxm");
        String zfbZh = intent.getStringExtra("zfbzh");
        // Each branch shows one input and hides the other three, so only the chosen field can be
        // edited. Prefill happens only when the matching extra was passed.
        if (type.equals("1")) {
            etName.setVisibility(View.VISIBLE);
            etDpms.setVisibility(View.GONE);
            etZfbxm.setVisibility(View.GONE);
            etZfbzh.setVisibility(View.GONE);
            tvTitle.setText("店铺名称");
            if (dpName != null) {
                etName.setText(dpName);
            }
        } else if (type.equals("2")) {
            if (dpMs != null) {
                etDpms.setText(dpMs);
            }
            etDpms.setVisibility(View.VISIBLE);
            etName.setVisibility(View.GONE);
            etZfbxm.setVisibility(View.GONE);
            etZfbzh.setVisibility(View.GONE);
            tvTitle.setText("店铺介绍");

        } else if (type.equals("5")) {
            etName.setVisibility(View.GONE);
            etDpms.setVisibility(View.GONE);
            etZfbxm.setVisibility(View.VISIBLE);
            etZfbzh.setVisibility(View.GONE);
            if (zfbXm != null) {
                etZfbxm.setText(zfbXm);
            }
            tvTitle.setText("支付宝真实姓名");

        } else if (type.equals("6")) {
            etName.setVisibility(View.GONE);
            etDpms.setVisibility(View.GONE);
            etZfbxm.setVisibility(View.GONE);
            etZfbzh.setVisibility(View.VISIBLE);
            if (zfbZh != null) {
                etZfbzh.setText(zfbZh);
            }
            tvTitle.setText("支付宝账号");

        }
    }

    /**
     * 向服务器提交修改信息
     */
    public void updateDpName() {
        AjaxParams params = new AjaxParams();
        // Sends only the field for the current type, under its own parameter name; the other
        // fields are left out of the request.
        if (type.equals("1")) {
            params.put("user_dpmc", etName.getText().toString());
        } else if (type.equals("2")) {
            params.put("user_content", etDpms.getText().toString());

        } else if (type.equals("5")) {
            params.put("ali_name", etZfbxm.getText().toString());
        } else if (type.equals("6")) {
            params.put("ali_account", etZfbzh.getText().toString());
        }
        // The user id comes from the local cache and defaults to an empty string when absent.
        params.put("userid", CacheUtils.getString(MyStoreUpDateDpActivity.this, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp http = new FinalHttp();
        http.post("http://api.example/index.php?m=Czdpfb&a=editdpinfo", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("修改信息服务端返回结果", (String) t);
                Gson gson = new Gson();
                try {
                    HttpResult res = gson.fromJson((String) t, HttpResult.class);
                    String result = res.getResult();
                    String msg = res.getMsg();
                    // Result codes follow the type: 1 gives 100, 2 gives 200, 5 gives 500, 6 gives
                    // 600. Type 2 returns the description under the same dpname key as type 1, so
                    // the caller tells them apart by code.
                    if (result.equals("1")) {
                        CustomToast.showToast(MyStoreUpDateDpActivity.this, "修改成功", 1500);
                        if (type.equals("1")) {
                            Intent intent = new Intent();
                            intent.putExtra("dpname", etName.getText().toString());
                            setResult(100, intent);
                        } else if (type.equals("2")) {
                            Intent intent = new Intent();
                            intent.putExtra("dpname", etDpms.getText().toString());
                            setResult(200, intent);
                        } else if (type.equals("5")) {
                            Intent intent = new Intent();
                            intent.putExtra("zfbxm", etZfbxm.getText().toString());
                            setResult(500, intent);
                        } else if (type.equals("6")) {
                            Intent intent = new Intent();
                            intent.putExtra("zfbzh", etZfbzh.getText().toString());
                            setResult(600, intent);
                        }
                        // The screen closes only on success. For any other result the server's msg
                        // is shown and the user can edit and save again.
                        finish();
                    } else {
                        CustomToast.showToast(MyStoreUpDateDpActivity.this, msg, 1500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed after the try block so a parse failure still closes it. The null check
                // is there because the dialog is created only by the save tap.
                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (dialog != null) {
                    dialog.dismiss();

                }
                CustomToast.showToast(MyStoreUpDateDpActivity.this, "网络出现状况，请检查网络", 1500);


            }
        });
    }


    /**
     * Handles the back and save taps. Back closes without a result, leaving the caller's values
     * unchanged.
     */
    class onclick implements OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relLay_update_dpinfo_back:
                    finish();
                    break;
                case R.id.tv_update_dpinfo_save:
                    // Created on the first save and reused on later taps. It stays up until one of
                    // the request callbacks dismisses it.
                    if (dialog == null) {
                        dialog = new LoadingDialog(MyStoreUpDateDpActivity.this);
                    }
                    dialog.show();
                    updateDpName();
                    break;
                default:
                    break;
            }
        }
    }
}
