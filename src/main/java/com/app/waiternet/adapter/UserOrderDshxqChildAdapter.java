/*
 * Binds the products of one order group, deciding per row whether the refund button or the status
 * text is shown from the order type, the product's list_tkzt and the receipt time. Tapping the
 * product area opens GoodsDetaileActivity with "goods_id". A refund tap reports to the
 * NotifyGroupInterface with the group position fixed at construction, so setNotifyGroupInterface
 * must run before rows can be tapped; the group adapter does this right after creating it.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class UserOrderDshxqChildAdapter extends BaseAdapter {
	private Context context;
	private List<ObligBean.GetObligChild> child;
	private FinalBitmap bitmap;
	private String childIp;
	/**
	 * Index of the owning group row, echoed back unchanged in every refund callback.
	 */
	private int groupPosition;
	private NotifyGroupInterface notifyGroupInterface;
	private String type;
	private String listnumber;
	private ArrayList<ObligBean> clearData;
	/**
	 * Receipt time string handed to DateUtils.getDayNum; the value "0" skips the seven-day limit,
	 * so the button stays visible.
	 */
	private String list_receipt;

	public interface NotifyGroupInterface {
		public void getTkyy(int groupPosition, int childPosition, String id);
	}

	public void setNotifyGroupInterface(
			NotifyGroupInterface notifyGroupInterface) {
		this.notifyGroupInterface = notifyGroupInterface;
	}

	public UserOrderDshxqChildAdapter(Context context,
			List<ObligBean.GetObligChild> child, int groupPosition, String childIp,
			ArrayList<ObligBean> clearData, String listnumber, String type,String list_receipt) {
		super();
		this.context = context;
		this.child = child;
		this.groupPosition = groupPosition;
		this.childIp = childIp;
		this.type = type;
		this.clearData = clearData;
		this.listnumber = listnumber;
		this.list_receipt=list_receipt;
		bitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return child.size();
	}

	@Override
	public Object getItem(int position) {
		return child.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler cholder = null;
		if (convertView == null) {
			cholder = new ViewHodler();
			convertView = View.inflate(context,
					R.layout.item_userorder_dshxq_child, null);
			cholder.tvSpName = (TextView) convertView
					.findViewById(R.id.tv_dshxq_child_ptname);
			cholder.ivSpPic = (ImageView) convertView
					.findViewById(R.id.img_dshxq_child_ptpic);
			cholder.tvClfy = (TextView) convertView
					.findViewById(R.id.tv_dshxq_child_ptclfy);
			cholder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_dshxq_child_ptprice);
			cholder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_dshxq_child_ptnum);
			cholder.lLayDel = (LinearLayout) convertView
					.findViewById(R.id.lLay_product_detaile);
			cholder.tvTk = (TextView) convertView
					.findViewById(R.id.tv_dshxq_child_tk);
			cholder.tvStatus=(TextView) convertView
					.findViewById(R.id.tv_dshxq_child_status);
			convertView.setTag(cholder);
		} else {
			cholder = (ViewHodler) convertView.getTag();
		}
		String tkzt = child.get(position).list_tkzt;
		System.out.println("tkzt" + tkzt);
		System.out.println("type" + type);
		// Only the types "dsh", "dpj", "tk" and "ywc" touch tvTk and tvStatus; for any other type
		// neither visibility is changed here.
		if (type.equals("dsh") || type.equals("dpj") || type.equals("tk")
				|| type.equals("ywc")) {
			// list_tkzt "0" takes the button path; any other value shows the status text and hides
			// the button.
			if (tkzt.equals("0")) {
				Log.e("接收receipt", list_receipt);
				// Compares the result with the current time in seconds against 7; for example 8
				// with list_receipt "5" hides both views, while 7 shows the button.
				int date = DateUtils.getDayNum(list_receipt,getTime());
				Log.e("date...-", date+"");
				if (date>7 &&!list_receipt.equals("0")) {
					cholder.tvStatus.setVisibility(View.GONE);
					cholder.tvTk.setVisibility(View.GONE);
					Log.e("退款超过七天", "buxianshi");

				} else {
					cholder.tvStatus.setVisibility(View.GONE);
					cholder.tvTk.setVisibility(View.VISIBLE);
					Log.e("退款未超过七天", "xianshi");
				}
				
			} else {
				cholder.tvStatus.setVisibility(View.VISIBLE);
				cholder.tvTk.setVisibility(View.GONE);
			}
		}
		// URL is childIp + list_pic + "200" + pictype; for example "h/", "a" and ".jpg" give
		// "h/a200.jpg".
		bitmap.display(cholder.ivSpPic,
				childIp + child.get(position).list_pic + "200" + child.get(position).pictype);
		cholder.tvSpName.setText(child.get(position).list_cpname);
		cholder.tvClfy.setText(child.get(position).list_cpgg);
		cholder.tvPrice.setText(child.get(position).list_cpprice);
		// For example, list_sum "2" is shown as "×2".
		cholder.tvNum.setText("×" + child.get(position).list_sum);
		cholder.lLayDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String p_id = child.get(position).list_cpid;
				Intent intent = new Intent(context, GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", p_id);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		cholder.tvTk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ddId = child.get(position).list_id;

				// Sends the group index, this row's index and the product's list_id up to the
				// group adapter.
				notifyGroupInterface.getTkyy(groupPosition, position, ddId);
			}
		});
		return convertView;
	}

	/**
	 * Whole seconds since the epoch as a decimal string: the millisecond count is divided by 1000
	 * and truncated, so 1234567890123 becomes "1234567890".
	 */
	public String getTime() {
		long time=System.currentTimeMillis()/1000;//获取系统时间的10位的时间戳
		 String  str=String.valueOf(time);
		return str;
		
	}

	public static class ViewHodler {
		public ImageView ivSpPic;

		public TextView tvSpName;
		public TextView tvClfy;
		public TextView tvNum;
		public TextView tvTk;

		public TextView tvPrice;

		public LinearLayout lLayDel;
		public TextView tvStatus;

	}

}
