/*
 * Shows activity-message rows, each with a shop picture, a formatted time, the shop name and the
 * message content. Views are recycled through a ViewHodler in the tag. A tap on a row's detail
 * area opens SendMsgActivity for that row's shop id.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.SendMsgActivity;
import com.app.waiternet.bean.MessageHdxxBean;
import com.app.waiternet.utils.DateUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MessageHdxxAdapter extends BaseAdapter {

	private Context context;
	private List<MessageHdxxBean.GetMessageHdxx> hdxxData;
	/**
	 * Shared by all rows to load each dppic URL into its image view.
	 */
	private FinalBitmap bitmap;

	public MessageHdxxAdapter(Context context, List<MessageHdxxBean.GetMessageHdxx> hdxxData) {
		this.context = context;
		this.hdxxData = hdxxData;
		bitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return hdxxData.size();
	}

	@Override
	public Object getItem(int position) {
		return hdxxData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {
		ViewHodler vHodler = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_msg_wlzs, null);
			vHodler = new ViewHodler();
			vHodler.tvTime = (TextView) convertView.findViewById(R.id.tv_item_msgwlzs_time);
			vHodler.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_msgwlzs_pic);
			vHodler.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_item_msgwlzs_detaile);
			vHodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_msgwlzs_title);
			vHodler.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_item_msgwlzs_subtitle);
			convertView.setTag(vHodler);
		} else {
			vHodler = (ViewHodler) convertView.getTag();
		}

		// dppic is used as a full URL, with no prefix added.
		bitmap.display(vHodler.ivPic, hdxxData.get(position).dppic);
		String time = hdxxData.get(position).date;
		// The raw date string is formatted by DateUtils.timet before display.
		String date = DateUtils.timet(time);

		vHodler.tvTime.setText(date);
		vHodler.tvTitle.setText(hdxxData.get(position).dpname);
		vHodler.tvSubTitle.setText(hdxxData.get(position).content);

		// A new listener is set on every bind, so a recycled row opens the shop of the item it
		// shows now, not the item it showed before.
		vHodler.lLayDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sid=hdxxData.get(position).dpid;
				Intent itGoods = new Intent(context, SendMsgActivity.class);
				Bundle bundle = new Bundle();
				// The receiving activity reads the shop id under the key "sid".
				bundle.putString("sid", sid);
				itGoods.putExtras(bundle);
				context.startActivity(itGoods);
			}
		});

		return convertView;
	}

	public static class ViewHodler {
		/**
		 * 条目组件
		 */
		public TextView tvTime;
		public ImageView ivPic;
		public LinearLayout lLayDel;
		public TextView tvTitle;
		public TextView tvSubTitle;

	}

}
