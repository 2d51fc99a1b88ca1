/*
 * Renders the product lines of one order group as list rows, each showing a thumbnail, name,
 * price, spec text and a quantity. Tapping a row's detail area serializes the whole parent order,
 * the entry of scData at groupPosition, to JSON with Gson and hands it with that group index to
 * the registered ResultGroupInterface. setResultGroupInterface must be called before any row is
 * tapped, because the click handler calls the callback directly.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.ObligBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class RefundOrderChildAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows shown by this adapter; getCount, getItem and getView all index into it, so positions
     * must stay within its size.
     */
    private ArrayList<ObligBean.GetObligChild> childList;
    private FinalBitmap bitmap;
    /**
     * Prefix joined in front of each row's picture path to form the image URL.
     */
    private String childIp;
    /**
     * Index into scData of the order these rows belong to; every row reports this same group,
     * whichever row is tapped.
     */
    private int groupPosition;
    private ArrayList<ObligBean> scData;

    public RefundOrderChildAdapter(Context context, ArrayList<ObligBean.GetObligChild> childList, int groupPosition, String childIp, ArrayList<ObligBean> scData
    ) {
        this.context = context;
        this.childList = childList;
        this.childIp = childIp;
        this.groupPosition = groupPosition;
        this.scData = scData;
        // One image loader per adapter, shared by all rows to load thumbnails from their URLs.
        bitmap = FinalBitmap.create(context);
    }

    public interface ResultGroupInterface {
        void resultGroupParam(String json, int position);
    }

    private ResultGroupInterface resultGroupInterface;

    public void setResultGroupInterface(ResultGroupInterface resultGroupInterface) {
        this.resultGroupInterface = resultGroupInterface;
    }

    @Override
    public int getCount() {
        return childList.size();
    }

    @Override
    public Object getItem(int position) {
        return childList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler holder = null;
        // Inflates and looks up child views only when no recycled view is offered; a recycled view
        // carries its holder in its tag, which skips the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_refund_order_child, null);
            holder = new ViewHodler();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.img_item_refchd_pic);
            holder.tvSpName = (TextView) convertView.findViewById(R.id.tv_item_refchd_name);
            holder.tvSpPrice = (TextView) convertView.findViewById(R.id.tv_item_refchd_price);
            holder.tvSpClfy = (TextView) convertView.findViewById(R.id.tv_item_refchd_clfy);
            holder.tvSpNum = (TextView) convertView.findViewById(R.id.tv_item_refchd_num);
            holder.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_item_refchd_detaile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // URL is childIp + list_pic + literal "200" + pictype, so prefix "P", picture "img" and
        // type ".jpg" give "Pimg200.jpg".
        bitmap.display(holder.ivPic, childIp + childList.get(position).list_pic + "200" + childList.get(
                position).pictype);
        holder.tvSpName.setText(childList.get(position).list_cpname);
        holder.tvSpPrice.setText(childList.get(position).list_cpprice);
        holder.tvSpClfy.setText(childList.get(position).list_cpgg);
        // Quantity shows with a leading multiplication sign, so list_sum "3" reads "×3".
        holder.tvSpNum.setText("×" + childList.get(position).list_sum);
        // Listener is set again on every bind, so a recycled row never keeps a handler from an
        // earlier binding.
        holder.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                ObligBean obligBean = scData.get(groupPosition);
                String json = gson.toJson(obligBean);
                // Passes the group index, not the tapped row's position.
                resultGroupInterface.resultGroupParam(json, groupPosition);
            }
        });

        return convertView;
    }

    public static class ViewHodler {
        public ImageView ivPic;
        public TextView tvSpName;
        public TextView tvSpPrice;
        public TextView tvSpClfy;
        public TextView tvSpNum;
        public LinearLayout lLayDel;
    }
}
