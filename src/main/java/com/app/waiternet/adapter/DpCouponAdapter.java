/*
 * Binds the shop coupons of one checkout group into rows that show each coupon's title, amount and
 * spending threshold. A caller-owned map from group position to chosen row index decides which row
 * shows the checked icon, so the caller updates the map and refreshes the list to move the
 * selection. A tap on a row's use area sends the coupon name, coupon id, both positions and the
 * shop id to the listener set through setUseCouponInterface. That listener must be set before any
 * tap.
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
import com.app.waiternet.bean.ClearShopCarBean;

import java.util.HashMap;
import java.util.List;

public class DpCouponAdapter extends BaseAdapter
{
 private Context context;
 private UseCouponInterface useCouponInterface;
 private List<ClearShopCarBean.DpCoupon> yhqData;
 /**
  * Index of this coupon list's group in the outer list. It is the key into couponMap and is passed
  * back in every callback.
  */
 private int groupPosition;
 private String dpId;
 /**
  * Maps a group position to the selected row index in that group. The constructor stores the
  * caller's reference, so entries changed outside show up on the next bind.
  */
 private HashMap<Integer, Integer> couponMap;

 public interface UseCouponInterface
 {
  // 使用店铺优惠券
  public void useDpCoupon(String couponName, String couponId, int groupPosition, int position, String dpId);

  public void useCkCoupon(String couponName, String couponId, int groupPosition, int position, String dpId);
 }
 public void setUseCouponInterface(UseCouponInterface useCouponInterface)
 {
  this.useCouponInterface = useCouponInterface;
 }
 public DpCouponAdapter(Context context, List<ClearShopCarBean.DpCoupon> yhqData, int position, String dpId, HashMap<Integer, Integer> map)
 {
  this.context = context;
  this.yhqData = yhqData;
  this.groupPosition = position;
  this.dpId = dpId;
  this.couponMap = map;
 }
 @Override
 public int getCount()
 {
  return yhqData.size();
 }

 @Override
 public Object getItem(int position)
 {
  return yhqData.get(position);
 }

 @Override
 public long getItemId(int position)
 {
  return position;
 }

 @Override
 public View getView(final int position, View convertView, ViewGroup parent)
 {
  ViewHodler holder = null;
  if (convertView == null)
  {
   convertView = View.inflate(context, R.layout.item_dpcoupon, null);
   holder = new ViewHodler();
   holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_dpcoupon_title);
   holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_dpcoupon_price);
   holder.tvSygz = (TextView) convertView.findViewById(R.id.tv_item_dpcoupon_sygz);
   holder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_item_dpcoupon_selector);
   holder.flayUse = (FrameLayout) convertView.findViewById(R.id.frg_item_dpcoupon_use);
   convertView.setTag(holder);
  }
  else
  {
   holder = (ViewHodler) convertView.getTag();
  }
  // Example: with couponMap {2=1} and groupPosition 2, row 1 gets the checked drawable and every
  // other row the unchecked one. If group 2 has no entry, the icon's background is not set here.
  if ((couponMap != null) && couponMap.size() > 0)
  {
   if (couponMap.containsKey(this.groupPosition))
   {
    int tempItem = couponMap.get(this.groupPosition);
    if (tempItem == position)
    {
     holder.ivChecked.setBackgroundResource(R.drawable.icon_sc_checked);
    }
    else
    {
     holder.ivChecked.setBackgroundResource(R.drawable.icon_sc_check);
    }
   }
  }
  holder.tvTitle.setText(yhqData.get(position).coupon_title);
  holder.tvPrice.setText(yhqData.get(position).coupon_annul);
  // coupon_meet is the minimum single purchase, so the text reads as "usable once one purchase
  // reaches N yuan".
  holder.tvSygz.setText("单笔消费满" + yhqData.get(position).coupon_meet + "元可使用");
  // The listener is rebuilt on each bind and captures the final position, so a recycled view
  // always reports the coupon it currently shows.
  holder.flayUse.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    String dpcouponid = yhqData.get(position).coupon_id;
    String couponName = yhqData.get(position).coupon_title;
    useCouponInterface.useDpCoupon(couponName, dpcouponid, groupPosition, position, dpId);
   }
  });
  holder.ivChecked.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
   }
  });
  return convertView;
 }
 public static class ViewHodler
 {
  public TextView tvTitle;
  public TextView tvPrice;
  public TextView tvSygz;
  public ImageView ivChecked;
  public FrameLayout flayUse;
 }
}
