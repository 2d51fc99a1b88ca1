/*
 * Builds a two-level shop category list: each row is a group with a tappable header and an
 * embedded MyGridView of its sub-categories. Tapping the header opens BIZDpcpActivity with the
 * group's dp_id, the shop sid and type "1"; tapping a child cell does the same through
 * BIZDpClfyChildAdapter with type "2". Header and grid are rebound on every getView, so a recycled
 * row never keeps another group's children.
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
import com.app.waiternet.view.MyGridView;

import java.util.List;

public class BIZDpflAdapter extends BaseAdapter {

	private Context context;
	private List<BIZDpClfyBean.GetBIZDpClfy> dpflData;
	private String sid;

	public BIZDpflAdapter(final Context context, final List<BIZDpClfyBean.GetBIZDpClfy> dpflData, String sid) {
		this.context = context;
		this.sid = sid;
		this.dpflData = dpflData;
	}

	@Override
	public int getCount() {
		return dpflData.size();
	}

	@Override
	public Object getItem(int position) {
		return dpflData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHodler holder;

		if (null == convertView) {

			convertView = View.inflate(context, R.layout.item_biz_clfy_group,
					null);

			holder = new ViewHodler();

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_biz_gourpName);

			holder.mgvChild = (MyGridView) convertView
					.findViewById(R.id.mgv_item_biz_childView);
			
			holder.lLayTitle = (LinearLayout) convertView.findViewById(R.id.lLay_item_biz_gourpName);

			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();

		}
		
		holder.tvTitle.setText(dpflData.get(position).dp_flname);
		// The child grid gets a new BIZDpClfyChildAdapter on every bind, sharing this adapter's
		// sid. When sondata is null the grid's adapter is cleared instead.
		if(dpflData.get(position).sondata!=null){
			List<BIZDpClfyBean.GetBIZDpClfy.BIZDpClfyChild> childData = dpflData
					.get(position).sondata;
			BIZDpClfyChildAdapter childAdapter = new BIZDpClfyChildAdapter(context,
					childData,sid);
			holder.mgvChild.setAdapter(childAdapter);
		} else {
			holder.mgvChild.setAdapter(null);
		}
		
		// The listener captures the row position and reads dp_id at tap time; only the header area
		// starts this launch, while taps on grid cells are handled by the child adapter.
		holder.lLayTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String flId = dpflData.get(position).dp_id;
				Intent intent = new Intent(context,BIZDpcpActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("dpfl", flId);
				bundle.putString("sid", sid);
				// Type "1" marks a launch from a group header; child cells send "2".
				bundle.putString("type", "1");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHodler {

		public TextView tvTitle;
		public MyGridView mgvChild;
		public LinearLayout lLayTitle;
		
	}

}
