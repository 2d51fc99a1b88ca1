/*
 * Lists options as rows of a name and a price, each with a checkbox whose state is derived from
 * kdmcStr rather than kept in the adapter. Tapping a checkbox changes no data here; it reports the
 * group index, the yfmbItem value and the row position through UpDateInterface.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.waiternet.R;

import java.util.ArrayList;
import java.util.List;

public class BlanceMenuAdapter extends BaseAdapter {
	private ArrayList<List<String>> menuData;
	private Context context;
	private String kdmcStr;
	private int yfmbItem;
	private int groupPosition;
	private UpDateInterface flushInterface;
	private List<String> nameList = new ArrayList<String>();

	/**
	 * temp is stored as groupPosition and passed back unchanged in every callback, as is yfmbItem.
	 */
	public BlanceMenuAdapter(final Context context,
			final ArrayList<List<String>> menuData, String kdmcStr,
			int yfmbItem, int temp) {
		this.yfmbItem=yfmbItem;
		this.kdmcStr=kdmcStr;
		this.context = context;
		this.groupPosition=temp;
		this.menuData = menuData;

	}

	/**
	 * Must be called before any checkbox is tapped, because the click handler calls flushInterface
	 * without a null check.
	 */
	public void setUpDateInterface(UpDateInterface flushInterface) {
		this.flushInterface = flushInterface;

	}

	@Override
	public int getCount() {
		return menuData.size();
	}

	@Override
	public Object getItem(int position) {
		return menuData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.item_blance_menu, null);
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
		// Checked state is a substring test: with kdmcStr "AB,C", an item named "B" is checked
		// too. Setting it both ways matters because a recycled row keeps the previous row's state.
		if (kdmcStr.contains(menuData.get(position).get(0))) {
			holder.ckYfmb.setChecked(true);
		} else {
			holder.ckYfmb.setChecked(false);
		}
		// Each item list needs at least two entries: index 0 is the name, index 1 the price shown
		// after the ￥ sign.
		List<String> tempList = menuData.get(position);
		holder.tvTitle.setText(tempList.get(0));
		holder.tvPrice.setText("￥" + String.valueOf(tempList.get(1)));
		holder.ckYfmb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("--yfmbItem", yfmbItem+"" );
				Log.e("--position", position+"" );
				flushInterface.upDateChecked(groupPosition, yfmbItem, position);
			}
		});
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvTitle;
		public TextView tvPrice;
		public CheckBox ckYfmb;

	}

	public interface UpDateInterface {
		public void upDateChecked(int groupPosition,int yfmbItem,int position);
	}
}
