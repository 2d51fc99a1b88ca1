/*
 * Logs in or registers using a phone number passed in from the previous screen and a password
 * typed here. The password is MD5-hashed through Basemethod.getMd5Value and posted with the
 * mobile, the cached push token and a platform tag. On result "1" the returned user token and bean
 * go to Basemethod.connect, while results "2" to "4" show specific error toasts. The two eye icons
 * swap each other's visibility to toggle masking of the password field.
 */
package com.app.waiternet;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.bean.LoginBean;
import com.app.waiternet.utils.Basemethod;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Quicklogin_Activity extends BaseActivity implements View.OnClickListener {


private ImageView imgback , img_regist_no_pssd ,img_regist_show_pssd;
private TextView tvAgreement;

private Button btn_login;
private TextView user_phone;

private EditText edtTxt_regist_pssd;

private LoadingDialog dialog;
private String user_mobile;

/**
 * Assigned in onCreate to the most recently created instance and kept static so code outside this
 * class can hold a reference to it.
 */
public static Quicklogin_Activity instance = null;
    private String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quicklogin_);
        instance = this;//存起来Activity
        // Cached push token, sent as pushid with the login request.
        device_id=CacheUtils.getString(this,"device_token","");
        initview();


        System.out.println("接收-----------------"+user_mobile);
    }

private void initview() {
        // The mobile comes only from the launching intent; it is shown with a "+86 " prefix and
        // sent unchanged as user_mobile.
        user_mobile=this.getIntent().getStringExtra("user_mobile");
        System.out.print(user_mobile);
        imgback= (ImageView) findViewById(R.id.txt_login_cancle);
        img_regist_no_pssd= (ImageView) findViewById(R.id.img_regist_no_pssd);
        img_regist_show_pssd= (ImageView) findViewById(R.id.img_regist_show_pssd);
        tvAgreement= (TextView) findViewById(R.id.txt_login_xieyi);
        user_phone= (TextView) findViewById(R.id.user_phone);
        edtTxt_regist_pssd= (EditText) findViewById(R.id.edtTxt_regist_pssd);
        btn_login= (Button) findViewById(R.id.btn_login);
        user_phone.setText("+86 "+user_mobile);
        imgback.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        img_regist_no_pssd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        img_regist_show_pssd.setOnClickListener(this);
        }

@Override
public void onClick(View v) {
        switch (v.getId()){
        case R.id.txt_login_cancle:
        finish();
        break;
        case R.id.txt_login_xieyi:
        Intent intent = new Intent(this,RegistAgreementActivity.class);
        startActivity(intent);
        break;

        // While the show icon is visible, tapping it masks the password again and swaps back to
        // the other icon.
        case R.id.img_regist_show_pssd://显示
        edtTxt_regist_pssd.setTransformationMethod(PasswordTransformationMethod.getInstance() );//设置不可以看到
        img_regist_no_pssd.setVisibility(View.VISIBLE);
        img_regist_show_pssd.setVisibility(View.GONE);
        break;
        // Removes masking so the typed password is readable, then shows the opposite icon.
        case R.id.img_regist_no_pssd://隐藏
        edtTxt_regist_pssd.setTransformationMethod(HideReturnsTransformationMethod.getInstance() );//设置能看到
        img_regist_show_pssd.setVisibility(View.VISIBLE);
        img_regist_no_pssd.setVisibility(View.GONE);
        break;
        case R.id.btn_login:
        // The request starts before the dialog is shown; the dialog is created once on first tap
        // and reused afterwards.
        userlogin();
        if(dialog==null){
        dialog=new LoadingDialog(this);
        }
    dialog.show();
        break;
default:
        break;
        }
        }

    public void userlogin(){

    AjaxParams params=new AjaxParams();
    params.put("appid", "2016");
    params.put("appselect", "cz2016");
    params.put("user_mobile",user_mobile);
    // Only the MD5 value of the typed text is sent, never the plain password.
    String pssd= Basemethod.getMd5Value(edtTxt_regist_pssd.getText().toString());
    params.put("pass", pssd);
    // pushid is added only when a token value is present.
    if (device_id!=null) {
        params.put("pushid",device_id);
        Log.e("device_id",device_id);

    }
    params.put("device", "android");
    FinalHttp finalHttp=new FinalHttp();
    finalHttp.post("http://api.mall.example/index.php?m=Czquicklogin&a=reg",params,new AjaxCallBack<Object>(){
        @Override
        public void onSuccess(Object o) {
            super.onSuccess(o);
            Log.e("注册返回结果",(String)o);
            Gson gson=new Gson();
            HttpResult res=gson.fromJson((String)o,HttpResult.class);
            String result=res.result;
            String msg=res.msg;
            // Only "1" counts as success; result codes other than 1 to 4 dismiss the dialog with
            // no message.
            if(result.equals("1")){
                LoginBean bean=gson.fromJson((String)o,LoginBean.class);
                if(bean.data!=null){
                    String user_token=bean.data.user_token;
                    // Any navigation after success is left to Basemethod.connect; this callback
                    // itself only dismisses the dialog afterwards.
                    Basemethod.connect(user_token,bean,Quicklogin_Activity.this);
                }
            }else if (result.equals("2")) {
                CustomToast.showToast(Quicklogin_Activity.this, "账号或密码错误", 1000);
            }else if(result.equals("3")){
                CustomToast.showToast(Quicklogin_Activity.this, "手机号已存在", 1000);
            }else if (result.equals("4")) {
                CustomToast.showToast(Quicklogin_Activity.this,"注册失败",1000);
            }
            dialog.dismiss();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);

            dialog.dismiss();
            CustomToast.showToast(Quicklogin_Activity.this,"网络出现状况，请检查网络",1000);
        }
    });
}

}
