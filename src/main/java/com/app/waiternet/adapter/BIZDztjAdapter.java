/*
 * Binds a list of BIZEncoreBean products to rows of the item_biz_rxcp layout, showing each
 * product's title and price plus an image fetched by FinalBitmap. The adapter keeps the caller's
 * list reference rather than a copy, so the count and rows follow whatever that list holds when
 * the view asks.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.BIZEncoreBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BIZDztjAdapter extends BaseAdapter {
	private List<BIZEncoreBean> encData;
	private Context context;
	private FinalBitmap bitmap;
	private String prodIp;
	public BIZDztjAdapter(Context context,List<BIZEncoreBean> encData,String prodIp) {
		this.context=context;
		this.encData=encData;
		this.prodIp=prodIp;
		bitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return encData.size();
	}

	@Override
	public Object getItem(int position) {
		return encData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its three views in a holder stored as the
		// tag; a recycled row reads that tag instead of searching its views again.
		ViewHodler holder;
		if(convertView==null) {
			convertView=View.inflate(context, R.layout.item_biz_rxcp, null);
			holder=new ViewHodler();
			holder.tvTitle=(TextView) convertView.findViewById(R.id.txt_biz_rxcp_name);
			holder.ivPic=(ImageView) convertView.findViewById(R.id.img_biz_rxcp_pic);
			holder.tvPrice=(TextView) convertView.findViewById(R.id.txt_biz_rxcp_price);
			convertView.setTag(holder);
		}else {
			holder=(ViewHodler) convertView.getTag();
		}
		holder.tvTitle.setText(encData.get(position).p_title);
		holder.tvPrice.setText(encData.get(position).p_price);
		// The image address is prodIp, the picture name, the literal "200" and the picture type
		// joined, e.g. "P" + "abc" + "200" + ".jpg" gives "Pabc200.jpg".
		bitmap.display(holder.ivPic, prodIp+encData.get(position).p_picname+"200"+encData.get(position).pictype);
		return convertView;
	}

	public static class ViewHodler{
		public TextView tvTitle;
		public TextView tvPrice;
		public ImageView ivPic;
		
	}
}
