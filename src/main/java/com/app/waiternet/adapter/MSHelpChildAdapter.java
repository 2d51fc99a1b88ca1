package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.MSHelpChildBean;

import java.util.List;

/**
 * Help articles of one category, each row showing title and date.
 */
public class MSHelpChildAdapter extends BaseAdapter {

	private Context context;
	private List<MSHelpChildBean.GetMSHelpChild> childData;

	public MSHelpChildAdapter(Context context, List<MSHelpChildBean.GetMSHelpChild> childData) {
		this.context = context;
		this.childData = childData;
	}

	@Override
	public int getCount() {
		return childData.size();
	}

	@Override
	public Object getItem(int position) {
		return childData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mshelp_child, null);
			holder = new ViewHodler();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_mshelp_child_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_mshelp_child_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		holder.tvTitle.setText(childData.get(position).title);
		holder.tvDate.setText(childData.get(position).date);
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvTitle;
		public TextView tvDate;
	}
}
