/*
 * Shows a plain text list with one row per ClfyYjBean.GetClfyYj entry, displaying its cat_name.
 * Rows use the item_cjwt layout and reuse recycled views through the holder kept in the tag, so
 * only the text is set on each bind.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.ClfyYjBean;

import java.util.List;

public class ClfyYjAdapter extends BaseAdapter {

	private Context context;
	private List<ClfyYjBean.GetClfyYj> cyData;

	public static class ViewHodler {
		public TextView tvTitle;
	}

	public ClfyYjAdapter(Context context, List<ClfyYjBean.GetClfyYj> cyData) {
		this.context = context;
		this.cyData = cyData;
	}

	@Override
	public int getCount() {
		return cyData.size();
	}

	@Override
	public Object getItem(int position) {
		return cyData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_cjwt, null);
			holder = new ViewHodler();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_cjwt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// The text is reset on every bind, so a recycled row never keeps the previous entry's
		// name.
		holder.tvTitle.setText(cyData.get(position).cat_name);
		return convertView;
	}
}
