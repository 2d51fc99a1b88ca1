/*
 * Lists purse records, each row showing the payment type, a date formatted by DateUtils.timet, and
 * the amount with a leading plus sign. Rows are recycled through a ViewHodler stored as the view's
 * tag, and there are no click handlers. The adapter reads the list it was given directly, so
 * updates to it show after notifyDataSetChanged.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.MyPurseLqmxBean;
import com.app.waiternet.utils.DateUtils;

import java.util.List;

public class MyPurseLqmxAdapter extends BaseAdapter {
    private Context context;
    private List<MyPurseLqmxBean.GetMyPurse> lqmxData;

    public MyPurseLqmxAdapter(Context context, List<MyPurseLqmxBean.GetMyPurse> lqmxData) {
        this.context = context;
        this.lqmxData = lqmxData;
    }

    @Override
    public int getCount() {
        return lqmxData.size();
    }

    @Override
    public Object getItem(int position) {
        return lqmxData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // Inflation and view lookups happen only for new rows; recycled rows reuse the holder from
        // their tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_mypurse_lqmx, null);
            viewHodler = new ViewHodler();
            viewHodler.tvPaytype = (TextView) convertView.findViewById(R.id.tv_item_lqmx_paytype);
            viewHodler.tvDate = (TextView) convertView.findViewById(R.id.tv_item_lqmx_time);
            viewHodler.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_lqmx_price);
            convertView.setTag(viewHodler);
        }else{
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.tvPaytype.setText(lqmxData.get(position).paytype);
        String time = lqmxData.get(position).date;
        // The stored date string is converted for display by DateUtils.timet; the resulting format
        // comes from that helper.
        String date = DateUtils.timet(time);
        viewHodler.tvDate.setText(date);
        // A plus sign is always prepended to the total's text, e.g. a total of "12.50" is shown as
        // "+12.50".
        viewHodler.tvPrice.setText("+" + lqmxData.get(position).total);
        return convertView;
    }
    /**
     * Holds the three text views of one row, kept as that row's tag.
     */
    public static class ViewHodler {
        public TextView tvPaytype, tvDate, tvPrice;
    }
}
