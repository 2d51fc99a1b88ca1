/*
 * Manages the store's products in two tabs, listed and unlisted. Both come from the same
 * product-list endpoint, with p_issj set to "1" or "0". Each response rebuilds its own data list
 * and adapter, updates the count in its tab label and hides the shared progress bar and dialog.
 * The two adapters call back through the implemented interfaces to list, unlist, delete or edit a
 * product. Listing, unlisting and deleting each post to the server and, when the server returns
 * result "1", reload both lists. An edit opens the issue screen for a result and reloads both
 * lists when that screen returns code 200.
 */
package com.app.waiternet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.MyStoreBbglAdapter;
import com.app.waiternet.adapter.MyStoreBbglWsjAdapter;
import com.app.waiternet.bean.MyStoreDpglBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的店铺——宝贝管理
 */
public class MyStoreManageActivity extends BaseActivity implements MyStoreBbglAdapter.UnShelveInterface, MyStoreBbglWsjAdapter.WSJShelveInterface {

    private RelativeLayout relLayBack;      //返回按钮
    /**
     * Small progress indicator shown while a shelve, delete or tab reload is running; every
     * success and failure path hides it again.
     */
    private ProgressBar barWait;            //加载动画
    private TextView tvYSJ;                 //已上架
    private TextView tvWSJ;                 //未上架
    private TextView tvFbbb;                //发布宝贝
    private ListView lvYSJ;                 //已上架列表
    private ListView lvWSJ;                 //未上架列表
    private ImageView ivYSJ;                //已上架动画
    private ImageView ivWSJ;                //未上架动画

    /**
     * Covers the whole screen on the first load and after an edit returns; it is shared by both
     * list requests.
     */
    private LoadingDialog dialog;           //点击进度蒙层
    /**
     * Items of the listed tab; a fresh list is created on every listed response, so a reload never
     * appends to the previous result.
     */
    private List<MyStoreDpglBean.GetMyStoreDpgl> dpglData;
    /**
     * Items of the unlisted tab, rebuilt in the same way by getProductWSJ.
     */
    private List<MyStoreDpglBean.GetMyStoreDpgl> wsjData;
    private MyStoreBbglAdapter bbglAdapter;
    private MyStoreBbglWsjAdapter wsjAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
        setContentView(R.layout.activity_my_store_manage);

        viewInit();
        // Reuses an existing dialog rather than stacking a second one; onActivityResult relies on
        // the same check.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();

        // Both requests run at once and share one dialog, so whichever returns first dismisses it
        // while the other list may still be loading.
        getProductYSJ("1");     //已上架列表请求接口
        getProductWSJ("0");     //未上架列表请求接口
    }

    public void viewInit() {
        relLayBack = (RelativeLayout) findViewById(R.id.relLay_bbgl_back);
        barWait = (ProgressBar) findViewById(R.id.pbar_bbgl_wait);
        tvYSJ = (TextView) findViewById(R.id.tv_bbgl_ysj);
        tvWSJ = (TextView) findViewById(R.id.tv_bbgl_wsj);
        tvFbbb = (TextView) findViewById(R.id.tv_bbgl_fbbb);
        lvYSJ = (ListView) findViewById(R.id.lv_bbgl_ysj);
        lvWSJ = (ListView) findViewById(R.id.lv_bbgl_wsj);
        ivYSJ = (ImageView) findViewById(R.id.iv_bbgl_anima_ysj);
        ivWSJ = (ImageView) findViewById(R.id.iv_bbgl_anima_wsj);

        relLayBack.setOnClickListener(new onclick());
        tvYSJ.setOnClickListener(new onclick());
        tvWSJ.setOnClickListener(new onclick());
        tvFbbb.setOnClickListener(new onclick());
    }

    /**
     * 已上架
     */
    private void getProductYSJ(String flag) {
        // flag is sent as p_issj; every caller passes "1", which selects the listed products shown
        // in lvYSJ.
        AjaxParams params = new AjaxParams();
        params.put("p_userid", CacheUtils.getString(this, "user_id", ""));
        params.put("p_issj", flag);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        new FinalHttp().post("http://api.waiternet-backend.example/index.php?m=Czdpfb&a=prodlist", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("获取商品列表返回结果", (String) t);
                // Created before any branch so the null-data branch below can hand the adapter an
                // empty list instead of null.
                dpglData = new ArrayList<MyStoreDpglBean.GetMyStoreDpgl>();

                Gson gson = new Gson();
                HttpResult res = gson.fromJson((String) t, HttpResult.class);
                String result = res.getResult();
                Object data = res.getData();
                // With null data the tab is reset to an empty adapter and a count of 0. With data
                // present but a result other than "1", neither the list nor the label changes.
                if (data != null) {
                    if (result.equals("1")) {
                        try {
                            // The body is read again with org.json because the first element of
                            // the "imgprefix" array is passed to the adapter, together with each
                            // item converted one by one through Gson.
                            JSONObject job = new JSONObject((String) t);
                            JSONArray array = job.getJSONArray("imgprefix");
                            JSONArray dataArray = job.getJSONArray("data");
                            String ip = array.getString(0);
                            Log.e("ip-", ip);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject ject = dataArray.getJSONObject(i);
                                MyStoreDpglBean.GetMyStoreDpgl bean = gson.fromJson(ject.toString(), MyStoreDpglBean.GetMyStoreDpgl.class);
                                dpglData.add(bean);
                            }

                            if (dpglData != null) {
                                // The label shows the item count; for example, three returned
                                // items give "已上架(3)".
                                tvYSJ.setText("已上架(" + dpglData.size() + ")");
                            }
                            bbglAdapter = new MyStoreBbglAdapter(MyStoreManageActivity.this, dpglData, ip);
                            bbglAdapter.setUnShelveInterface(MyStoreManageActivity.this);
                            lvYSJ.setAdapter(bbglAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    bbglAdapter = new MyStoreBbglAdapter(MyStoreManageActivity.this, dpglData, "");
                    bbglAdapter.setUnShelveInterface(MyStoreManageActivity.this);
                    lvYSJ.setAdapter(bbglAdapter);
                    if (dpglData != null) {
                        tvYSJ.setText("已上架(0)");
                    }
                }

                // Reached on every success path, whatever the result flag was.
                barWait.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                barWait.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                CustomToast.showToast(MyStoreManageActivity.this, "网络出现状况，请检查网络", 1500);
            }
        });
    }

    /**
     * 未上架
     */
    private void getProductWSJ(String flag) {
        // Mirrors getProductYSJ for the unlisted products: callers pass "0", and the results go to
        // wsjData, tvWSJ and lvWSJ with the same null-data and error handling.
        AjaxParams params = new AjaxParams();
        params.put("p_userid", CacheUtils.getString(this, "user_id", ""));
        params.put("p_issj", flag);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        Log.e("--获取列表", "--1");
        new FinalHttp().post("http://api.waiternet-backend.example/index.php?m=Czdpfb&a=prodlist", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("未上架商品列表返回结果", (String) t);
                Gson gson = new Gson();
                wsjData = new ArrayList<MyStoreDpglBean.GetMyStoreDpgl>();
                HttpResult res = gson.fromJson((String) t, HttpResult.class);
                String result = res.getResult();
                Object data = res.getData();
                if (data != null) {
                    if (result.equals("1")) {
                        try {
                            JSONObject job = new JSONObject((String) t);
                            JSONArray array = job.getJSONArray("imgprefix");
                            JSONArray dataArray = job.getJSONArray("data");
                            String ip = array.getString(0);
                            Log.e("ip-", ip);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject ject = dataArray.getJSONObject(i);
                                MyStoreDpglBean.GetMyStoreDpgl bean = gson.fromJson(ject.toString(), MyStoreDpglBean.GetMyStoreDpgl.class);
                                wsjData.add(bean);
                            }

                            if (wsjData != null) {
                                tvWSJ.setText("未上架(" + wsjData.size() + ")");
                            }
                            // The adapter receives this activity as its callback, so its list and
                            // delete actions arrive at Added and WSJUpdate.
                            wsjAdapter = new MyStoreBbglWsjAdapter(MyStoreManageActivity.this, wsjData, ip);
                            Log.e("--更新适配器", "--2");
                            wsjAdapter.setWSJShelveInterface(MyStoreManageActivity.this);
                            lvWSJ.setAdapter(wsjAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    wsjAdapter = new MyStoreBbglWsjAdapter(MyStoreManageActivity.this, wsjData, "");
                    wsjAdapter.setWSJShelveInterface(MyStoreManageActivity.this);
                    lvWSJ.setAdapter(wsjAdapter);
                    if (wsjData != null) {
                        tvWSJ.setText("未上架(0)");
                    }
                }

                barWait.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                barWait.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                CustomToast.showToast(MyStoreManageActivity.this, "网络出现状况，请检查网络", 1500);
            }
        });
    }

    /**
     * 上架
     *
     * @param p_id
     * @param temp
     */
    @Override
    public void upShelve(String p_id, String temp) {
        // Called from the listed adapter; temp is passed on unchanged as the new p_issj value.
        barWait.setVisibility(View.VISIBLE);    //弹出加载进度动画
        shelveYSJ(p_id, temp);
    }

    /**
     * 删除
     *
     * @param p_id
     */
    @Override
    public void deleteProcuct(String p_id) {
        // Shared delete path for both tabs: the listed adapter calls it directly and WSJUpdate
        // forwards to it.
        barWait.setVisibility(View.VISIBLE);    //弹出加载进度动画
        deleteYSJ(p_id);
    }

    /**
     * 上架、下架
     *
     * @param p_id
     * @param temp
     */
    public void shelveYSJ(String p_id, String temp) {
        // Serves both directions: temp becomes p_issj, so the same request lists or unlists
        // product p_id for the cached user.
        AjaxParams params = new AjaxParams();
        params.put("p_issj", temp);
        params.put("p_id", p_id);
        params.put("p_userid", CacheUtils.getString(this, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        new FinalHttp().post("http://api.waiternet-backend.example/index.php?m=Czdpfb&a=xjprod", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("下架、上架返回结果", (String) t);
                Gson gson = new Gson();
                HttpResult res = gson.fromJson((String) t, HttpResult.class);
                // After a successful change both lists are reloaded, because the product leaves
                // one tab and enters the other. Any other result flag shows no message and leaves
                // both lists unchanged.
                if (res.getResult().equals("1")) {
                    barWait.setVisibility(View.VISIBLE);    //弹出加载进度动画
                    getProductWSJ("0");     //未上架列表请求接口
                    getProductYSJ("1");     //已上架列表请求接口
                }

                // Hidden right after the reloads are started; each reload hides it again when its
                // own response arrives.
                barWait.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                barWait.setVisibility(View.GONE);
                CustomToast.showToast(MyStoreManageActivity.this, "网络出现状况，请检查网络", 1500);
            }
        });

    }

    /**
     * 删除
     *
     * @param p_id
     */
    public void deleteYSJ(String p_id) {
        // Removes product p_id for the cached user, whichever tab the product was in.
        AjaxParams params = new AjaxParams();
        params.put("p_userid", CacheUtils.getString(this, "user_id", ""));
        params.put("p_id", p_id);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        new FinalHttp().post("http://api.waiternet-backend.example/index.php?m=Czdpfb&a=delprod", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("删除返回结果", (String) t);
                Gson gson = new Gson();
                HttpResult res = gson.fromJson((String) t, HttpResult.class);
                // Both lists are reloaded because the deleted product may have been in either tab.
                if (res.getResult().equals("1")) {
                    barWait.setVisibility(View.VISIBLE);    //弹出加载进度动画
                    getProductWSJ("0");     //未上架列表请求接口
                    getProductYSJ("1");     //已上架列表请求接口
                }
                barWait.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                barWait.setVisibility(View.GONE);
                CustomToast.showToast(MyStoreManageActivity.this, "网络出现状况，请检查网络", 1500);
            }
        });
    }

    /**
     * 删除未上架商品
     *
     * @param p_id
     */
    @Override
    public void WSJUpdate(String p_id) {
        Log.e("--p_id=", p_id);
        // Routing through deleteProcuct also shows the progress bar before the request.
        deleteProcuct(p_id);
    }

    /**
     * 未上架商品上架
     *
     * @param p_id
     * @param temp
     */
    @Override
    public void Added(String p_id, String temp) {
        Log.e("--p_id=", p_id);
        Log.e("--temp=", temp);
        // Goes straight to shelveYSJ, so unlike upShelve the progress bar is not shown while this
        // request is pending.
        shelveYSJ(p_id, temp);
    }

    /**
     * 编辑单个商品
     *
     * @param productJson
     */
    @Override
    public void EditProduct(String productJson) {
        // Passes the product's JSON to the issue screen under "json" and asks for a result with
        // request code 200; EditGoods does the same.
        Intent intent = new Intent(this, MyStoreIssueActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("json", productJson);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, so both lists reload only when the issue screen finishes
        // with code 200; any other code leaves the screen as it was.
        switch (resultCode) {
            case 200:
                if (dialog == null) {
                    dialog = new LoadingDialog(this);
                }
                dialog.show();
                getProductYSJ("1");     //已上架列表请求接口
                getProductWSJ("0");     //未上架列表请求接口

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 编辑商品
     *
     * @param productJson
     */
    @Override
    public void EditGoods(String productJson) {
        Intent intent = new Intent(this, MyStoreIssueActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("json", productJson);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }


    class onclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relLay_bbgl_back:     //返回按钮
                    finish();
                    break;
                // Switching tabs moves the indicator image and the red text colour to the chosen
                // tab, shows only its list and reloads that list from the server.
                case R.id.tv_bbgl_ysj:
                    ivYSJ.setVisibility(View.VISIBLE);
                    ivWSJ.setVisibility(View.GONE);
                    tvYSJ.setTextColor(Color.rgb(255, 30, 30));
                    tvWSJ.setTextColor(Color.rgb(51, 51, 51));
                    lvYSJ.setVisibility(View.VISIBLE);
                    lvWSJ.setVisibility(View.GONE);

                    barWait.setVisibility(View.VISIBLE);    //弹出加载进度动画
                    getProductYSJ("1");     //已上架列表请求接口
                    break;
                case R.id.tv_bbgl_wsj:
                    ivYSJ.setVisibility(View.GONE);
                    ivWSJ.setVisibility(View.VISIBLE);
                    tvYSJ.setTextColor(Color.rgb(51, 51, 51));
                    tvWSJ.setTextColor(Color.rgb(255, 30, 30));
                    lvYSJ.setVisibility(View.GONE);
                    lvWSJ.setVisibility(View.VISIBLE);

                    barWait.setVisibility(View.VISIBLE);    //弹出加载进度动画
                    getProductWSJ("0");     //未上架列表请求接口
                    break;
                // Opened with startActivity rather than for a result, so returning from publishing
                // does not refresh either list.
                case R.id.tv_bbgl_fbbb:         //发布宝贝
                    Intent intent = new Intent(MyStoreManageActivity.this, MyStoreIssueActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
