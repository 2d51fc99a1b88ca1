/*
 * Fills rows of the item_biz_rxcp layout from a list of BIZAdverHotsellBean items, one row per
 * item, with title, price and a picture that FinalBitmap loads from an address built on prodIp.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.BIZAdverHotsellBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BIZRxcpAdapter extends BaseAdapter{
	private List<BIZAdverHotsellBean> hotData;
	private Context context;
	private FinalBitmap bitmap;
	private String prodIp;
	public BIZRxcpAdapter(Context context,List<BIZAdverHotsellBean> hotData,String prodIp) {
		this.context=context;
		this.hotData=hotData;
		this.prodIp=prodIp;
		bitmap=FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return hotData.size();
	}

	@Override
	public Object getItem(int position) {
		return hotData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; later calls for a recycled row
		// take the holder from its tag, so every row must come from this method for the cast to
		// hold.
		ViewHodler holder;
		if(convertView==null) {
			convertView=View.inflate(context, R.layout.item_biz_rxcp, null);
			holder=new ViewHodler();
			holder.tvTitle=(TextView) convertView.findViewById(R.id.txt_biz_rxcp_name);
			holder.tvPrice=(TextView) convertView.findViewById(R.id.txt_biz_rxcp_price);
			holder.ivPic=(ImageView) convertView.findViewById(R.id.img_biz_rxcp_pic);
			convertView.setTag(holder);
		}else {
			holder=(ViewHodler) convertView.getTag();
		}
		holder.tvTitle.setText(hotData.get(position).p_title);
		holder.tvPrice.setText(hotData.get(position).p_price);
		// The address is prodIp + p_picname + "200" + pictype; Java string concatenation turns a
		// null part into the text "null" inside it.
		bitmap.display(holder.ivPic, prodIp+hotData.get(position).p_picname+"200"+hotData.get(position).pictype);
		
		return convertView;
	}

	public static class ViewHodler{
		public TextView tvTitle;
		public TextView tvPrice;
		public ImageView ivPic;
		
	}
}
