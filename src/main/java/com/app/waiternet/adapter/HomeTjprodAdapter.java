/*
 * Shows one image cell per ad-picture bean, loading each picture through FinalBitmap from the URL
 * prefix joined to the bean's wl_pic. getView reuses recycled cells through a ViewHodler kept in
 * the view's tag, so findViewById runs only when a cell is first inflated.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.waiternet.R;
import com.app.waiternet.bean.HomeGetAdpicBean;
import com.app.waiternet.utils.FitterBitmapUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HomeTjprodAdapter extends BaseAdapter {

	private Context context;
	private List<HomeGetAdpicBean.getAdpicBean> guessData;
	private FinalBitmap bt;
	private int width;
	/**
	 * Prefix joined as-is in front of each wl_pic, with no separator added: prefix "p/" and name
	 * "a.jpg" give "p/a.jpg".
	 */
	private String adUrl;

	public HomeTjprodAdapter(Context context,List<HomeGetAdpicBean.getAdpicBean> guessData,int width,String adUrl) {
		this.adUrl=adUrl;
		this.context = context;
		this.guessData = guessData;
		bt = FinalBitmap.create(context);
		this.width=width;
	}

	@Override
	public int getCount() {
		return guessData.size();
	}

	@Override
	public Object getItem(int position) {
		return guessData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the bean if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vHodler = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_tjprod, null);
			vHodler = new ViewHodler();
			vHodler.ivPic=(ImageView)convertView.findViewById(R.id.img_it_pic);
		convertView.setTag(vHodler);
		} else {
			vHodler = (ViewHodler) convertView.getTag();
		}
		
		//宽度 、高度
		FitterBitmapUtils.NewsBitmap(width,vHodler.ivPic);
		// FinalBitmap loads the picture into whichever bean now owns this possibly recycled cell.
		bt.display(vHodler.ivPic, adUrl+guessData.get(position).wl_pic);

		return convertView;
	}

	public static class ViewHodler {
		/**
		 * 条目组件
		 */
		public ImageView ivPic;
		

	}

}
