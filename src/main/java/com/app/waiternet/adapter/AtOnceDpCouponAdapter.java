/*
 * Lists shop coupons offered during an immediate purchase. Each row shows title, amount, the
 * minimum-spend rule and a check icon driven by the item's checked flag. Tapping a row's use area
 * reports the coupon's title, id, amount and position to the AtOnceDpCouponInterface set through
 * setAtOnceDpCouponInterface. The adapter never changes checked itself; the host must update the
 * items and call notifyDataSetChanged for the icon to change.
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
import com.app.waiternet.bean.ClearNowBuyBean;

import java.util.List;

public class AtOnceDpCouponAdapter extends BaseAdapter {

	private Context context;
	private List<ClearNowBuyBean.GetClearNowBuy.getDpCoupon> getDpCouponData;
	private AtOnceDpCouponInterface atOnceDpCouponInterface;

	public AtOnceDpCouponAdapter(Context context, List<ClearNowBuyBean.GetClearNowBuy.getDpCoupon> getDpCouponData) {
		this.context = context;
		this.getDpCouponData = getDpCouponData;
	}
	
	/**
	 * Must be set before any row is tapped, since the click handler calls it directly.
	 */
	public void setAtOnceDpCouponInterface(AtOnceDpCouponInterface ptCoupon){
		
		this.atOnceDpCouponInterface = ptCoupon;
		
	}

	@Override
	public int getCount() {
		return getDpCouponData.size();
	}

	@Override
	public Object getItem(int position) {
		return getDpCouponData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHodler holder;

		if (null == convertView) {

			convertView = View.inflate(context, R.layout.item_dpcoupon, null);

			holder = new ViewHodler();

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_dpcoupon_title);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_item_dpcoupon_price);
			holder.tvSygz = (TextView) convertView
					.findViewById(R.id.tv_item_dpcoupon_sygz);
			holder.ivSeletor = (ImageView) convertView.findViewById(R.id.iv_item_dpcoupon_selector);
			holder.flayUse = (FrameLayout) convertView.findViewById(R.id.frg_item_dpcoupon_use);

			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();

		}
		
		// checked is a Boolean unboxed by the if, so a null value throws; both branches set the
		// icon so a recycled row never keeps the previous row's look.
		Boolean checked = getDpCouponData.get(position).checked;
		if(checked){
			holder.ivSeletor.setBackgroundResource(R.drawable.icon_sc_checked);
		}else{
			holder.ivSeletor.setBackgroundResource(R.drawable.icon_sc_check);
		}
		
		holder.tvTitle.setText(getDpCouponData.get(position).coupon_title);
		holder.tvPrice.setText(getDpCouponData.get(position).coupon_annul);
		// For coupon_meet "50" the row reads 单笔消费满50元可使用, i.e. usable once a single purchase
		// reaches 50 yuan.
		holder.tvSygz.setText("单笔消费满"+getDpCouponData.get(position).coupon_meet+"元可使用");
		
		// Rebuilt on every bind so the captured position is the row now shown; id, amount and
		// title are read from the list at tap time, so the values reported are those in the list
		// at the moment of the tap.
		holder.flayUse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String ptcouponid = getDpCouponData.get(position).coupon_id;
				String ptcouponPrice = getDpCouponData.get(position).coupon_annul;
				String couponName = getDpCouponData.get(position).coupon_title;
				atOnceDpCouponInterface.atOnceDpCoupon(couponName,ptcouponid, ptcouponPrice, position);
				
			}
		});
		
		return convertView;
	}

	public static class ViewHodler {

		public TextView tvTitle;
		public TextView tvPrice;
		public TextView tvSygz;
		public ImageView ivSeletor;
		public FrameLayout flayUse;
		
	}
	
	/**
	 * temp receives the tapped row position.
	 */
	public interface AtOnceDpCouponInterface{
		
		void atOnceDpCoupon(String couponName,String ptcouponid, String ptcouponPrice, int temp);
		
	}
}
