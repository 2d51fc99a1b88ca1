/*
 * Renders the product lines of one order (one group, at groupPosition, in the order list) and
 * handles two taps per line. The confirm button, shown only when a line's list_tkzt is "6", opens
 * a dialog and then posts an inspection request for that line's list_id; on result "1" the host's
 * ChildQrshInterface gets groupPosition and the id so the parent list can refresh. Tapping the
 * line opens MyStoreOdDelActivity, using tabIndex directly or, when it is 0, deriving one from the
 * order's status. One loading dialog is shared across all confirm requests.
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

import com.app.waiternet.MyStoreOdDelActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreOrderBean;
import com.app.waiternet.bean.MyStoreOrderChild;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的店铺-订单-列表-子列表适配器
 */
public class MyStoreOdltChildAdapter extends BaseAdapter {

    /**
     * Called only after a successful inspection response and never null-checked, so
     * setChildQrshInterface must run before a confirm can finish.
     */
    public ChildQrshInterface childQrshInterface;
    //要传递的订单列表
    private List<MyStoreOrderBean.GetMyStoreOrder> orderData;
    /**
     * Product lines of the single order this adapter was built for.
     */
    private List<MyStoreOrderChild> childData;
    private Context context;
    private String spIp;
    private FinalBitmap bitmap;
    /**
     * 0 means the "all" tab, which makes the detail click derive a tab from status; the click
     * handler writes its result back into this field.
     */
    private int tabIndex;
    private String status;

    //声明退款状态
    private String tkxqZt;

    //动画
    private LoadingDialog dialog;
    //父容器下标
    private int groupPosition;


    /**
     * groupPosition, orderData and tkxqZt tie this child list to its parent order; spIp and the
     * shared FinalBitmap are used for the product images.
     */
    public MyStoreOdltChildAdapter(Context context, List<MyStoreOrderChild> childData, String spIp,
                                   int tabIndex, FinalBitmap bitmap, String status, int groupPosition,
                                   List<MyStoreOrderBean.GetMyStoreOrder> orderData, String tkxqZt) {
        this.context = context;
        this.childData = childData;
        this.spIp = spIp;
        this.tabIndex = tabIndex;
        this.bitmap = bitmap;
        this.status = status;
        this.groupPosition = groupPosition;
        this.orderData = orderData;
        this.tkxqZt = tkxqZt;

    }

    //设置接口回调方法
    public void setChildQrshInterface(ChildQrshInterface qrshInterface) {
        this.childQrshInterface = qrshInterface;
    }

    @Override
    public int getCount() {
        // One row per product line of the order.
        return childData.size();
    }

    @Override
    public Object getItem(int position) {
        return childData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder cholder;
        // A new row and holder are made only when there is nothing to recycle.
        if (convertView == null) {
            cholder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_mystore_order_child, null);
            //获取控件
            cholder.tvSpName = convertView.findViewById(R.id.tv_itms_ddgl_name);
            cholder.tvGg = convertView.findViewById(R.id.tv_itms_ddgl_spgg);
            cholder.tvPrice = convertView.findViewById(R.id.tv_itms_ddgl_price);
            cholder.tvNum = convertView.findViewById(R.id.tv_itms_ddgl_num);
            cholder.ivSp = convertView.findViewById(R.id.img_itms_ddgl_pic);
            cholder.lLayDel = convertView.findViewById(R.id.lLay_itms_ddgl_detaile);
            //确认按钮 退款的时候显示
            cholder.tvQrsh = convertView.findViewById(R.id.tv_itms_ddgl_qrsh);
            convertView.setTag(cholder);
        } else {
            cholder = (ChildHolder) convertView.getTag();
        }

        // Declared final so both click listeners use this bind's product, not whatever the
        // recycled row showed before.
        final MyStoreOrderChild product = childData.get(position);
        //商品名称
        if (product != null) {
            cholder.tvSpName.setText(product.list_cpname);
            //商品规格
            if (product.list_cpgg != null) {
                cholder.tvGg.setText(product.list_cpgg);
            }
            //商品价格
            cholder.tvPrice.setText(product.list_cpprice);
            //商品数量
            cholder.tvNum.setText("×" + product.list_sum);
            bitmap.display(cholder.ivSp, spIp + product.list_pic + "200" + product.pictype);
        }

        //如果有确认按钮 切正在退款申请中 则显示  在待发货页面点击退款
        if (product.list_tkzt.equals("6")) {
            // Visibility is set in both branches because a recycled row may still carry the
            // previous line's state.
            cholder.tvQrsh.setVisibility(View.VISIBLE);
        } else {
            cholder.tvQrsh.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so its position and list_id match this row.
        cholder.tvQrsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list_id is the id sent to the inspection request and later passed back through
                // updateGroupStatus.
                String ddId = product.list_id;
                //显示对话框 确认收货
                showDialog(position, ddId);
            }
        });


        // Opens the order detail screen for this product line of the parent order.
        cholder.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //订单号
                String orderNum = orderData.get(groupPosition).dp.list_dplistnumber;
                // orderNum comes from the parent order via groupPosition; ddId identifies this
                // product line.
                String ddId = product.list_id;

                //从传递过来的子列表图片地址，作为门店图片的地址
                //订单状态
                if (tabIndex != 0) {// 0 代表全部状态
                    // A specific tab is already selected, so its index is forwarded as is.
                    Intent intent = new Intent(context, MyStoreOdDelActivity.class);
                    Bundle bundle = new Bundle();
                    // The tab index goes into the bundle as a string; the detail screen reads it
                    // back as "tabIndex".
                    bundle.putString("tabIndex", "" + tabIndex);       //1 待付款，2已发货，3已收货，7待发货
                    // Only this branch passes the image prefix as "childIp".
                    bundle.putString("childIp", spIp); // 传递图片地址
                    bundle.putString("orderNum", orderNum);
                    bundle.putString("ddId", ddId);
                    // The refund state given to the constructor is forwarded under "tkzt".
                    bundle.putString("tkzt", tkxqZt);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    //全部直接从订单列表获取该订单的状态
                    if (status.equals("0")) {
                        //待付款
                        tabIndex = 1;
                    } else if (status.equals("1")) {
                        //待发货
                        tabIndex = 7;
                    } else if (status.equals("2")) {
                        //已收货
                        tabIndex = 3;
                    } else if (status.equals("3")) {
                        //拒绝退款
                        //代表拒绝退款 只有父列表可以查看
                        tabIndex = 6;
                    } else if (status.equals("4")) {
                        //退款成功
                        tabIndex = 5;
                    } else if (status.equals("5")) {
                        //交易关闭
                        tabIndex = 4;
                    } else if (status.equals("6")) {
                        //已发货
                        tabIndex = 2;

                    }

                    // Status to tab: "0"→1, "1"→7, "2"→3, "3"→6, "4"→5, "5"→4, "6"→2; any other
                    // status leaves 0. For example, status "6" sends tabIndex "2".
                    Intent intent = new Intent(context, MyStoreOdDelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tabIndex", "" + tabIndex);       //1 待付款，2已发货，3已收货，7待发货

                    bundle.putString("orderNum", orderNum);
                    bundle.putString("ddId", ddId);
                    bundle.putString("tkzt", tkxqZt);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }

            }
        });

        return convertView;
    }

    //显示对话框 是否确认收货（退款）操作
    public void showDialog(final int position, final String ddId) {
        // A new confirm dialog is built on each tap; Yes starts the request and No only closes it.
        View view = View.inflate(context, R.layout.dialog_hint, null);
        TextView tvYes = view.findViewById(R.id.tv_dialog_yhwc_yes);
        TextView tvNo = view.findViewById(R.id.tv_dialog_yhwc_no);
        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动画
                if (dialog == null) {
                    // Created on the first confirm and reused for every later one.
                    dialog = new LoadingDialog(context);
                }
                dialog.show();
                //确认接口回调  修改界面
                qrshOrder(position, ddId);

                // The confirm dialog closes at once; the loading dialog waits for qrshOrder's
                // callback.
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

    //确认退款申请处理的接口回调更新
    public void qrshOrder(final int position, final String ddId) {
        // Only the product line id and the fixed app parameters are sent.
        AjaxParams params = new AjaxParams();
        params.put("ddid", ddId);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp finalHttp = new FinalHttp();
        // Asynchronous; exactly one of onSuccess or onFailure closes the loading dialog.
        finalHttp.post("http://api.shop-backend.example/index.php?m=Czorder&a=inspection", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("商户确认收到退款商品返回结果", (String) t);

                Gson gson = new Gson();
                // Parse errors, a null result, or a missing callback are caught here, so the
                // loading dialog below is still dismissed.
                try {
                    HttpResult res = gson.fromJson((String) t, HttpResult.class);
                    if (res.getResult().equals("1")) {
                        // Sends groupPosition, not the child position, so the host refreshes the
                        // parent order that holds this line.
                        childQrshInterface.updateGroupStatus(groupPosition, ddId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //关闭动画
                if (dialog != null) {
                    // Closes the loading dialog for any response, whether the result was "1" or
                    // not.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                //关闭动画
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A failed request only shows the network message; nothing reaches the host.
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
            }
        });
    }

    //定义退款接口
    public interface ChildQrshInterface {
        //传递position 让adapter中父列表刷新，ddid来修改状态
        void updateGroupStatus(int position, String ddId);
    }

    //子条目item中的控件盒子
    private class ChildHolder {
        //商品名称，商品规格，商品价格，商品数量
        public TextView tvSpName, tvGg, tvPrice, tvNum;
        //商品图片
        public ImageView ivSp;
        //进入多商品订单详情页面的大布局
        public LinearLayout lLayDel;
        //确认按钮  退款时显示
        public TextView tvQrsh;
    }
}
