/*
 * Shows each store's order in an all-orders list as one row: the store image and name, a nested
 * goods list, totals, and action buttons picked from the order's payment, order, refund and review
 * state strings. getView turns those strings into a status code, sets which buttons are visible,
 * and passes the goods to an AllOrderChildAdapter, which reports back through allUpdateGroupAdp.
 * Button taps open activities, hand off to the host's callbacks, or post a cancel or
 * confirm-receipt request whose success reaches the host through DelOrderUpdateInterface. The host
 * must set both callback objects before the matching buttons are tapped, because they are called
 * without null checks.
 */
package com.app.waiternet.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.LoginActivity;
import com.app.waiternet.R;
import com.app.waiternet.SelectPayActivity;
import com.app.waiternet.SendMsgActivity;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.SubOrderBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JudgeUtils;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Registers itself as each child adapter's AllUpdateGroupIf, so results from the goods lists pass
 * through here to the host's AllUpdateActivityResIf.
 */
public class AllOrderAdapter extends BaseAdapter implements AllOrderChildAdapter.AllUpdateGroupIf {
    /**
     * Prefix joined to each store's dp_pic to build the image address; also passed to child
     * adapters.
     */
    private String groupIp;
    /**
     * Passed through to child adapters and to allResultIntent; no request here uses it.
     */
    private String childIp;
    private ArrayList<ObligBean> scData;
    private Context context;
    /**
     * Created once in the constructor and reused for every row's image load.
     */
    private FinalBitmap bt;
    /**
     * Created on the first cancel or confirm-receipt tap and reused afterwards; the request
     * callbacks dismiss it on both success and failure.
     */
    private LoadingDialog dialog;
    /**
     * Shared by all rows: each getView overwrites it and passes the current value to that row's
     * child adapter, so it only means something right after a bind.
     */
    private String status;
    private AllUpdateActivityResIf allUpdateActivityResIf;
    private DelOrderUpdateInterface delOrderUdpInterface;

    public AllOrderAdapter(Context context, ArrayList<ObligBean> scData, String groupIp, String childIp) {

        this.groupIp = groupIp;
        this.childIp = childIp;
        this.context = context;
        // The list is kept by reference, so the host can change it and call notifyDataSetChanged
        // without creating a new adapter.
        this.scData = scData;
        bt = FinalBitmap.create(context);
    }

    public void setAllUpdateActivityResIf(AllUpdateActivityResIf allUpdateActivityResIf) {
        this.allUpdateActivityResIf = allUpdateActivityResIf;
    }

    //用于删除订单之后进行更新
    public void setDelOrderUdpInterface(DelOrderUpdateInterface delOrderUdpInterface) {
        this.delOrderUdpInterface = delOrderUdpInterface;
    }

    @Override
    public int getCount() {
        // scData must be non-null, because size is called on it without a check.
        return scData.size();
    }

    @Override
    public Object getItem(int position) {
        return scData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when orders are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHodler holder;
        // A recycled row already carries its ViewHodler in its tag. Only a fresh row inflates
        // item_allorder_group and looks up its views, once.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_allorder_group, null);
            holder = new ViewHodler();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.img_allorder_pic);
            holder.tvStore = (TextView) convertView.findViewById(R.id.txt_allorder_name);
            holder.mvChild = (MyListView) convertView.findViewById(R.id.lv_allorder_splist);
            holder.tvTalNum = (TextView) convertView.findViewById(R.id.tv_allorder_totalnum);
            holder.tvTalPrice = (TextView) convertView.findViewById(R.id.tv_allorder_totalprice);
            holder.tvSeller = (TextView) convertView.findViewById(R.id.tv_allorder_seller);
            holder.tvCancle = (TextView) convertView.findViewById(R.id.tv_allorder_cancle);
            holder.tvPay = (TextView) convertView.findViewById(R.id.tv_allorder_pay);
            holder.tvHint = (TextView) convertView.findViewById(R.id.tv_allorder_hint);
            holder.lLayOblig = (LinearLayout) convertView.findViewById(R.id.lLay_allorder_oblig);
            holder.lLayCkxq = (LinearLayout) convertView.findViewById(R.id.lLay_allorder_ckxq);
            holder.tvQrsh = (TextView) convertView.findViewById(R.id.tv_allorder_qrsh);
            holder.tvDpj = (TextView) convertView.findViewById(R.id.tv_allorder_dpj);
            holder.tvTxfh = (TextView) convertView.findViewById(R.id.tv_allorder_txfh);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // Image address is plain concatenation: groupIp "img/" and dp_pic "a.jpg" give
        // "img/a.jpg".
        bt.display(holder.ivPic, groupIp + scData.get(position).dp.dp_pic);
        holder.tvStore.setText(scData.get(position).dp.dp_name);

        // All four state strings must be non-null, since equals is called on each without a check.
        String list_zfzt = scData.get(position).dp.list_zfzt;
        String list_ddzt = scData.get(position).dp.list_ddzt;
        String list_tkzt = scData.get(position).dp.list_tkzt;
        String list_plzt = scData.get(position).dp.list_plzt;

        // Unpaid branch: list_zfzt "0" with list_ddzt "0" gives status "0", the hint "等待买家付款", and
        // the cancel and pay buttons. Any other list_ddzt gives status "1", "已关闭", and no buttons.
        if (list_zfzt.equals("0")) {
            if (list_ddzt.equals("0")) {
                status = "0";
                holder.tvHint.setText("等待买家付款");
                holder.tvTxfh.setVisibility(View.GONE);
                holder.tvQrsh.setVisibility(View.GONE);
                holder.tvDpj.setVisibility(View.GONE);
                holder.tvCancle.setVisibility(View.VISIBLE);
                holder.tvPay.setVisibility(View.VISIBLE);
                // Any ispay other than "1" keeps cancel visible but hides pay and replaces the
                // hint with "该订单已失效".
                if (scData.get(position).dp.ispay.equals("1")) {
                    holder.tvHint.setText("等待买家付款");
                } else {
                    holder.tvHint.setText("该订单已失效");
                    holder.tvPay.setVisibility(View.GONE);
                }
            } else {
                status = "1";
                holder.tvHint.setText("已关闭");
                holder.tvTxfh.setVisibility(View.GONE);
                holder.tvQrsh.setVisibility(View.GONE);
                holder.tvDpj.setVisibility(View.GONE);
                holder.tvCancle.setVisibility(View.GONE);
                holder.tvPay.setVisibility(View.GONE);
            }
        } else {
            // Once list_zfzt is not "0", list_plzt "1" takes precedence over refund and order
            // state: status "3" and every button hidden.
            if (list_plzt.equals("1")) {
                status = "3";
                holder.tvHint.setText("已完成");
                holder.tvTxfh.setVisibility(View.GONE);
                holder.tvQrsh.setVisibility(View.GONE);
                holder.tvDpj.setVisibility(View.GONE);
                holder.tvCancle.setVisibility(View.GONE);
                holder.tvPay.setVisibility(View.GONE);
            } else {

                // Refund states "2" to "5" all give status "2" with every button hidden; only the
                // hint text differs.
                if (list_tkzt.equals("2")) {
                    status = "2";
                    holder.tvHint.setText("退款驳回");
                    holder.tvTxfh.setVisibility(View.GONE);
                    holder.tvQrsh.setVisibility(View.GONE);
                    holder.tvDpj.setVisibility(View.GONE);
                    holder.tvCancle.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                } else if(list_tkzt.equals("3")) {
                    status = "2";
                    holder.tvHint.setText("退款通过");
                    holder.tvTxfh.setVisibility(View.GONE);
                    holder.tvQrsh.setVisibility(View.GONE);
                    holder.tvDpj.setVisibility(View.GONE);
                    holder.tvCancle.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                }else if(list_tkzt.equals("4")) {
                    status = "2";
                    holder.tvHint.setText("退款完成");
                    holder.tvTxfh.setVisibility(View.GONE);
                    holder.tvQrsh.setVisibility(View.GONE);
                    holder.tvDpj.setVisibility(View.GONE);
                    holder.tvCancle.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                }else if(list_tkzt.equals("5")) {
                    status = "2";
                    holder.tvHint.setText("申诉");
                    holder.tvTxfh.setVisibility(View.GONE);
                    holder.tvQrsh.setVisibility(View.GONE);
                    holder.tvDpj.setVisibility(View.GONE);
                    holder.tvCancle.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                }else {
                    // With no matching refund state, list_ddzt decides: "2" gives status "4" with
                    // confirm receipt, "3" gives "5" with review, and "0" gives "6" with remind
                    // shipping. Any other value sets nothing, so status keeps the previous bind's
                    // value and the recycled row keeps its old button visibility.
                    if (list_ddzt.equals("2")) {
                        //手动确认收货
                        status = "4";
                        holder.tvHint.setText("等待收货");
                        holder.tvTxfh.setVisibility(View.GONE);
                        holder.tvQrsh.setVisibility(View.VISIBLE);
                        holder.tvDpj.setVisibility(View.GONE);
                        holder.tvCancle.setVisibility(View.GONE);
                        holder.tvPay.setVisibility(View.GONE);
                    } else {
                        if (list_ddzt.equals("3")) {
                            status = "5";
                            holder.tvHint.setText("待评价");
                            holder.tvTxfh.setVisibility(View.GONE);
                            holder.tvQrsh.setVisibility(View.GONE);
                            holder.tvDpj.setVisibility(View.VISIBLE);
                            holder.tvCancle.setVisibility(View.GONE);
                            holder.tvPay.setVisibility(View.GONE);
                        } else {
                            if (list_ddzt.equals("0")) {
                                status = "6";
                                holder.tvHint.setText("等待卖家发货");
                                holder.tvTxfh.setVisibility(View.VISIBLE);
                                holder.tvQrsh.setVisibility(View.GONE);
                                holder.tvDpj.setVisibility(View.GONE);
                                holder.tvCancle.setVisibility(View.GONE);
                                holder.tvPay.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        //进入评价
        holder.tvDpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delOrderUdpInterface.allResultIntent(position, childIp);
            }
        });

        // Each bind builds a new child adapter for this order's allsp goods, passing the payment
        // and order strings and the status computed just above. It must run after the state
        // branches.
        if (scData != null && scData.size() > 0) {
            ArrayList<ObligBean.GetObligChild> childList = scData.get(position).allsp;
            AllOrderChildAdapter childAdapter = new AllOrderChildAdapter(context, childList,
                    childIp, position, scData, groupIp, list_zfzt, list_ddzt, status);
            childAdapter.setAllUpdateGroupIf(AllOrderAdapter.this);
            holder.mvChild.setAdapter(childAdapter);
            // For example, dp_sum "3" shows "共3件商品".
            holder.tvTalNum.setText("共" + scData.get(position).dp.dp_sum + "件商品");
            // For example, dp_price "99", dp_yfprice "10" and dp_yhprice "5" show
            // "99(包含运费￥10,优惠￥5)".
            holder.tvTalPrice.setText(scData.get(position).dp.dp_price +
                    "(包含运费￥" + scData.get(position).dp.dp_yfprice + ",优惠￥" + scData.get(position).dp.dp_yhprice + ")");
        }

        //提醒发货
        holder.tvTxfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remind shipping only shows a toast; no request is sent.
                CustomToast.showToast(context, "提醒发货功能暂未开放", 1500);
            }
        });

        //联系商家
        holder.tvSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String store_id = scData.get(position).dp.dp_id;
                // A user who is not logged in goes to LoginActivity instead. Otherwise the message
                // screen opens with the store's dp_id under the key "sid".
                if (!JudgeUtils.Login(context)) {
                    JudgeUtils.goTo(context, LoginActivity.class);
                } else {
                    Intent itLxsj = new Intent(context, SendMsgActivity.class);
                    Bundle bdLxsj = new Bundle();
                    bdLxsj.putString("sid", store_id);
                    itLxsj.putExtras(bdLxsj);
                    context.startActivity(itLxsj);
                }

            }
        });

        //取消订单
        final ViewHodler hodler = holder;
        holder.tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hodler.tvCancle.getText().toString().equals("取消订单")) {
                    String dpListOrderNum = scData.get(position).dp.list_dplistnumber;
                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    // The loading dialog is shown before the request, and orderDel's callbacks
                    // close it.
                    dialog.show();
                    orderDel(dpListOrderNum, position);
                }
            }
        });

        //支付订单
        holder.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dpListOrderNum = scData.get(position).dp.list_dplistnumber;
                // Pay is handed to the host with the store order number rather than calling
                // getPayOrder here.
                allUpdateActivityResIf.toPayOrder(dpListOrderNum);
            }
        });

        //确认收货
        holder.tvQrsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A yes/no dialog built from dialog_user_order_qrsh asks for confirmation. Both
                // buttons close it, and only yes sends the request.
                View view = View.inflate(context, R.layout.dialog_user_order_qrsh, null);
                TextView tvYes = (TextView) view.findViewById(R.id.tv_dg_qrsh_yes);
                TextView tvNo = (TextView) view.findViewById(R.id.tv_dg_qrsh_no);
                final Dialog builder = new BaseDialog(context);
                builder.setContentView(view);
                builder.show();
                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        String orderNum = scData.get(position).dp.list_dplistnumber;
                        if (dialog == null) {
                            dialog = new LoadingDialog(context);
                        }
                        dialog.show();
                        updateOrderStatus(orderNum, position);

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

        //查看详情
        holder.lLayCkxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same dp_id and "sid" key as the contact-seller tap, but opens
                // BIZStoreActivity.
                String dp_id = scData.get(position).dp.dp_id;
                Intent itGoods = new Intent(context, BIZStoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid", dp_id);
                itGoods.putExtras(bundle);
                context.startActivity(itGoods);
            }
        });

        return convertView;
    }

    //确认收货
    public void updateOrderStatus(String orderNum, final int position) {
        AjaxParams params = new AjaxParams();
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        params.put("ddzt", "3");
        params.put("listnumber", orderNum);
        new FinalHttp().post("http://api.shop.example/index.php?m=Czorder&a=editorder", params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("确认收货返回结果", (String) t);
                Gson gson = new Gson();
                try {
                    // A response that fails to parse, or has no result, is caught and printed, so
                    // updateQrsh is skipped.
                    HttpResult res = gson.fromJson((String) t, HttpResult.class);
                    String result = res.getResult();
                    if (result.equals("1")) {
                        delOrderUdpInterface.updateQrsh(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dismiss comes after the try/catch, so a bad response still closes the
                // dialog. It relies on the dialog created by the confirm tap.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context, "服务端返回结果", 1500);
            }
        });
    }

    //请求支付接口
    public void getPayOrder(String dpListOrderNum) {
        AjaxParams params = new AjaxParams();
        params.put("ordernumber", dpListOrderNum);
        Log.e("传入的order-", dpListOrderNum);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        Log.e("userid", CacheUtils.getString(context, "user_id", ""));
        new FinalHttp().post("http://api.shop.example/index.php?m=Czorder&a=zhorder", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("去支付返回结果", (String) t);
                Gson gson = new Gson();
                // The body is parsed twice: first as HttpResult for the result code, then as
                // SubOrderBean for the payment fields.
                HttpResult res = gson.fromJson((String) t, HttpResult.class);
                String result = res.getResult();
                if (result.equals("1")) {
                    try {
                        SubOrderBean bean = gson.fromJson((String) t, SubOrderBean.class);
                        // Without data the method only closes the dialog, so the user stays on the
                        // list.
                        if (bean.data != null) {
                            String ddh = bean.data.ddh;
                            String ddmc = bean.data.ddmc;
                            Log.e("=ddmc", ddmc);
                            String price = bean.data.price;
                            Log.e("=price", price);
                            String jm = bean.data.jm;
                            Intent intent = new Intent(context, SelectPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("ddh", ddh);
                            bundle.putString("ddmc", ddmc);
                            bundle.putString("price", price);
                            bundle.putString("jm", jm);
                            bundle.putString("type", "order");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    //删除订单
    public void orderDel(String dpListOrderNum, final int position) {
        AjaxParams params = new AjaxParams();
        params.put("order", dpListOrderNum);
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        new FinalHttp().post("http://api.shop.example/index.php?m=Czorder&a=orderdel", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                // Unlike updateOrderStatus, parsing here has no try/catch, so the response must be
                // valid JSON with a result field.
                HttpResult res = gson.fromJson((String) t, HttpResult.class);
                String msg = res.getMsg();
                String result = res.getResult();
                if (result.equals("1")) {
                    delOrderUdpInterface.updateDelOrder(position);
                } else {
                    CustomToast.showToast(context, msg, 1500);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    //接口回调参数传递
    @Override
    public void allUpdateGroupAdp(String clearJson, String status, int position, String groupIp, String childIp) {
        allUpdateActivityResIf.getResultIntent(clearJson, status, position, groupIp, childIp);
    }

    //子列表结果回传与去支付回调
    public interface AllUpdateActivityResIf {
        void getResultIntent(String clearJson, String status, int position, String groupIp, String childIp);

        void toPayOrder(String dpListOrderNum);
    }

    //删除订单、确认收货、进入评价后的列表更新回调
    public interface DelOrderUpdateInterface {
        void allResultIntent(int position, String childIp);

        void updateDelOrder(int position);

        void updateQrsh(int position);
    }

    /**
     * View cache stored in each row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHodler {
        public ImageView ivPic;
        public TextView tvStore;
        public TextView tvTalNum;
        public TextView tvTalPrice;
        public MyListView mvChild;
        public TextView tvSeller;
        public TextView tvCancle;
        public TextView tvPay;
        public TextView tvHint;
        public LinearLayout lLayOblig;
        public TextView tvQrsh;
        public TextView tvDpj;
        public TextView tvTxfh;
        public LinearLayout lLayCkxq;
    }
}
