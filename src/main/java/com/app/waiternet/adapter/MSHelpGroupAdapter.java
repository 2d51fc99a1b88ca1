package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreHelpGroupBean;

import java.util.List;

/**
 * Help centre categories of the store back office, one cat_name per row.
 */
public class MSHelpGroupAdapter extends BaseAdapter {

	private Context context;
	private List<MyStoreHelpGroupBean.GetMSHelpGroup> groupData;

	public MSHelpGroupAdapter(Context context, List<MyStoreHelpGroupBean.GetMSHelpGroup> groupData) {
		this.context = context;
		this.groupData = groupData;
	}

	@Override
	public int getCount() {
		return groupData.size();
	}

	@Override
	public Object getItem(int position) {
		return groupData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mshelp_group, null);
			holder = new ViewHodler();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_mshelp_group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		holder.tvName.setText(groupData.get(position).cat_name);
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvName;
	}
}
