/*
 * Binds a letter-grouped list of categories, each row with a name and a picture, and shows a
 * letter header above the first row of each group. Grouping comes from the SectionIndexer pair.
 * getSectionForPosition turns a row's sort letters into a character code, and
 * getPositionForSection scans for the first row with that code. Rows must therefore already be
 * sorted by sort letters for each group to get exactly one header. updateListView keeps the given
 * list itself and rebinds.
 */
package com.app.waiternet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.store.utils.GetGroupMemberBean;
import com.app.waiternet.view.MyGridView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class ClfyThirdAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<GetGroupMemberBean.GroupMemberBean> gctData;
	private FinalBitmap bt;
	private String ip;
	private ClifyThirdChildAdapter childAdapter;

	public static class ViewHodler {
		public ImageView ivPic;
		public TextView tvName, tvLetter;
		public MyGridView mgvGoods;
	}

	public ClfyThirdAdapter(Context context,
			List<GetGroupMemberBean.GroupMemberBean> gctData, String ip) {
		this.ip = ip;
		this.context = context;
		this.gctData = gctData;
		bt = FinalBitmap.create(context);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<GetGroupMemberBean.GroupMemberBean> list) {
		this.gctData = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gctData.size();
	}

	@Override
	public Object getItem(int position) {
		return gctData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetGroupMemberBean.GroupMemberBean mContent = gctData.get(position);

		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_clfy_third, null);
			holder = new ViewHodler();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.txt_ithird_name);
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.img_ithird_pic);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.mgvGoods = (MyGridView) convertView
					.findViewById(R.id.mgv_child_third_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		// 根据position获取分类的首字母的char ascii值-----------------------
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mContent.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		holder.tvName.setText(this.gctData.get(position).getCat_name());
		bt.display(holder.ivPic,ip+ this.gctData.get(position).cat_pic);

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Uses the first character as it is, while the scan below upper-cases it. A lowercase
		// first letter therefore never matches, and its rows show no header. An empty sort string
		// throws here.
		return gctData.get(position).getSortLetters().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = gctData.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// Returned when no row starts with that character.
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are given, so callers get no section labels.
		return null;
	}

	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		// Takes the first character of the trimmed string and upper-cases it. A letter A–Z is
		// returned as is, anything else becomes "#", and a blank string throws.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

}
