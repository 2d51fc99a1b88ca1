/*
 * Fills the grid of sub-categories under one shop category; each cell shows dp_flname and, when
 * tapped, opens BIZDpcpActivity for that sub-category. The launch carries the sid given at
 * construction, the tapped item's dp_id as "dpfl" and type "2", whereas the group header in
 * BIZDpflAdapter sends type "1". BIZDpflAdapter creates a new instance of this adapter each time
 * it binds a group.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.BIZDpcpActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.BIZDpClfyBean;

import java.util.List;

public class BIZDpClfyChildAdapter extends BaseAdapter {

	private Context context;
	private List<BIZDpClfyBean.GetBIZDpClfy.BIZDpClfyChild> childData;
	/**
	 * Shop id forwarded unchanged in every launch Intent.
	 */
	private String sid;

	public BIZDpClfyChildAdapter(final Context context, final List<BIZDpClfyBean.GetBIZDpClfy.BIZDpClfyChild> childData, String sid){
		
		this.context = context;
		this.childData = childData;
		this.sid = sid;
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder;

		if (null == convertView) {

			convertView = View.inflate(context, R.layout.item_biz_clfy_child,
					null);

			holder = new ViewHodler();

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_itemBiz_child_childName);
			
			holder.lLayTitle = (LinearLayout) convertView.findViewById(R.id.lLay_itemBiz_child_childName);

			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();

		}
		
		holder.tvTitle.setText(childData.get(position).dp_flname);
		// Built on each bind so the captured position matches the cell; dp_id is read at tap time.
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, which
		// is not set here, so the context given should be an Activity.
		holder.lLayTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String flId = childData.get(position).dp_id;
				Intent intent = new Intent(context,BIZDpcpActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sid", sid);
				bundle.putString("dpfl", flId);
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		

		return convertView;
	}
	
	public static class ViewHodler {

		public TextView tvTitle;
		public LinearLayout lLayTitle;
		
		
	}

}
