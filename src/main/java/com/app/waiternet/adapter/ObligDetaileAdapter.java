/*
 * Builds one row per shop order group, showing the shop picture, name, order number, item count
 * and a price line, with a nested goods list run by an ObligDelChildAdapter. Each getView creates
 * a new child adapter for its row and registers this adapter as that adapter's callback. Refund
 * requests from a goods line therefore arrive in getTkInfo, and like the row's own refund button
 * they are passed to the AllNotifyActivityInterface. That interface must be set before any refund
 * click, because both paths call it without a null check.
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

import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.view.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ObligDetaileAdapter extends BaseAdapter implements
		ObligDelChildAdapter.AllUpdateGroupInterface {
	private Context context;
	private FinalBitmap bt;
	/**
	 * Prefix joined to each shop's dp_pic to form the image address given to FinalBitmap; childIp
	 * is handed unchanged to the goods-line adapter.
	 */
	private String groupIp;
	private String childIp;
	private ArrayList<ObligBean> clearData;
	/**
	 * Compared with "dfh" in getView: only that value gives the refund button a label, and other
	 * values hide it; it must not be null, since equals is called on it.
	 */
	private String tag;
	private AllNotifyActivityInterface allNotifyActivityInterface;

	public void setAllNotifyActivityInterface(
			AllNotifyActivityInterface allNotifyActivityInterface) {
		this.allNotifyActivityInterface = allNotifyActivityInterface;
	}

	public ObligDetaileAdapter(Context context,
			ArrayList<ObligBean> clearData, String groupIp, String childIp,
			String tag) {
		this.groupIp = groupIp;
		this.childIp = childIp;
		bt = FinalBitmap.create(context);
		this.context = context;
		this.clearData = clearData;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return clearData.size();
	}

	@Override
	public Object getItem(int position) {
		return clearData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_oblig_clear_group, null);
			holder = new ViewHodler();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.img_obgclear_pic);
			holder.tvStore = (TextView) convertView
					.findViewById(R.id.txt_obgclear_name);
			holder.mvChild = (MyListView) convertView
					.findViewById(R.id.lv_obgclear_splist);
			holder.tvTotalPrice = (TextView) convertView
					.findViewById(R.id.tv_obgclear_price);
			holder.lLayDel = (LinearLayout) convertView
					.findViewById(R.id.lLay_obgclear_del);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_obgclear_number);
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_obgclear_num);
			holder.lLayTk = (LinearLayout) convertView
					.findViewById(R.id.lLay_obgclear_oblig);
			holder.tvTk = (TextView) convertView.findViewById(R.id.tv_obgclear_tk);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// With tag "dfh", the shop part's list_tkzt picks the refund label: "0" shows 退款 (refund),
		// and any other value shows 退款中 (refund in progress); a null state throws here.
		String tkzt = clearData.get(position).dp.list_tkzt;
		if (tag.equals("dfh")) {
			if (tkzt.equals("0")) {
				holder.tvTk.setText("退款");
			} else {
				holder.tvTk.setText("退款中");
			}
		} else {
			holder.tvTk.setVisibility(View.GONE);
		}
		bt.display(holder.ivPic, groupIp + clearData.get(position).dp.dp_pic);
		holder.tvStore.setText(clearData.get(position).dp.dp_name);
		holder.tvNumber.setText(clearData.get(position).dp.list_dplistnumber);
		if (clearData != null && clearData.size() > 0) {
			// A fresh child adapter is built on every bind and given the group position and the
			// whole list, so its callbacks can say which group they came from.
			List<ObligBean.GetObligChild> child = clearData.get(position).allsp;
			ObligDelChildAdapter childAdapter = new ObligDelChildAdapter(
					context, child, position, childIp, clearData);
			childAdapter.setAllUpdateGroupInterface(this);
			holder.mvChild.setAdapter(childAdapter);
			holder.tvNum.setText("共" + clearData.get(position).dp.dp_sum
					+ "件商品 ");
			String jmPrice = clearData.get(position).dp.jmprice;
			String dpCouponPrice = clearData.get(position).dp.dpcouponprice;
			String ptCouponPrice = clearData.get(position).dp.ptcouponprice;
			// The shown discount is jmprice + ptcouponprice + dpcouponprice, each parsed as a
			// double and then added as BigDecimal; "1.5", "2" and "0.3" give 1.5 + 2.0 + 0.3 =
			// 3.8. A null or non-numeric value throws while the row is built.
			BigDecimal couponTotal = BigDecimal.valueOf(Double.valueOf(jmPrice))
					.add(BigDecimal.valueOf(Double.valueOf(ptCouponPrice)))
					.add(BigDecimal.valueOf(Double.valueOf(dpCouponPrice)));
			holder.tvTotalPrice.setText("合计：￥"
					+ clearData.get(position).dp.dp_price
					+ "(包含运费￥"
					+ clearData.get(position).dp.dp_yfprice + ",优惠￥" + couponTotal+")");
		}
		// Tapping the shop area opens BIZStoreActivity with the shop's dp_id under the key "sid".
		holder.lLayDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dp_id = clearData.get(position).dp.dp_id;
				Intent itGoods = new Intent(context, BIZStoreActivity.class);
				Bundle bdStroe = new Bundle();
				bdStroe.putString("sid", dp_id);
				itGoods.putExtras(bdStroe);
				context.startActivity(itGoods);
			}
		});
		// Final copy of the holder so the listener can read the label as it is at click time.
		final ViewHodler hodler = holder;
		holder.tvTk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the plain 退款 label sends a request, and 退款中 ignores the tap; the order id
				// comes from the first goods line, which must exist, and the line position is sent
				// as 0.
				if(hodler.tvTk.getText().toString().equals("退款")){
				String ddId = clearData.get(position).allsp.get(0).list_id;
				allNotifyActivityInterface.getTkInfoData(position, 0, ddId);
				}
			}
		});
		return convertView;
	}

	public static class ViewHodler {
		public ImageView ivPic;
		public TextView tvStore;
		public MyListView mvChild;
		public TextView tvTotalPrice;
		public LinearLayout lLayDel;
		public TextView tvNumber;
		public TextView tvNum;
		public LinearLayout lLayTk;
		public TextView tvTk;
	}
	
	/**
	 * Called by the child adapter for a refund on one goods line; it forwards the group position,
	 * line position and order id unchanged.
	 */
	@Override
	public void getTkInfo(int groupPosition, int position,
			String ddId) {
		allNotifyActivityInterface.getTkInfoData(groupPosition, position, ddId);	
	}
	//提供接口给Activity
	public static interface AllNotifyActivityInterface{
		public void getTkInfoData(int groupPosition, int position,
				String ddId);
	}
}
