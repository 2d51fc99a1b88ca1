/*
 * Lists BIZSplbBean.GetBIZSplb products in rows of the item_biz_zxbb layout, each with picture,
 * sales count, title and price, the images loaded by FinalBitmap from pictureIp.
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

public class BIZZxspAdapter extends BaseAdapter {
	private Context context;
	private List<BIZSplbBean.GetBIZSplb> spData;
	private FinalBitmap bitmap;
	private String pictureIp;

	public BIZZxspAdapter(Context context, List<BIZSplbBean.GetBIZSplb> spData,String pictureIp) {
		this.pictureIp=pictureIp;
		this.spData = spData;
		this.context = context;
		bitmap=FinalBitmap.create(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder caches the four row views so scrolling rebinds data without new lookups;
		// getTag is cast back, so only rows made here should come in as convertView.
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_biz_zxbb, null);
			holder = new ViewHodler();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.txt_zxsp_biz_name);
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.img_zxsp_biz_pic);
			holder.tvPayNum = (TextView) convertView
					.findViewById(R.id.txt_zxsp_biz_num);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.txt_zxsp_biz_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		
		// The picture address is pictureIp, p_picname, the literal "200" and pictype joined, the
		// same pattern as the other product adapters, e.g. "P" + "x" + "200" + ".png" gives
		// "Px200.png".
		bitmap.display(holder.ivPic, pictureIp+spData.get(position).p_picname+"200"+spData.get(position).pictype);
		// The sales count text shows p_xssum as it arrives, with no added label.
		holder.tvPayNum.setText(spData.get(position).p_xssum);
		holder.tvTitle.setText(spData.get(position).p_title);
		holder.tvPrice.setText(spData.get(position).p_price);
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvTitle;
		public TextView tvPayNum;
		public TextView tvPrice;
		public ImageView ivPic;

	}
}
