/*
 * Shows the signed-in user's orders, fetched from the server with fixed status filters, as one row
 * per shop. From each row the user can cancel that shop's order or pay it alone, or tick several
 * shops and pay them together through the bar at the bottom. Every onResume shows the shared
 * loading dialog and calls getObligOrder, which replaces scData and builds a fresh ObligAdapter.
 * Row actions call back into orderDel and getPayOrder. Ticking a row's checkbox writes the flag
 * onto the shared beans, then payOrderNumber, joinView and calcutePrice rebuild the combined order
 * string, bar visibility and total. All requests finish in FinalHttp callbacks, which dismiss the
 * dialog; a cancel that succeeds reloads the list, and a pay request that succeeds opens
 * SelectPayActivity.
 */
package com.app.waiternet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.SubOrderBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObligActivity extends Activity {
    private RelativeLayout relLayBack;
    private ListView lvOrder;
    /**
     * Beans from the last successful load, replaced as a whole each time. The adapter holds this
     * same list, so checkbox flags it sets are the ones joinView, payOrderNumber and calcutePrice
     * read.
     */
    private ArrayList<ObligBean> scData;
    private ObligAdapter objAdapter;
    /**
     * One loading dialog shared by every request and row action, created on first use; each
     * network callback is expected to dismiss it.
     */
    private LoadingDialog dialog;
    private LinearLayout lLayJoin;
    private LinearLayout lLayZwdd;
    private TextView tvJoin;
    /**
     * Sum of price times quantity over all items of the ticked shops; recomputed from zero by
     * calcutePrice.
     */
    private Double totalPrice;
    private TextView tvPrice;
    /**
     * Comma-joined list_dplistnumber values of the ticked shops, sent by the combined-pay button;
     * empty when nothing is ticked.
     */
    private String ordernumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_oblig);
        viewInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        // The list is reloaded on every resume, so returning from payment or a store page shows
        // current orders; the dialog stays up until the request callback dismisses it.
        dialog.show();
        getObligOrder();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /*
     * 绑定布局
     */
    public void viewInit() {
        relLayBack = (RelativeLayout) findViewById(R.id.relLay_oblig_back);
        lLayJoin = (LinearLayout) findViewById(R.id.lLay_oblig_joinpay);
        tvJoin = (TextView) findViewById(R.id.tv_oblig_joinpay);
        tvPrice = (TextView) findViewById(R.id.tv_oblig_joinprice);
        lLayZwdd = (LinearLayout) findViewById(R.id.lLay_oblig_zwdd);
        relLayBack.setOnClickListener(new onclick());
        lvOrder = (ListView) findViewById(R.id.lv_oblig_order);
        tvJoin.setOnClickListener(new onclick());
    }

    /*
     * 获取订单列表
     */
    public void getObligOrder() {
        // The list about to be built replaces the beans these values came from, so the total, the
        // joined order string and the combined-pay bar are cleared first.
        totalPrice = 0.;
        ordernumber = "";
        lLayJoin.setVisibility(View.GONE);
        AjaxParams params = new AjaxParams();
        // The cached user id, or an empty string when none is stored.
        params.put("userid", CacheUtils.getString(this, "user_id", ""));
        params.put("zfzt", "0");
        params.put("ddzt", "0");
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fhObj = new FinalHttp();
        fhObj.post("http://api.shop.example/index.php?m=Czorder&a=orderlist", params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("获取订单列表服务返回结果", (String) t);
                        Gson gson = new Gson();
                        // Gson reads only the envelope (result, data) here; the same body is
                        // parsed again below with org.json to reach the data array and imgprefix.
                        HttpResult res = gson.fromJson((String) t, HttpResult.class);
                        String result = res.getResult();
                        // Only a result of "1" changes the screen; any other result keeps the
                        // current list and just dismisses the dialog.
                        if (result.equals("1")) {
                            Object data = res.getData();
                            // A null data field means no orders: the lLayZwdd placeholder is shown
                            // and the list hidden.
                            if (data != null) {
                                lLayZwdd.setVisibility(View.GONE);
                                lvOrder.setVisibility(View.VISIBLE);
                                try {
                                    JSONObject job = new JSONObject((String) t);
                                    JSONArray array = job.getJSONArray("data");
                                    // imgprefix holds two prefixes: element 0 becomes groupIp,
                                    // which the adapter prepends to each shop picture, and element
                                    // 1 is passed on as childIp.
                                    JSONArray ary = job.getJSONArray("imgprefix");
                                    String groupIp = ary.getString(0);
                                    String childIp = ary.getString(1);
                                    scData = new ArrayList<ObligBean>();
                                    for (int i = 0; i < array.length(); i++) {
                                        ObligBean bean = JsonUtil
                                                .jsonStringToObject(array.getJSONObject(i).toString(),ObligBean.class);
                                        scData.add(bean);
                                    }
                                    // A new adapter is set rather than notifying the old one,
                                    // because scData now points to a new list; the objAdapter
                                    // field lets the checkbox listener refresh this instance.
                                    objAdapter = new ObligAdapter(
                                            ObligActivity.this, scData,groupIp,childIp,tvPrice);
                                    lvOrder.setAdapter(objAdapter);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                lLayZwdd.setVisibility(View.VISIBLE);
                                lvOrder.setVisibility(View.GONE);
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(ObligActivity.this, "网络出现状况，请检查网络",
                                1000);
                    }
                });
    }

    /*
     * 获取总价
     */
    public void calcutePrice() {
        // For each ticked shop, each item adds list_sum times its parsed list_cpprice; unticked
        // shops add nothing. Example: one ticked shop with items "12.5" x2 and "3" x1 gives 25 + 3
        // = 28, shown as "28.00". The label is rewritten after each shop, so the last write holds
        // the full sum; with an empty scData the label is left as it was.
        totalPrice = 0.;
        for (int i = 0; i < scData.size(); i++) {
            for (int j = 0; j < scData.get(i).allsp.size(); j++) {
                if (scData.get(i).dp.checkbox) {
                    // list_cpprice is a string, so Double.valueOf throws NumberFormatException if
                    // it is not numeric.
                    double doubleValue = Double.valueOf(scData.get(i).allsp.get(j).list_cpprice);
                    Double clearPrice = (scData.get(i).allsp.get(j).list_sum * doubleValue);
                    totalPrice = totalPrice + clearPrice;
                }
            }
            Log.e("totalPrice", "" + totalPrice);
            DecimalFormat df = new DecimalFormat("0.00");
            tvPrice.setText(String.valueOf(df.format(totalPrice)));
        }
    }

    /*
     * 取消订单
     */
    public void orderDel(String dpListOrderNum) {
        // Cancels one shop's order by its list number; the caller has already shown the dialog.
        AjaxParams params = new AjaxParams();
        params.put("order", dpListOrderNum);
        params.put("userid", CacheUtils.getString(this, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fhObj = new FinalHttp();
        fhObj.post("http://api.shop.example/index.php?m=Czorder&a=orderdel", params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Gson gson = new Gson();
                        HttpResult res = gson.fromJson((String) t, HttpResult.class);
                        String msg = res.getMsg();
                        // On success the dialog is not dismissed here: getObligOrder reloads the
                        // list and its callback dismisses it, so the spinner covers the whole
                        // cancel-and-refresh.
                        if (res.getResult().equals("1")) {
                            getObligOrder();
                        } else {
                            // On a rejected cancel, the server's msg is shown and the list is left
                            // unchanged.
                            CustomToast.showToast(ObligActivity.this, msg, 1000);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(ObligActivity.this, "网络出现状况，请检查网络",
                                1000);
                    }
                });
    }

    /*
     * 去支付
     */
    public void getPayOrder(String dpListOrderNum) {
        // dpListOrderNum is either one shop's list number from a row's pay button or the
        // comma-joined ordernumber from the combined-pay button; the server answers with a single
        // payable order either way.
        AjaxParams params = new AjaxParams();
        params.put("ordernumber", dpListOrderNum);
        Log.e("传入的order-", dpListOrderNum);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        params.put("userid", CacheUtils.getString(this, "user_id", ""));
        Log.e("userid", CacheUtils.getString(this, "user_id", ""));
        FinalHttp fhObj = new FinalHttp();
        fhObj.post("http://api.shop.example/index.php?m=Czorder&a=zhorder", params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("去支付返回结果", (String) t);
                        Gson gson = new Gson();
                        HttpResult res = gson.fromJson((String) t, HttpResult.class);
                        if (res.getResult().equals("1")) {
                            try {
                                // The body is parsed again as SubOrderBean to read ddh, ddmc and
                                // price, which are passed to SelectPayActivity with an empty type.
                                // If data is missing nothing opens, and any parse error is only
                                // printed.
                                SubOrderBean bean = gson.fromJson((String) t,
                                        SubOrderBean.class);
                                if (bean.data != null) {
                                    String ddh = bean.data.ddh;
                                    String ddmc = bean.data.ddmc;
                                    Log.e("=ddmc", ddmc);
                                    String price = bean.data.price;
                                    Log.e("=price", price);
                                    Intent intent = new Intent(
                                            ObligActivity.this,
                                            SelectPayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ddh", ddh);
                                    bundle.putString("ddmc", ddmc);
                                    bundle.putString("price", price);
                                    bundle.putString("type", "");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Dismissed for every successful HTTP response, whether or not the payment
                        // screen was opened.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(ObligActivity.this, "网络出现状况，请检查网络",
                                1000);
                    }
                });
    }

    /*
     * 判断合并支付
     */
    public void joinView() {
        // The combined-pay bar is shown as soon as one ticked shop is found, and hidden only when
        // none are ticked.
        for (int i = 0; i < scData.size(); i++) {
            if (scData.get(i).dp.isCheckbox()) {
                lLayJoin.setVisibility(View.VISIBLE);
                return;
            }
        }
        lLayJoin.setVisibility(View.GONE);
    }

    /*
     * 合并支付订单号
     */
    public void payOrderNumber() {
        // Rebuilt from scratch in list order. Example: with the first and third shops ticked and
        // list numbers "A" and "C", the result is "A,C"; with none ticked it stays "".
        ordernumber = "";
        for (int i = 0; i < scData.size(); i++) {
            if (scData.get(i).dp.isCheckbox()) {
                if (ordernumber == null || ordernumber.equals("")) {
                    ordernumber = scData.get(i).dp.list_dplistnumber;
                } else {
                    ordernumber = ordernumber + "," + scData.get(i).dp.list_dplistnumber;
                }
            }
        }
    }

    /*
     * 点击事件
     */
    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relLay_oblig_back:
                    finish();
                    break;
                case R.id.tv_oblig_joinpay:
                    // Sends whatever payOrderNumber last built, which the checkbox listener
                    // refreshes on every tick.
                    getPayOrder(ordernumber);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds one row per ObligBean: shop picture and name, item count and total, and buttons for
     * chat, cancel, pay, tick and opening the store. It works on the activity's scData list and
     * calls the activity's methods and dialog directly.
     */
    public class ObligAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ObligBean> scData;
        private FinalBitmap bt;
        private String groupIp;
        private String childIp;
        private TextView tvPrice;

        public ObligAdapter(Context context, ArrayList<ObligBean> scData, String groupIp, String childIp, TextView tvPrice) {
            this.tvPrice = tvPrice;
            this.groupIp = groupIp;
            this.childIp = childIp;
            this.context = context;
            this.scData = scData;
            // FinalBitmap loads row images into their ImageViews asynchronously.
            bt = FinalBitmap.create(context);// 初始化FinalBitmap模块
        }

        @Override
        public int getCount() {
            return scData.size();
        }

        @Override
        public Object getItem(int position) {
            return scData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its views cached in a ViewHodler tag
            // only when convertView is null.
            ViewHodler holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_oblig_order, null);
                holder = new ViewHodler();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.img_oblig_pic);
                holder.tvStore = (TextView) convertView.findViewById(R.id.txt_oblig_name);
                holder.mvChild = (MyListView) convertView.findViewById(R.id.lv_oblig_splist);
                holder.ckGroup = (CheckBox) convertView.findViewById(R.id.ck_bolig_group);
                holder.tvTalNum = (TextView) convertView.findViewById(R.id.tv_oblig_totalnum);
                holder.tvTalPrice = (TextView) convertView.findViewById(R.id.tv_oblig_totalprice);
                holder.tvSeller = (TextView) convertView.findViewById(R.id.tv_oblig_seller);
                holder.tvCancle = (TextView) convertView.findViewById(R.id.tv_oblig_cancle);
                holder.tvPay = (TextView) convertView.findViewById(R.id.tv_oblig_pay);
                holder.lLayGroup = (LinearLayout) convertView.findViewById(R.id.lLay_bolig_group);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            // The checked state is set on every bind because a recycled row keeps the state of the
            // item it showed before.
            if (scData.get(position).dp.isCheckbox()) {
                holder.ckGroup.setChecked(true);
            } else {
                holder.ckGroup.setChecked(false);
            }
            bt.display(holder.ivPic, groupIp + scData.get(position).dp.dp_pic);
            holder.tvStore.setText(scData.get(position).dp.dp_name);
            // Per-shop summary. Example: items "5" x2 and "3" x1 give "共3件商品" and a total of 13.0,
            // shown through Double's default text form, not the two-decimal format used for the
            // combined total.
            if (scData != null && scData.size() > 0) {
                ArrayList<ObligBean.GetObligChild> childList = scData.get(position).allsp;
                int num = 0;
                Double totalPrice = 0.0;
                for (int i = 0; i < childList.size(); i++) {
                    num = num + childList.get(i).list_sum;
                    totalPrice = totalPrice + Double.valueOf(childList.get(i).list_cpprice) * childList.get(i).list_sum;
                }
                holder.tvTalNum.setText("共" + num + "件商品");
                holder.tvTalPrice.setText("" + totalPrice);
            }
            // Listeners are created again on each bind so the captured position matches the item
            // this recycled row now shows.
            holder.tvSeller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String store_id = scData.get(position).dp.dp_id;
                    // Without a cached user id the chat action opens LoginActivity; otherwise it
                    // opens PCWebviewActivity with type "kf" and a chat address built from the
                    // user id and this shop's dp_id.
                    if (TextUtils.isEmpty(CacheUtils.getString(ObligActivity.this, "user_id", ""))) {
                        Intent itALogin = new Intent(ObligActivity.this,
                                LoginActivity.class);
                        startActivity(itALogin);
                    } else {
                        String uid = CacheUtils.getString(
                                ObligActivity.this, "user_id", "");
                        Intent itGoods = new Intent(ObligActivity.this,
                                PCWebviewActivity.class);
                        Bundle bundle = new Bundle();
                        String url = "http://chat.shop.example/app/index.php?L=Index&Y=index&fromid=" + uid + "&toid=" + store_id;
                        bundle.putString("type", "kf");
                        bundle.putString("url", url);
                        itGoods.putExtras(bundle);
                        startActivity(itGoods);
                    }
                }
            });
            holder.tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dpListOrderNum = scData.get(position).dp.list_dplistnumber;
                    // The dialog is created on demand because a row can be tapped before onResume
                    // has made it in rare orders of events; it is shown before the request so
                    // orderDel's callbacks can dismiss it.
                    if (dialog == null) {
                        dialog = new LoadingDialog(ObligActivity.this);
                    }
                    dialog.show();
                    orderDel(dpListOrderNum);
                }
            });
            holder.tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dpListOrderNum = scData.get(position).dp.list_dplistnumber;
                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    dialog.show();
                    getPayOrder(dpListOrderNum);
                }
            });
            final ViewHodler hodler = holder;
            // By the time onClick runs, the CheckBox has already toggled, so isChecked gives the
            // new state. The flag is stored on the bean so it survives row recycling, and the
            // three activity methods then refresh the joined order string, bar visibility and
            // total from all beans.
            holder.ckGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hodler.ckGroup.isChecked()) {
                        scData.get(position).dp.setCheckbox(true);
                    } else {
                        scData.get(position).dp.setCheckbox(false);
                    }
                    objAdapter.notifyDataSetChanged();
                    payOrderNumber();
                    joinView();
                    calcutePrice();
                }
            });
            // Tapping the shop header opens BIZStoreActivity with the shop's dp_id as "sid".
            holder.lLayGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dp_id = scData.get(position).dp.dp_id;
                    Intent itGoods = new Intent(ObligActivity.this,
                            BIZStoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", dp_id);
                    itGoods.putExtras(bundle);
                    startActivity(itGoods);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's subviews, found once when the row is inflated, so later binds skip
     * findViewById.
     */
    public static class ViewHodler {
        public ImageView ivPic;
        public TextView tvStore;
        public MyListView mvChild;
        public CheckBox ckGroup;
        public TextView tvTalNum;
        public TextView tvTalPrice;
        public TextView tvSeller;
        public TextView tvCancle;
        public TextView tvPay;
        public LinearLayout lLayGroup;
    }
}
