/*
 * Lists refund orders grouped by shop. Each row shows the refund status, shop picture, name, item
 * count and price line, plus a nested goods list run by a RefundOrderChildAdapter. The status text
 * and visible actions come from the refund and order states of the group's first goods line.
 * Appeal and logistics clicks, and the JSON results the child adapter reports through
 * resultGroupParam, all go to the ResIntentForActInterface, which must be set before then. Tapping
 * the shop area opens BIZStoreActivity for that shop.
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

import net.tsz.afinal.FinalBitmap;

/**
 * 退款交易详情 父适配器
 */
public class RefundOrderAdapter extends BaseAdapter implements
		RefundOrderChildAdapter.ResultGroupInterface {
	private Context context;
	private ArrayList<ObligBean> scData;
	private FinalBitmap bitmap;
	private String groupIp;
	private String childIp;
	private ResIntentForActInterface resIntentForActInterface;

	public void setResIntentForActInterface(
			ResIntentForActInterface resIntentForActInterface) {
		this.resIntentForActInterface = resIntentForActInterface;
	}

	public RefundOrderAdapter(Context context, ArrayList<ObligBean> scData,
			String groupIp, String childIp) {
		this.context = context;
		this.scData = scData;
		this.groupIp = groupIp;
		this.childIp = childIp;
		bitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return scData.size();
	}

	@Override
	public Object getItem(int position) {
		return scData.get(position);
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
					R.layout.item_refund_order_group, null);
			holder = new ViewHodler();
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_item_refod_status);
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.img_item_refod_pic);
			holder.tvDpName = (TextView) convertView
					.findViewById(R.id.txt_item_refod_name);
			holder.tvSpzj = (TextView) convertView
					.findViewById(R.id.tv_item_refod_totalprice);
			holder.tvSpNum = (TextView) convertView
					.findViewById(R.id.tv_item_refod_totalnum);
			holder.lLayDpxq = (LinearLayout) convertView
					.findViewById(R.id.lLay_item_refod_ckxq);
			holder.mlvSp = (MyListView) convertView
					.findViewById(R.id.lv_item_refod_splist);
			holder.tvTjss = (TextView) convertView
					.findViewById(R.id.tv_item_refod_ss);
			holder.tvWlxx = (TextView) convertView
					.findViewById(R.id.tv_item_refod_wlxx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Both states are taken from the first goods line only, so allsp must be non-empty and
		// both fields non-null.
		String tkzt = scData.get(position).allsp.get(0).list_tkzt;
		String ddzt = scData.get(position).allsp.get(0).list_ddzt;
		// The appeal button shows for states 1, 2, 3, 4 and 6 and is hidden for 5, 7 and 8. Any
		// other value matches no branch, so the row keeps the status text and visibility it had
		// before it was reused.
		if (tkzt.equals("1")) {// 等到卖家同意
			holder.tvStatus.setText("等待卖家同意");
			holder.tvTjss.setVisibility(View.VISIBLE);
			holder.tvWlxx.setVisibility(View.GONE);
		} else if (tkzt.equals("2")) {// 卖家驳回
			holder.tvStatus.setText("退款已被驳回");
			holder.tvTjss.setVisibility(View.VISIBLE);
			holder.tvWlxx.setVisibility(View.GONE);
		} else if (tkzt.equals("3")) {// 卖家同意
			holder.tvStatus.setText("退款通过");
			holder.tvTjss.setVisibility(View.VISIBLE);
			// The logistics entry needs both approval and order state "2" or "3"; tkzt "3" with
			// ddzt "1" shows the appeal button but hides logistics.
			if (ddzt.equals("2") || ddzt.equals("3")) {
				holder.tvWlxx.setVisibility(View.VISIBLE);
			} else {
				holder.tvWlxx.setVisibility(View.GONE);
			}
		} else if (tkzt.equals("4")) {// 退款完成
			holder.tvStatus.setText("退款完成");
			holder.tvTjss.setVisibility(View.VISIBLE);
			holder.tvWlxx.setVisibility(View.GONE);
		} else if (tkzt.equals("5")) {// 申诉中
			holder.tvStatus.setText("申诉中");
			holder.tvTjss.setVisibility(View.GONE);
			holder.tvWlxx.setVisibility(View.GONE);
		} else if (tkzt.equals("6")) {// 等待卖家收货
			holder.tvStatus.setText("等待卖家收货");
			holder.tvTjss.setVisibility(View.VISIBLE);
			holder.tvWlxx.setVisibility(View.GONE);
		} else if (tkzt.equals("7")) {// 等待退款
			holder.tvStatus.setText("等待退款");
			holder.tvTjss.setVisibility(View.GONE);
			holder.tvWlxx.setVisibility(View.GONE);
		} else if (tkzt.equals("8")) {// 等待退款
			holder.tvStatus.setText("等待退款");
			holder.tvTjss.setVisibility(View.GONE);
			holder.tvWlxx.setVisibility(View.GONE);
		}
		bitmap.display(holder.ivPic, groupIp + scData.get(position).dp.dp_pic);
		holder.tvDpName.setText(scData.get(position).dp.dp_name);
		holder.tvSpNum.setText("共" + scData.get(position).dp.dp_sum + "件商品");
		// The price line joins dp_price, shipping dp_yfprice and discount dp_yhprice as given
		// strings, so nothing here is parsed.
		holder.tvSpzj
				.setText(scData.get(position).dp.dp_price + "(包含运费￥"
						+ scData.get(position).dp.dp_yfprice + ",优惠￥"
						+ scData.get(position).dp.dp_yhprice + ")");
		// A fresh child adapter is built per bind with the group position and the whole list, and
		// this adapter is registered so resultGroupParam learns which group reported.
		if (scData != null && scData.size() > 0) {
			ArrayList<ObligBean.GetObligChild> childList = scData.get(position).allsp;
			RefundOrderChildAdapter childAdapter = new RefundOrderChildAdapter(
					context, childList, position, childIp, scData);
			childAdapter.setResultGroupInterface(this);
			holder.mlvSp.setAdapter(childAdapter);
		}
		holder.lLayDpxq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dp_id = scData.get(position).dp.dp_id;
				Intent intent = new Intent(context, BIZStoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sid", dp_id);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// 提交申诉
		holder.tvTjss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The appeal sends the first goods line's list_id together with the row position.
				String ddId = scData.get(position).allsp.get(0).list_id;
				resIntentForActInterface.tjssUpdateOrder(ddId, position);
			}
		});
		// 物流信息提交
		holder.tvWlxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logistics submission sends the first goods line's id and the shop-level
				// order number dp.list_dplistnumber.
				String orderId = scData.get(position).allsp.get(0).list_id;
				String orderNum = scData.get(position).dp.list_dplistnumber;
				resIntentForActInterface.wlxxUpdateOrder(orderId, orderNum,
						position);
			}
		});
		return convertView;
	}

	/**
	 * The child adapter supplies a JSON string and its group position. This method adds that
	 * group's order number and the first line's refund state, then passes all three on, so
	 * groupPosition must be a valid index into scData.
	 */
	@Override
	public void resultGroupParam(String json, int groupPosition) {
		String orderNum = scData.get(groupPosition).dp.list_dplistnumber;
		String tkzt = scData.get(groupPosition).allsp.get(0).list_tkzt;
		resIntentForActInterface.updaterActivity(json, orderNum, tkzt);
	}

	public static class ViewHodler {
		public TextView tvStatus;
		public ImageView ivPic;
		public TextView tvDpName;
		public MyListView mlvSp;
		public LinearLayout lLayDpxq;
		public TextView tvSpzj;
		public TextView tvSpNum;
		public TextView tvTjss;
		public TextView tvWlxx;
	}

	// 调用父窗口刷新
	public interface ResIntentForActInterface {
		/**
		 * Receives the child's JSON with the order number and refund state added by
		 * resultGroupParam.
		 */
		public void updaterActivity(String json, String orderNum, String tkzt);

		// 退款物流信息提交
		void wlxxUpdateOrder(String orderId, String orderNum, int position);

		public void tjssUpdateOrder(String orderId, int position);
	}

}
