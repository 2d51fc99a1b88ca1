/*
 * Fills the small product grid inside a collected-store row, showing each recommended product's
 * image and price. Tapping the image opens GoodsDetaileActivity with the product's p_id.
 * CollectStoreAdapter builds a new instance for every bound store row, passing that store's tjprod
 * list and the product image prefix. The screen width, read once in the constructor, drives
 * FitterBitmapUtils.DpChildBitmap before each image load.
 */
package com.app.waiternet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.CollectStoreBean;
import com.app.waiternet.utils.FitterBitmapUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CollectDpChildAdapter extends BaseAdapter{

	private Context context;
	private List<CollectStoreBean.GetCollectStore.TJProduct> tjData;
	private FinalBitmap bitmap;
	private int width;
	private String cpIp;
	
	/**
	 * context must be an Activity, since it is cast to get the window manager; pic becomes cpIp,
	 * the image URL prefix.
	 */
	public CollectDpChildAdapter(Context context,
			List<CollectStoreBean.GetCollectStore.TJProduct> tj, String pic) {
		
		this.context=context;
		tjData=tj;
		bitmap=FinalBitmap.create(context);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		this.cpIp=pic;
	}
	@Override
	public int getCount() {
		return tjData.size();
	}

	@Override
	public Object getItem(int position) {
		return tjData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler h;
		// New rows are inflated and their views cached in the tag; recycled rows reuse them.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_dpsearch_child, null);
			h=new ViewHodler();
		
			h.ivOne=(ImageView) convertView.findViewById(R.id.iv_item_dp_search_gdone);
			h.tvGdPrice=(TextView) convertView.findViewById(R.id.tv_item_dp_search_gdpirce);
			convertView.setTag(h);
		}else{
			h=(ViewHodler) convertView.getTag();
		}
		FitterBitmapUtils.DpChildBitmap(width, h.ivOne);
		// For example, cpIp "X/", p_photopic "p" and pictype ".t" give "X/p200.t"; the literal
		// "200" always sits between the path and the type.
		bitmap.display(h.ivOne, cpIp+tjData.get(position).p_photopic+"200"+tjData.get(position).pictype);
		h.tvGdPrice.setText(tjData.get(position).p_bbjg);
		// The listener is replaced on every bind so a recycled cell opens the product it now
		// shows.
		h.ivOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String goodsId=tjData.get(position).p_id;
				Intent intent=new Intent(context,GoodsDetaileActivity.class);
				Bundle bundle=new Bundle();
				// "goods_id" is the extra key under which the product id is passed to
				// GoodsDetaileActivity.
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public static class ViewHodler {
		public ImageView ivOne;
		public TextView tvGdPrice;
	}

}
