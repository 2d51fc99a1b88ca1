/*
 * Lists the product lines of one order group for the shipped-orders screen, with a thumbnail,
 * name, price, spec and quantity per row. Tapping a row's detail area logs the parent order's shop
 * name and each of its product names. It then serializes that order, the scData entry at temp, to
 * JSON and starts SendOutDetaileActivity. The JSON and both URL prefixes travel in the intent's
 * extras.
 */
package com.app.waiternet.adapter;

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

import com.app.waiternet.R;
import com.app.waiternet.SendOutDetaileActivity;
import com.app.waiternet.bean.ObligBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class SendOutChildApdater extends BaseAdapter {

    private Context context;
    private ArrayList<ObligBean.GetObligChild> childList;
    private FinalBitmap bt;
    private String childIp;
    /**
     * Index into scData of the order these rows belong to; a tap on any row opens that same order.
     */
    private int temp;
    private ArrayList<ObligBean> scData;
    /**
     * Not used for this list's images; only forwarded to the detail screen as "groupUrl".
     */
    private String groupIp;

    public SendOutChildApdater(Context context, ArrayList<ObligBean.GetObligChild> childList, int temp, String
            childIp, ArrayList<ObligBean> scData, String groupIp) {
        this.temp = temp;
        this.groupIp = groupIp;
        this.scData = scData;
        this.childIp = childIp;
        this.context = context;
        this.childList = childList;
        bt = FinalBitmap.create(context);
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
        // Inflate and find views only for a new row; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sendout_child, null);
            holder = new ViewHodler();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.img_sochild_pic);
            holder.tvSpName = (TextView) convertView.findViewById(R.id.tv_sochild_name);
            holder.tvSpPrice = (TextView) convertView.findViewById(R.id.tv_sochild_price);
            holder.tvSpClfy = (TextView) convertView.findViewById(R.id.tv_sochild_clfy);
            holder.tvSpNum = (TextView) convertView.findViewById(R.id.tv_sochild_num);
            holder.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_sochild_detaile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // Image URL is childIp + list_pic + literal "200" + pictype; prefix "P", picture "img" and
        // type ".jpg" give "Pimg200.jpg".
        bt.display(holder.ivPic, childIp + childList.get(position).list_pic + "200" + childList.get(
                position).pictype);
        holder.tvSpName.setText(childList.get(position).list_cpname);
        holder.tvSpPrice.setText(childList.get(position).list_cpprice);
        holder.tvSpClfy.setText(childList.get(position).list_cpgg);
        holder.tvSpNum.setText("×" + childList.get(position).list_sum);
        // Handler replaced on each bind so recycled rows act on the current data.
        holder.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                ObligBean obligBean = scData.get(temp);
                // Dereferences dp and allsp before serializing, so the order must have both set or
                // the tap throws before the activity starts.
                Log.e("结算店铺名称-", obligBean.dp.dp_name);
                for (int i = 0; i < obligBean.allsp.size(); i++) {
                    Log.e("结算商品名称", obligBean.allsp.get(i).list_cpname);
                }
                String json = gson.toJson(obligBean);
                // Starts the detail screen from the adapter's context, passing the order JSON and
                // both URL prefixes under the keys "json", "groupUrl" and "childUrl".
                Intent intent = new Intent(context, SendOutDetaileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("json", json);
                bundle.putString("groupUrl", groupIp);
                bundle.putString("childUrl", childIp);
                intent.putExtras(bundle);
                context.startActivity(intent);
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
