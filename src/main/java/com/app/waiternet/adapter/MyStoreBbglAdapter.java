/*
 * Lists a store's products with title, price, stock and image, and turns row taps into navigation
 * or owner callbacks. Tapping the detail area opens GoodsDetaileActivity with the product id.
 * Delete and take-down each show a BaseDialog confirmation first, while edit serializes the
 * product with Gson. All three actions are passed to the UnShelveInterface given through
 * setUnShelveInterface, which must be set before any of those buttons is tapped. Image URLs are
 * built by joining the ip prefix passed to the constructor with each product's picture fields.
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

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreDpglBean;
import com.app.waiternet.utils.BaseDialog;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyStoreBbglAdapter extends BaseAdapter {
    private Context context;
    private List<MyStoreDpglBean.GetMyStoreDpgl> dpglData;
    private FinalBitmap bitmap;
    /**
     * Prefix placed in front of each product's picture name when building its image URL.
     */
    private String ip;
    /**
     * Receiver of the delete, edit and take-down actions; it stays null until setUnShelveInterface
     * is called.
     */
    private UnShelveInterface unShelveInterface;

    public MyStoreBbglAdapter(Context context, List<MyStoreDpglBean.GetMyStoreDpgl> dpglData,
                              String ip) {
        this.ip = ip;
        this.context = context;
        this.dpglData = dpglData;
        bitmap = FinalBitmap.create(context);
    }

    /**
     * Must be called before the user can tap edit, delete or take-down, since those handlers call
     * this receiver directly.
     */
    public void setUnShelveInterface(UnShelveInterface unShelveInterface) {
        this.unShelveInterface = unShelveInterface;
    }

    @Override
    public int getCount() {
        return dpglData.size();
    }

    @Override
    public Object getItem(int position) {
        return dpglData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // New rows are inflated and their eight child views looked up once; recycled rows reuse
        // the holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mystore_bbgl, null);
            viewHodler = new ViewHodler();
            viewHodler.ivHead = (ImageView) convertView.findViewById(R.id.iv_item_bbgl_pic);
            viewHodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_bbgl_title);
            viewHodler.tvStock = (TextView) convertView.findViewById(R.id.tv_item_bbgl_stock);
            viewHodler.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_bbgl_price);
            viewHodler.tvEdit = (TextView) convertView.findViewById(R.id.tv_item_bbgl_edit);
            viewHodler.tvXj = (TextView) convertView.findViewById(R.id.tv_item_bbgl_xj);
            viewHodler.tvDelete = (TextView) convertView.findViewById(R.id.tv_item_bbgl_delete);
            viewHodler.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_item_bbgl_del);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        Log.e("position", "" + position);

        // Each text is set only when the item's value is non-null, so a null value leaves whatever
        // text the view already holds.
        if (dpglData.get(position).p_title != null) {
            Log.e("--ce", dpglData.get(position).p_title);
            viewHodler.tvTitle.setText(dpglData.get(position).p_title);
        }
        if (dpglData.get(position).p_price != null) {
            viewHodler.tvPrice.setText(dpglData.get(position).p_price);
        }
        if (dpglData.get(position).p_kcsum != null) {
            viewHodler.tvStock.setText(dpglData.get(position).p_kcsum);
        }
        // The URL is the concatenation ip + p_picname + "200" + pictype. For example, ip "P/",
        // p_picname "a" and pictype ".jpg" give "P/a200.jpg".
        if(dpglData.get(position).p_picname!=null){
            bitmap.display(viewHodler.ivHead, ip + dpglData.get(position).p_picname
                    + "200" + dpglData.get(position).pictype);
        }

        // Tapping the detail area opens the product page, passing the item's p_id under
        // "goods_id", the same key the message adapter uses for goods.
        viewHodler.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String p_id = dpglData.get(position).p_id;
                Intent intent = new Intent(context, GoodsDetaileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", p_id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //点击删除按钮
        viewHodler.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh confirmation view and dialog are built on every tap. Confirming passes
                // the product id to deleteProcuct and closes the dialog; declining only closes it.
                View view = View.inflate(context, R.layout.dialog_mystore_bbgl, null);
                TextView tvYes = (TextView) view.findViewById(R.id.tv_dgms_bbgl_yes);
                TextView tvNo = (TextView) view.findViewById(R.id.tv_dgms_bbgl_no);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_dgms_bbgl_title);
                final Dialog builder = new BaseDialog(context);
                builder.setContentView(view);
                builder.show();
                tvTitle.setText("确认删除该商品吗？");
                tvYes.setOnClickListener(new View.OnClickListener() {//yes
                    @Override
                    public void onClick(View v) {
                        // The id is read when the user confirms, using the position captured at
                        // bind time, so it comes from whichever item is at that position then.
                        String p_id = dpglData.get(position).p_id;
                        unShelveInterface.deleteProcuct(p_id);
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
        //点击修改按钮
        viewHodler.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("-=-", "+=--");
                // The whole bean is turned into a JSON string, so EditGoods receives every field
                // of the item rather than just its id.
                Gson gson = new Gson();
                MyStoreDpglBean.GetMyStoreDpgl tempBean = dpglData.get(position);
                String productJson = gson.toJson(tempBean);
                unShelveInterface.EditGoods(productJson);
            }
        });
        //点击下架
        viewHodler.tvXj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reuses the same dialog layout as delete, with only the title text changed.
                View view = View.inflate(context, R.layout.dialog_mystore_bbgl, null);
                TextView tvYes = (TextView) view.findViewById(R.id.tv_dgms_bbgl_yes);
                TextView tvNo = (TextView) view.findViewById(R.id.tv_dgms_bbgl_no);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_dgms_bbgl_title);
                final Dialog builder = new BaseDialog(context);
                builder.setContentView(view);
                builder.show();
                tvTitle.setText("确认下架该商品吗？");
                tvYes.setOnClickListener(new View.OnClickListener() {//yes
                    @Override
                    public void onClick(View v) {
                        String p_id = dpglData.get(position).p_id;
                        // upShelve takes the product id and a status string, and this path always
                        // sends "0".
                        String temp = "0";//0:下架
                        unShelveInterface.upShelve(p_id, temp);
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

    /**
     * Implemented by the adapter's owner; the adapter never performs these actions itself and only
     * passes a product id, a status string or product JSON.
     */
    public interface UnShelveInterface {
        void upShelve(String p_id, String sjzt);

        void EditGoods(String product);

        void deleteProcuct(String p_id);
    }

    /**
     * Holds one row's child views, including the three action buttons; created once per inflated
     * row and kept as its tag.
     */
    public static class ViewHodler {
        public TextView tvTitle, tvStock, tvPrice, tvEdit, tvXj, tvDelete;
        public LinearLayout lLayDel;
        public ImageView ivHead;
    }
}
