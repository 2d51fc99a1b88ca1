/*
 * Splash screen that shows a startup image, then opens MainActivity after 2.5 seconds. If an image
 * URL is cached under "advertp", it is shown at once. The latest URL is then always requested from
 * the server, cached and displayed, so the next launch starts with it. The move to MainActivity is
 * driven only by the delayed handler message and does not wait for the request.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AdverActivity extends BaseActivity {
    private ImageView iv_adver;
    private FinalBitmap bitmap;

    /**
     * 判断是否选择过进入该应用
     */
    boolean isFirstIn = false;

    /**
     * 睡眠时间单位毫秒 2.5秒
     */
    private static final long SPLASH_DELAY_MILLIS = 2500;

    /**
     * SharedPreferences 文件名
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * 跳转主页activity
     */
    private static final int GO_HOME = 1000;

    /**
     * 跳转引到页面
     */
    private static final int GO_GUIDE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_adver);
        bitmap = FinalBitmap.create(this);
        init();
        // Both branches fetch a fresh image. The only difference is whether the cached one is
        // displayed first.
        String qdytp = CacheUtils.getString(this, "advertp", "");
        if (qdytp == null || "".equals(qdytp)) {
            Log.e("++","++");
            getStartPicture();
        } else {
            bitmap.display(iv_adver, qdytp);
            Log.e("---","--");
            getStartPicture();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The 2.5-second GO_HOME timer starts here, before the image request is sent.
     */
    private void init() {
        iv_adver = (ImageView) findViewById(R.id.iv_adver);
        getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 2.5秒后跳转到主界面
        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
    }

    private void goHome() {
        Intent intent = new Intent(AdverActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash so that back from MainActivity does not return to it.
        finish();
    }

    public void getStartPicture() {
        AjaxParams params = new AjaxParams();
        params.put("platform", "android");
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp http = new FinalHttp();
        http.post("http://api.shop.example/index.php?m=Czupdate&a=getimg", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("启动图服务端返回结果", (String) o);
                Gson gson = new Gson();
                try {
                    HttpResult res = gson.fromJson((String) o, HttpResult.class);
                    // On result "1", data is read as the image URL string, saved and displayed.
                    // getString throws if the key is missing, and the catch below swallows that.
                    if (res.getResult().equals("1")) {
                        JSONObject jo = new JSONObject((String) o);
                        String data = jo.getString("data");
                        Log.e("qdata==", data);
                        if (data != null) {
                            CacheUtils.putString(AdverActivity.this, "advertp", data);
                            bitmap.display(iv_adver, data);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure only shows a toast. The pending GO_HOME message still leads to
                // MainActivity.
                CustomToast.showToast(AdverActivity.this, "网络出现状况，请检查网络", 1500);
            }
        });
    }

}
