/*
 * Fills a list or grid of suggested products from BIZAdverGuessBean items, each row showing title,
 * price and a thumbnail loaded through FinalBitmap. Row views are inflated once and reused through
 * the ViewHodler tag, and getView rewrites all three views on every bind so a reused row shows the
 * current product.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.BIZAdverGuessBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BIZCnxhAdapter extends BaseAdapter {

	private Context context;
	private List<BIZAdverGuessBean> relatedData;
	private FinalBitmap bitmap;
	/**
	 * Address prefix put in front of every picture name.
	 */
	private String prodIp;

	public BIZCnxhAdapter(Context context, List<BIZAdverGuessBean> relatedData, String prodIp) {
		bitmap = FinalBitmap.create(context);
		this.context = context;
		this.relatedData = relatedData;
		this.prodIp = prodIp;
	}

	@Override
	public int getCount() {
		return relatedData.size();
	}

	@Override
	public Object getItem(int position) {
		return relatedData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler holder;

		if (null == convertView) {

			convertView = View.inflate(context, R.layout.item_biz_rxcp, null);

			holder = new ViewHodler();

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.txt_biz_rxcp_name);

			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.img_biz_rxcp_pic);
			
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.txt_biz_rxcp_price);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();

		}
		
		holder.tvTitle.setText(relatedData.get(position).p_title);
		holder.tvPrice.setText(relatedData.get(position).p_price);
		// The thumbnail address is prodIp + p_picname + "200" + pictype; prefix "P", name "x" and
		// type ".png" give "Px200.png".
		bitmap.display(holder.ivPic, prodIp+relatedData.get(position).p_picname+"200"+relatedData.get(position).pictype);
		
		return convertView;
	}

	public static class ViewHodler {

		public TextView tvTitle;
		public ImageView ivPic;
		public TextView tvPrice;

	}

}
