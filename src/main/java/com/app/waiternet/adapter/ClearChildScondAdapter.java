/*
 * Binds the goods rows nested inside one shop row of the checkout list. Each row shows an image,
 * title, spec, price and quantity, and tapping its detail area opens GoodsDetaileActivity for that
 * item. The image address is childUrl, then the photo field, then a literal 200, then the picture
 * type, joined with no separators.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.ClearShopCarBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ClearChildScondAdapter extends BaseAdapter {

	private Context context;
	private List<ClearShopCarBean.SpInfo.ChildInfo> sonData;
	private int temp;
	private String childUrl;
	/**
	 * Image loader created once per adapter and used for every row's picture.
	 */
	private FinalBitmap bt;

	public ClearChildScondAdapter(Context context,
			List<ClearShopCarBean.SpInfo.ChildInfo> sonData, int temp, String childUrl) {
		this.context = context;
		this.childUrl = childUrl;
		bt = FinalBitmap.create(context);
		this.sonData = sonData;
		this.context = context;
		this.temp = temp;
	}

	@SuppressWarnings("unused")
	public static class ViewHodler {
		public ImageView ivSpPic;
		public TextView tvSpName, tvClfy, tvPrice, tvNum;
		public LinearLayout lLayDel;
	}

	@Override
	public int getCount() {
		return sonData.size();
	}

	@Override
	public Object getItem(int position) {
		return sonData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler cholder;

		if (convertView == null) {
			cholder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_blance_child, null);
			cholder.tvSpName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			cholder.ivSpPic = (ImageView) convertView
					.findViewById(R.id.img_product_pic);
			cholder.tvClfy = (TextView) convertView
					.findViewById(R.id.tv_product_clfy);
			cholder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			cholder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_product_num);
			cholder.lLayDel = (LinearLayout) convertView
					.findViewById(R.id.lLay_product_detaile);
			convertView.setTag(cholder);
		} else {
			cholder = (ViewHodler) convertView.getTag();
		}
		
		//赋值-----------------------------------------------
		bt.display(cholder.ivSpPic, childUrl
				+ sonData.get(position).p_photopic + "200"
				+ sonData.get(position).pictype);

		cholder.tvSpName.setText(sonData.get(position).p_title);
		cholder.tvClfy.setText(sonData.get(position).g_cpgg);
		cholder.tvPrice.setText(sonData.get(position).p_bbjg);
		// Quantity shows as "×" followed by g_sum, for example "×3".
		cholder.tvNum.setText("×" + sonData.get(position).g_sum);

		// A new listener on every bind captures this bind's position, so a recycled view always
		// opens the goods it currently shows.
		cholder.lLayDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String p_id = sonData.get(position).g_cpid;
				Intent intent = new Intent(context,
						GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				// The item's g_cpid travels as the "goods_id" extra of the started activity.
				bundle.putString("goods_id", p_id);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
