/*
 * Binds each order group (ObligBean) to a row showing the store picture, name, order number and
 * totals, with a nested product list driven by a fresh UserOrderDshxqChildAdapter. A refund tap
 * comes either from the group's own button or from a product row through getTkyy. Both reach the
 * NotifyActivityInterface as (groupPosition, childPosition, id), so the activity must call
 * setNotifyActivityInterface before any refund tap. Tapping the store area opens BIZStoreActivity
 * with the store id under "sid".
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class UserOrderDshxqAdapter extends BaseAdapter implements UserOrderDshxqChildAdapter.NotifyGroupInterface {
	private Context context;
	private ArrayList<ObligBean> clearData;
	private FinalBitmap bitmap;
	private String groupIp; // 商铺ip
	private String childIp; // 商品ip
	/**
	 * Order type code: compared with "dfh" here and passed on to each child adapter, which checks
	 * its own set of codes.
	 */
	private String type;
	private NotifyActivityInterface notifyActivityInterface;

	/**
	 * Implemented by the host, which receives the group index, the product index within the group
	 * and that product's list_id.
	 */
	public interface NotifyActivityInterface {
		// 通知activity获取退款原因列表
		public void getTkyyList(int groupPosition, int childPosition, String id);
	}

	public void setNotifyActivityInterface(
			NotifyActivityInterface notifyActivityInterface) {
		this.notifyActivityInterface = notifyActivityInterface;
	}

	public UserOrderDshxqAdapter(Context context,
			ArrayList<ObligBean> clearData, String groupIp, String childIp,
			String type) {
		super();
		this.context = context;
		this.groupIp = groupIp;
		this.childIp = childIp;
		this.type = type;
		this.clearData = clearData;
		// Each adapter instance creates its own FinalBitmap loader from the context.
		bitmap = FinalBitmap.create(context);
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
					R.layout.item_userorder_dshxq, null);
			holder = new ViewHodler();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.img_item_dshxq_pic);
			holder.tvStore = (TextView) convertView
					.findViewById(R.id.txt_item_dshxq_name);
			holder.mvChild = (MyListView) convertView
					.findViewById(R.id.lv_item_dshxq_splist);
			holder.tvTotalPrice = (TextView) convertView
					.findViewById(R.id.tv_item_dshxq_price);
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_item_dshxq_num);
			holder.lLayDel = (LinearLayout) convertView
					.findViewById(R.id.lLay_item_dshxq_del);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_item_dshxq_number);
			holder.lLayTk = (LinearLayout) convertView
					.findViewById(R.id.lLay_item_dshxq_oblig);
			holder.tvTk = (TextView) convertView
					.findViewById(R.id.tv_item_dshxq_tk);
			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Store picture URL is groupIp with dp_pic appended directly, with no separator added.
		bitmap.display(holder.ivPic,
				groupIp + clearData.get(position).dp.dp_pic);
		holder.tvStore.setText(clearData.get(position).dp.dp_name);
		holder.tvNumber
				.setText(clearData.get(position).dp.list_dplistnumber);
		// For "dfh" the group button's label comes from the first product's list_tkzt, so allsp
		// must hold at least one entry; "0" gives "退款" and any other value gives "退款中", and the
		// layout is visible in both cases.
		if(type.equals("dfh")){
			if(clearData.get(position).allsp.get(0).list_tkzt.equals("0")){
				holder.tvTk.setText("退款");
				holder.lLayTk.setVisibility(View.VISIBLE);
			}else{
				holder.tvTk.setText("退款中");
				holder.lLayTk.setVisibility(View.VISIBLE);
			}
		}else{
			// For every other type only the text view is hidden; lLayTk's visibility is not
			// changed here.
			holder.tvTk.setVisibility(View.GONE);
		}

		if (clearData != null && clearData.size() > 0) {
			List<ObligBean.GetObligChild> child = clearData.get(position).allsp;
			String listnumber = clearData.get(position).dp.list_dplistnumber;
			String list_receipt=clearData.get(position).dp.list_receipt;
			// A new child adapter is built on every bind, so the nested list is rebuilt each time
			// this row is shown; the group position is passed in so product callbacks can name
			// their group.
			UserOrderDshxqChildAdapter childAdapter = new UserOrderDshxqChildAdapter(
					context, child, position, childIp,clearData, listnumber,type,list_receipt);
			childAdapter.setNotifyGroupInterface(this);
			holder.mvChild.setAdapter(childAdapter);
			// For example, dp_sum "3" gives "共3件商品 ".
			holder.tvNum.setText("共" + clearData.get(position).dp.dp_sum
					+ "件商品 ");
			// For example, price "50", freight "5" and discount "2" give "合计：￥50(包含运费￥5,优惠￥2)".
			holder.tvTotalPrice.setText("合计：￥"
					+ clearData.get(position).dp.dp_price + "(包含运费￥"
					+ clearData.get(position).dp.dp_yfprice + ",优惠￥"
					+ clearData.get(position).dp.dp_yhprice + ")");
		}

		holder.lLayDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String dp_id = clearData.get(position).dp.dp_id;
				Intent itGoods = new Intent(context,
						BIZStoreActivity.class);
				Bundle bdStroe = new Bundle();
				bdStroe.putString("sid", dp_id);
				itGoods.putExtras(bdStroe);
				context.startActivity(itGoods);
			}
		});
		// Final copy so the anonymous listener can read the holder of this bind.
		final ViewHodler hodler = holder;
		holder.tvTk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the label is exactly "退款", so taps on "退款中" do nothing; it
				// reports product index 0 with the first product's list_id.
				if(hodler.tvTk.getText().toString().equals("退款")){
					String ddId=clearData.get(position).allsp.get(0).list_id;
					notifyActivityInterface.getTkyyList(position, 0, ddId);
				}
			}
		});
		return convertView;

	}

	@Override
	public void getTkyy(int groupPosition, int childPosition, String id) {
		notifyActivityInterface.getTkyyList(groupPosition, childPosition, id);

	}

	/**
	 * Cached row views stored in the convertView tag so that recycled rows skip the findViewById
	 * calls.
	 */
	public static class ViewHodler {
		public ImageView ivPic;

		public TextView tvStore;

		public MyListView mvChild;
		public TextView tvTk;

		public TextView tvTotalPrice;
		public TextView tvNum;

		public LinearLayout lLayDel;

		public TextView tvNumber;
		public LinearLayout lLayTk;

	}

}
