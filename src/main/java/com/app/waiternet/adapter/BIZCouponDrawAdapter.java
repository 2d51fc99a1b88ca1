/*
 * Shows claimable coupons, one row per GetBIZCoupon, with title, amount, minimum-spend rule,
 * validity dates and a claim hint. The row's background and hint depend on isclaimed: claimed
 * coupons get a fixed drawable and a grey hint, unclaimed ones the layout's own background and an
 * orange 点击领取 (tap to claim). The layout's original background and hint text are captured in the
 * holder when a row is first inflated, so a recycled row can be returned to them whichever state
 * it showed before.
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

public class BIZCouponDrawAdapter extends BaseAdapter {

	private Context context;
	private List<BIZCouponDrawBean.GetBIZCoupon> couponDrawData;

	public BIZCouponDrawAdapter(Context context, List<BIZCouponDrawBean.GetBIZCoupon> couponDrawData){
		
		this.context = context;
		this.couponDrawData = couponDrawData;
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHodler holder;

		if (null == convertView) {

			convertView = View.inflate(context, R.layout.item_user_conpon, null);

			holder = new ViewHodler();

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_ucp_title);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_item_ucp_price);
			holder.tvSygz = (TextView) convertView
					.findViewById(R.id.tv_item_ucp_sygz);
			holder.tvEndTime = (TextView) convertView
					.findViewById(R.id.tv_item_ucp_endtime);
			holder.tvStareTime = (TextView) convertView
					.findViewById(R.id.tv_item_ucp_staretime);
			holder.tvHint = (TextView) convertView.findViewById(R.id.tv_item_ucp_hint);
			holder.lLayStatus = (LinearLayout) convertView.findViewById(R.id.lLay_ucp_root_status);
			// Read here, before any bind alters them: the claimed branch restores the default hint
			// and the unclaimed branch the default background, and these fields are the only
			// record of either.
			holder.defaultStatusBg = holder.lLayStatus.getBackground();
			holder.defaultHint = holder.tvHint.getText();

			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();

		}
		
		// Only the exact string "1" counts as claimed; any other value takes the unclaimed branch,
		// and a null isclaimed throws.
		if(couponDrawData.get(position).isclaimed.equals("1")){
			
			holder.lLayStatus.setBackgroundResource(R.drawable.icon_user_coupon_ylq);
			holder.tvHint.setText(holder.defaultHint);
			holder.tvHint.setTextColor(Color.rgb(170, 170, 170));
			
		}else{
			
			// Reinstates the captured layout background, undoing the claimed drawable a recycled
			// row may still show.
			holder.lLayStatus.setBackgroundDrawable(holder.defaultStatusBg);
			holder.tvHint.setText("点击领取");
			holder.tvHint.setTextColor(Color.rgb(0xff, 0x56, 0x01));
			
		}
		
		// times come in seconds, appending "000" turns them into milliseconds
		Long stareTime = Long
				.valueOf(couponDrawData.get(position).coupon_starttime+"000");
		// Long.valueOf throws NumberFormatException unless the field is all digits, including a
		// null field, which concatenates to "null000"; "86400" becomes 86400000 before DateUtils
		// formats it.
		String startDate = DateUtils.getDateToString(stareTime);
		
		Long endTime = Long.valueOf(couponDrawData.get(position).coupon_endtime+"000");
		String endDate = DateUtils.getDateToString(endTime);
		
		holder.tvTitle.setText(couponDrawData.get(position).coupon_title);
		holder.tvStareTime.setText(startDate);
		holder.tvEndTime.setText(endDate);
		holder.tvPrice.setText(couponDrawData.get(position).coupon_annul);
		// coupon_meet "30" gives 单笔消费满30元可用, usable once a single purchase reaches 30 yuan.
		holder.tvSygz.setText("单笔消费满"+couponDrawData.get(position).coupon_meet+"元可用");
		
		return convertView;
		
	}
	
	public static class ViewHodler {

		public TextView tvTitle;
		public TextView tvPrice;
		public TextView tvSygz;
		public TextView tvEndTime;
		public TextView tvStareTime;
		public TextView tvHint;
		public LinearLayout lLayStatus;
		public Drawable defaultStatusBg;
		public CharSequence defaultHint;
		
	}
}
