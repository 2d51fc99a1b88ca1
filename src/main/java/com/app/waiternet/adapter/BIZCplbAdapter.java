/*
 * Shows a shop's product list, one row per GetBIZSplb with title, price, sales count and a
 * thumbnail loaded through FinalBitmap from pictureIp. Rows are recycled through the ViewHodler
 * tag, and every view is rewritten on each bind so a reused row never shows an earlier product.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.BIZSplbBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BIZCplbAdapter extends BaseAdapter {

	private Context context;
	private List<BIZSplbBean.GetBIZSplb> spData;
	private FinalBitmap bitmap;
	private String pictureIp;

	public BIZCplbAdapter(Context context, List<BIZSplbBean.GetBIZSplb> spData, String pictureIp) {
		this.context = context;
		bitmap = FinalBitmap.create(context);
		this.spData = spData;
		this.pictureIp = pictureIp;
	}

	@Override
	public int getCount() {
		return spData.size();
	}

	@Override
	public Object getItem(int position) {
		return spData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler holder;

		if (null == convertView) {

			convertView = View.inflate(context, R.layout.item_biz_qbbb, null);

			holder = new ViewHodler();

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.txt_qbbb_biz_name);

			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.img_qbbb_biz_pic);
			
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.txt_qbbb_biz_price);
			
			holder.tvPayNum = (TextView) convertView
					.findViewById(R.id.txt_qbbb_biz_num);

			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();

		}
		
		holder.tvTitle.setText(spData.get(position).p_title);
		holder.tvPayNum.setText(spData.get(position).p_xssum);//XX人付款
		holder.tvPrice.setText(spData.get(position).p_price);
		// The image address is pictureIp + p_picname + "200" + pictype; prefix "P", name "a" and
		// type ".jpg" give "Pa200.jpg".
		bitmap.display(holder.ivPic, pictureIp+spData.get(position).p_picname+"200"+spData.get(position).pictype);
		// This later call replaces the bare count set above, so the row shows p_xssum followed by
		// 人付款 (people paid); "12" gives 12人付款.
		holder.tvPayNum.setText(spData.get(position).p_xssum+"人付款");
		
		return convertView;
	}

	public static class ViewHodler {

		public TextView tvTitle;
		public ImageView ivPic;
		public TextView tvPrice;
		public TextView tvPayNum;
		
	}
}
