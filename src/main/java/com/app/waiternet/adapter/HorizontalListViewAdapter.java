/*
 * Renders coupon rows showing title, amount, spending threshold, start and end dates, and a
 * claimed or unclaimed state. Each row caches its child views and the layout's default background
 * and hint in a ViewHodler, so recycled rows can be reset between states. A tap on an unclaimed
 * coupon is passed to a DrawDpCouponInterface with the coupon id and position. The adapter never
 * changes isclaimed itself; the caller must update the list and refresh it for a row to show as
 * claimed.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.utils.DateUtils;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter  {

	private Context context;
	private List<BIZCouponDrawBean.GetBIZCoupon> couponDrawData;
	/**
	 * Receives claim taps. It must be set through setDrawDpCouponInterface before the user taps an
	 * unclaimed coupon, because onClick calls it directly.
	 */
	private DrawDpCouponInterface drawDpCouponInterface;

	public HorizontalListViewAdapter(Context context, List<BIZCouponDrawBean.GetBIZCoupon> couponDrawData) {
		this.context = context;
		this.couponDrawData = couponDrawData;

	}

	public void setDrawDpCouponInterface(DrawDpCouponInterface drawDpCouponInterface) {
		this.drawDpCouponInterface = drawDpCouponInterface;
	}

	@Override
	public int getCount() {
		return couponDrawData.size();
	}

	@Override
	public Object getItem(int position) {
		return couponDrawData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHodler vHodler = null;
		
		
		
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_user_conpon, null);
			vHodler = new ViewHodler();
			vHodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_ucp_title);
			vHodler.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_ucp_price);
			vHodler.tvSygz = (TextView) convertView.findViewById(R.id.tv_item_ucp_sygz);
			vHodler.tvEndTime = (TextView) convertView.findViewById(R.id.tv_item_ucp_endtime);
			vHodler.tvStareTime = (TextView) convertView.findViewById(R.id.tv_item_ucp_staretime);
			vHodler.lLayDraw = (LinearLayout) convertView.findViewById(R.id.lLay_ucp_root_status);

			vHodler.tvHint = (TextView) convertView.findViewById(R.id.tv_item_ucp_hint);
			vHodler.lLayStatus=(LinearLayout)convertView.findViewById(R.id.lLay_ucp_root_status);
			// Captures the inflated layout's own background and hint text once per view. A
			// recycled row that last showed a claimed coupon can then be put back to the unclaimed
			// look.
			vHodler.defaultStatusBg = vHodler.lLayStatus.getBackground();
			vHodler.defaultHint = vHodler.tvHint.getText();
			convertView.setTag(vHodler);
		} else {
			vHodler = (ViewHodler) convertView.getTag();
		}
		

		// Only "1" counts as claimed; any other value gets the restored default background and the
		// orange 点击领取 hint. Both branches set the background, text and colour, so nothing carries
		// over from the row's previous item.
		if (couponDrawData.get(position).isclaimed.equals("1")) {
			vHodler.lLayStatus.setBackgroundResource(R.drawable.icon_user_coupon_ylq);
			vHodler.tvHint.setText(vHodler.defaultHint);
			vHodler.tvHint.setTextColor(Color.rgb(170, 170, 170));
		}else {
			vHodler.lLayStatus.setBackgroundDrawable(vHodler.defaultStatusBg);
			vHodler.tvHint.setText("点击领取");
			vHodler.tvHint.setTextColor(Color.rgb(255, 86, 1));
		}
		
		// Times are taken as seconds and turned into milliseconds by appending three zeros to the
		// string: "1500000000" becomes 1500000000000. A non-numeric value makes Long.valueOf
		// throw.
		Long stareTime = Long.valueOf(couponDrawData.get(position).coupon_starttime+"000");
		String startDate = DateUtils.getDateToString(stareTime);

		Long endTime = Long.valueOf(couponDrawData.get(position).coupon_endtime+"000");
		String endDate = DateUtils.getDateToString(endTime);

		vHodler.tvTitle.setText(couponDrawData.get(position).coupon_title);
		vHodler.tvStareTime.setText(startDate);
		vHodler.tvEndTime.setText(endDate);
		vHodler.tvPrice.setText(couponDrawData.get(position).coupon_annul);
		vHodler.tvSygz.setText("单笔消费满"+couponDrawData.get(position).coupon_meet+"元可用");
		
		
		
		// A new listener is attached on every bind, so the captured position always matches the
		// item the recycled row now shows.
		vHodler.lLayDraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String isclaimed=couponDrawData.get(position).isclaimed;
				String couponId=couponDrawData.get(position).coupon_id;
				// The flag is read at tap time, and only "0" triggers a claim. "1" or any other
				// value does nothing.
				if (isclaimed.equals("0")) {
					drawDpCouponInterface.drawDpCoupon(couponId, position);
				}
				
			}
		});

		return convertView;
	}

	public static class ViewHodler {

		public TextView tvStareTime;
		public TextView tvEndTime;
		public TextView tvPrice;
		public TextView tvSygz;
		public TextView tvTitle;
		public TextView tvHint;
		public LinearLayout lLayDraw;
		public LinearLayout lLayStatus;
		public Drawable defaultStatusBg;
		public CharSequence defaultHint;
	}

	/**
	 * Callback fired for a claim tap, carrying the coupon id and the row position.
	 */
	public interface DrawDpCouponInterface {
		public void drawDpCoupon(String coupontId, int position);
	}

}
