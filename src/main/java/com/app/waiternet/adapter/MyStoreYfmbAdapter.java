/*
 * Lists GetMyStoreYfmb entries by name. The entry whose id equals the id cached under "yfid" is
 * marked with a visible right-hand image. Tapping a row opens MyStoreAddYfmbActivity, passing that
 * entry's name and id in a Bundle under the keys "name" and "id". Rows are recycled through a
 * ViewHodler kept as the view tag.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.MyStoreAddYfmbActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreYfmbBean.GetMyStoreYfmb;
import com.app.waiternet.utils.CacheUtils;

import java.util.List;

public class MyStoreYfmbAdapter extends BaseAdapter {

	private Context context;
	private List<GetMyStoreYfmb> mbData;

	public MyStoreYfmbAdapter(Context context, List<GetMyStoreYfmb> mbData) {
		this.context = context;
		this.mbData = mbData;
	}

	@Override
	public int getCount() {
		return mbData.size();
	}

	@Override
	public Object getItem(int position) {
		return mbData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mystore_yfmb,
					null);
			holder = new ViewHodler();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_yfmb_name);
			holder.ivRight = (ImageView) convertView
					.findViewById(R.id.iv_item_yfmb_right);
			holder.lLayGroup = (LinearLayout) convertView.findViewById(R.id.lLay_item_yfmb_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		holder.tvTitle.setText(mbData.get(position).name);
		// When the cached id is non-null, ivRight is made visible only on the row whose id equals
		// it and set to GONE on every other row, so a recycled view drops a mark left from its
		// earlier row. The comparison calls equals on the entry's id, so each entry needs a
		// non-null id.
		if(CacheUtils.getString(context, "yfid", "")!=null){
			if(mbData.get(position).id.equals(
					CacheUtils.getString(context, "yfid", ""))){
				holder.ivRight.setVisibility(View.VISIBLE);
			}else{
				holder.ivRight.setVisibility(View.GONE);
			}
		}
		// A new listener is set on every bind and replaces the one from the view's earlier row. It
		// captures the final position, so a tap opens the entry last bound to this view. The id
		// and name are read at click time from mbData.
		holder.lLayGroup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = mbData.get(position).id;
				String name = mbData.get(position).name;
				Intent intent = new Intent(context, MyStoreAddYfmbActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("id", id);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public static class ViewHodler {
		
		public TextView tvTitle;
		public ImageView ivRight;
		public LinearLayout lLayGroup;

	}
}
