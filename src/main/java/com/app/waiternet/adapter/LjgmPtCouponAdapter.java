/*
 * Lists platform coupons with title, amount and minimum-spend rule, plus a check icon chosen from
 * each bean's checked flag. Rows reuse their views through a ViewHodler in the tag. A tap on
 * either the use area or the check icon passes the coupon's name, id, amount and position to an
 * LjgmPtCouponInterface. Selection state lives only in the beans; the adapter reads it and never
 * writes it.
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

public class LjgmPtCouponAdapter extends BaseAdapter {

	private Context context;
	private List<ClearNowBuyBean.GetClearNowBuy.getPtCoupon> aoPtCouponData;
	/**
	 * Must be set through setLjgmPtCouponInterface before any row is tapped, since both click
	 * handlers call it without checking.
	 */
	private LjgmPtCouponInterface ljgmPtCouponInterface;

	public LjgmPtCouponAdapter(Context context, List<ClearNowBuyBean.GetClearNowBuy.getPtCoupon>aoPtCouponData) {
		this.context = context;
		this.aoPtCouponData = aoPtCouponData;
	}

	public void setLjgmPtCouponInterface(LjgmPtCouponInterface ljgmPtCouponInterface) {
		this.ljgmPtCouponInterface = ljgmPtCouponInterface;
	}

	@Override
	public int getCount() {
		return aoPtCouponData.size();
	}

	@Override
	public Object getItem(int position) {
		return aoPtCouponData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vHodler = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dpcoupon, null);
			vHodler = new ViewHodler();
			vHodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_dpcoupon_title);
			vHodler.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_dpcoupon_price);
			vHodler.tvSygz = (TextView) convertView.findViewById(R.id.tv_item_dpcoupon_sygz);
			vHodler.ivCheck=(ImageView)convertView.findViewById(R.id.iv_item_dpcoupon_selector);
			vHodler.flayUse=(FrameLayout)convertView.findViewById(R.id.frg_item_dpcoupon_use);
			convertView.setTag(vHodler);
		} else {
			vHodler = (ViewHodler) convertView.getTag();
		}
		
		// The adapter never writes checked. To switch the icon, the caller must change the flag in
		// the list and call notifyDataSetChanged.
		Boolean checked=aoPtCouponData.get(position).checked;
		if (checked) {
			vHodler.ivCheck.setBackgroundResource(R.drawable.icon_sc_checked);
		}else {
			vHodler.ivCheck.setBackgroundResource(R.drawable.icon_sc_check);
		}
		
		vHodler.tvTitle.setText(aoPtCouponData.get(position).coupon_title);
		vHodler.tvPrice.setText(aoPtCouponData.get(position).coupon_annul);
		// With coupon_meet "50" this shows 单笔消费满50元可使用.
		vHodler.tvSygz.setText("单笔消费满" + aoPtCouponData.get(position).coupon_meet + "元可使用");
		
		
		// The use area and the check icon send the same four values, so a tap on either is handled
		// the same way.
		vHodler.flayUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ptcouponid=aoPtCouponData.get(position).coupon_id;
				String ptcouponPrice=aoPtCouponData.get(position).coupon_annul;
				String couponName=aoPtCouponData.get(position).coupon_title;
				ljgmPtCouponInterface.ljgmPtCoupon(couponName, ptcouponid,ptcouponPrice,position);
			}
		});
		
		vHodler.ivCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ptcouponid=aoPtCouponData.get(position).coupon_id;
				String ptcouponPrice=aoPtCouponData.get(position).coupon_annul;
				String couponName=aoPtCouponData.get(position).coupon_title;
				ljgmPtCouponInterface.ljgmPtCoupon(couponName, ptcouponid, ptcouponPrice,position);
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

	public interface LjgmPtCouponInterface {
		/**
		 * Arguments arrive in this order: the title, then the coupon id as subCoupon, then the
		 * amount as ptsubcouponPrice, then the row position.
		 */
		public void ljgmPtCoupon(String couponName, String subCoupon,String ptsubcouponPrice,int position);

	}

}
