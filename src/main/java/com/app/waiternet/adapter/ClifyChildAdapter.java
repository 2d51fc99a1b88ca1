/*
 * Binds a list of category groups to tiles that show each group's name and picture. Tapping a
 * picture opens SearchActivity with that group's id, name and child list. The constructor reads
 * the screen width once from the hosting Activity. getView passes that width to
 * FitterBitmapUtils.ClifyBitmap to size each image before FinalBitmap loads it from the ip prefix
 * plus the item's cat_pic path.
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

import com.app.waiternet.R;
import com.app.waiternet.SearchActivity;
import com.app.waiternet.bean.ClifyGroupBean;
import com.app.waiternet.utils.FitterBitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ClifyChildAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Prefix joined directly with each cat_pic, so it must already end with any separator the path
	 * needs.
	 */
	private String ip;
	private FinalBitmap bitmap;
	private List<ClifyGroupBean.GetClifyGroup> groupData;
	private int width;

	/**
	 * context must be an Activity, because the constructor casts it to read display metrics; any
	 * other Context throws ClassCastException. groupData is kept by reference, so the caller's
	 * later changes appear after notifyDataSetChanged.
	 */
	public ClifyChildAdapter(Context context, List<ClifyGroupBean.GetClifyGroup> groupData2, String ip) {
		this.context=context;
		this.ip=ip;
		this.groupData=groupData2;
		bitmap=FinalBitmap.create(context);
		DisplayMetrics dm=new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return groupData.size();
	}

	@Override
	public Object getItem(int position) {
		return groupData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler h;
		// A row is inflated and its views cached in a ViewHodler tag only when convertView is
		// null; recycled rows reuse the cached holder and skip findViewById.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_clfy_third, null);
			h=new ViewHodler();
			h.tvTitle=(TextView) convertView.findViewById(R.id.txt_ithird_name);
			h.ivPic=(ImageView) convertView.findViewById(R.id.img_ithird_pic);
			convertView.setTag(h);
		}else{
			h=(ViewHodler) convertView.getTag();
		}
		h.tvTitle.setText(groupData.get(position).cat_name);
		FitterBitmapUtils.ClifyBitmap(width, h.ivPic);
		bitmap.display(h.ivPic, ip+groupData.get(position).cat_pic);
		// A new listener is set on every bind, replacing the recycled row's old one, so the tap
		// always uses the current position.
		h.ivPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String catId=groupData.get(position).cat_id;
				String cat_name=groupData.get(position).cat_name;
				List<ClifyGroupBean.GetClifyGroup.ClifyChild>list=new ArrayList<ClifyGroupBean.GetClifyGroup.ClifyChild>();
				// The empty list made just above is replaced at once by the group's own sondata,
				// and that list is what goes into the Bundle.
				list=groupData.get(position).sondata;
				Intent intent=new Intent(context, SearchActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("catId", catId);
				bundle.putString("cat_name", cat_name);
				// The cast requires the list's runtime class to implement Serializable, or
				// putSerializable fails at run time.
				bundle.putSerializable("list", (Serializable)list);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public static class ViewHodler {

		public TextView tvTitle;
		public ImageView ivPic;
	}
}
