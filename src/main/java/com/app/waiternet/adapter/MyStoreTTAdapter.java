/*
 * Shows one row per MyStoreTTInfoBean, with its pt_title in one TextView and its pt_date in the
 * other. A ViewHodler kept as the row's tag holds both views, so findViewById runs only when a row
 * is first inflated. Recycled rows are just refilled.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreTTInfoBean;

import java.util.List;

public class MyStoreTTAdapter extends BaseAdapter {

	private Context context;
	private List<MyStoreTTInfoBean> ttData;

	public MyStoreTTAdapter(Context context, List<MyStoreTTInfoBean> ttData) {
		this.context = context;
		this.ttData = ttData;
	}

	@Override
	public int getCount() {
		return ttData.size();
	}

	@Override
	public Object getItem(int position) {
		return ttData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mystore_dptt,
					null);
			holder = new ViewHodler();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_mystore_home_tttt);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_mystore_home_ttsj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Both texts are set on every call, which overwrites what a recycled row showed for its
		// earlier position.
		holder.tvName.setText(ttData.get(position).pt_title);
		holder.tvTime.setText(ttData.get(position).pt_date);
		return convertView;
	}

	public static class ViewHodler {
		
		public TextView tvName;
		public TextView tvTime;

	}
}
