/*
 * Binds a list of store orders to rows, one row per order, each with the order's shop header,
 * totals, a nested list of its items and a set of action buttons. getView picks the status label
 * and which buttons show from tabIndex and from string status codes on the order: payment, order,
 * refund and review codes. Each button opens a BaseDialog that collects input, shows the shared
 * LoadingDialog and posts a form to the server with FinalHttp. When the JSON reply's result is
 * "1", the adapter reports the change to the host through UpdateStatusInterface. Dialog input
 * reaches the request methods through the fields etYhjg, etBhyy and dayNum, so a dialog must
 * assign them before the matching request runs.
 */
package com.app.waiternet.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.waiternet.QueryWLActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreKdsxBean;
import com.app.waiternet.bean.MyStoreOrderBean;
import com.app.waiternet.bean.MyStoreOrderChild;
import com.app.waiternet.bean.MyStoreOrderGroup;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Also serves as the item adapter's callback: confirm-receipt events from each nested
 * MyStoreOdltChildAdapter arrive in updateGroupStatus and are passed on to the host.
 */
public class MyStoreOdltGroupAdapter extends BaseAdapter implements MyStoreOdltChildAdapter.ChildQrshInterface {

    private Context context;
    /**
     * The list is shared with the caller, and getView, the click handlers and the request methods
     * all index it by row position. A position captured when a dialog opened is used again when
     * the reply arrives, so it refers to whatever order sits at that index then.
     */
    private List<MyStoreOrderBean.GetMyStoreOrder> orderData;

    /**
     * dpIp is prepended to each order's dp_pic to form the header image address; spIp is only
     * handed on to the child adapters.
     */
    private String dpIp, spIp;
    /**
     * These fields hold row state that getView writes and then passes to the child adapter. status
     * is assigned only on tab 0, and tkxqZt only when a refund code matches, so otherwise both
     * keep the value an earlier row left. dayNum starts at "3" and is changed by the extension
     * dialog's radio buttons.
     */
    private String status, dayNum = "3", tkxqZt = "";
    /**
     * These are the input boxes of the most recently opened price and rejection dialogs. The
     * request methods read them when they run, not when the dialog opened.
     */
    private EditText etYhjg, etBhyy;
    /**
     * Selects the branch in getView and is passed to the host callbacks along with the row
     * position. A value outside 0 to 7 matches no branch, so no label or button state is set.
     */
    private int tabIndex;

    /**
     * One FinalBitmap, created in the constructor, loads every header image and is also passed to
     * each child adapter.
     */
    private FinalBitmap bitmap;
    /**
     * A single LoadingDialog is created on first use and reused. Every request method here
     * dismisses it in both its success and failure callbacks, and each caller in this adapter
     * shows it before starting the request.
     */
    private LoadingDialog dialog;
    /**
     * Must be set through setUpdateStatusInterface before any reply arrives. The success handlers
     * of ycshMethod, updateYhjg, shRefund, closeOrder and sendOut, as well as updateGroupStatus,
     * call it with no null check.
     */
    private UpdateStatusInterface updateStatusInterface;

    public MyStoreOdltGroupAdapter(Context context, List<MyStoreOrderBean.GetMyStoreOrder> orderData,
                                   String dpIp, String spIp, int tabIndex) {
        this.context = context;
        this.orderData = orderData;
        this.dpIp = dpIp;
        this.spIp = spIp;
        this.tabIndex = tabIndex;
        // Built once per adapter, so all rows and their child lists share one image loader.
        bitmap = FinalBitmap.create(context);
    }

    public void setUpdateStatusInterface(UpdateStatusInterface updateStatusInterface) {
        this.updateStatusInterface = updateStatusInterface;
    }

    @Override
    public int getCount() {
        // Row count equals the order count, so an empty list shows no rows.
        return orderData.size();
    }

    @Override
    public Object getItem(int position) {
        return orderData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index, so ids do not stay with an order when orderData changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupHolder gholder;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // GroupHolder kept in its tag. For that reason every text and visibility below has to be
        // set again on each bind, or the row shows the previous order's state.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mystore_order_group, null);
            gholder = new GroupHolder();
            gholder.tvDpName = (TextView) convertView.findViewById(R.id.txt_itms_group_name);
            gholder.ivDp = (ImageView) convertView.findViewById(R.id.img_itms_itms_group_pic);
            gholder.mlvChild = (MyListView) convertView.findViewById(R.id.mlv_item_group_child);
            gholder.tvQrfh = (TextView) convertView.findViewById(R.id.tv_item_group_qrfh);
            gholder.tvStatus = (TextView) convertView.findViewById(R.id.txt_itms_group_status);
            gholder.tvGbdd = (TextView) convertView.findViewById(R.id.tv_item_group_gbdd);
            gholder.tvTy = (TextView) convertView.findViewById(R.id.tv_item_group_ty);
            gholder.tvBh = (TextView) convertView.findViewById(R.id.tv_item_group_bh);
            gholder.tvXgyhjg = (TextView) convertView.findViewById(R.id.tv_item_group_xgyhjg);
            gholder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_item_group_orderNum);
            gholder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_item_group_orderPrice);
            gholder.tvYcfh = (TextView) convertView.findViewById(R.id.tv_item_group_ycfh);
            gholder.tvCkwl = (TextView) convertView.findViewById(R.id.tv_item_group_ckwl);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupHolder) convertView.getTag();
        }

        // Each of these codes is compared by calling equals on the value itself, so it must be a
        // non-null string. The refund code comes from the first item only, and get(0) throws
        // IndexOutOfBoundsException if the order has no items.
        String list_zfzt = orderData.get(position).dp.list_zfzt;
        String list_ddzt = orderData.get(position).dp.list_ddzt;
        String list_tkzt = orderData.get(position).allsp.get(0).list_tkzt;
        String list_plzt = orderData.get(position).dp.list_plzt;

        // On the all-orders tab the codes are tested in a fixed order. Payment code "0" splits
        // into unpaid (order code "0") or closed. Otherwise refund codes "1" to "7" win over
        // review code "1", which wins over order codes "2", "3" and "0". Example: zfzt "1", tkzt
        // "0", plzt "0" and ddzt "2" skip every refund branch and the review branch, set status
        // "4", and show only the logistics and extend-receipt buttons.
        if (tabIndex == 0) {  // 全部订单
            if (list_zfzt.equals("0")) {
                if (list_ddzt.equals("0")) {
                    status = "0"; // 未付款
                    gholder.tvStatus.setText("未付款");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.VISIBLE);
                    // Unpaid is the only state on this tab that offers closing the order and
                    // changing the discounted price.
                    gholder.tvXgyhjg.setVisibility(View.VISIBLE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else {
                    status = "1"; // 已关闭
                    gholder.tvStatus.setText("已关闭");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                }
            } else {
                // Refund code "1" is the only refund state that shows the approve and reject
                // buttons. Codes "2" to "7" change only the label and tkxqZt, which the child
                // adapter receives.
                if (list_tkzt.equals("1")) {
                    status = "2"; // 退款
                    tkxqZt = "sqtk";
                    gholder.tvStatus.setText("申请退款");
                    gholder.tvTy.setVisibility(View.VISIBLE);
                    gholder.tvBh.setVisibility(View.VISIBLE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_tkzt.equals("2")) {
                    status = "2";
                    tkxqZt = "bhtk";
                    gholder.tvStatus.setText("驳回退款");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_tkzt.equals("3")) {
                    status = "2";
                    tkxqZt = "tktg";
                    gholder.tvStatus.setText("退款通过");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_tkzt.equals("4")) {
                    status = "2";
                    tkxqZt = "tkwc";
                    gholder.tvStatus.setText("退款完成");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_tkzt.equals("5")) {
                    status = "2";
                    tkxqZt = "ss";
                    gholder.tvStatus.setText("申诉 ");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_tkzt.equals("6")) {
                    status = "2";
                    tkxqZt = "ddsh";
                    gholder.tvStatus.setText("等待卖家确认收货");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_tkzt.equals("7")) {
                    status = "2";
                    tkxqZt = "qrsh";
                    gholder.tvStatus.setText("退款商品已收到");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_plzt.equals("1")) {
                    status = "3"; // 已完成
                    gholder.tvStatus.setText("已完成");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_ddzt.equals("2")) {
                    status = "4"; // 已发货
                    gholder.tvStatus.setText("已发货");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.VISIBLE);
                    gholder.tvYcfh.setVisibility(View.VISIBLE);
                } else if (list_ddzt.equals("3")) {
                    status = "5"; // 待评价
                    gholder.tvStatus.setText("待评价 ");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.GONE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                } else if (list_ddzt.equals("0")) {
                    status = "6"; // 未发货
                    gholder.tvStatus.setText("未发货");
                    gholder.tvTy.setVisibility(View.GONE);
                    gholder.tvBh.setVisibility(View.GONE);
                    gholder.tvQrfh.setVisibility(View.VISIBLE);
                    gholder.tvGbdd.setVisibility(View.GONE);
                    gholder.tvXgyhjg.setVisibility(View.GONE);
                    gholder.tvCkwl.setVisibility(View.GONE);
                    gholder.tvYcfh.setVisibility(View.GONE);
                }
            }
        }
        // Each of the remaining tabs lists one kind of order, so the tab alone fixes the label and
        // buttons, not the codes. status is not assigned on these tabs.
        if (tabIndex == 1) { // 未付款
            gholder.tvStatus.setText("未付款");
            gholder.tvTy.setVisibility(View.GONE);
            gholder.tvBh.setVisibility(View.GONE);
            gholder.tvQrfh.setVisibility(View.GONE);
            gholder.tvGbdd.setVisibility(View.VISIBLE);
            gholder.tvXgyhjg.setVisibility(View.VISIBLE);
            gholder.tvCkwl.setVisibility(View.GONE);
            gholder.tvYcfh.setVisibility(View.GONE);
        }
        if (tabIndex == 2) { // 未发货
            gholder.tvStatus.setText("未发货");
            gholder.tvTy.setVisibility(View.GONE);
            gholder.tvBh.setVisibility(View.GONE);
            gholder.tvQrfh.setVisibility(View.VISIBLE);
            gholder.tvGbdd.setVisibility(View.GONE);
            gholder.tvXgyhjg.setVisibility(View.GONE);
            gholder.tvCkwl.setVisibility(View.GONE);
            gholder.tvYcfh.setVisibility(View.GONE);
        }
        // The refunding tab repeats the tab 0 refund branches but does not touch status. A refund
        // code outside "1" to "7" matches none of them.
        if (tabIndex == 3) { // 退款中
            if (list_tkzt.equals("1")) {
                tkxqZt = "sqtk";
                gholder.tvStatus.setText("申请退款");
                gholder.tvTy.setVisibility(View.VISIBLE);
                gholder.tvBh.setVisibility(View.VISIBLE);
                gholder.tvQrfh.setVisibility(View.GONE);
                gholder.tvGbdd.setVisibility(View.GONE);
                gholder.tvXgyhjg.setVisibility(View.GONE);
                gholder.tvCkwl.setVisibility(View.GONE);
                gholder.tvYcfh.setVisibility(View.GONE);
            } else if (list_tkzt.equals("2")) {
                tkxqZt = "bhtk";
                gholder.tvStatus.setText("驳回退款");
                gholder.tvTy.setVisibility(View.GONE);
                gholder.tvBh.setVisibility(View.GONE);
                gholder.tvQrfh.setVisibility(View.GONE);
                gholder.tvGbdd.setVisibility(View.GONE);
                gholder.tvXgyhjg.setVisibility(View.GONE);
                gholder.tvCkwl.setVisibility(View.GONE);
                gholder.tvYcfh.setVisibility(View.GONE);
            } else if (list_tkzt.equals("3")) {
                tkxqZt = "tktg";
                gholder.tvStatus.setText("退款通过");
                gholder.tvTy.setVisibility(View.GONE);
                gholder.tvBh.setVisibility(View.GONE);
                gholder.tvQrfh.setVisibility(View.GONE);
                gholder.tvGbdd.setVisibility(View.GONE);
                gholder.tvXgyhjg.setVisibility(View.GONE);
                gholder.tvCkwl.setVisibility(View.GONE);
                gholder.tvYcfh.setVisibility(View.GONE);
            } else if (list_tkzt.equals("4")) {
                tkxqZt = "tkwc";
                gholder.tvStatus.setText("退款完成");
                gholder.tvTy.setVisibility(View.GONE);
                gholder.tvBh.setVisibility(View.GONE);
                gholder.tvQrfh.setVisibility(View.GONE);
                gholder.tvGbdd.setVisibility(View.GONE);
                gholder.tvXgyhjg.setVisibility(View.GONE);
                gholder.tvCkwl.setVisibility(View.GONE);
                gholder.tvYcfh.setVisibility(View.GONE);
            } else if (list_tkzt.equals("5")) {
                tkxqZt = "ss";
                gholder.tvStatus.setText("申诉 ");
                gholder.tvTy.setVisibility(View.GONE);
                gholder.tvBh.setVisibility(View.GONE);
                gholder.tvQrfh.setVisibility(View.GONE);
                gholder.tvGbdd.setVisibility(View.GONE);
                gholder.tvXgyhjg.setVisibility(View.GONE);
                gholder.tvCkwl.setVisibility(View.GONE);
                gholder.tvYcfh.setVisibility(View.GONE);
            } else if (list_tkzt.equals("6")) {
                tkxqZt = "ddsh";
                gholder.tvStatus.setText("等待卖家确认收货");
                gholder.tvTy.setVisibility(View.GONE);
                gholder.tvBh.setVisibility(View.GONE);
                gholder.tvQrfh.setVisibility(View.GONE);
                gholder.tvGbdd.setVisibility(View.GONE);
                gholder.tvXgyhjg.setVisibility(View.GONE);
                gholder.tvCkwl.setVisibility(View.GONE);
                gholder.tvYcfh.setVisibility(View.GONE);
            } else if (list_tkzt.equals("7")) {
                tkxqZt = "qrsh";
                gholder.tvStatus.setText("退款商品已收到");
                gholder.tvTy.setVisibility(View.GONE);
                gholder.tvBh.setVisibility(View.GONE);
                gholder.tvQrfh.setVisibility(View.GONE);
                gholder.tvGbdd.setVisibility(View.GONE);
                gholder.tvXgyhjg.setVisibility(View.GONE);
                gholder.tvCkwl.setVisibility(View.GONE);
                gholder.tvYcfh.setVisibility(View.GONE);
            }
        }
        if (tabIndex == 4) { // 待评价
            gholder.tvStatus.setText("待评价 ");
            gholder.tvTy.setVisibility(View.GONE);
            gholder.tvBh.setVisibility(View.GONE);
            gholder.tvQrfh.setVisibility(View.GONE);
            gholder.tvGbdd.setVisibility(View.GONE);
            gholder.tvXgyhjg.setVisibility(View.GONE);
            gholder.tvCkwl.setVisibility(View.GONE);
            gholder.tvYcfh.setVisibility(View.GONE);
        }
        if (tabIndex == 5) { // 已发货
            gholder.tvStatus.setText("已发货");
            gholder.tvTy.setVisibility(View.GONE);
            gholder.tvBh.setVisibility(View.GONE);
            gholder.tvQrfh.setVisibility(View.GONE);
            gholder.tvGbdd.setVisibility(View.GONE);
            gholder.tvXgyhjg.setVisibility(View.GONE);
            gholder.tvCkwl.setVisibility(View.VISIBLE);
            gholder.tvYcfh.setVisibility(View.VISIBLE);
        }
        if (tabIndex == 6) { // 已完成
            gholder.tvStatus.setText("已完成");
            gholder.tvTy.setVisibility(View.GONE);
            gholder.tvBh.setVisibility(View.GONE);
            gholder.tvQrfh.setVisibility(View.GONE);
            gholder.tvGbdd.setVisibility(View.GONE);
            gholder.tvXgyhjg.setVisibility(View.GONE);
            gholder.tvCkwl.setVisibility(View.GONE);
        }
        if (tabIndex == 7) { // 已关闭
            gholder.tvStatus.setText("已关闭");
            gholder.tvTy.setVisibility(View.GONE);
            gholder.tvBh.setVisibility(View.GONE);
            gholder.tvQrfh.setVisibility(View.GONE);
            gholder.tvGbdd.setVisibility(View.GONE);
            gholder.tvXgyhjg.setVisibility(View.GONE);
            gholder.tvCkwl.setVisibility(View.GONE);
        }

        // The header texts and image are filled only when dp is present.
        MyStoreOrderGroup group = orderData.get(position).dp;
        if (group != null) {
            gholder.tvDpName.setText(group.dp_name);
            // Example: dp_sum "3" gives "共3件商品".
            gholder.tvOrderNum.setText("共" + group.dp_sum + "件商品");
            // Example: dp_price "58", dp_yfprice "8" and dp_yhprice "5" give "合计：58（包含运费￥8已优惠￥5）".
            // The values are shown exactly as received, with no number formatting.
            gholder.tvOrderPrice.setText("合计：" + group.dp_price + "（包含运费￥"
                    + group.dp_yfprice + "已优惠￥" + group.dp_yhprice + "）");
            // The image address is the plain concatenation of dpIp and dp_pic, with no separator
            // added.
            bitmap.display(gholder.ivDp, dpIp + group.dp_pic);
        }

        // A new child adapter is built on every bind. It receives the row's position, the whole
        // order list and the current status and tkxqZt, so the nested item list follows the state
        // chosen above.
        if (orderData != null && orderData.get(position).allsp.size() > 0) {
            List<MyStoreOrderChild> childData = orderData.get(position).allsp;
            MyStoreOdltChildAdapter chidlAdapter = new MyStoreOdltChildAdapter(context,
                    childData, spIp, tabIndex, bitmap, status, position, orderData, tkxqZt);
            // Registering this adapter as the callback routes each item's confirm-receipt event to
            // updateGroupStatus.
            chidlAdapter.setChildQrshInterface(this);
            gholder.mlvChild.setAdapter(chidlAdapter);
        }

        /** 确认发货 */
        gholder.tvQrfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on every bind so a recycled row acts on its current
                // position, and the order number is read from orderData at click time. This click
                // starts the shipping flow: selectType, then either showPrintInfo or getKdgs.
                final String orderNum = orderData.get(position).dp.list_dplistnumber; // 订单号
                selectType(orderNum, position);
            }
        });

        /** 查看物流 */
        gholder.tvCkwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens QueryWLActivity with the order number under the "orderNum" extra; no
                // request is made here.
                final String orderNum = orderData.get(position).dp.list_dplistnumber; // 订单号
                Intent intent = new Intent(context, QueryWLActivity.class);
                Bundle bl = new Bundle();
                bl.putString("orderNum", orderNum);
                intent.putExtras(bl);
                context.startActivity(intent);
            }
        });

        /** 延长收货 */
        gholder.tvYcfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the extension dialog; the request is sent after the user confirms
                // there.
                String list_dpNumber = orderData.get(position).dp.list_dplistnumber;
                showYcshDay(list_dpNumber, position);
            }
        });

        /** 关闭订单 */
        gholder.tvGbdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes straight to the server with no confirmation dialog. The loading
                // dialog is shown first because closeOrder's callbacks dismiss it.
                final String orderNum = orderData.get(position).dp.list_dplistnumber; // 订单号
                if (dialog == null) {
                    dialog = new LoadingDialog(context);
                }
                dialog.show();
                closeOrder(orderNum, position, tabIndex);
            }
        });

        /** 退款 */
        gholder.tvTy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval (tkzt "3") is sent at once, without a dialog. Both the first item's
                // list_id and the order number are passed, and shRefund decides which one goes to
                // the server.
                String ddId = orderData.get(position).allsp.get(0).list_id;
                String orderNum = orderData.get(position).dp.list_dplistnumber;

                if (dialog == null) {
                    dialog = new LoadingDialog(context);
                }
                dialog.show();
                shRefund("3", position, ddId, tabIndex, orderNum);
            }
        });

        /** 驳回 */
        gholder.tvBh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejection (tkzt "2") first asks for a reason, which showTklyPopwindow stores in
                // etBhyy before it calls shRefund.
                String ddId = orderData.get(position).allsp.get(0).list_id;
                String orderNum = orderData.get(position).dp.list_dplistnumber;

                showTklyPopwindow("2", position, ddId, tabIndex, orderNum);
            }
        });

        /** 修改优惠价格 */
        gholder.tvXgyhjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total is passed as a string so the dialog can refuse a price at or above it.
                String orderNum = orderData.get(position).dp.list_dplistnumber; // 订单号
                String dp_price = orderData.get(position).dp.dp_price; // 总价
                updateYhjgDialog(orderNum, position, dp_price);
            }
        });

        return convertView;
    }

    /** 选择物流配送内容 */
    public void selectType(final String orderNum, final int position) {

        // Shows the shipping-method chooser. Cancel closes it, the self-delivery option opens
        // showPrintInfo, and the third-party option fetches couriers through getKdgs. Each option
        // dismisses the chooser after starting the next step.
        View view = View.inflate(context, R.layout.dialog_select_type, null);
        TextView tvZfkd = (TextView) view.findViewById(R.id.dg_tv_zfkd);
        TextView tvSfwl = (TextView) view.findViewById(R.id.dg_tv_sfwl);
        TextView tvCancle = (TextView) view.findViewById(R.id.dg_tv_cancle);
        // Reassigns the shared etYhjg field from this dialog's view. updateYhjg reads whichever
        // view etYhjg last pointed to.
        etYhjg = (EditText) view.findViewById(R.id.et_dialog_xgjg_price);

        // The listeners below capture builder so that each button can dismiss the dialog it
        // belongs to.
        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        // 自己快递
        tvZfkd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrintInfo(orderNum, position);
                builder.dismiss();
            }
        });

        // 第三方物流
        tvSfwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown here because getKdgs dismisses it but never shows
                // it.
                if (dialog == null) {
                    dialog = new LoadingDialog(context);
                }
                dialog.show();
                getKdgs(orderNum, position);
                builder.dismiss();
            }
        });
    }

    /** 自己配送显示信息 */
    public void showPrintInfo(final String orderNum, final int position) {
        // Collects the carrier's name and phone number for self-delivery; nothing is sent until
        // both are filled in.
        View view = View.inflate(context, R.layout.dialog_print_kdinfo, null);
        final EditText etName = (EditText) view
                .findViewById(R.id.et_dg_mystore_order_name); // 姓名
        final EditText etMobile = (EditText) view
                .findViewById(R.id.et_dg_mystore_order_mobile); // 手机号

        TextView tvYes = (TextView) view.findViewById(R.id.tv_dg_mystore_order_yes);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_dg_mystore_order_no);

        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields only have to be non-empty. The phone number gets no format check,
                // and the text is sent as typed, so a name of spaces passes.
                if (etName.getText().toString().equals("")) {
                    CustomToast.showToast(context, "请输入承运人姓名", 1500);
                } else if (etMobile.getText().toString().equals("")) {
                    CustomToast.showToast(context, "请输入承运人手机号", 2000);
                } else {
                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    dialog.show();
                    String name = etName.getText().toString();
                    String mobile = etMobile.getText().toString();
                    // Self-delivery passes an empty courier id and an empty tracking number. The
                    // dialog is dismissed after the request has started.
                    sendOut("1", name, mobile, "", orderNum, position, "");
                    builder.dismiss();
                }
            }
        });
    }

    /** 修改优惠价格 */
    public void updateYhjgDialog(final String orderNum, final int position,
                                  final String dp_price) {
        // The price dialog checks the entered value before anything is sent. An invalid value
        // shows a toast and leaves the dialog open.
        View view = View.inflate(context, R.layout.dialog_update_yhjg, null);
        TextView tvYes = (TextView) view.findViewById(R.id.tv_dialog_xgjg_yes);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_dialog_xgjg_no);
        etYhjg = (EditText) view.findViewById(R.id.et_dialog_xgjg_price); // 优惠价格

        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three checks run in order: empty, not parseable by Double.valueOf, then at or
                // above the total. Example: with a total of "100.00", an input of "100" fails the
                // third check, while "99.5" passes and reaches updateYhjg. dp_price itself must
                // parse as a double, or Double.valueOf throws during the third check.
                if (etYhjg.getText().toString().equals("")) {
                    CustomToast.showToast(context, "请输入优惠价格", 1500);
                } else if (!isNumber(etYhjg.getText().toString())) {
                    CustomToast.showToast(context, "请输入优惠价格", 1500);
                } else if (Double.valueOf(etYhjg.getText().toString()) >= Double
                        .valueOf(dp_price)) {
                    CustomToast.showToast(context, "输入价格不能大于等于总价", 2000);
                } else {
                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    dialog.show();
                    // updateYhjg reads the price from etYhjg, so the call comes before the dialog
                    // is dismissed.
                    updateYhjg(orderNum, position);
                    builder.dismiss();
                }
            }
        });
    }

    /** 延长收货 */
    public void showYcshDay(final String list_dpNumber, final int position) {
        // Shows a dialog with five radio options for the extension length; confirm sends the
        // request and cancel only closes the dialog.
        View view = View.inflate(context, R.layout.dialog_mystore_order_ycfh, null);
        TextView tvYes = (TextView) view.findViewById(R.id.tv_dialog_dgycfh_yes);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_dialog_dgycfh_no);
        RadioButton rdo3= (RadioButton) view.findViewById(R.id.rdb_dialog_dgycfh_3);
        RadioButton rdo5= (RadioButton) view.findViewById(R.id.rdb_dialog_dgycfh_5);
        RadioButton rdo7= (RadioButton) view.findViewById(R.id.rdb_dialog_dgycfh_7);
        RadioButton rdo10= (RadioButton) view.findViewById(R.id.rdb_dialog_dgycfh_10);
        RadioButton rdo14= (RadioButton) view.findViewById(R.id.rdb_dialog_dgycfh_14);

        // The radio listeners only change dayNum; nothing is sent until confirm.
        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        // dayNum is set when a radio button is clicked. It is a field, so pressing confirm
        // without a choice sends the value from an earlier dialog, or the 3 days checked at
        // first. The allowed extensions are 3, 5, 7, 10 or 14 days.
        rdo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNum = "3";
            }
        });
        rdo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNum = "5";
            }
        });
        rdo7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNum = "7";
            }
        });
        rdo10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNum = "10";
            }
        });
        rdo14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNum = "14";
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new LoadingDialog(context);
                }
                dialog.show();
                // Sends whatever dayNum holds at the moment of the click.
                ycshMethod(list_dpNumber, position, dayNum);
                builder.dismiss();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /** 延长收货服务端 */
    public void ycshMethod(String list_dpnumber, final int position, String day) {
        // Posts type "1", the number of days and the order number. On result "1" it shows a
        // success toast and calls updateYcfh with the row position; any other result just closes
        // the loading dialog.
        AjaxParams params = new AjaxParams();
        params.put("type", "1");
        params.put("day", day);
        Log.e("day", day);
        params.put("listnumber", list_dpnumber);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("https://api.shop.example/index.php?m=Czorder&a=editorderstatus", params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // The cast assumes the callback delivers the body as a String, and it runs
                        // before the try block.
                        Log.e("延长收货返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            // A body that fails to parse, or a reply with a null result, is caught
                            // here, so the loading dialog below still closes.
                            HttpResult res = gson.fromJson((String) t, HttpResult.class);
                            if (res.getResult().equals("1")) {
                                CustomToast.showToast(context, "延长收货成功", 1500);
                                updateStatusInterface.updateYcfh(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
                    }
                });
    }

    /** 更新优惠价格 */
    public void updateYhjg(final String orderNum, final int position) {
        // Sends the order number, the cached user_id (empty when none is cached) and the price
        // currently in etYhjg.
        AjaxParams params = new AjaxParams();
        params.put("listnumber", orderNum); // 订单号
        params.put("userid", CacheUtils.getString(context, "user_id", "")); // 用户id
        params.put("price", etYhjg.getText().toString()); // 价格
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("https://api.shop.example/index.php?m=Czorder&a=preprice",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("修改优惠价格服务端返回结果", (String) t);
                        Gson gson = new Gson();
                        // A body that is not JSON, or a null result, is caught below, and the
                        // loading dialog is still dismissed.
                        try {
                            HttpResult res = gson
                                    .fromJson((String) t, HttpResult.class);
                            // On result "1" the price is read from etYhjg a second time and passed
                            // to the host as text, with position and tabIndex. No toast is shown
                            // on success.
                            if (res.getResult().equals("1")) {
                                String xgjg = etYhjg.getText().toString();
                                updateStatusInterface.updateYhjg(position, tabIndex, xgjg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络出现状况，请检查网络",
                                1500);
                    }
                });
    }

    /** 显示驳回原因的popwindow */
    public void showTklyPopwindow(final String tkzt, final int position,
                                 final String ddId, final int tabIndex, final String orderNum) {
        // Shows the rejection-reason dialog. Its confirm button passes the literal "2" to
        // shRefund, not the tkzt parameter.
        View view = View.inflate(context, R.layout.dialog_mystore_shtk, null);
        TextView tvYes = (TextView) view.findViewById(R.id.tv_dialog_dgms_shtk_yes);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_dialog_dgms_shtk_no);
        // The reason box is stored in etBhyy because shRefund reads it while building the request.
        etBhyy = (EditText) view.findViewById(R.id.edtTxt_dgms_shtk_msg);

        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason keeps the dialog open with a toast; any other text, spaces
                // included, is sent.
                if (etBhyy.getText().toString().equals("")) {
                    CustomToast.showToast(context, "请输入驳回原因", 1500);
                } else {
                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    dialog.show();
                    shRefund("2", position, ddId, tabIndex, orderNum);
                    builder.dismiss();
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

    /** 审核退款 */
    public void shRefund(final String tkzt, final int position, final String ddid,
                           final int tabIndex, String orderNum) {
        // What the request targets depends on the order code. For "0" the order number is sent as
        // orderid; otherwise the first item's list_id is sent as ddid. Example: ddzt "2" with
        // list_id "881" sends ddid=881 and no orderid.
        final String ddzt = orderData.get(position).dp.list_ddzt;
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        if (ddzt.equals("0")) { // 未发货
            params.put("orderid", orderNum);
            Log.e("传入订单号", orderNum);
        } else {
            params.put("ddid", ddid);
            Log.e("传入ddid", ddid);
        }
        params.put("tkzt", tkzt);
        // Approval ("3") sends an empty reason. Any other tkzt reads etBhyy, which only
        // showTklyPopwindow assigns, so that dialog must have been shown before.
        if (tkzt.equals("3")) {
            params.put("bhyy", "");
        } else {
            params.put("bhyy", etBhyy.getText().toString());
        }
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("https://api.shop.example/index.php?m=Czorder&a=tkcheck",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("审核退款返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            HttpResult res = gson
                                    .fromJson((String) t, HttpResult.class);
                            if (res.getResult().equals("1")) {
                                // The host receives tkzt and the order code read before the
                                // request, so it can tell an approval from a rejection and which
                                // id form was sent.
                                updateStatusInterface.updateShtk(position, tabIndex, tkzt, ddzt);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络出现状况，请检查网络",
                                1500);
                    }
                });
    }

    /** 物流公司查询 */
    public void getKdgs(final String orderNum, final int position) {
        // Fetches the courier list with only the appid and appselect parameters.
        AjaxParams params = new AjaxParams();
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("https://api.shop.example/index.php?m=Czorder&a=kdgs",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("快递公司查询返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            // The body is parsed twice: first as HttpResult to check the result,
                            // then as MyStoreKdsxBean for the list. With result "1" and non-null
                            // data the courier picker opens; otherwise the loading dialog just
                            // closes.
                            if (res.getResult().equals("1")) {
                                MyStoreKdsxBean bean = gson.fromJson(
                                        (String) t, MyStoreKdsxBean.class);
                                if (bean.data != null) {
                                    List<MyStoreKdsxBean.GetMyStoreKdsx> kdsxData = bean.data;
                                    showKdxzDialog(orderNum, position, kdsxData);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络出现状况，请检查网络",
                                1500);
                    }
                });
    }

    /** 关闭订单 */
    public void closeOrder(final String orderNum, final int position, final int tabIndex) {
        // Sends the cached user_id and the order number.
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        params.put("listnumber", orderNum);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("https://api.shop.example/index.php?m=Czorder&a=ddclose",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("关闭订单返回结果", (String) t);
                        Gson gson = new Gson();
                        HttpResult res = gson
                                .fromJson((String) t, HttpResult.class);
                        // On result "1" the host gets updateCloseDD with the row position and tab;
                        // no toast is shown.
                        if (res.getResult().equals("1")) {
                            updateStatusInterface.updateCloseDD(position, tabIndex);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络出现状况，请检查网络",
                                1500);
                    }
                });
    }

    /** 可以选择快递的dialog */
    public void showKdxzDialog(final String orderNum, final int tempPosition,
                               final List<MyStoreKdsxBean.GetMyStoreKdsx> kdsxData) {
        // Shows the courier picker, a list built by MyStoreKdsxAdapter over the data returned by
        // getKdgs.
        View view = View.inflate(context, R.layout.dialog_mystore_order_kdxz, null);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_dg_mystore_no);
        ListView lvKdxz = (ListView) view.findViewById(R.id.lv_dg_mystore_kdxz);

        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        MyStoreKdsxAdapter kdsxAdapter = new MyStoreKdsxAdapter(context, kdsxData);
        lvKdxz.setAdapter(kdsxAdapter);

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        // Inside onItemClick, position is the courier's index in kdsxData; the order's row travels
        // as tempPosition.
        lvKdxz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen courier's id is carried to showKddhDialog and from there to sendOut
                // as kdid.
                String kdId = kdsxData.get(position).id;
                builder.dismiss();
                showKddhDialog(kdId, orderNum, tempPosition);
            }
        });
    }

    /** 显示第三方物流信息 */
    public void showKddhDialog(final String kdId, final String orderNum, final int position) {
        // Asks for the courier tracking number, the last step before a third-party shipment is
        // sent.
        View view = View.inflate(context, R.layout.dialog_mystore_order_kddh, null);
        final EditText etKddh = (EditText) view.findViewById(R.id.et_dg_mystore_order_kddh); // 快递单号
        TextView tvNo = (TextView) view.findViewById(R.id.tv_dg_mystore_order_no);
        TextView tvYes = (TextView) view.findViewById(R.id.tv_dg_mystore_order_yes);

        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking number only has to be non-empty; its format is not checked.
                if (etKddh.getText().toString().equals("")) {
                    CustomToast.showToast(context, "请输入快递单号", 1500);
                } else {
                    String kddh = etKddh.getText().toString();
                    builder.dismiss();
                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    dialog.show();
                    // Sends an empty carrier name and phone, together with the chosen courier id
                    // and the typed tracking number.
                    sendOut("0", "", "", kdId, orderNum, position, kddh);
                }
            }
        });
    }

    /** 发货服务端 */
    public void sendOut(String type, String name, String mobile, String kdId,
                          final String orderNum, final int position, String kddh) {
        // The shipping method uses type "0" for a courier company and "1" for self-delivery. ddzt
        // "2" marks the order as shipped, matching the "已发货" state in getView. The request carries
        // the shipping method, carrier name, phone, courier id, tracking number, ddzt and order
        // number (plus appid and appselect).
        AjaxParams params = new AjaxParams();
        params.put("psyname", name); // 承运人姓名
        params.put("psyphone", mobile); // 承运人手机号
        params.put("wlfs", type);  // 0-快递公司 1-自行配送
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        params.put("ddzt", "2");
        // These prints go to standard output, which Android sends to the system log.
        System.out.println("传入快递id" + kdId);
        System.out.println("传入快递单号" + kddh);
        params.put("kdid", kdId); // 快递公司id
        params.put("kddh", kddh); // 快递单号
        params.put("listnumber", orderNum);
        System.out.println("传入订单号" + orderNum);
        // A new FinalHttp client is created for each request, as in the other request methods.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("https://api.shop.example/index.php?m=Czorder&a=editorder",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("服务端返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            // On result "1" the host gets updateFhStatus with the row and tab. A
                            // failed parse or any other result leaves the row unchanged and only
                            // closes the loading dialog.
                            HttpResult res = gson.fromJson((String) t, HttpResult.class);
                            if (res.getResult().equals("1")) {
                                updateStatusInterface.updateFhStatus(position, tabIndex);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
                    }
                });
    }

    /**
     * Returns true when Double.valueOf parses s: "12.5" and "-3" pass, "" and "abc" fail. A null s
     * throws NullPointerException, which this catch does not handle.
     */
    private boolean isNumber(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 获取时间戳 */
    public String getTime() {
        // Returns the current time in whole seconds since the epoch as a decimal string; for
        // example, 1700000000999 ms gives "1700000000".
        long time = System.currentTimeMillis() / 1000;
        String str = String.valueOf(time);
        return str;
    }

    /**
     * Holds the views found when a row was inflated; it is stored in the row's tag so a recycled
     * row can reuse them.
     */
    private class GroupHolder {
        public ImageView ivDp;
        public TextView tvDpName, tvStatus, tvOrderNum, tvOrderPrice,
                tvQrfh, tvGbdd, tvXgyhjg, tvTy, tvBh, tvCkwl, tvYcfh;
        public MyListView mlvChild;
    }

    // 确认收货
    @Override
    public void updateGroupStatus(int position, String ddId) {
        // Called by a child adapter; forwards the row position and the item id to the host
        // unchanged.
        updateStatusInterface.updateQrsh(position, ddId);
    }

    /**
     * Each of these callbacks is called only after a server reply reports result "1". This adapter
     * never changes orderData itself, so updating the data and refreshing the list is left to the
     * implementer.
     */
    public interface UpdateStatusInterface {
        /**
         * Called when an item row confirms receipt; ddId is the id that item supplied.
         */
        void updateQrsh(int position, String ddId);

        /**
         * In this adapter tkzt is "3" for approval or "2" for rejection, and ddzt is the order
         * code read before the request.
         */
        void updateShtk(int position, int tabIndex, String tkzt, String ddzt);

        void updateCloseDD(int position, int tabIndex); // 更新关闭订单界面

        /**
         * Called after shipping succeeds by either method, self-delivery or courier.
         */
        void updateFhStatus(int position, int tabIndex);

        void updateYhjg(int position, int tabIndex, String xgjg); // 更新优惠价格

        /**
         * Only the row position is passed; the chosen number of days is not.
         */
        void updateYcfh(int position); // 更新延长收货时间
    }
}
