/*
 * Shows the given strings as a plain list, one TextView per row inflated from item_tkyy, and
 * getItem returns the string itself.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;

import java.util.List;

public class UserOrderTkyyAdapter extends BaseAdapter {
	private Context context;
	private List<String> tkList;
	

	public UserOrderTkyyAdapter(Context context, List<String> tkList) {
		super();
		this.context = context;
		this.tkList = tkList;
	}

	@Override
	public int getCount() {
		return tkList.size();
	}

	@Override
	public Object getItem(int position) {
		return tkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler cholder = null;
		if (convertView == null) {
			cholder = new ViewHodler();
			convertView = View.inflate(context,R.layout.item_tkyy, null);
			cholder.tvSpName = (TextView) convertView.findViewById(R.id.tv_item_tkyy_name);
			convertView.setTag(cholder);
		} else {
			cholder = (ViewHodler) convertView.getTag();
		}
		// The list is read at each bind, so edits to it appear after the adapter is told its data
		// changed.
		cholder.tvSpName.setText(tkList.get(position));
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvSpName;
	}
}
