/*
 * Binds a list of ad-picture beans to image cells, each showing the picture at the URL prefix
 * joined to the bean's wl_pic. Views are recycled through a ViewHodler in the tag, and FinalBitmap
 * loads each image into its cell.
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

public class HomezhprodAdapter extends BaseAdapter {

	private Context context;
	private List<HomeGetAdpicBean.getAdpicBean> zhData;
	private FinalBitmap bt;
	private int width;
	/**
	 * Put directly in front of each wl_pic with no separator, so prefix "p/" and name "b.jpg" give
	 * "p/b.jpg".
	 */
	private String adUrl;

	public HomezhprodAdapter(Context context,List<HomeGetAdpicBean.getAdpicBean> zhData,int width,String adUrl) {
		this.adUrl=adUrl;
		this.context = context;
		this.zhData = zhData;
		bt = FinalBitmap.create(context);
		this.width=width;
	}

	@Override
	public int getCount() {
		return zhData.size();
	}

	@Override
	public Object getItem(int position) {
		return zhData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vHodler = null;
		if (convertView == null) {
			// Uses the same row layout and image id as HomeTjprodAdapter, so both adapters produce
			// identical-looking cells.
			convertView = View.inflate(context, R.layout.item_home_tjprod, null);
			vHodler = new ViewHodler();
			vHodler.ivPic=(ImageView)convertView.findViewById(R.id.img_it_pic);
		convertView.setTag(vHodler);
		} else {
			vHodler = (ViewHodler) convertView.getTag();
		}
		
		//宽度 、高度
		FitterBitmapUtils.NewsBitmap(width,vHodler.ivPic);
		bt.display(vHodler.ivPic, adUrl+zhData.get(position).wl_pic);
		// Prints the full image URL to standard output on every bind, including each rebind while
		// the user scrolls.
		System.out.println("图片地址"+adUrl+zhData.get(position).wl_pic);
		
		return convertView;
	}

	public static class ViewHodler {
		/**
		 * 条目组件
		 */
		public ImageView ivPic;
		

	}

}
