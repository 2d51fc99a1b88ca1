/*
 * Shows cached push notifications as rows with an image, a formatted date, a title and a subtitle,
 * reusing views through a ViewHodler in the tag. A tap on a row's detail area chooses a screen by
 * notify_type: the order list, logistics lookup with an optional order number, or after-sale
 * refunds. Any other type leaves the tap with no effect. Items are read from the list at tap time,
 * so a change to the list is seen on the next tap.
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

import com.app.waiternet.QueryWLActivity;
import com.app.waiternet.R;
import com.app.waiternet.RefundActivity;
import com.app.waiternet.UserOrderListActivity;
import com.app.waiternet.bean.CacheJPushWlBean;
import com.app.waiternet.utils.DateUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MessageWlzsAdapter extends BaseAdapter {

	private Context context;
	private List<CacheJPushWlBean.CacheJPushWL> wlData;
	private FinalBitmap bitmap;
	private String type;

	public MessageWlzsAdapter(Context context, List<CacheJPushWlBean.CacheJPushWL> wlData, String type) {
		this.context = context;
		this.wlData = wlData;
		this.type = type;
		bitmap = FinalBitmap.create(context);
	}
	@Override
	public int getCount() {
		return wlData.size();
	}

	@Override
	public Object getItem(int position) {
		return wlData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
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

		// notify_imgurl is passed to FinalBitmap as a full URL, with no prefix.
		bitmap.display(vHodler.ivPic, wlData.get(position).notify_imgurl);
		String time = wlData.get(position).notify_date;
		// The raw notify_date string goes through DateUtils.timet before display.
		String date = DateUtils.timet(time);
		vHodler.tvTime.setText(date);
		vHodler.tvTitle.setText(wlData.get(position).notify_title);
		vHodler.tvSubTitle.setText(wlData.get(position).notify_subtitle);

		// A new listener is attached on every bind, so the captured position matches the
		// notification the recycled row now shows.
		vHodler.lLayDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matched against exactly three literals. Any other value, including a differently
				// cased one, leaves the tap with no effect.
				String notify_type=wlData.get(position).notify_type;
				if (notify_type.equals("notify_order")) {
					Intent intent=new Intent(context, UserOrderListActivity.class);
					Bundle bundle=new Bundle();
					// Opens the order list with type "0".
					bundle.putString("type", "0");
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (notify_type.equals("notify_ems")) {//跳转到物流
					// The order number is optional. Without notify_parameters, QueryWLActivity
					// starts with no extras, and without an orderid it gets no "orderNum" key.
					String orderid=null;
					if (wlData.get(position).notify_parameters!=null) {
						CacheJPushWlBean.CacheJPushWL.WLParamBean bean=wlData.get(position).notify_parameters;
						orderid=bean.orderid;
					}
					Intent intent=new Intent(context, QueryWLActivity.class);
					if (orderid!=null) {
						Bundle bundle=new Bundle();
						bundle.putString("orderNum", orderid);
						intent.putExtras(bundle);
					}
					context.startActivity(intent);
				} else if (notify_type.equals("notify_aftersale")) {//售后
					// The after-sale screen opens with no extras, whatever the notification
					// carried.
					Intent intent=new Intent(context, RefundActivity.class);
					context.startActivity(intent);
				}
				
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
