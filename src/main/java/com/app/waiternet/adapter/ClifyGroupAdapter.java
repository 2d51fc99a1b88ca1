/*
 * Binds category groups to rows that each show the group's name and hold a grid for its
 * second-level children. getView sets the title and reads the group's sondata into the shared
 * childs field. It then attaches the adapter held in gridViewAdapter to the row's MyGridView.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.ClifyGroupBean;
import com.app.waiternet.view.MyGridView;

import java.util.List;

public class ClifyGroupAdapter extends BaseAdapter {

	private Context context;
	private ClifyChildAdapter gridViewAdapter;
	private List<ClifyGroupBean.GetClifyGroup> groupData;
	private String clfyUrl;
	/**
	 * Overwritten on every getView call with the bound group's children, so it only reflects the
	 * row bound most recently.
	 */
	private List<ClifyGroupBean.GetClifyGroup.ClifyChild> childs;

	/*
	 * 构造函数
	 */
	public ClifyGroupAdapter(Context context, List<ClifyGroupBean.GetClifyGroup> groupData,
			String clfyUrl) {
		this.context = context;
		this.clfyUrl = clfyUrl;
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
		ViewHodler h;
		// Inflates and caches views only for a new row; a recycled row reuses the holder from its
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.item_clify_group_tt,	null);
			h = new ViewHodler();
			h.tvTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
			h.mlvChild = (MyGridView) convertView.findViewById(R.id.mgv_group_child_clify);
			convertView.setTag(h);
		} else {
			h = (ViewHodler) convertView.getTag();
		}
		h.tvTitle.setText(groupData.get(position).cat_name);

		// 设置二级分类gridview
		if (groupData!= null && h.mlvChild !=null) {
			childs=groupData.get(position).sondata;
			// Prints each child category name to standard output every time the row binds.
			for (int i = 0; i < childs.size(); i++) {
				System.out.println("二级分类名称--"+childs.get(i).cat_name);
			}
			h.mlvChild.setAdapter(gridViewAdapter);
		}
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvTitle;
		public MyGridView mlvChild;
	}
}
