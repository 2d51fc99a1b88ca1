/*
 * Binds each not-yet-shelved product in wsjData to a recycled row that shows its title, price,
 * stock and a remote image, and wires three buttons on each row. Delete and edit do no work here.
 * After a confirm dialog, delete hands the product's p_id to the host's WSJShelveInterface, and
 * edit hands over the whole product as JSON. Shelving shows a confirm dialog, then the shared
 * loading dialog, then posts a store-info check. Only a server result of "1" reaches the host's
 * Added callback, while "4" opens a prompt that leads to MyStoreSetActivity.
 */
package com.app.waiternet.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.MyStoreSetActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreDpglBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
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
 * 未上架商品adapter
 */
public class MyStoreBbglWsjAdapter extends BaseAdapter {
    /**
     * Receives every row action. The click handlers call it without a null check, so
     * setWSJShelveInterface must run before the user can tap delete, edit or a successful shelve.
     */
    private WSJShelveInterface wsjShelveInterface;
    /**
     * The caller's list is stored by reference, so the host can change it and call
     * notifyDataSetChanged to refresh rows; every position below indexes this same list.
     */
    private List<MyStoreDpglBean.GetMyStoreDpgl> wsjData;
    private Context context;
    /**
     * Prefix joined in front of each product's picture name to build the image URL.
     */
    private String ip;
    private FinalBitmap bitmap;

    //声明加载动画
    private LoadingDialog dialog;


    /**
     * One FinalBitmap instance is created per adapter and shared by all rows for image loading.
     */
    public MyStoreBbglWsjAdapter(Context context, List<MyStoreDpglBean.GetMyStoreDpgl> wsjData, String ip) {
        this.context = context;
        this.wsjData = wsjData;
        this.ip = ip;
        //初始化图片方法
        bitmap = FinalBitmap.create(context);
    }

    //设置点击接口的方法
    public void setWSJShelveInterface(WSJShelveInterface wsjShelveInterface) {
        this.wsjShelveInterface = wsjShelveInterface;
    }

    @Override
    public int getCount() {
        // Row count follows the list directly, so a null list would fail here on the first layout
        // pass.
        return wsjData.size();
    }

    @Override
    public Object getItem(int position) {
        return wsjData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler holder;

        // Rows are inflated only when the ListView has none to recycle; a recycled row brings its
        // holder back through the view tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mystore_bbgl_wsj, null);
            holder = new ViewHodler();
            //获取布局组件
            holder.ivHead = convertView.findViewById(R.id.iv_item_bbgl_wsj_pic);
            holder.tvName = convertView.findViewById(R.id.tv_item_bbgl_wsj_title);
            holder.tvStock = convertView.findViewById(R.id.tv_item_bbgl_wsj_stock);
            holder.tvPrice = convertView.findViewById(R.id.tv_item_bbgl_wsj_price);
            holder.tvEdit = convertView.findViewById(R.id.et_item_bbgl_wsj_edit);
            //上架
            holder.tvSj = convertView.findViewById(R.id.et_item_bbgl_wsj_sj);
            //删除
            holder.tvDelete = convertView.findViewById(R.id.et_item_bbgl_wsj_delete);
            // The holder is stored on the row so the findViewById lookups run once per inflated
            // row, not on every bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        //商品标题
        if (wsjData.get(position).p_title != null) {
            // Logs the title on each bind under the "--biaoti" tag.
            Log.e("--biaoti", wsjData.get(position).p_title);
            holder.tvName.setText(wsjData.get(position).p_title);
        }

        //商品价格
        if (wsjData.get(position).p_price != null) {
            holder.tvPrice.setText(wsjData.get(position).p_price);
        }

        //商品库存
        if (wsjData.get(position).p_kcsum != null) {
            holder.tvStock.setText(wsjData.get(position).p_kcsum);
        }

        //商品图片
        if (wsjData.get(position).p_picname != null) {
            bitmap.display(holder.ivHead, ip + wsjData.get(position).p_picname + "200" + wsjData.get(position).pictype);
        }

        //未上架的条目删除操作
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog view and BaseDialog are built on each tap, and the same
                // dialog_mystore_bbgl layout serves both delete and shelve; only the title text
                // differs.
                View view = View.inflate(context, R.layout.dialog_mystore_bbgl, null);
                TextView tvYes = view.findViewById(R.id.tv_dgms_bbgl_yes);
                TextView tvNo = view.findViewById(R.id.tv_dgms_bbgl_no);
                TextView tvTitle = view.findViewById(R.id.tv_dgms_bbgl_title);
                final Dialog builder = new BaseDialog(context);
                builder.setContentView(view);
                builder.show();

                tvTitle.setText("确认删除该商品吗？");
                // p_id is read from wsjData when Yes is tapped, not when the row was bound, so it
                // uses whatever item is at that position by then. Removing the item and refreshing
                // the list is left to the host's WSJUpdate.
                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //商品id
                        String p_id = wsjData.get(position).p_id;
                        //点击接口回调，更新adapter
                        wsjShelveInterface.WSJUpdate(p_id);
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
        });

        //未上架的条目编辑操作
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs under the "-=-" tag when edit is tapped.
                Log.e("-=-", "+=+");
                //回传商品对象
                Gson gson = new Gson();
                MyStoreDpglBean.GetMyStoreDpgl tempBean = wsjData.get(position);
                // Gson serializes the whole bean, so the host gets every field in one JSON string
                // and can rebuild the object without this adapter.
                String productJson = gson.toJson(tempBean);
                wsjShelveInterface.EditProduct(productJson);
            }
        });

        // Shelve button: confirm first, then the server check in verifyDpInfo, and only then the
        // host's Added callback.
        holder.tvSj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = View.inflate(context, R.layout.dialog_mystore_bbgl, null);
                TextView tvYes = view.findViewById(R.id.tv_dgms_bbgl_yes);
                TextView tvNo = view.findViewById(R.id.tv_dgms_bbgl_no);
                TextView tvTitle = view.findViewById(R.id.tv_dgms_bbgl_title);
                final Dialog builder = new BaseDialog(context);
                builder.setContentView(view);
                builder.show();

                tvTitle.setText("确认开始上架");
                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //商品id
                        String p_id = wsjData.get(position).p_id;
                        // "1" is passed unchanged through verifyDpInfo to Added as its second
                        // argument.
                        String temp = "1";


                        // The loading dialog is created once, on the first shelve, and the same
                        // instance is reused for every later row.
                        if (dialog == null) {
                            dialog = new LoadingDialog(context);
                        }
                        dialog.show();

                        //验证店铺信息 如果有才能上架
                        verifyDpInfo(p_id, temp);

                        // The confirm dialog closes right away, while the loading dialog stays up
                        // until verifyDpInfo's callback dismisses it.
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
        });


        return convertView;
    }

    //验证店铺信息
    public void verifyDpInfo(final String p_id,final String temp) {
        // userid comes from CacheUtils under "user_id", defaulting to an empty string when nothing
        // is cached.
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp finalHttp = new FinalHttp();
        // The request runs asynchronously; exactly one of onSuccess or onFailure later closes the
        // loading dialog.
        finalHttp.post("http://api.shop-backend.example/index.php?m=Czmember&a=checkdpinfo", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The response body is cast to String for logging and parsing; a non-string body
                // would throw here.
                Log.e("验证信息返回结果", (String) t);

                Gson gson = new Gson();
                // Only result and msg are read from the parsed HttpResult.
                HttpResult res = gson.fromJson((String) t, HttpResult.class);
                String result = res.getResult();
                String msg = res.getMsg();

                //店铺信息存在 上架
                if (result.equals("1")) {
                    // Result "1" means the store info exists, so p_id and temp go to the host,
                    // which is expected to do the actual shelving.
                    wsjShelveInterface.Added(p_id,temp);

                } else if (result.equals("4")) {
                    //店铺信息不存在
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Result "4" means the store info is missing, so the user is offered a jump to
                    // the store settings screen; any other result just shows the server's msg for
                    // 1500 ms.
                    showHintUserInfo();
                } else {
                    //其他情况
                    CustomToast.showToast(context, msg, 1500);
                }

                // Runs for every result code, so the loading dialog closes whichever branch was
                // taken.
                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failures show a fixed message and close the loading dialog; no callback
                // reaches the host.
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Yes closes the prompt and opens MyStoreSetActivity from the adapter's context; No only
     * closes it.
     */
    public void showHintUserInfo() {
        View view = View.inflate(context, R.layout.dialog_hint_add_info, null);
        TextView tvYes = view.findViewById(R.id.tv_dialog_wsxx_yes);
        TextView tvNo = view.findViewById(R.id.tv_dialog_wsxx_no);
        final Dialog builder = new BaseDialog(context);
        builder.setContentView(view);
        builder.show();

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                Intent intent = new Intent(context, MyStoreSetActivity.class);
                context.startActivity(intent);
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    //接口回调
    public interface WSJShelveInterface {
        /**
         * WSJUpdate gets the confirmed delete's p_id, Added gets p_id and temp once the server
         * check returns "1", and EditProduct gets the product as JSON.
         */
        void WSJUpdate(String p_id);

        void Added(String p_id,String temp);

        void EditProduct(String productJson);
    }

    /**
     * Holds one row's views so the lookups are done once per inflated row.
     */
    public static class ViewHodler {
        //商品图片，名称，库存，价格，编辑按钮，上架，删除
        public ImageView ivHead;
        public TextView tvName, tvStock, tvPrice, tvEdit, tvSj, tvDelete;
    }
}
