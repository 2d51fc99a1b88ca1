/*
 * Shows recommended products in a list, with an image, title and price per row. Tapping a row's
 * detail area opens GoodsDetaileActivity for that product, passing its p_id under the key
 * "goods_id". Images load through a single FinalBitmap loader shared by all rows.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.StoreRecommdBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StoreRecAdapter extends BaseAdapter {

    private Context context;
    private List<StoreRecommdBean.GetStoreRecommd> gsData;
    private FinalBitmap bt;
    /**
     * Prefix joined in front of each product's picture path to form the image URL.
     */
    private String storeIp;

    public StoreRecAdapter(Context context, List<StoreRecommdBean.GetStoreRecommd> gsData, String storeIp) {
        this.storeIp = storeIp;
        this.context = context;
        this.gsData = gsData;
        bt = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return gsData.size();
    }

    @Override
    public Object getItem(int position) {
        return gsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler holder = null;
        // New rows inflate and cache their child views in a holder; recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gdel_recommend, null);
            holder = new ViewHodler();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.img_igdel_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.txt_igdel_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.txt_igdel_price);
            holder.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_igdel_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        // URL is storeIp + p_photopic + literal "400" + pictype; prefix "P", picture "img" and
        // type ".png" give "Pimg400.png".
        bt.display(holder.ivPic, storeIp + gsData.get(position).p_photopic + "400" + gsData.get(
                position).pictype);
        holder.tvName.setText(gsData.get(position).p_title);
        holder.tvPrice.setText(gsData.get(position).p_bbjg);
        holder.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the list at tap time, since it may have shrunk after binding; a stale
                // position makes the tap do nothing instead of throwing.
                if (null != gsData && gsData.size() > position) {
                    String id = gsData.get(position).p_id;
                    Intent intent = new Intent(context, GoodsDetaileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_id", id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    public static class ViewHodler {
        public ImageView ivPic;
        public TextView tvName;
        public LinearLayout lLayDel;
        public TextView tvPrice;
    }
}
