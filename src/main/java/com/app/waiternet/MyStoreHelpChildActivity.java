/*
 * Shows the second level of the store help centre. It reads the parent category id from the
 * launching intent, posts it with the cached user id to the help-list endpoint, and fills the list
 * with the child entries returned. Tapping an entry opens the detail screen with that entry's id
 * under "catid", and the back area closes the screen. A loading dialog covers the screen from the
 * request until a response or a failure arrives.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.MSHelpChildAdapter;
import com.app.waiternet.bean.MSHelpChildBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的店铺——帮助中心二级列表
 */
public class MyStoreHelpChildActivity extends BaseActivity {

    /**
     * Holds the activity itself so that the anonymous listener and the HTTP callbacks can use it
     * for intents, the dialog and toasts.
     */
    private Context context;
    private RelativeLayout relLayBack;
    private LoadingDialog dialog;
    private MyListView lvChild;
    /**
     * Set only by a successful response with at least one entry; the adapter receives this same
     * list, so list positions map straight onto it.
     */
    private List<MSHelpChildBean.GetMSHelpChild> childData;
    private MSHelpChildAdapter childAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
        setContentView(R.layout.activity_my_store_help_child);
        context = this;
        viewInit();
        // Runs after viewInit so that the list view and its listeners exist before any response
        // can try to fill it.
        getParam();
    }

    public void viewInit() {
        relLayBack = (RelativeLayout) findViewById(R.id.relLay_mshp_child_back);
        lvChild = (MyListView) findViewById(R.id.lv_mshp_child_title);

        relLayBack.setOnClickListener(new onclick());

        lvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's position indexes childData directly, because the adapter was
                // built from this same list.
                String cat_id = childData.get(position).id;
                Intent intent = new Intent(context, MSHelpDetaileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("catid", cat_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void getParam() {
        String cat_id = getIntent().getStringExtra("catid");
        // The dialog is created here, before the request, so that both callbacks always have one
        // to dismiss.
        dialog = new LoadingDialog(context);
        dialog.show();
        getChild(cat_id);
    }

    public void getChild(String cat_id) {
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        params.put("catid", cat_id);
        params.put("keywords", "");
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        new FinalHttp().post("http://api.waiternet-backend.example/index.php?m=Czdpfb&a=helplist", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("帮助中心二级列表返回结果", (String) t);
                Gson gson = new Gson();
                try {
                    /** 返回结果封装*/
                    HttpResult res = gson.fromJson((String) t, HttpResult.class);
                    // The body is parsed twice: first into HttpResult to check that the result
                    // flag is "1", then into MSHelpChildBean for the entries. A null or empty data
                    // list leaves the list view without an adapter.
                    if (res.getResult().equals("1")) {
                        MSHelpChildBean bean = gson.fromJson((String) t, MSHelpChildBean.class);
                        if (bean.data != null && bean.data.size() > 0) {
                            childData = bean.data;
                            childAdapter = new MSHelpChildAdapter(context, childData);
                            lvChild.setAdapter(childAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits after the try block, so the dialog is dismissed even when parsing
                // throws and the exception is only printed.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed request leaves the list untouched and shows a 1500 ms network toast.
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
            }
        });

    }

    /**
     * One listener class for the clickable views; only the back area is handled, and any other id
     * falls through and does nothing.
     */
    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relLay_mshp_child_back:      //返回按钮
                    finish();
                    break;
            }
        }
    }
}
