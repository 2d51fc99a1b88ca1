/*
 * Shows recommended categories, each as a picture and a name taken from
 * HOTRecommendBean.GetHotRecommend entries. The picture address is the constructor's url with the
 * entry's cat_pic appended. It is loaded through one FinalBitmap instance that all rows share.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.HOTRecommendBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ClfyRecmdAdapter extends BaseAdapter {

	private Context context;
	private List<HOTRecommendBean.GetHotRecommend> grData;
	private FinalBitmap bt;
	private String url;
	
	public ClfyRecmdAdapter(Context context,List<HOTRecommendBean.GetHotRecommend> grData,String url) {
		this.url = url;
		this.context = context;
		this.grData = grData;
		bt = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return grData.size();
	}

	@Override
	public Object getItem(int position) {
		return grData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		// Views are inflated once and then reused through the holder kept in the tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_clfy_recommend,null);
			holder = new ViewHodler();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.img_itfy_pic);
			holder.ivName = (TextView) convertView.findViewById(R.id.txt_itfy_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		
		// This is plain concatenation, so url must already end with whatever separator cat_pic
		// needs.
		bt.display(holder.ivPic,url + grData.get(position).cat_pic);
		holder.ivName.setText(grData.get(position).cat_name);
		return convertView;
	}
	
	public static class ViewHodler { 
		public ImageView ivPic;
		public TextView ivName;
	}
}
