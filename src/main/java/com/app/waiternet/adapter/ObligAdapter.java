/*
 * Binds a list of ObligBean entries to rows of R.layout.item_oblig_order, one row per entry, and
 * nests an ObligChildAdapter in each row's MyListView for that entry's allsp goods. The type
 * string fixed at construction picks which action buttons and status text every row shows, so one
 * adapter class serves four order lists. Row actions hold no order logic of their own: pay,
 * cancel, selection and review go out through DFKUpdateInterface, and child-row clicks return
 * through updateGroup and go on to UpdateActivityResultIf. Confirming receipt first posts to the
 * server and calls DFKUpdateInterface.updateOrderStatus only on success. Both listeners are called
 * without null checks, so they must be set before the matching clicks can happen.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.LoginActivity;
import com.app.waiternet.QueryWLActivity;
import com.app.waiternet.R;
import com.app.waiternet.SendMsgActivity;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.utils.BaseDialog;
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
 * 待付款适配器
 */
public class ObligAdapter extends BaseAdapter implements ObligChildAdapter.UpdateGroupAdapterIf {
    private Context context;
    /**
     * Held by reference, not copied, and the same list is handed to every child adapter. A
     * checkbox flag written here is therefore seen by the caller's list too.
     */
    private ArrayList<ObligBean> scData;              //订单商家和商品数据集合
    private FinalBitmap bt;                           //缓存数据
    /**
     * groupIp is glued directly in front of each entry's dp_pic, and childIp is passed on to the
     * child adapters and to onActivityIntent.
     */
    private String groupIp, childIp;                   //商家和商品图片前缀
    /**
     * Compared against "1" to "4" in getView; any other value sets no button visibility at all, so
     * rows keep whatever the layout or a recycled view had.
     */
    private String type;                              //区分订单
    private DFKUpdateInterface dfkInterface;
    private UpdateActivityResultIf updateActivityResultIf;
    /**
     * Created lazily on the first confirmed receipt and reused after that; both HTTP callbacks
     * dismiss it.
     */
    private LoadingDialog dialog;

    public ObligAdapter(Context context, ArrayList<ObligBean> ScData, String groupIp, String childIp, String type) {
        this.groupIp = groupIp;
        this.childIp = childIp;
        this.type = type;
        this.context = context;
        this.scData = ScData;
        // One FinalBitmap instance per adapter, used only to load the entry images in getView.
        bt = FinalBitmap.create(context);
    }

    public void setUpdateActivityResultIf(UpdateActivityResultIf updateActivityResultIf) {
        this.updateActivityResultIf = updateActivityResultIf;
    }

    public void setDfkInterface(DFKUpdateInterface dfkInterface) {
        this.dfkInterface = dfkInterface;
    }

    @Override
    public int getCount() {
        // The count is read live from the shared list, so the owner must call notifyDataSetChanged
        // after adding or removing entries.
        return scData.size();
    }

    @Override
    public Object getItem(int position) {
        return scData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        // Views are inflated once and their children cached in a ViewHodler tag; recycled rows
        // skip every findViewById.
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
            holder.tvTk = (TextView) convertView.findViewById(R.id.tv_oblig_tk);
            holder.tvTxfh = (TextView) convertView.findViewById(R.id.tv_oblig_txfh);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_oblig_status);
            holder.tvPj = (TextView) convertView.findViewById(R.id.tv_oblig_pj);
            holder.tvQrsh = (TextView) convertView.findViewById(R.id.tv_oblig_qrsh);
            holder.lLayGroup = (LinearLayout) convertView.findViewById(R.id.lLay_bolig_group);
            holder.lLayCkxq = (LinearLayout) convertView.findViewById(R.id.lLay_bolig_ckxq);
            holder.tvCkwl= (TextView) convertView.findViewById(R.id.tv_oblig_ckwl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // The checked state is rewritten from the model on every bind, because a recycled row
        // would otherwise keep the previous entry's tick.
        if (scData.get(position).dp.isCheckbox()) {
            holder.ckGroup.setChecked(true);
        } else {
            holder.ckGroup.setChecked(false);
        }

        //设置组订单
        if (type.equals("1")) {
            // For type "1", pay, cancel and the checkbox show and every other action is hidden.
            // Each branch sets every button explicitly because a recycled row may still carry
            // another entry's visibility, such as a pay button hidden for an expired entry.
            holder.tvPay.setVisibility(View.VISIBLE);
            holder.tvCancle.setVisibility(View.VISIBLE);
            holder.ckGroup.setVisibility(View.VISIBLE);
            holder.tvTxfh.setVisibility(View.GONE);
            holder.tvTk.setVisibility(View.GONE);
            holder.tvPj.setVisibility(View.GONE);
            holder.tvQrsh.setVisibility(View.GONE);
            holder.tvCkwl.setVisibility(View.GONE);
            // Only ispay "1" keeps the row selectable and payable. Any other value disables the
            // checkbox and hides pay, leaving cancel and contact as the only actions.
            if(scData.get(position).dp.ispay.equals("1")){
                holder.tvStatus.setText("等待买家付款");
                holder.ckGroup.setEnabled(true);
            }else {
                holder.tvStatus.setText("该订单已失效");
                holder.ckGroup.setEnabled(false);
                holder.tvPay.setVisibility(View.GONE);      //失效订单不能付款
            }
        }
        if (type.equals("2")) {
            // For type "2", only the tvTxfh reminder button shows beside the always-present
            // contact and detail controls.
            holder.tvPay.setVisibility(View.GONE);
            holder.tvCancle.setVisibility(View.GONE);
            holder.ckGroup.setVisibility(View.GONE);
            holder.tvTxfh.setVisibility(View.VISIBLE);
            holder.tvTk.setVisibility(View.GONE);
            holder.tvPj.setVisibility(View.GONE);
            holder.tvQrsh.setVisibility(View.GONE);
            holder.tvCkwl.setVisibility(View.GONE);
            holder.tvStatus.setText("等待卖家发货");
        }
        //settype(3),等待收货
        if (type.equals("3")) {
            // For type "3", confirm-receipt and the logistics button are the only actions shown.
            holder.tvPay.setVisibility(View.GONE);
            holder.ckGroup.setVisibility(View.GONE);
            holder.tvCancle.setVisibility(View.GONE);
            holder.tvTxfh.setVisibility(View.GONE);
            holder.tvTk.setVisibility(View.GONE);
            holder.tvPj.setVisibility(View.GONE);
            holder.tvQrsh.setVisibility(View.VISIBLE);
            holder.tvCkwl.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("等待收货");
        }
        //setTpe(4),待评价
        if (type.equals("4")) {
            // For type "4", only the review button tvPj shows.
            holder.tvPay.setVisibility(View.GONE);
            holder.tvCancle.setVisibility(View.GONE);
            holder.ckGroup.setVisibility(View.GONE);
            holder.tvTxfh.setVisibility(View.GONE);
            holder.tvPj.setVisibility(View.VISIBLE);
            holder.tvTk.setVisibility(View.GONE);
            holder.tvQrsh.setVisibility(View.GONE);
            holder.tvCkwl.setVisibility(View.GONE);
            holder.tvStatus.setText("等待评价");
        }
        // The URL is plain concatenation, so groupIp must already end with whatever separator
        // dp_pic needs.
        bt.display(holder.ivPic, groupIp + scData.get(position).dp.dp_pic);

        holder.tvStore.setText(scData.get(position).dp.dp_name);

        if (scData != null && scData.size() > 0) {
            // A fresh child adapter is built on every bind. It gets the whole scData and this
            // row's position so its clicks can serialize this parent entry.
            ArrayList<ObligBean.GetObligChild> childList = scData.get(position).allsp;
            ObligChildAdapter childAdapter = new ObligChildAdapter(context, childList, position, childIp, scData, groupIp, type);
            // Makes this adapter the child's callback, so child clicks reach updateGroup below.
            childAdapter.setUpdateGroupAdapterIf(this);
            holder.mvChild.setAdapter(childAdapter);
            holder.tvTalNum.setText("共" + scData.get(position).dp.dp_sum + "件商品");
            // The total line is dp_price followed by the shipping and discount amounts. For
            // example, "58", "8" and "0" give 58(包含运费￥8,优惠￥0.
            holder.tvTalPrice.setText(scData.get(position).dp.dp_price + "(包含运费￥" + scData.get(position).dp.dp_yfprice + ",优惠￥" + scData.get(position).dp.dp_yhprice);
        }
        /**待评价*/
        holder.tvPj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are reattached on every bind so each captures the current position,
                // not the one from when the view was first inflated.
                dfkInterface.onActivityIntent(position, childIp);
            }
        });
        /**提醒发货*/
        holder.tvTxfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a 1500 ms toast; no request is sent.
                CustomToast.showToast(context, "提醒发货功能暂未开放", 1500);
            }
        });
        /**联系商家*/
        holder.tvSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String store_id = scData.get(position).dp.dp_id;
                // A user who is not logged in goes to LoginActivity. Otherwise SendMsgActivity
                // opens with "sid" set to this entry's dp_id.
                if (!JudgeUtils.Login(context )) {
                    JudgeUtils.goTo(context , LoginActivity.class);
                } else {
                    Intent itLxsj = new Intent(context , SendMsgActivity.class);
                    Bundle bdLxsj = new Bundle();
                    bdLxsj.putString("sid", store_id);
                    itLxsj.putExtras(bdLxsj);
                    context.startActivity(itLxsj);
                }
            }
        });
        /**取消订单*/
        holder.tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position with the order number so the host can drop or refresh the
                // right row after cancelling.
                String dpListOrderNum = scData.get(position).dp.list_dplistnumber;  //大订单号
                dfkInterface.cancleOrder(dpListOrderNum, position);
            }
        });

        /**立即支付*/
        holder.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dpListOrderNum = scData.get(position).dp.list_dplistnumber;  //大订单号
                // The value handed to payMoney's price parameter is the order number
                // list_dplistnumber, not an amount.
                dfkInterface.payMoney(dpListOrderNum);
            }
        });

        // Final alias so the anonymous checkbox listener can read this row's holder.
        final ViewHodler hodler = holder;
        /**待付款钱数计算*/
        holder.ckGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on entries whose ispay is not "1" change nothing. Otherwise the new
                // checked state is stored in the model and then passed to dfkCalculate so the host
                // can recompute the selected total.
                if(scData.get(position).dp.ispay.equals("1")){
                if (hodler.ckGroup.isChecked()) {   //计算钱数
                    scData.get(position).dp.setCheckbox(true);
                } else {
                    scData.get(position).dp.setCheckbox(false);
                }
                dfkInterface.dfkCalculate(position, scData.get(position).dp.checkbox);
                }
            }
        });
        holder.lLayCkxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                /**查看详情*/
                String dp_id = scData.get(position).dp.dp_id;
                // Opens BIZStoreActivity with "sid" set to this entry's dp_id.
                Intent itGoods = new Intent(context , BIZStoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid", dp_id);
                itGoods.putExtras(bundle);
                context.startActivity(itGoods);
            }

        });
        /**确认收货*/
        holder.tvQrsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                // Asks for confirmation in a BaseDialog first. No request is made unless the yes
                // text is tapped.
                View view = View.inflate(context, R.layout.dialog_user_order_qrsh, null);
                final TextView tvYes = (TextView) view.findViewById(R.id.tv_dg_qrsh_yes);
                final TextView tvNo = (TextView) view.findViewById(R.id.tv_dg_qrsh_no);
                final Dialog builder = new BaseDialog(context);
                builder.setContentView(view);
                builder.show();
                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation dialog closes before the loading dialog opens.
                        // updateOrderStatus relies on the loading dialog existing, which the lazy
                        // creation just above guarantees.
                        builder.dismiss();
                        String orderNum = scData.get(position).dp.list_dplistnumber;
                        if (dialog == null) {
                            dialog = new LoadingDialog(context);
                        }
                        dialog.show();
                        updateOrderStatus(orderNum,position);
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
        /**查看物流*/
        holder.tvCkwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                String orderNum = scData.get(position).dp.list_dplistnumber;
                // Opens QueryWLActivity with this entry's list_dplistnumber under the "orderNum"
                // key.
                Intent intent = new Intent(context, QueryWLActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderNum", orderNum);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Cache of one row's child views, stored as the row's tag.
     */
    public static class ViewHodler {
        public MyListView mvChild;
        public CheckBox ckGroup;
        public ImageView ivPic;
        public TextView tvStore;
        public TextView tvTalNum;       //商品数量
        public TextView tvTalPrice;     //商品总计
        public TextView tvSeller;       //联系卖家
        public TextView tvCancle;       //取消订单
        public TextView tvPay;          //支付
        public TextView tvTk;           //退款/售后
        public TextView tvTxfh;         //提醒发货
        public TextView tvStatus;       //订单状态
        public TextView tvPj;           //待评价
        public TextView tvQrsh;         //确认收货
        public LinearLayout lLayGroup;  //商家父布局
        public LinearLayout lLayCkxq;   //查看详情
        public TextView tvCkwl;         //查看物流
    }

    /**
     * Callbacks the hosting screen implements. This adapter only reports row positions and order
     * numbers; list changes and totals are left to the host.
     */
    public interface DFKUpdateInterface {
        void payMoney(String price);

        void onActivityIntent(int position, String childIp);

        void dfkCalculate(int position, boolean checkBoolean);

        void cancleOrder(String orderNum, int position);

        /**
         * Called only after the server answers confirm-receipt with result "1".
         */
        void updateOrderStatus(int position);
    }

    /**
     * Posts appid, appselect, the new ddzt and listnumber as form fields via FinalHttp, and parses
     * the reply as an HttpResult with Gson. Any parse exception is printed and swallowed. The
     * loading dialog is dismissed on both success and failure, so it must already exist, as the
     * confirm-receipt click ensures.
     */
    public void updateOrderStatus(String orderNum,final int position) {
        AjaxParams params = new AjaxParams();
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        /**确认收货订单状态为3*/
        params.put("ddzt", "3");
        params.put("listnumber", orderNum);
        FinalHttp fh = new FinalHttp();
        String url = "http://api.waiternet.example/index.php?m=Czorder&a=editorder";
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The response object is cast to String both here and in the parse below.
                Log.e("确认收货返回结果", (String) t);
                Gson gson = new Gson();
                try {
                    HttpResult res = gson.fromJson((String)t, HttpResult.class);
                    // Any result other than "1" leaves the row unchanged and shows no message.
                    if (res.getResult().equals("1")) {
                        dfkInterface.updateOrderStatus(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try so the loading dialog closes even when parsing throws.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                // On a network or HTTP failure the user sees a 1500 ms toast and the order state
                // stays unchanged locally.
                CustomToast.showToast(context, "服务端返回结果", 1500);
            }
        });
    }

    /**
     * Receives the serialized parent entry and the child position from a child-row click, for the
     * host to act on.
     */
    public interface UpdateActivityResultIf {
        void resultIntent(String clearJson, String type, int position, String groupIp, String childIp);
    }

    @Override
    public void updateGroup(String clearJson, String type, int position, String groupIp, String childIp) {
        // Forwards all five values unchanged. updateActivityResultIf must be set before any child
        // row is tapped.
        updateActivityResultIf.resultIntent(clearJson, type, position, groupIp, childIp);
    }
}
