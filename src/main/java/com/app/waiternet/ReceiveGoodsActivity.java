/*
 * Shows the order-receipt web page inside an embedded WebView, building the page address from the
 * cached user id, and closes when the back control is tapped.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.app.waiternet.utils.CacheUtils;

/**
 * 收货页面
 * 加载网页的webView界面
 */
public class ReceiveGoodsActivity extends BaseActivity{

    private RelativeLayout relLayBack;
    private WebView webView;
    private String userid,url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_receive_goods);
        viewInit();
    }

    /**
     * 各种veiw的初始化
     */
    public void viewInit(){
        relLayBack= (RelativeLayout) findViewById(R.id.relLay_rece_back);
        relLayBack.setOnClickListener(new onclick());
        // The cached user id is read and appended to the query string, followed by a second url
        // parameter naming the target page.
        if(CacheUtils.getString(this,"user_id","")!=null) { //检验登录
            userid = CacheUtils.getString(this, "user_id", "");
        }
        if(userid!=null){
            url = "http://www.mall.example/index/index.php?m=Index&a=useryz&userid=" + userid + "&url=http://www.mall.example/index/index.php/Member/ddlist4";
        }
        webView= (WebView) findViewById(R.id.wb_receive);
        webView.setWebViewClient(new  WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//防止打开手机自带浏览器
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Returning true after loadUrl keeps every link navigation inside this WebView.
                return true;
            }
        });
        // The loaded pages need JavaScript, which WebView disables by default.
        webView.getSettings().setJavaScriptEnabled(true);//打开js功能
        // Draws scrollbars over the page content, so they take up no layout width.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
    }

    class onclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.relLay_rece_back:
                    finish();
                    break;
            }
        }
    }

}
