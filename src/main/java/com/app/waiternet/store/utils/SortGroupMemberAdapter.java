/*
 * ListView adapter over category rows sorted by sort letter. getView shows the letter header only
 * on the first row of its letter. It finds that row by mapping a position to its section with
 * getSectionForPosition and back with getPositionForSection. The list is held by reference, and
 * updateListView swaps it and notifies the view.
 */
package com.app.waiternet.store.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.app.waiternet.R;

import java.util.List;

/**
 * Category names sorted by letter, with the letter shown as a header above the first
 * category of each letter. A section is the character code of a sort letter.
 */
public class SortGroupMemberAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<GetGroupMemberBean.GroupMemberBean> list;

	public SortGroupMemberAdapter(Context context,
			List<GetGroupMemberBean.GroupMemberBean> list) {
		this.context = context;
		// The list is kept by reference and must be non-null. Changes made to it elsewhere show
		// after the next notifyDataSetChanged.
		this.list = list;
	}

	/**
	 * Shows another (filtered) list.
	 */
	public void updateListView(List<GetGroupMemberBean.GroupMemberBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a row across updateListView.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when the ListView has none to recycle. Recycled rows reuse
			// the holder in their tag, so both text views are set again on every call.
			convertView = View.inflate(context, R.layout.view_sort_group_member, null);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetGroupMemberBean.GroupMemberBean bean = list.get(position);
		// A row starts a section when it is the first with its letter. In rows A, A, B, the second
		// A maps to section 65, whose first position is 0, not 1, so its header is hidden. This
		// needs each letter's rows to be contiguous.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(bean.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(bean.getCat_name());
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the first letter, so "B" gives 66.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first position whose sort letter is the section, -1 when there is none. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Scans from the top and upper-cases before comparing. Each call is linear in the list
			// size, and getView calls it for every row shown.
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
