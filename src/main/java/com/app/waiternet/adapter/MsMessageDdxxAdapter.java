/*
 * Binds cached order-related push messages to rows showing image, formatted date, title and
 * subtitle. A tap on any row's detail area opens MyStoreOrderListActivity without extras. getView
 * inflates item_msg_wlzs only when no recycled row is supplied and keeps the child views in a
 * ViewHodler tag. It then rebinds from the shared list on every call, so list changes show after
 * the owner calls notifyDataSetChanged.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.MyStoreOrderListActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.CacheJPushWlBean;
import com.app.waiternet.utils.DateUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MsMessageDdxxAdapter extends BaseAdapter {
    private Context context;
    private List<CacheJPushWlBean.CacheJPushWL> ddxxData;
    private FinalBitmap bitmap;

    public MsMessageDdxxAdapter(Context context, List<CacheJPushWlBean.CacheJPushWL> ddxxData) {
        this.context = context;
        this.ddxxData = ddxxData;
        // Created once per adapter and reused for every row's image load.
        bitmap = FinalBitmap.create(context);//初始化FinalBitmap
    }

    @Override
    public int getCount() {
        return ddxxData.size();
    }

    @Override
    public Object getItem(int position) {
        return ddxxData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // Inflation and view lookups happen only for new rows; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_wlzs, null);
            viewHodler = new ViewHodler();
            viewHodler.tvTime = (TextView) convertView.findViewById(R.id.tv_item_msgwlzs_time);
            viewHodler.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_msgwlzs_pic);
            viewHodler.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_item_msgwlzs_detaile);
            viewHodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_msgwlzs_title);
            viewHodler.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_item_msgwlzs_subtitle);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();

        }
        // The image is set on every bind so a recycled row never keeps the previous item's picture
        // request.
        bitmap.display(viewHodler.ivPic, ddxxData.get(position).notify_imgurl);
        String time = ddxxData.get(position).notify_date;
        // Dates are shown through DateUtils.timet rather than as the raw stored string.
        String date = DateUtils.timet(time);
        viewHodler.tvTime.setText(date);
        viewHodler.tvTitle.setText(ddxxData.get(position).notify_title);
        viewHodler.tvSubTitle.setText(ddxxData.get(position).notify_subtitle);
        // The target does not depend on position: every row opens the same order list screen.
        viewHodler.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyStoreOrderListActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views; created once per inflated row and kept as its tag.
     */
    public static class ViewHodler {
        public TextView tvTime, tvTitle, tvSubTitle;
        public ImageView ivPic;
        public LinearLayout lLayDel;
    }
}
