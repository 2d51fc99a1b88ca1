/*
 * Binds a list of checkable options; each option is a string list whose element 0 is the title and
 * element 1 the price. A tap on a row's check box is reported to NowUpDateInterface with the row
 * position. Checked state is reapplied from mapNowCheck on every bind, and this adapter never
 * writes that map. The listener's owner therefore has to update the map and refresh for a tap to
 * persist.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.waiternet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClearNowYfmbAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<List<String>> ljgmList;
	/**
	 * Only the keys matter: a position present with any value, even false, binds as checked.
	 */
	private Map<Integer, Boolean> mapNowCheck;
	private NowUpDateInterface nowUpDateInterface;

	public static class ViewHodler {
		public TextView tvTitle, tvPrice;
		public CheckBox ckYfmb;
	}

	public void setNowUpDateInterface(NowUpDateInterface nowUpDateInterface) {
		this.nowUpDateInterface = nowUpDateInterface;
	}

	public ClearNowYfmbAdapter(Context context,
			ArrayList<List<String>> ljgmList, Map<Integer, Boolean> mapNowCheck) {
		this.context = context;
		this.ljgmList = ljgmList;
		this.mapNowCheck = mapNowCheck;
	}

	public interface NowUpDateInterface {
		public void nowUpDateChecked(int position);
	}

	@Override
	public int getCount() {
		return ljgmList.size();
	}

	@Override
	public Object getItem(int position) {
		return ljgmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_blance_menu, null);
			holder = new ViewHodler();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_itbla_title);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_itbla_price);
			holder.ckYfmb = (CheckBox) convertView
					.findViewById(R.id.ck_itbla_yfmb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		// 初始状态列表设置
		if (mapNowCheck.containsKey(position)) {
			holder.ckYfmb.setChecked(true);
		} else {
			holder.ckYfmb.setChecked(false);
		}

		holder.tvTitle.setText(ljgmList.get(position).get(0));
		// Price shows as "￥" followed by element 1; for example, ["A", "8"] gives "￥8".
		holder.tvPrice.setText("￥" + ljgmList.get(position).get(1) + "");

		// 按钮点击事件
		holder.ckYfmb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires setNowUpDateInterface to have been called before any tap.
				nowUpDateInterface.nowUpDateChecked(position);
			}
		});

		return convertView;
	}
}
