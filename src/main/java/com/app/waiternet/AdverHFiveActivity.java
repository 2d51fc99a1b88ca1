/*
 * Opens the page whose address arrives in the "url" intent extra inside a WebView with JavaScript
 * enabled and file access turned off. viewInit must run before getParam, because getParam loads
 * into the WebView that viewInit looks up. The back area closes the screen.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * 广告页超链接
 */
public class AdverHFiveActivity extends BaseActivity {
    private RelativeLayout relLayBack;
    private WebView wbDetaile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_adver_hfive);
        viewInit();
        getParam();
    }

    /**
     * 初始化布局
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void viewInit() {
        relLayBack = (RelativeLayout) findViewById(R.id.relLay_adver_back);
        wbDetaile = (WebView) findViewById(R.id.wb_adver_detaile);
        WebSettings webSettings = wbDetaile.getSettings();
        // Scripts may open windows on their own, and file-URL access is disabled here and again
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setLoadsImagesAutomatically(true);
        wbDetaile.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setAllowFileAccess(false);
        wbDetaile.getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes each load come from the network instead of the cache.
        wbDetaile.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        relLayBack.setOnClickListener(new onclick());
    }

    /**
     * 获取参数
     */
    public void getParam() {
        // The page is loaded as soon as the screen is created.
        String advHUrl = getIntent().getStringExtra("url");
        wbDetaile.loadUrl(advHUrl);
    }

    /**
     * Only the back area is handled, and it just closes the page.
     */
    class onclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relLay_adver_back:
                    finish();
                    break;
            }
        }
    }
}
