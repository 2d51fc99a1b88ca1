/*
 * Shows a list of unit names as single-text rows, reusing recycled rows through a holder kept in
 * the view tag.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;

import java.util.List;

public class QdUnitAdapter extends BaseAdapter {
	private Context context;
	private List<String> unitData;

	public QdUnitAdapter(Context context, List<String> unitData) {
		super();
		this.context = context;
		this.unitData = unitData;
	}

	@Override
	public int getCount() {
		// The adapter keeps the caller's list, so edits to that list show up once the adapter is
		// told the data changed.
		return unitData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the unit string itself, so a click handler can get the chosen unit from
		// getItem(position).
		return unitData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_unit, null);
			holder = new ViewHodler();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_unit_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		 holder.tvTitle.setText(unitData.get(position));
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvTitle;
	}
}
