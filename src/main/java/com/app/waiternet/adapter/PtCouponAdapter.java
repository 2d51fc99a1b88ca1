/*
 * Shows PtCouponBean coupons, each row with title, amount, a minimum-spend rule and a check icon
 * that follows the item's checked flag. Tapping the use area or the check icon sends the coupon's
 * title, id, amount and position to the UsePtCouponInterface. The adapter never changes checked
 * itself, so the icon only changes once the caller updates the data and the list is bound again.
 * setUsePtCouponInterface must be called before the first tap.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.PtCouponBean;

import java.util.List;

public class PtCouponAdapter extends BaseAdapter {


	private Context context;
	private List<PtCouponBean> ptCouponData;
	private UsePtCouponInterface usePtCouponInterface;

	public void setUsePtCouponInterface(
			UsePtCouponInterface usePtCouponInterface) {
		this.usePtCouponInterface = usePtCouponInterface;
	}

	public PtCouponAdapter(Context context, List<PtCouponBean> ptCouponData) {
		this.context = context;
		this.ptCouponData = ptCouponData;
	}

	@Override
	public int getCount() {
		return ptCouponData.size();
	}

	@Override
	public Object getItem(int position) {
		return ptCouponData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dpcoupon, null);
			holder = new ViewHodler();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_dpcoupon_title);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_item_dpcoupon_price);
			holder.tvSygz = (TextView) convertView
					.findViewById(R.id.tv_item_dpcoupon_sygz);
			holder.ivCheck = (ImageView) convertView
					.findViewById(R.id.iv_item_dpcoupon_selector);
			holder.flayUse = (FrameLayout) convertView
					.findViewById(R.id.frg_item_dpcoupon_use);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// checked is a Boolean that is unboxed here, so a null value throws. The icon is set on
		// every bind, so recycled rows show the current item's state.
		Boolean checked = ptCouponData.get(position).checked;
		if (checked) {
			holder.ivCheck.setBackgroundResource(R.drawable.icon_sc_checked);
		} else {
			holder.ivCheck.setBackgroundResource(R.drawable.icon_sc_check);
		}
		holder.tvTitle.setText(ptCouponData.get(position).coupon_title);
		holder.tvPrice.setText(ptCouponData.get(position).coupon_annul);
		// coupon_meet is put into the rule text as the minimum single spend: "100" yields
		// 单笔消费满100元可使用 (usable on a single purchase of at least 100 yuan).
		holder.tvSygz.setText("单笔消费满"+ptCouponData.get(position).coupon_meet+"元可使用");
		// Values are read from the list by position at click time, not from the row's TextViews.
		holder.flayUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ptcouponid = ptCouponData.get(position).coupon_id;
				String ptcouponPrice = ptCouponData.get(position).coupon_annul;
				String couponName = ptCouponData.get(position).coupon_title;
				usePtCouponInterface.usePtCoupon(couponName, ptcouponid,
						ptcouponPrice, position);
			}
		});
		// Same callback and arguments as the use area, so both targets select a coupon in the same
		// way.
		holder.ivCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ptcouponid = ptCouponData.get(position).coupon_id;
				String ptcouponPrice = ptCouponData.get(position).coupon_annul;
				String couponName = ptCouponData.get(position).coupon_title;
				usePtCouponInterface.usePtCoupon(couponName, ptcouponid,
						ptcouponPrice, position);
			}
		});
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvTitle;
		public TextView tvPrice;
		public TextView tvSygz;
		public ImageView ivCheck;
		public FrameLayout flayUse;
	}

	/**
	 * The argument order is name, id, amount, position, which differs from the order the click
	 * handlers read the fields.
	 */
	public interface UsePtCouponInterface {
		public void usePtCoupon(String couponName,
				String ptcouponId, String ptcouponPrice, int position);
	}

}
