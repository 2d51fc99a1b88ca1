/*
 * Drives the shopping-cart screen: it loads the user's cart from the server, shows it as shops
 * with their products in an expandable list, keeps shop, product and select-all checkboxes in
 * step, and totals the checked lines. The `groups` list and the `children` map (product lists
 * keyed by shop `dp_id`) are shared by the page and its list adapter, which changes their flags in
 * place and calls back into the page's `selectSp`, `selectDp`, `calculate`, `updateCar` and
 * `deleteSP`. A second request fills a grid of recommended goods. A bottom dialog for choosing
 * product specs shares page fields (`speNames`, `nameMap`, `priceMap`, `defPrice`, `defStock`,
 * `defQdl`) with its nested adapters. Checkout turns the checked products into Gson JSON and
 * passes it to the next activity.
 */
package com.app.waiternet.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.BlanceActivity;
import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.SearchActivity;
import com.app.waiternet.base.BasePage;
import com.app.waiternet.bean.GetShopCarBean;
import com.app.waiternet.bean.GroupInfo;
import com.app.waiternet.bean.ProductInfo;
import com.app.waiternet.bean.SCUpdateNumBean;
import com.app.waiternet.bean.ShopCarRectBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.view.MyExpandableListView;
import com.app.waiternet.view.MyGridView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车页面
 */
public class ShopCartPage extends BasePage {

    private MyExpandableListView expandable_listview;
    private Button btnBla;
    private CheckBox ckAll;
    private TextView tvAllPrice;
    private ProgressBar pbWait;
    private MyGridView mlvRecomment;
    private LinearLayout lLayRect;
    private LinearLayout lLayNull, lLayPay;
    private FinalBitmap bt;
    private List<GroupInfo> groups;
    private Map<String, List<ProductInfo>> children;
    private ExpandableListViewAdapter expandAdapter;
    private String groupUrl, childUrl;
    private SCRecommentAdapter scrAdapter;
    private ArrayList<ShopCarRectBean> scrData;
    private List<GetShopCarBean> scList;
    private ShopCarSpeAdapter scsAdapter;
    //标记编辑点击的位置
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> editIsCheckMap;
    /**
     * Before each confirmed delete this map is cleared and then given the row's group position, so
     * it never holds more than one entry.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> scIsCheckMap = new HashMap<>();
    //产品规格
    private ArrayList<ArrayList> spggList = new ArrayList<>();
    private String speNames;
    /**
     * Maps each spec index to the option name chosen for it. The spec dialog highlights that
     * option in red and rebuilds `speNames` by joining these names in index order.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> nameMap = new HashMap<>();
    /**
     * Holds the keys of `nameMap`, rebuilt and sorted each time the spec selection is joined into
     * `speNames`.
     */
    private ArrayList<Integer> intList = new ArrayList<>(1);
    /**
     * Holds the last price entry read from `priceMap`. Index 0 is the price, 1 the stock and 2 the
     * minimum order quantity, which is how every reader here uses it.
     */
    private List<String> priceList;
    /**
     * The spec dialog that is currently open. Its views `tvSpce`, `tvSpePrice`, `tvStock` and
     * `tvDgQdl` are rebound each time `showMenuWindow` runs, and the nested option adapter writes
     * into them.
     */
    private Dialog penDialog;
    private TextView tvSpce;
    private String defPrice;
    private TextView tvSpePrice;
    private String defStock;
    private TextView tvStock;
    private String defQdl;
    private TextView tvDgQdl;
    /**
     * Sum of `p_bbjg` × `g_sum` over checked products. `calculate` recomputes it and `getShopCar`
     * resets it to 0; checkout passes it on as a string.
     */
    private Double totalPrice = 0.00;
    private int totalNum = 0;
    /**
     * Minimum order quantity captured when the quantity dialog opens. The dialog's confirm button
     * reads it later, so opening another row's dialog replaces it.
     */
    private String p_moq;
    /**
     * The `p_spggjg` map of the product whose spec dialog was opened last. Keys are spec
     * combinations such as "Red-XL"; values are [price, stock, min qty] lists.
     */
    private Map priceMap;

    /**
     * Passes the activity to `BasePage` with a null second argument. All views are inflated and
     * bound later, in `initData`.
     */
    public ShopCartPage(FragmentActivity activity, FragmentManager fm) {
        super(activity, null);
    }

    /**
     * Inflates the cart layout and binds its views. Select-all and checkout share one `onclick`
     * dispatcher that switches on the view id. Loading then starts, and the tree is added to
     * `flContent`.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {

        //初始化 FinalBitmap

        bt = FinalBitmap.create(activity);
        // 子类自定义布局要展示
        View v = View.inflate(activity, R.layout.page_mine, null);

        expandable_listview = (MyExpandableListView) v.findViewById(R.id.expandable_listview);
        btnBla = (Button) v.findViewById(R.id.btn_scpage_blance);
        ckAll = (CheckBox) v.findViewById(R.id.chk_scpage_all);
        tvAllPrice = (TextView) v.findViewById(R.id.txt_scpage_price);
        pbWait = (ProgressBar) v.findViewById(R.id.prb_scpage_wait);
        mlvRecomment = (MyGridView) v.findViewById(R.id.lv_scpage_recomment);
        lLayNull = (LinearLayout) v.findViewById(R.id.lLay_scpage_null);
        lLayRect = (LinearLayout) v.findViewById(R.id.lLay_scrt_recomment);
        lLayPay = (LinearLayout) v.findViewById(R.id.lLay_scpage_pay);


        btnBla.setOnClickListener(new onclick());
        ckAll.setOnClickListener(new onclick());
        expandable_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView
                                                parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes header taps, so groups never collapse. `getShopCar`
                // expands every group after each load, and the header's own child views handle
                // shop actions.
                return true;
            }
        });


        // Both requests are asynchronous, so the view is attached straight away and the lists fill
        // in when the responses arrive.
        getData();


        flContent.addView(v);

    }

    /**
     * Shows the spinner and starts the cart and recommendation requests in parallel. Only the cart
     * callbacks hide the spinner. `deleteSP` also calls this method to reload after a successful
     * delete.
     */
    public void getData() {

        //给个等待的提示
        pbWait.setVisibility(View.VISIBLE);

        //获取购物车数据
        getShopCar();

        //获取推荐商品
        getRecomment();

    }

    /**
     * 获取购物车数据
     */
    public void getShopCar() {

        // The cart is requested by the cached `user_id`. If none is cached, an empty string is
        // sent.
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(activity,
                "user_id", ""));
        params.put("appid", "2016");
        params.put("appselect", "cz2016");
        new FinalHttp().post(
                "http://api.shop.example/index.php?m=Czgwc&a=gwclist", params,
                new AjaxCallBack<Object>() {

                    @Override
                    @SuppressLint("UseSparseArrays")
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("获取购物车返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            //获取图片路劲
                            JSONObject job = new JSONObject((String) t);
                            // Image prefixes are read before the result code is checked. Index 0
                            // is the shop-picture prefix and index 1 the product-picture prefix. A
                            // response without this array throws into the catch below, so nothing
                            // is rebuilt, but the spinner is still hidden.
                            JSONArray array = job.getJSONArray("imgprefix");
                            groupUrl = array.getString(0);
                            childUrl = array.getString(1);

                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            String result = res.getResult();
                            String msg = res.getMsg();
                            if (result.equals("1")) {

                                //重置总价
                                totalPrice = 0.00;
                                // Every successful load resets the totals, unticks select-all and
                                // replaces `editIsCheckMap`. No selection or edit mode carries
                                // over, because the group and product objects are rebuilt from the
                                // response.
                                DecimalFormat df = new DecimalFormat("0.00");
                                tvAllPrice.setText(String.valueOf(df.format(totalPrice)));
                                //重置总数
                                totalNum = 0;
                                btnBla.setText("结算("+totalNum+")");
                                //解除全选
                                ckAll.setChecked(false);

                                //重置标记map
                                editIsCheckMap = new HashMap<>();

                                // A null `data` field means an empty cart: the placeholder is
                                // shown and the list and pay bar are hidden.
                                if (res.getData() != null) {
                                    lLayNull.setVisibility(View.GONE);
                                    expandable_listview.setVisibility(View.VISIBLE);
                                    lLayPay.setVisibility(View.VISIBLE);
                                    //解析data
                                    JSONObject js = new JSONObject((String) t);
                                    // `data` is parsed a second time with `org.json`, and each
                                    // element is converted on its own to a `GetShopCarBean`
                                    // through `JsonUtil`.
                                    JSONArray jsonArray = js.getJSONArray("data");
                                    scList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = (JSONObject) jsonArray.get(i);
                                        GetShopCarBean bean = JsonUtil.jsonStringToObject(jo.toString(), GetShopCarBean.class);
                                        scList.add(bean);
                                    }

                                    groups = new ArrayList<>();
                                    children = new HashMap<>();

                                    // Each server bean becomes one `GroupInfo`, built from its
                                    // `dp`, plus a `ProductInfo` list copied field by field from
                                    // `allsp`. The list is stored in `children` under the shop's
                                    // `dp_id`. The put inside the inner loop stores the same list
                                    // object each time, so the final entry holds every product. If
                                    // two shops share a `dp_id`, the later list replaces the
                                    // earlier one.
                                    for (int i = 0; i < scList.size(); i++) {
                                        GroupInfo groupInfo = new GroupInfo();
                                        groupInfo.setDpcheckbox(scList.get(i).dp.dpcheckbox);
                                        groupInfo.setDp_name(scList.get(i).dp.dp_name);
                                        groupInfo.setDp_pic(scList.get(i).dp.dp_pic);
                                        groupInfo.setDp_id(scList.get(i).dp.dp_id);
                                        groups.add(groupInfo);
                                        List<ProductInfo> products = new ArrayList<>();
                                        for (int j = 0; j < scList.get(i).allsp.size(); j++) {
                                            ProductInfo bean = new ProductInfo();
                                            bean.setP_isdj(scList.get(i).allsp.get(j).p_isdj);
                                            bean.setP_issj(scList.get(i).allsp.get(j).p_issj);
                                            bean.setChecked(scList.get(i).allsp.get(j).checked);

                                            bean.setG_gwcgg(scList.get(i).allsp.get(j).g_gwcgg);
                                            bean.setP_moq(scList.get(i).allsp.get(j).p_moq);
                                            bean.setP_kcsum(scList.get(i).allsp.get(j).p_kcsum);
                                            bean.setG_id(scList.get(i).allsp.get(j).g_id);
                                            bean.setG_sum(scList.get(i).allsp.get(j).g_sum);
                                            bean.setP_bbjg(scList.get(i).allsp.get(j).p_bbjg);
                                            bean.setP_id(scList.get(i).allsp.get(j).p_id);
                                            bean.setP_photopic(scList.get(i).allsp.get(j).p_photopic);
                                            bean.setP_scjg(scList.get(i).allsp.get(j).p_scjg);
                                            bean.setP_spgg(scList.get(i).allsp.get(j).p_spgg);
                                            bean.setP_spggjg(scList.get(i).allsp.get(j).p_spggjg);
                                            bean.setP_title(scList.get(i).allsp.get(j).p_title);
                                            bean.setCheckedbox(scList.get(i).allsp.get(j).checkedbox);
                                            bean.setPictype(scList.get(i).allsp.get(j).pictype);
                                            products.add(bean);
                                            children.put(scList.get(i).dp.dp_id, products);
                                        }
                                    }
                                    // A new adapter is built on every load with the fresh lists
                                    // and prefixes. Every group is expanded here, because header
                                    // clicks are consumed and could not expand them.
                                    expandAdapter = new ExpandableListViewAdapter(groups, children, activity, groupUrl, childUrl);
                                    expandable_listview.setAdapter(expandAdapter);
                                    for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                                        expandable_listview.expandGroup(i);
                                    }

                                } else {
                                    lLayNull.setVisibility(View.VISIBLE);
                                    expandable_listview.setVisibility(View.GONE);
                                    lLayPay.setVisibility(View.GONE);
                                }

                            } else {
                                CustomToast.showToast(activity, msg, 1500);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The recommendation area and spinner are updated after any successful
                        // HTTP callback, even when the result code was not "1" or parsing threw.
                        lLayRect.setVisibility(View.VISIBLE);
                        pbWait.setVisibility(View.GONE);
                    }

                    // On a network failure the list keeps its previous contents. The toast stays
                    // for 10000 ms.
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        pbWait.setVisibility(View.GONE);
                        CustomToast.showToast(activity, "网络出现状况，请检查网络", 10000);
                    }
                });


    }

    /**
     * 获取推荐商品
     */

    public void getRecomment() {

        // Recommendations are requested without a user id, so they do not depend on the cart.
        AjaxParams params = new AjaxParams();
        params.put("appid", "2016");
        params.put("appselect", "cz2016");
        new FinalHttp().post(
                "http://api.shop.example/index.php?m=Czgwc&a=tjprod", params,
                new AjaxCallBack<Object>() {


                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("返回结果", (String) t);
                        Gson gson = new Gson();
                        HttpResult res;
                        try {
                            res = gson.fromJson((String) t,
                                    HttpResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // A Gson failure returns early, and a null result or any result other than
                        // "1" leaves the previous recommendation grid unchanged.
                        String result = res == null ? null : res.getResult();
                        if ("1".equals(result)) {
                            //获取图片路劲
                            JSONObject job;
                            try {
                                job = new JSONObject((String) t);
                                JSONArray array = job.getJSONArray("imgprefix");
                                String url = array.getString(0);


                                //解析data
                                JSONObject js = new JSONObject((String) t);
                                JSONArray jsonArray = js.getJSONArray("data");

                                scrData = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = (JSONObject) jsonArray.get(i);
                                    ShopCarRectBean bean = JsonUtil.jsonStringToObject(jo.toString(), ShopCarRectBean.class);
                                    scrData.add(bean);
                                }

                                // The adapter uses prefix index 0 for its images. It is also kept
                                // in `scrAdapter`, which the adapter's own click handlers call to
                                // refresh.
                                scrAdapter = new SCRecommentAdapter(activity, scrData, url);
                                mlvRecomment.setAdapter(scrAdapter);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A failure shows nothing. The spinner belongs to the cart request.
                        super.onFailure(t, errorNo, strMsg);
                    }
                });

    }

    /**
     * 删除购物车商品
     */
    public void deleteSP(String g_id, final int groupPosition, final int childPosition) {

        // Deletes one cart line by `g_id`. On result "1" the whole cart is reloaded; on any other
        // result only the spinner is hidden.
        AjaxParams params = new AjaxParams();
        params.put("g_id", g_id);
        params.put("appid", "2016");
        params.put("appselect", "cz2016");
        new FinalHttp().post(
                "http://api.shop.example/index.php?m=Czgwc&a=gwcdel", params,
                new AjaxCallBack<Object>() {


                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("删除订单返回结果", (String) t);
                        Gson gson = new Gson();
                        HttpResult res = gson.fromJson((String) t,
                                HttpResult.class);
                        String result = res.getResult();
                        if ("1".equals(result)) {

                            try {
                                // `getData` is asynchronous, so the `calculate` call below runs on
                                // the old lists. The reload's callback then rebuilds the groups
                                // and resets the totals to zero.
                                getData();
                                if (editIsCheckMap!=null || editIsCheckMap.size()>0){
                                    editIsCheckMap.clear();
                                }
                                calculate();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            pbWait.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        pbWait.setVisibility(View.GONE);
                        CustomToast.showToast(activity, "网络出现状况，请检查网络", 1000);
                    }
                });

    }

    /**
     * 全选
     */
    private void doCheckAll() {

        // `ckAll` has already been toggled by the tap, so its state is pushed to every shop.
        // Products with `p_issj` "0" or `p_isdj` "1" keep their own flag. With no groups loaded
        // nothing happens, and `calculate` is not called.
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setDpcheckbox(ckAll.isChecked());
                GroupInfo group = groups.get(i);
                List<ProductInfo> childs = children.get(group.getDp_id());
                for (int j = 0; j < childs.size(); j++) {
                    if (!(childs.get(j).p_issj.equals("0")) && !(childs.get(j).p_isdj.equals("1"))) {
                        childs.get(j).setCheckedbox(ckAll.isChecked());
                    }
                }
            }
            expandAdapter.notifyDataSetChanged();

            //计算
            calculate();
        }
    }


    /**
     * 规格匹配
     */
    public void priceMatch(String g_gwcgg, Map priceMap, int groupPosition, int childPosition, TextView tvPrice) {

        // Looks up the product's current spec combination in its price map and stores price index
        // 0 as `p_bbjg`. This runs while rows are drawn, so `calculate` uses the spec price only
        // after the row has been shown.
        GroupInfo group = groups.get(groupPosition);
        List<ProductInfo> childs = children.get(group.getDp_id());

        // The loop tests membership of the whole key set, so it either matches on the first pass
        // and breaks or never matches. Example: "Red-XL" mapped to ["12.50","30","5"] sets
        // "12.50". With no match or an empty map, the price view is left as it was.
        Set<String> priceSet = priceMap.keySet();
        for (String s : priceSet) {
            if (priceSet.contains(g_gwcgg.trim())) {
                List<String> priceList = (List) priceMap.get(g_gwcgg);
                String price = priceList.get(0);
                childs.get(childPosition).setP_bbjg(price);
                tvPrice.setText(childs.get(childPosition).p_bbjg);
                break;
            }
        }

    }

    /**
     * 商品单选后同步店铺选中状态
     */
    public void selectDp(int groupPosition, ProductInfo product, boolean isChecked) {

        // The product flag has already been flipped by the caller. The shop is ticked only if
        // every product in it now equals `isChecked`. Example: with two of three ticked, ticking
        // the third ticks the shop, and unticking any product unticks it.
        boolean allChildSameState = true; // 判断该组下面的所有子元素是否处于同一状态
        GroupInfo group = groups.get(groupPosition);
        List<ProductInfo> childs = children.get(group.getDp_id());
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).isCheckedbox() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        // 如果子元素的状态都一样，将对应组元素的状态也改变
        if (allChildSameState) {
            group.setDpcheckbox(isChecked);
        } else {// 否则将该组的状态置为未选中
            group.setDpcheckbox(false);
        }

        if (isAllCheck()) {
            ckAll.setChecked(true);// 全选
        } else {
            ckAll.setChecked(false);// 反选
        }
        expandAdapter.notifyDataSetChanged();
        //计算
        calculate();
    }


    /**
     * 店铺单选后同步商品选中状态
     */
    public void selectSp(int groupPosition, boolean isChecked) {
        // The shop flag has already been flipped by its header click. It is copied to every valid
        // product, while products with `p_issj` "0" or `p_isdj` "1" keep their state. Select-all
        // is then re-derived from all shops.
        GroupInfo group = groups.get(groupPosition);
        List<ProductInfo> childs = children.get(group.getDp_id());
        for (int i = 0; i < childs.size(); i++) {
            //属性不为0或1则是有效产品
            if (!(childs.get(i).p_issj.equals("0")) && !(childs.get(i).p_isdj.equals("1"))) {
                childs.get(i).setCheckedbox(isChecked);
            }
        }

        if (isAllCheck()) {
            ckAll.setChecked(true);// 全选
        } else {
            ckAll.setChecked(false);// 反选
        }
        expandAdapter.notifyDataSetChanged();

        //计算
        calculate();

    }


    /**
     * 判断是否全选
     */
    private boolean isAllCheck() {

        // Select-all follows only the shop flags, not product flags. An empty group list gives
        // true.
        for (GroupInfo group : groups) {
            if (!group.isDpcheckbox()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 总价计算
     */
    public void calculate() {

        // Counts checked lines, not units, and sums price times quantity. Example: ("12.50", 2)
        // and ("3", 1) give a total of 28.0 and a count of 2. A non-numeric `p_bbjg` makes
        // `Double.valueOf` throw `NumberFormatException` out of this method.
        totalPrice = 0.00;
        totalNum = 0;
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo group = groups.get(i);
            List<ProductInfo> childs = children.get(group.getDp_id());
            for (int j = 0; j < childs.size(); j++) {
                ProductInfo product = childs.get(j);
                if (product.isCheckedbox() == true) {
                    totalNum++;
                    //总价 = bbjg*sum
                    totalPrice += Double.valueOf(product.getP_bbjg()) * product.getG_sum();
                }
            }
        }

        // The "0.00" pattern always shows two decimals, so 28.0 is displayed as "28.00".
        DecimalFormat df = new DecimalFormat("0.00");
        tvAllPrice.setText(String.valueOf(df.format(totalPrice)));
        btnBla.setText("结算(" + totalNum + ")");

    }

    /**
     * 商品规格选择
     */
    @SuppressLint({"UseValueOf", "InflateParams"})
    public void showMenuWindow(String flag, final String g_id, String photo, String num, TextView tvNum, TextView tvFhNum, final int position, final ProductInfo product, String pictype, String childUrl) {

        // Builds a bottom-anchored spec dialog. The caller must first set `speNames`, `defPrice`,
        // `defStock`, `defQdl`, `spggList` and `nameMap`, because the dialog only displays them.
        // Each call replaces `penDialog` and the dialog text-view fields.
        penDialog = new Dialog(activity, R.style.Theme_Light_Dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // 获取规格选择布局的视图
        View dialogView = inflater.inflate(R.layout.dialog_spce, null);
        ImageView ivHead = (ImageView) dialogView.findViewById(R.id.img_spce_store_pic);
        ListView liv_igdel_spce = (ListView) dialogView.findViewById(R.id.liv_igdel_spce);
        tvSpePrice = (TextView) dialogView.findViewById(R.id.txt_spce_price);
        tvDgQdl = (TextView) dialogView.findViewById(R.id.tv_spce_dg_qdl);
        tvSpePrice.setText(defPrice);
        // An empty or null minimum order quantity is shown as 1.
        if (defQdl != null && !"".equals(defQdl)) {
            tvDgQdl.setText("（起订量" + defQdl + "）");
        } else {
            tvDgQdl.setText("（起订量1）");

        }
        tvStock = (TextView) dialogView.findViewById(R.id.txt_spce_stock);
        tvStock.setText(defStock);
        ImageView ivBack = (ImageView) dialogView.findViewById(R.id.img_spce_back);
        Button btnAddCar = (Button) dialogView.findViewById(R.id.btn_spce_add_cart);
        Button btnSure = (Button) dialogView.findViewById(R.id.btn_spce_add_sure);
        Button btnOnce = (Button) dialogView.findViewById(R.id.btn_spce_add_once);
        LinearLayout lLayEdtNum = (LinearLayout) dialogView.findViewById(R.id.lLay_spce_edtnum);
        // Product images use the child prefix + photo name + "200" + pictype, the same pattern as
        // the list rows.
        bt.display(ivHead, childUrl + photo + "200" + pictype);

        tvSpce = (TextView) dialogView.findViewById(R.id.txt_spce_spcename);

        // Flag "1", which is all this class passes, hides the add-to-cart, buy-now and quantity
        // controls, leaving only the confirm button.
        if (flag.equals("1")) {
            btnAddCar.setVisibility(View.GONE);
            btnOnce.setVisibility(View.GONE);
            btnSure.setVisibility(View.VISIBLE);
            lLayEdtNum.setVisibility(View.GONE);
        }

        tvSpce.setText(speNames);

        // The nested option adapters change `nameMap` and `speNames` and rewrite this dialog's
        // labels while it is open.
        scsAdapter = new ShopCarSpeAdapter(activity, spggList);
        liv_igdel_spce.setAdapter(scsAdapter);

        Window window = penDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialogStyle); // 添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Width and height are set to match the parent, with the padding removed, so the dialog
        // layout fills the screen from the bottom.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        penDialog.setContentView(dialogView);
        penDialog.show(); // 显示对话框


        // Confirming sends whatever `speNames` holds at the time of the tap, meaning the user's
        // latest option choice. `num` is the quantity captured when the dialog opened. The dialog
        // stays open until `updateCar` succeeds.
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //等待
                pbWait.setVisibility(View.VISIBLE);

                //修改购物车规格
                updateCar(g_id, num, tvNum, tvFhNum, position, product);


            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (penDialog != null) {
                    penDialog.dismiss();
                }
            }
        });

    }

    /**
     * 修改购物车
     */
    public void updateCar(String g_id, final String num, final TextView tvNum, final TextView tvFhNum, final int position, final ProductInfo product) {

        // Sends a new spec (`speNames`) and quantity for one cart line. On success the product
        // takes `speNames` and `defPrice`, so callers must set both first. Result "1" applies the
        // server's `g_sum`. Result "5" only shows a no-change toast and leaves the dialog open.
        AjaxParams params = new AjaxParams();
        params.put("g_id", g_id);
        params.put("g_spgg", speNames);
        params.put("g_sum", num);
        params.put("appid", "2016");
        params.put("appselect", "cz2016");
        new FinalHttp().post(
                "http://api.shop.example/index.php?m=Czgwc&a=gwcedit", params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("--修改购物车返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            //获取数据
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            //获取result
                            String result = res.getResult();
                            // Inside each branch `Integer.parseInt` runs before any setter, so a
                            // malformed `g_sum` or `kcsum` leaves the product untouched.
                            if (result.equals("1")) {

                                try {
                                    //获取更改数量
                                    SCUpdateNumBean bean = gson.fromJson((String) t, SCUpdateNumBean.class);
                                    String updateNum = bean.data.g_sum;
                                    //赋值同步
                                    product.setG_sum(Integer.parseInt(updateNum));
                                    product.setG_gwcgg(speNames);
                                    product.setP_bbjg(defPrice);
                                    //更新UI
                                    expandAdapter.notifyDataSetChanged();
                                    //计算总数、总价
                                    calculate();
                                    if (penDialog != null) {
                                        penDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (result.equals("5")) {
                                //没有任何修改
                                CustomToast.showToast(activity, "没有任何更改", 1500);

                            } else if (result.equals("6")) {
                                // Result "6" means the stock was not enough. The quantity is
                                // clamped to the returned `kcsum`, e.g. a request for 10 with 7 in
                                // stock stores 7, and the dialog is closed either way.
                                CustomToast.showToast(activity, "没有更多库存", 1500);
                                try {
                                    //获取更改数量
                                    SCUpdateNumBean bean = gson.fromJson((String) t, SCUpdateNumBean.class);
                                    String updateNum = bean.data.kcsum;
                                    //赋值同步
                                    product.setG_sum(Integer.parseInt(updateNum));
                                    product.setG_gwcgg(speNames);
                                    product.setP_bbjg(defPrice);
                                    //更新UI
                                    expandAdapter.notifyDataSetChanged();
                                    //计算总数、总价
                                    calculate();
                                    if (penDialog != null) {
                                        penDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (penDialog != null) {
                                    penDialog.dismiss();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after every response, parsed or not, so the spinner that the
                        // quantity controls and the spec dialog show is always cleared on success
                        // callbacks.
                        pbWait.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        pbWait.setVisibility(View.GONE);
                        CustomToast.showToast(activity, "网络连接失败", 1000);
                    }

                });
    }


    //展示适配器
    public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        /**
         * The adapter holds the same list and map objects as the page, so flag changes made by the
         * page show after `notifyDataSetChanged`. Its click handlers call back into the page's
         * selection, price, delete and update methods and read the page's `editIsCheckMap`.
         */
        private List<GroupInfo> groups;
        private Map<String, List<ProductInfo>> children;
        private Context context;
        private FinalBitmap bt;
        private String groupUrl, childUrl;

        public ExpandableListViewAdapter(List<GroupInfo> groups,
                                         Map<String, List<ProductInfo>> children, Context context, String groupUrl, String childUrl) {
            this.childUrl = childUrl;
            this.groupUrl = groupUrl;
            this.groups = groups;
            this.children = children;
            this.context = context;
            bt = FinalBitmap.create(context);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Child lists are found by the group's `dp_id`, not by position.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            String groupId = groups.get(groupPosition).getDp_id();
            return children.get(groupId).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<ProductInfo> childs = children.get(groups.get(groupPosition).getDp_id());
            return childs.get(childPosition);
        }

        /**
         * All ids are 0 and ids are not stable, so the list view cannot track rows across data
         * changes by id.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0; // 可以自定义返回值，比如返回外部数据的关键值等
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0; // 可以自定义返回值，比如返回外部数据的关键值等
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Rows are recycled through `GroupHolder`. Labels, check images and listeners are reset on
         * every bind, because a recycled view may have shown another shop.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder gholder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_shopcar_dp, null);
                gholder = new GroupHolder();
                gholder.tvDpName = (TextView) convertView.findViewById(R.id.txt_scdp_name);
                gholder.ivPic = (ImageView) convertView.findViewById(R.id.img_scdp_pic);
                gholder.ckDp = (ImageView) convertView.findViewById(R.id.ckb_scdp_one);
                gholder.tvEdit = (TextView) convertView.findViewById(R.id.txt_scdp_edit);
                gholder.lLayGroup = (LinearLayout) convertView.findViewById(R.id.lLay_scdp_group);
                gholder.lLayDpxq = (LinearLayout) convertView.findViewById(R.id.lLay_scdp_dpxq);
                convertView.setTag(gholder);
            } else {
                gholder = (GroupHolder) convertView.getTag();
            }

            //设置编辑tag
            gholder.tvEdit.setTag(groupPosition);

            //设置编辑状态改变
            if (editIsCheckMap != null && editIsCheckMap.containsKey(groupPosition)) {
                // A group whose position is a key in `editIsCheckMap` is in edit mode and shows
                // the finish label; otherwise it shows the edit label.
                gholder.tvEdit.setText("完成");
            } else {
                gholder.tvEdit.setText("编辑");
            }


            // Each listener captures this bind's `group` and `groupPosition`, and that is why they
            // are attached again on every call.
            final GroupInfo group = (GroupInfo) getGroup(groupPosition);
            if (group != null) {
                //选中背景
                if (group.isDpcheckbox()) {
                    gholder.ckDp.setBackgroundResource(R.drawable.icon_sc_checked);
                } else {
                    gholder.ckDp.setBackgroundResource(R.drawable.icon_sc_check);
                }
                //店铺名称和头像
                gholder.tvDpName.setText(group.getDp_name());
                bt.display(gholder.ivPic, groupUrl + group.dp_pic);

                //店铺单选
                gholder.ckDp.setOnClickListener(new View.OnClickListener() {

                    // The shop flag is flipped here first, and `selectSp` then copies it to the
                    // products and updates the totals.
                    @Override
                    public void onClick(View v) {

                        //点击改变状态
                        if (!group.isDpcheckbox()) {
                            group.setDpcheckbox(true);
                        } else {
                            group.setDpcheckbox(false);
                        }

                        //同步数据
                        selectSp(groupPosition, group.dpcheckbox);

                    }
                });

                //完成/编辑
                gholder.tvEdit.setOnClickListener(new View.OnClickListener() {

                    // Edit mode is tracked per group position. Entering it sets every product's
                    // `checked` flag, which chooses the finish layout in child rows and is
                    // separate from `checkedbox`, the purchase selection. Leaving it clears them.
                    @Override
                    public void onClick(View v) {
                        //如果有就移除，没有就添加
                        if (!editIsCheckMap.containsKey(groupPosition)) {
                            editIsCheckMap.put(groupPosition, true);
                            //选择设置,下面check=true
                            List<ProductInfo> childs = children.get(group.getDp_id());
                            for (int i = 0; i < childs.size(); i++) {
                                childs.get(i).setChecked(true);
                            }

                        } else {
                            //还原正常状态
                            editIsCheckMap.remove(groupPosition);
                            //选择设置,下面check=false
                            List<ProductInfo> childs = children.get(group.getDp_id());
                            for (int i = 0; i < childs.size(); i++) {
                                childs.get(i).setChecked(false);
                            }
                        }
                        expandAdapter.notifyDataSetChanged();
                    }
                });

                //店铺详情
                gholder.lLayDpxq.setOnClickListener(new View.OnClickListener() {

                    // Opens the shop page, passing the shop `dp_id` under the key "sid".
                    @Override
                    public void onClick(View v) {
                        String dp_id = group.dp_id;
                        Intent itGoods = new Intent(activity, BIZStoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("sid", dp_id);
                        itGoods.putExtras(bundle);
                        activity.startActivity(itGoods);
                    }
                });

            }

            return convertView;
        }

        /**
         * Rows are recycled through `ChildHolder`, so every branch below sets visibility, enabled
         * state, text and listeners again, leaving nothing over from a previous product.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final ChildHolder holder;
            if (null == convertView) {
                holder = new ChildHolder();
                convertView = View.inflate(context, R.layout.item_scsp_list, null);

                holder.tvSpName = (TextView) convertView.findViewById(R.id.tv_sp_name);
                holder.ivSpPic = (ImageView) convertView.findViewById(R.id.img_sp_pic);
                holder.tvClfy = (TextView) convertView.findViewById(R.id.tv_sp_clfy);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_sp_price);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tv_sp_num);
                holder.tvDel = (TextView) convertView.findViewById(R.id.txt_fhsp_del);
                holder.lLayEdit = (LinearLayout) convertView.findViewById(R.id.lLay_sp_edit);
                holder.lLayFinish = (LinearLayout) convertView.findViewById(R.id.lLay_sp_finish);
                holder.lLayClfy = (LinearLayout) convertView.findViewById(R.id.lLay_scsp_clfy);
                holder.tvFhClfy = (TextView) convertView.findViewById(R.id.tv_fhsp_clfy);
                holder.tvFhNum = (TextView) convertView.findViewById(R.id.txt_scsp_fhnum);
                holder.lLayEdtNum = (LinearLayout) convertView.findViewById(R.id.lLay_sp_edtNum);
                holder.lLayFhAdd = (LinearLayout) convertView.findViewById(R.id.lLay_scsp_fhadd);
                holder.lLayFhReduce = (LinearLayout) convertView.findViewById(R.id.lLay_scsp_fhreduce);
                holder.ckSp = (ImageView) convertView.findViewById(R.id.ckb_sp_one);
                holder.lLayDetaile = (LinearLayout) convertView.findViewById(R.id.lLay_scsp_detaile);
                holder.lLayCpsx = (LinearLayout) convertView.findViewById(R.id.lLay_sp_cpsx);
                convertView.setTag(holder);

            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            // A row is active only when `p_isdj` is not "1" and `p_issj` is "1". Otherwise the
            // `lLayCpsx` overlay is shown and the checkbox and edit controls are disabled, so
            // their click listeners do not fire on touch.
            final ProductInfo product = (ProductInfo) getChild(groupPosition, childPosition);
            if (product != null) {
                //属性变化
                if (!(product.p_isdj.equals("1")) && product.p_issj.equals("1")) {
                    holder.lLayCpsx.setVisibility(View.GONE);
                    holder.ckSp.setEnabled(true);
                    holder.lLayEdtNum.setEnabled(true);
                    holder.lLayFhAdd.setEnabled(true);
                    holder.lLayFhReduce.setEnabled(true);
                    holder.lLayClfy.setEnabled(true);
                    holder.lLayDetaile.setEnabled(true);
                } else {
                    holder.lLayCpsx.setVisibility(View.VISIBLE);
                    holder.ckSp.setEnabled(true);
                    holder.ckSp.setEnabled(false);
                    holder.lLayEdtNum.setEnabled(false);
                    holder.lLayFhAdd.setEnabled(false);
                    holder.lLayFhReduce.setEnabled(false);
                    holder.lLayClfy.setEnabled(false);
                    holder.lLayDetaile.setEnabled(false);
                }

                //选中背景
                if (product.isCheckedbox()) {
                    // The checked image follows `checkedbox`, the purchase selection.
                    holder.ckSp.setBackgroundResource(R.drawable.icon_sc_checked);
                } else {
                    holder.ckSp.setBackgroundResource(R.drawable.icon_sc_check);
                }

                //完成编辑竟可能调换布局
                if (product.isChecked() == true) {
                    // `checked` is the edit-mode flag set from the group header: true shows the
                    // finish layout with the quantity and spec controls, false shows the normal
                    // layout.
                    holder.lLayEdit.setVisibility(View.GONE);
                    holder.lLayFinish.setVisibility(View.VISIBLE);
                } else {
                    holder.lLayFinish.setVisibility(View.GONE);
                    holder.lLayEdit.setVisibility(View.VISIBLE);
                }

                //数据
                holder.tvFhNum.setText(product.p_moq);
                holder.tvFhClfy.setText(product.g_gwcgg);
                holder.tvNum.setText("×" + product.g_sum);
                holder.tvFhNum.setText("" + product.g_sum);
                holder.tvSpName.setText(product.p_title);
                bt.display(holder.ivSpPic, childUrl + product.p_photopic + "200" + product.pictype);
                holder.tvClfy.setText(product.g_gwcgg);

                //规格匹配
                if (product.p_spgg != null && !("".equals(product.p_spgg))) {
                    // Products with a spec list take their price from `priceMatch`, which also
                    // writes that price into `p_bbjg`. Products without specs show their stored
                    // `p_bbjg`.
                    String g_gwcgg = product.g_gwcgg;
                    Map priceMap = (Map) product.p_spggjg;
                    priceMatch(g_gwcgg, priceMap, groupPosition, childPosition, holder.tvPrice);
                } else {
                    holder.tvPrice.setText(product.p_bbjg);
                }

                //点击详情
                holder.lLayDetaile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String p_id = product.p_id;
                        Intent intent = new Intent(activity, GoodsDetaileActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("goods_id", p_id);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });


                //删除
                holder.tvDel.setOnClickListener(new View.OnClickListener() {
                    // Opens a yes/no confirmation dialog. Yes records the group, shows the spinner
                    // and calls `deleteSP` with the line's `g_id`, and no just closes the dialog.
                    @Override
                    public void onClick(View v) {
                        View view = View
                                .inflate(activity, R.layout.dialog_shopcar_delete, null);
                        TextView tvYes = (TextView) view
                                .findViewById(R.id.tv_dialog_delsc_yes);

                        TextView tvNo = (TextView) view.findViewById(R.id.tv_dialog_delsc_no);

                        final Dialog builder = new BaseDialog(activity);
                        builder.setContentView(view);

                        builder.show();

                        tvYes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                                final String g_id = product.g_id;
                                // The map is emptied before the put, so it only ever holds the
                                // most recent deleted row's group.
                                if (null != scIsCheckMap && scIsCheckMap.size() > 0) {
                                    scIsCheckMap.clear();
                                }
                                scIsCheckMap.put(groupPosition, true);
                                //等待
                                pbWait.setVisibility(View.VISIBLE);
                                deleteSP(g_id, groupPosition, childPosition);
                            }
                        });
                        tvNo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });

                    }
                });

                //发货编辑数量
                holder.lLayEdtNum.setOnClickListener(new View.OnClickListener() {

                    // Opens a dialog for typing a quantity. The minimum is taken from the
                    // product's `p_moq`, or from index 2 of the price entry for its current spec
                    // when the product has specs and a price map. Example: "Red-XL" with
                    // ["12.50","30","5"] gives a minimum of 5, so typing 3 is rejected.
                    @Override
                    public void onClick(View v) {
                        //p_moq重置
                        String tempSpe = product.g_gwcgg;
                        Log.e("购物车商品规格", tempSpe);
                        p_moq = product.p_moq;

                        if (product.p_spgg!=null && !("".equals(product.p_spgg)) && product.p_spggjg!= null && !("".equals(product.p_spggjg))) {
                            Map priceMap = (Map) product.p_spggjg;
                            List<String> defList = (List<String>) priceMap.get(tempSpe);
                            p_moq = defList.get(2);
                            Log.e("p_moq===", p_moq);
                        }

                        View view = View
                                .inflate(context, R.layout.item_gdel_select_num, null);
                        TextView tvYes = (TextView) view
                                .findViewById(R.id.tv_dialog_itgdel_yes);

                        TextView tvNo = (TextView) view.findViewById(R.id.tv_dialog_itgdel_no);

                        final EditText edtMsg = (EditText) view.findViewById(R.id.edtTxt_dialog_itgdel_msg);

                        final Dialog builder = new BaseDialog(context);
                        builder.setContentView(view);

                        builder.show();

                        tvYes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Checks run in order: empty input, the literal string "0", then
                                // below the minimum. Input such as "00" passes the string test but
                                // parses to 0, and the `num != 0` check below catches it.
                                if (edtMsg.getText().toString().equals("")) {

                                    CustomToast.showToast(context, "请输入购买数量", 1000);
                                    return;

                                } else if (edtMsg.getText().toString().equals("0")) {
                                    CustomToast.showToast(context, "购买数量不能为0", 1000);
                                    return;

                                } else if (p_moq!=null && !("".equals(p_moq)) && Integer.valueOf(edtMsg.getText().toString()) < Integer.valueOf(p_moq)) {
                                    CustomToast.showToast(context, "购买数量不能小于起订量", 1500);
                                    return;


                                } else {


                                    //修改购物车规格
                                    final String g_id = product.g_id;
                                    // `updateCar` sends `speNames` and copies `defPrice` into the
                                    // product on success, so both are set from this row first. The
                                    // price comes from the text shown in the row.
                                    speNames = product.g_gwcgg;
                                    defPrice = holder.tvPrice.getText().toString();
                                    //获取数量
                                    ProductInfo product = (ProductInfo) expandAdapter.getChild(groupPosition, childPosition);
                                    // The product is read from the adapter by position here; this
                                    // local shadows the captured one.
                                    int currentCount = product.getG_sum();
                                    int num = Integer.parseInt(edtMsg.getText().toString().trim());
                                    if (num != 0) {
                                        //修改数量
                                        updateCar(g_id, "" + num, holder.tvNum, holder.tvFhNum, childPosition, product);
                                        //调用计算总价
                                        calculate();

                                        //获取输入数字
                                        int count = Integer.parseInt(edtMsg.getText().toString());
                                        //修改购买数量展示

                                        holder.tvFhNum.setText("" + count);
                                        // `calculate` above runs before the asynchronous update
                                        // returns, so the total still uses the old `g_sum`. The
                                        // typed count is shown straight away, and the dialog is
                                        // closed without waiting for the server.
                                        builder.dismiss();

                                    } else {

                                        CustomToast.showToast(context, "购买数量不能为0", 1500);
                                    }

                                }
                            }
                        });
                        tvNo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });

                    }
                });

                //放货加
                holder.lLayFhAdd.setOnClickListener(new View.OnClickListener() {

                    // The plus button raises the count by one with no upper bound here. Example: 4
                    // is sent as "5".
                    @Override
                    public void onClick(View v) {


                        //修改购物车规格
                        final String g_id = product.g_id;
                        speNames = product.g_gwcgg;
                        defPrice = holder.tvPrice.getText().toString();
                        //获取数量
                        ProductInfo product = (ProductInfo) expandAdapter.getChild(groupPosition, childPosition);
                        int currentCount = product.getG_sum();
                        currentCount++;
                        //修改数量
                        updateCar(g_id, "" + currentCount, holder.tvNum, holder.tvFhNum, childPosition, product);
                        // The new count is applied locally as soon as the request is sent. If the
                        // server answers "6", `updateCar` replaces it with the stock it reports.
                        product.setG_sum(currentCount);
                        expandAdapter.notifyDataSetChanged();
                        //调用计算总价
                        calculate();
                    }
                });

                //放货减
                holder.lLayFhReduce.setOnClickListener(new View.OnClickListener() {

                    // The minimum comes from the spec price entry for the current spec, or from
                    // `p_moq` when the product has no specs. The count compared is the shown text,
                    // not `g_sum`. Example: shown 5 with a minimum of 5 blocks the decrease with a
                    // toast.
                    @Override
                    public void onClick(View v) {

                        //p_moq重置
                        if (product.p_spgg!=null && !("".equals(product.p_spgg))) {
                            //p_moq重置
                            String tempSpe = product.g_gwcgg;
                            Log.e("购物车商品规格", tempSpe);
                            String defP_moq = null;

                            if (product.p_spgg!=null && !("".equals(product.p_spgg)) && product.p_spggjg!= null && !("".equals(product.p_spggjg))) {
                                Map priceMap = (Map) product.p_spggjg;
                                List<String> defList = (List<String>) priceMap.get(tempSpe);
                                defP_moq = defList.get(2);
                                Log.e("defP_moq===", defP_moq);
                            }

                            // If the spec list is set but the product has no price map, `defP_moq`
                            // stays null and no minimum is enforced.
                            if (!(defP_moq == null) && !("".equals(defP_moq)) && Integer.valueOf(holder.tvFhNum.getText().toString()) <= Integer.valueOf(defP_moq)) {
                                CustomToast.showToast(activity, "购买数量不能少于起订量", 1500);
                                return;
                            }

                        } else {
                            String p_moq = product.p_moq;
                            Log.e("点击p_moq", String.valueOf(p_moq));
                            if (p_moq != null && !("".equals(p_moq)) && Integer.valueOf(holder.tvFhNum.getText().toString()) <= Integer.valueOf(p_moq)) {
                                CustomToast.showToast(activity, "购买数量不能少于起订量", 1500);
                                return;
                            }
                        }

                        //修改购物车规格
                        final String g_id = product.g_id;
                        speNames = product.g_gwcgg;
                        defPrice = holder.tvPrice.getText().toString();
                        //获取数量
                        ProductInfo product = (ProductInfo) expandAdapter.getChild(groupPosition, childPosition);
                        // A count of 1 is never decreased, so without a minimum the floor is 1.
                        // Any other count is decreased, sent, applied locally and totalled before
                        // the server replies.
                        int currentCount = product.getG_sum();
                        //判断减少
                        if (currentCount != 1) {
                            currentCount--;
                            //修改数量
                            updateCar(g_id, "" + currentCount, holder.tvNum, holder.tvFhNum, childPosition, product);

                            product.setG_sum(currentCount);
                            expandAdapter.notifyDataSetChanged();
                            //调用计算总价
                            calculate();
                        }
                    }
                });

                // Flips this product's purchase flag, then `selectDp` updates the shop flag,
                // select-all and the total.
                holder.ckSp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //更新checkbox状态
                        if (!product.isCheckedbox()) {
                            product.setCheckedbox(true);
                        } else {
                            product.setCheckedbox(false);
                        }
                        selectDp(groupPosition, product, product.checkedbox);

                    }
                });

                //产品规格选择
                holder.lLayClfy.setOnClickListener(new View.OnClickListener() {
                    // Prepares the spec dialog's default selection from the product. Each `p_spgg`
                    // entry is [spec name, [options…]], and the first option of each spec is
                    // chosen. Example: colour [Red, Blue] and size [M, XL] give `nameMap` {0:Red,
                    // 1:M} and `speNames` "Red-M".
                    @Override
                    public void onClick(View v) {
                        final String g_id = product.g_id;
                        final String p_photopic = product.p_photopic;
                        final String pictype = product.pictype;
                        final String p_moq = product.p_moq;
                        final String num = holder.tvFhNum.getText().toString();
                        if (product.p_spgg != null && !("".equals(product.p_spgg))) {

                            //遍历拿默认规格名
                            spggList = (ArrayList<ArrayList>) product.p_spgg;
                            // `nameMap` is shared by the page, so it is cleared first; otherwise
                            // choices left from another product would remain.
                            nameMap.clear();
                            for (int i = 0; i < spggList.size(); i++) {
                                String name = (String) ((ArrayList) spggList.get(i).get(1)).get(0);
                                nameMap.put(i, name);
                                if (i == 0) {
                                    speNames = name;
                                } else {
                                    speNames += ("-" + name);
                                }
                            }

                            // The sorted `intList` matches `nameMap`'s keys 0..n-1.
                            if (intList != null && intList.size() > 0) {
                                intList.clear();
                            }

                            Iterator iter = nameMap.keySet().iterator();
                            while (iter.hasNext()) {
                                int key = (Integer) iter.next();
                                intList.add(key);
                            }
                            Collections.sort(intList);

                            // The loop body never uses `str`, so every pass loads the same entry
                            // for the default combination, giving the dialog its starting price,
                            // stock and minimum order quantity.
                            if (product.p_spggjg != null && !("".equals(product.p_spggjg))) {
                                priceMap = (Map) product.p_spggjg;
                                Set<String> keySet = priceMap.keySet();
                                for (String str : keySet) {
                                    priceList = (List<String>) priceMap.get(str);
                                    List<String> defList = (List<String>) priceMap.get(speNames);
                                    defPrice = defList.get(0);
                                    defStock = defList.get(1);
                                    defQdl = defList.get(2);
                                }
                            }

                            // The quantity passed on is the text shown in the row, which
                            // `updateCar` will send with the new spec.
                            showMenuWindow("1", g_id, p_photopic, num, holder.tvNum, holder.tvFhNum, childPosition, product, pictype, childUrl);

                        } else {
                            CustomToast.showToast(context, "暂无更多规格", 1000);
                        }
                    }
                });

            }

            return convertView;
        }


        /**
         * Child rows cannot be selected; their clickable views handle every action.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Holds the view references for one product row. It is stored as the row's tag, and the
         * row is reused for other products.
         */
        private class ChildHolder {
            TextView tvSpName;
            TextView tvClfy;
            TextView tvPrice;
            TextView tvNum;
            LinearLayout lLayEdit, lLayFinish;
            LinearLayout lLayClfy;
            TextView tvFhClfy;
            TextView tvDel;
            TextView tvFhNum;
            ImageView ivSpPic;
            LinearLayout lLayEdtNum;
            LinearLayout lLayFhAdd, lLayFhReduce;
            LinearLayout lLayDetaile, lLayCpsx;
            ImageView ckSp;
        }


        /**
         * Holds the view references for one shop header. It is stored as the header's tag.
         */
        private class GroupHolder {
            ImageView ivPic, ckDp;
            TextView tvDpName, tvEdit;
            LinearLayout lLayGroup, lLayDpxq;

        }

    }


    /**
     * Holds the view references for one recommended-goods cell.
     */
    public static class RecommenHodler {
        public ImageView ivPic, ivMore;
        public TextView tvName, tvAddr, tvDiy, tvPrice, tvNum, tvLike, tvSame;
        public LinearLayout lLayMore;
    }

    /**
     * Fills the recommendation grid. Each item's `choose` flag shows or hides its action overlay,
     * and the click handlers keep at most one overlay open. The screen width is read once and used
     * to size every picture.
     */
    public class SCRecommentAdapter extends BaseAdapter {

        private ArrayList<ShopCarRectBean> scrData;
        private Context context;
        private int width;
        private FinalBitmap bt;
        private String url;

        public SCRecommentAdapter(Context context, ArrayList<ShopCarRectBean> scrData, String url) {
            this.url = url;
            this.context = context;
            this.scrData = scrData;
            bt = FinalBitmap.create(context);
            //屏幕适配;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            // The constructor casts the context to `Activity` to read the display metrics, so it
            // must be created with an activity.
            width = dm.widthPixels;
        }

        @Override
        public int getCount() {
            return scrData.size();
        }

        @Override
        public Object getItem(int position) {
            return scrData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            RecommenHodler holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_scret_goods,
                        null);
                holder = new RecommenHodler();
                holder.ivPic = (ImageView) convertView
                        .findViewById(R.id.img_scret_pic);

                holder.tvName = (TextView) convertView
                        .findViewById(R.id.txt_scret_name);

                holder.tvAddr = (TextView) convertView
                        .findViewById(R.id.txt_scret_addr);

                holder.tvDiy = (TextView) convertView
                        .findViewById(R.id.txt_scret_diy);

                holder.tvPrice = (TextView) convertView
                        .findViewById(R.id.txt_scret_price);

                holder.tvNum = (TextView) convertView
                        .findViewById(R.id.txt_scret_num);

                holder.ivMore = (ImageView) convertView
                        .findViewById(R.id.img_scret_more);

                holder.lLayMore = (LinearLayout) convertView
                        .findViewById(R.id.lLay_scret_dialog);

                holder.tvLike = (TextView) convertView.findViewById(R.id.txt_scret_like);

                holder.tvSame = (TextView) convertView.findViewById(R.id.txt_scret_more);

                convertView.setTag(holder);
            } else {
                holder = (RecommenHodler) convertView.getTag();
            }

            final RecommenHodler hodler = holder;

            // Overlay visibility is set from the item's flag on every bind, because recycled cells
            // may have shown another item's overlay.
            if (scrData.get(position).isChoose()) {
                holder.lLayMore.setVisibility(View.VISIBLE);
            } else {
                holder.lLayMore.setVisibility(View.GONE);
            }
            //屏幕适配
            FitterBitmapUtils.SearchBitmap(width, holder.ivPic);
            // Images use the recommendation prefix + photo + "200" + pictype.
            bt.display(holder.ivPic, url + scrData.get(position).p_photopic + "200" + scrData.get(position).pictype);
            holder.tvName.setText(scrData.get(position).p_title);
            holder.tvPrice.setText(scrData.get(position).p_bbjg);

            //点击图片进入详情
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String p_id = scrData.get(position).p_id;
                    Log.e("传入商品id", p_id);
                    Intent intent = new Intent(context, GoodsDetaileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(
                            "goods_id", p_id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Tapping the more button on an open item closes every overlay. On any other item it
            // closes all of them and opens this one, so only one is ever open.
            holder.ivMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //判断是否有显示状态
                    if (scrData.get(position).isChoose()) {
                        //更改状态所有
                        for (int i = 0; i < scrData.size(); i++) {
                            scrData.get(i).setChoose(false);
                        }

                        // `scrAdapter` is the instance `getRecomment` installed, which is this
                        // adapter, so the refresh redraws this grid.
                        scrAdapter.notifyDataSetChanged();

                    } else {
                        //更改状态所有
                        for (int i = 0; i < scrData.size(); i++) {
                            scrData.get(i).setChoose(false);
                        }
                        scrData.get(position).setChoose(true);

                        scrAdapter.notifyDataSetChanged();
                    }

                }
            });

            // Tapping the overlay clears every flag but hides only this cell's overlay directly,
            // without redrawing the grid.
            holder.lLayMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //所有全部设置为false
                    for (int i = 0; i < scrData.size(); i++) {
                        scrData.get(i).setChoose(false);
                    }

                    hodler.lLayMore.setVisibility(View.GONE);

                }
            });

            //和图片里相似
            holder.tvLike.setOnClickListener(new View.OnClickListener() {
                // Both links open the search screen with the item's title under "title".
                @Override
                public void onClick(View v) {

                    String title = scrData.get(position).p_title;
                    Intent intent = new Intent(context, SearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(
                            "title", title);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            //更多相似
            holder.tvSame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = scrData.get(position).p_title;
                    Intent intent = new Intent(context, SearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(
                            "title", title);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

    }


    /**
     * Routes the page's two buttons by view id: select-all goes to `doCheckAll`, and checkout
     * collects the checked products.
     */
    class onclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chk_scpage_all://全选

                    doCheckAll();
                    break;
                case R.id.btn_scpage_blance://点击结算
                    Gson gs = new Gson();
                    GroupInfo gpBean = new GroupInfo();
                    ArrayList<GroupInfo> groupsData = new ArrayList<GroupInfo>();

                    ProductInfo ptBean = new ProductInfo();
                    Map<String, List<ProductInfo>> childrenData = new HashMap<String, List<ProductInfo>>();

                    GroupInfo groupInfo;
                    List<ProductInfo> childerData;
                    List<ProductInfo> resultData;
                    // A shop is included only if at least one of its products is checked, and only
                    // its checked products are kept, still keyed by `dp_id`.
                    for (int i = 0; i < groups.size(); i++) {

                        groupInfo = groups.get(i);
                        childerData = children.get(groupInfo.dp_id);
                        resultData = new ArrayList<ProductInfo>();
                        for (int j = 0; j < childerData.size(); j++) {
                            if ((childerData.get(j)).checkedbox == true) {
                                ProductInfo info = childerData.get(j);
                                resultData.add(info);
                            }
                        }
                        if (resultData.size() > 0) {
                            groupsData.add(groupInfo);
                            childrenData.put(groupInfo.dp_id, resultData);
                        }
                    }
                    // An empty selection shows a toast and does not leave the page.
                    if (groupsData == null || groupsData.size() <= 0) {
                        CustomToast.showToast(activity, "请选择结算商品", 1000);
                    } else {
                        // The selection is wrapped in throwaway `GroupInfo` and `ProductInfo`
                        // holders so that Gson turns each side into one JSON string for the
                        // bundle.
                        gpBean.setGroup(groupsData);
                        String groupJson = gs.toJson(gpBean);
                        ptBean.setChildData(childrenData);
                        String childJson = gs.toJson(ptBean);
                        Intent intent = new Intent(activity, BlanceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "gwc");
                        // The total is passed as `String.valueOf(Double)`, not the two-decimal
                        // display, e.g. "28.0" rather than "28.00".
                        bundle.putString("total_price", "" + String.valueOf(totalPrice));
                        bundle.putString("groupJson", groupJson);
                        bundle.putString("childJson", childJson);
                        bundle.putString("groupUrl", groupUrl);
                        bundle.putString("childUrl", childUrl);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * One holder type serves both spec adapters: the row adapter fills the name and grid, and the
     * option adapter fills the option name.
     */
    public static class ViewHodler {
        public TextView tvSpeName, tvSpeGdsName;
        public MyGridView mgvSpes;
    }

    /**
     * Lists one row per spec of the dialog's product. Index 0 of each entry is the label and index
     * 1 the option list, shown in a nested grid.
     */
    public class ShopCarSpeAdapter extends BaseAdapter {


        private ArrayList<ArrayList> spggList;
        private Context context;

        public ShopCarSpeAdapter(Context context, ArrayList<ArrayList> spggList) {

            this.context = context;
            this.spggList = spggList;

        }

        @Override
        public int getCount() {
            return spggList.size();
        }

        @Override
        public Object getItem(int position) {
            return spggList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHodler holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_goods_spes, null);

                holder = new ViewHodler();

                holder.tvSpeName = (TextView) convertView.findViewById(R.id.txt_goods_speName);

                holder.mgvSpes = (MyGridView) convertView.findViewById(R.id.mgv_goods_spes);

                convertView.setTag(holder);

            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            holder.tvSpeName.setText(spggList.get(position).get(0).toString());

            if (spggList != null && holder.mgvSpes != null) {
                // A new option adapter is built on every bind and given this row's spec index,
                // which it uses as its `nameMap` key.
                ArrayList<String> spesList = (ArrayList<String>) spggList.get(position).get(1);
                ShopCarSpesAdapter spesAdapter = new ShopCarSpesAdapter(context, spesList, position);
                holder.mgvSpes.setAdapter(spesAdapter);
            }

            return convertView;
        }
    }

    public class ShopCarSpesAdapter extends BaseAdapter {


        private ArrayList<String> spesList;
        private Context context;
        /**
         * The index of the spec these options belong to, within `spggList` and as the `nameMap`
         * key.
         */
        private int groupPosition;

        public ShopCarSpesAdapter(Context context, ArrayList<String> spesList, int groupPosition) {
            this.spesList = spesList;
            this.context = context;
            this.groupPosition = groupPosition;
        }

        @Override
        public int getCount() {
            return spesList.size();
        }

        @Override
        public Object getItem(int position) {
            return spesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_goods_spe, null);

                holder = new ViewHodler();

                holder.tvSpeGdsName = (TextView) convertView.findViewById(R.id.txt_gds_speName);

                convertView.setTag(holder);

            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            // The option currently chosen for this spec is drawn in red; nothing here changes the
            // other options' colour.
            if (nameMap.containsKey(groupPosition)) {
                String name = nameMap.get(groupPosition);
                if (name.equals(spesList.get(position))) {
                    holder.tvSpeGdsName.setTextColor(Color.rgb(255, 30, 30));
                }
            }

            holder.tvSpeGdsName.setText(spesList.get(position));

            holder.tvSpeGdsName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Records the tapped option for this spec, then rebuilds `speNames` by joining
                    // the chosen names for indexes 0..n-1. Example: choosing Blue while size is M
                    // changes "Red-M" into "Blue-M".
                    String speGdsName = spesList.get(position);
                    ArrayList<String> al2 = (ArrayList<String>) spggList.get(groupPosition).get(1);
                    for (int j = 0; j < al2.size(); j++) {
                        if (al2.get(j).equals(speGdsName)) {
                            nameMap.put(groupPosition, speGdsName);
                        }
                    }

                    // `speNames` is cleared so the join below starts from the first spec.
                    speNames = null;
                    if (intList != null && intList.size() > 0) {
                        intList.clear();
                    }

                    Iterator iter = nameMap.keySet().iterator();
                    while (iter.hasNext()) {
                        int key = (Integer) iter.next();
                        intList.add(key);
                    }
                    Collections.sort(intList);
                    for (int i = 0; i < intList.size(); i++) {
                        String name = nameMap.get(i);
                        if (speNames == null) {
                            speNames = name;
                        } else {
                            speNames += ("-" + nameMap.get(i));
                        }
                    }
                    // Refreshing the row adapter rebuilds the option grids, so the red highlight
                    // moves to the new choice, and the dialog's spec label shows the new
                    // combination.
                    scsAdapter.notifyDataSetChanged();
                    tvSpce.setText(speNames);

                    //当只有一种规格时
                    if (spggList != null && spggList.size() == 1) {
                        // With a single spec the chosen name is a full key, so the price, stock
                        // and minimum order quantity labels are updated from its entry, and the
                        // first match returns.
                        Set<String> keySet = priceMap.keySet();
                        for (String str : keySet) {
                            if (keySet.contains(speNames.trim())) {
                                priceList = (List<String>) priceMap.get(speNames);
                                defPrice = priceList.get(0);
                                tvSpePrice.setText(defPrice);
                                defStock = priceList.get(1);
                                tvStock.setText(defStock);

                                // An empty or null minimum order quantity is shown as 1.
                                if (priceList.get(2) != null && !("".equals(priceList.get(2)))) {
                                    tvDgQdl.setText("（起订量" + priceList.get(2) + "）");
                                } else {
                                    tvDgQdl.setText("（起订量1）");
                                }

                                return;
                            }
                        }
                        //多重规格时
                    } else if (speNames != null && speNames.contains("-")) {
                        // With several specs, prices are looked up only when the joined name has
                        // one part per spec. Example: "Blue-M" for two specs updates the price and
                        // stock labels; the minimum order quantity label is left as it was.
                        String[] arr = speNames.split("-");
                        if (arr.length == spggList.size()) {
                            Set<String> keySet = priceMap.keySet();
                            for (String str : keySet) {
                                if (keySet.contains(speNames.trim())) {
                                    priceList = (List<String>) priceMap.get(speNames);
                                    defPrice = priceList.get(0);
                                    tvSpePrice.setText(defPrice);
                                    defStock = priceList.get(1);
                                    tvStock.setText(defStock);
                                    return;

                                }
                            }
                        }
                    }
                }
            });

            return convertView;
        }
    }

}
