/*
 * Shows one courier name per row from kdsxData, reusing recycled rows through GroupHolder.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreKdsxBean;

import java.util.List;

/**
 * 筛选快递的adapter
 */

public class MyStoreKdsxAdapter extends BaseAdapter {

    /**
     * Stored by reference, so the caller's later changes appear after notifyDataSetChanged.
     */
    private List<MyStoreKdsxBean.GetMyStoreKdsx> kdsxData;
    private Context context;

    public MyStoreKdsxAdapter(Context context, List<MyStoreKdsxBean.GetMyStoreKdsx> kdsxData) {
        this.context = context;
        this.kdsxData = kdsxData;
    }

    @Override
    public int getCount() {
        return kdsxData.size();
    }

    @Override
    public Object getItem(int position) {
        return kdsxData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder gholder;
        // Inflates only when no recycled row is offered; otherwise it reuses the holder kept in
        // the view tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mystore_order_kdsx, null);
            gholder = new GroupHolder();
            //快递名称
            gholder.tvKdName = convertView.findViewById(R.id.tv_item_mystore_kdsx);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupHolder) convertView.getTag();
        }

        // Name is set on every bind, so a recycled row never shows the previous courier; a null
        // name simply clears the text.
        gholder.tvKdName.setText(kdsxData.get(position).name);

        return convertView;
    }

    private class GroupHolder {
        public TextView tvKdName;
    }
}
