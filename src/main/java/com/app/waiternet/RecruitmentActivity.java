/*
 * Lets the user choose between a personal application and a recruited-business application, and
 * routes them to the matching next screen. On start it shows a loading dialog and asks the server
 * for the current application state. That answer may preselect the type, save the raw JSON for
 * later screens, jump to ApplyFinishActivity, or set mark so the Next button is refused. When Next
 * is allowed, updateInfo posts the chosen type held in flag. On success a personal choice goes to
 * PerfectInfoActivity. Any other choice first posts a store type through updateInfoType and then
 * goes to FirmEnterActivity, with the saved JSON passed along each time.
 */
package com.app.waiternet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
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
 * 个人信息和企业招募页面
 */
public class RecruitmentActivity extends BaseActivity{

    /**
     * "1" selects personal and "2" selects business; it starts as "1" and is changed by taps or by
     * the server's saved rz_type.
     */
    private String flag="1";//标记
    private RelativeLayout relLayBack;//返回
    private Button btnNext;//下一步
    private LinearLayout lLayPer;//个人
    private LinearLayout lLayRec;//招募企业
    /**
     * Empty means Next may proceed; "1" is set when the status request fails, and "3" when the
     * server reports a finished result.
     */
    private String mark="";//验证状态标记，1验证失败，3已出验证结果
    /**
     * Set to the latest created instance in onCreate.
     */
    public static RecruitmentActivity instance =null;//当前页面对象

    /**
     * Raw response of the status check; it stays null unless that check returned result "1", and
     * it is passed on as "json" to the next screen.
     */
    private String json;//返回的数据
    private LoadingDialog dialog;//加载动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recruitment);
        instance=this;
        viewInit();
        // The loading dialog is shown before the status request so it covers the whole wait; each
        // callback of that request dismisses it.
        if(dialog==null){
            dialog=new LoadingDialog(this);
        }
        dialog.show();
        verifyApply();//查询申请状态
    }

    /**
     * 修改资料
     */
    public void updateInfo(){
        AjaxParams params=new AjaxParams();
        params.put("userid", CacheUtils.getString(this,"user_id",""));//userid
        params.put("appid","YOUR_APP_ID");//appid
        params.put("appselect","YOUR_APP_SELECT");//appselect
        // Sends the type currently held in flag, so the last tap or the server's preselection
        // decides it.
        params.put("rz_type",flag);//前台入住类型
        FinalHttp fh=new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czsjrz&a=sjrz", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("上传资料返回结果",(String)t);
                Gson gson=new Gson();
                try{
                    HttpResult res=gson.fromJson((String)t, HttpResult.class);
                    // Only result "1" moves on; any other result, or a response that fails to
                    // parse, just closes the dialog and stays on this screen.
                    if(res.getResult().equals("1")){
                        if(flag.equals("1")){
                            Intent intent= new Intent(RecruitmentActivity.this, PerfectInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("json", json);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else {
                            // For a business choice a second request is made before navigating;
                            // the dismiss below runs once this request has been queued, not after
                            // it finishes.
                            updateInfoType();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(RecruitmentActivity.this, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    /**
     * 企业招募时修改开店类型
     */
    public void updateInfoType(){
        AjaxParams params=new AjaxParams();
        params.put("userid", CacheUtils.getString(this,"user_id",""));//userid
        params.put("appid","YOUR_APP_ID");//appid
        params.put("appselect","YOUR_APP_SELECT");//appselect
        // The store type is always sent as "1" here, and the same "1" is passed to
        // FirmEnterActivity as store_type.
        params.put("rz_kdlx","1");//开店类型
        FinalHttp fh=new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czsjrz&a=sjrz", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("上传资料返回结果",(String)t);
                Gson gson=new Gson();
                try{
                    HttpResult res=gson.fromJson((String)t, HttpResult.class);
                    if(res.getResult().equals("1")){
                        Intent itNext = new Intent(RecruitmentActivity.this, FirmEnterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("store_type", "1");//开店类型
                        bundle.putString("json", json);
                        itNext.putExtras(bundle);
                        startActivity(itNext);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Placed outside the try so the dialog closes even when parsing or navigation
                // throws.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(RecruitmentActivity.this, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    /**
     * 查询申请状态
     */
    private void verifyApply() {
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(this, "user_id", ""));//userid
        params.put("appid", "YOUR_APP_ID");//appid
        params.put("appselect", "YOUR_APP_SELECT");//appselect
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czsjrz&a=sjyz", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("验证申请返回结果",(String)t);
                Gson gson=new Gson();
                try{
                    HttpResult res=gson.fromJson((String)t,HttpResult.class);
                    String result = res.getResult();
                    // Result "1" keeps the raw response for later screens and, if the server holds
                    // a saved choice, copies it into flag and highlights the matching option. Any
                    // rz_type other than "1" or "2" still replaces flag but leaves both
                    // backgrounds as they were.
                    if (result.equals("1")) {//未提交过
                        mark = "";
                        json = (String) t;
                        VerifySettledBean bean = gson.fromJson((String) t, VerifySettledBean.class);
                        if (bean.data != null) {
                            String rz_type = bean.data.rz_type;
                            flag=rz_type;
                            if (rz_type.equals("1")) {
                                lLayPer.setBackgroundResource(R.drawable.llay_circular_bg_blue);
                                lLayRec.setBackgroundResource(R.drawable.llay_circular_bg);
                            } else if (rz_type.equals("2")) {
                                lLayPer.setBackgroundResource(R.drawable.llay_circular_bg);
                                lLayRec.setBackgroundResource(R.drawable.llay_circular_bg_blue);
                            }
                        }
                    } else if (result.equals("4")) {//提交结束
                        Intent intent = new Intent(RecruitmentActivity.this, ApplyFinishActivity.class);
                        startActivity(intent);
                    }else if(result.equals("3")){//已出验证结果
                        mark="3";
                    } else {
                        mark = "";
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed status check blocks Next until the screen is opened again, since only
                // onCreate repeats the request.
                mark="1";
                dialog.dismiss();
                CustomToast.showToast(RecruitmentActivity.this, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    public void viewInit(){
        relLayBack=(RelativeLayout)findViewById(R.id.relLay_rec_back);
        btnNext=(Button)findViewById(R.id.btn_rec_next);
        lLayPer=(LinearLayout)findViewById(R.id.lLay_person);
        lLayRec=(LinearLayout)findViewById(R.id.lLay_rec);

        lLayRec.setOnClickListener(new onclick());
        lLayPer.setOnClickListener(new onclick());
        btnNext.setOnClickListener(new onclick());
        relLayBack.setOnClickListener(new onclick());
    }

    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.relLay_rec_back:
                    finish();
                    break;
                // The two option taps only switch flag and swap which background is highlighted;
                // nothing is sent until Next.
                case R.id.lLay_person://个人
                    flag="1";
                    lLayPer.setBackgroundResource(R.drawable.llay_circular_bg_blue);
                    lLayRec.setBackgroundResource(R.drawable.llay_circular_bg);
                    break;
                case R.id.lLay_rec://招募
                    flag="2";
                    lLayPer.setBackgroundResource(R.drawable.llay_circular_bg);
                    lLayRec.setBackgroundResource(R.drawable.llay_circular_bg_blue);
                    break;
                case R.id.btn_rec_next://下一步
                    // The null checks are redundant because mark starts as "" and is only ever
                    // assigned literals, but they leave the default branch as the path for an
                    // empty mark.
                    if (mark!=null&&mark.equals("1")) {

                        CustomToast.showToast(RecruitmentActivity.this, "验证失败，请检查网络重新进入" , 2000);
                    } else if (mark!=null&&mark.equals("3")) {
                        CustomToast.showToast(RecruitmentActivity.this, "验证已出结果，请退出程序刷新结果" , 2000);
                    }else{
                        // The dialog may already exist from onCreate; it is reused and shown again
                        // for the upload.
                        if(dialog==null){
                            dialog=new LoadingDialog(RecruitmentActivity.this);
                        }
                        dialog.show();
                        updateInfo();//修改资料(个人里面继续填写，企业招募填对应的)
                    }
                    break;
            }
        }
    }
}
