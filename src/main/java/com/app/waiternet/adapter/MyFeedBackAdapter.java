/*
 * Shows the user's feedback entries, one row each with the entry's text and its date. It uses the
 * same pattern as the other list adapters: inflate only when no recycled row is given and keep the
 * child views in a tagged ViewHodler. There is no click handling, and the date string is shown as
 * stored, without formatting.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.MyFeedBackBean;

import java.util.List;

public class MyFeedBackAdapter extends BaseAdapter {
    private Context context;
    private List<MyFeedBackBean.GetMyFeedBack> myFeedBackData;

    public MyFeedBackAdapter(Context context,List<MyFeedBackBean.GetMyFeedBack> myFeedBackData) {
        this.context=context;
        this.myFeedBackData=myFeedBackData;
    }

    @Override
    public int getCount() {
        return myFeedBackData.size();
    }

    @Override
    public Object getItem(int position) {
        return myFeedBackData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // New rows are inflated and their views looked up once; recycled rows take the holder from
        // their tag.
        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_myfb_group, null);
            viewHodler = new ViewHodler();
            viewHodler.tvName = (TextView) convertView.findViewById(R.id.tv_item_myfb_content);
            viewHodler.tvTime = (TextView) convertView.findViewById(R.id.tv_item_myfb_time);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // tvName shows the entry's ask_content and tvTime its raw ask_date. Unlike the message
        // adapters, this date is not passed through DateUtils.timet.
        viewHodler.tvName.setText(myFeedBackData.get(position).ask_content);
        viewHodler.tvTime.setText(myFeedBackData.get(position).ask_date);
        return convertView;
    }

    public static class ViewHodler {
        /**
         * Holds the two text views of one row, kept as that row's tag.
         */
        public TextView tvName,tvTime;
    }
}
