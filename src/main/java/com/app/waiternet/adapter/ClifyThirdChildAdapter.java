/*
 * Shows group members as tiles with a name and an image, reusing the item layout of the category
 * tiles. Each image URL is the ip prefix followed by the member's cat_pic. The images load through
 * one FinalBitmap created per adapter. No click handling or image resizing is applied here.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.store.utils.GetGroupMemberBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ClifyThirdChildAdapter extends BaseAdapter{

	private FinalBitmap bt;
	private Context context;
	private List<GetGroupMemberBean.GroupMemberBean> gctData;
	/**
	 * Concatenated with cat_pic without a separator, so it must end the way the path expects.
	 */
	private String ip;
	
	public ClifyThirdChildAdapter(Context context, List<GetGroupMemberBean.GroupMemberBean> gctData,String ip) {
		this.context=context;
		this.gctData=gctData;
		this.ip=ip;
		bt = FinalBitmap.create(context);
	}
	
	@Override
	public int getCount() {
		return gctData.size();
	}

	@Override
	public Object getItem(int position) {
		return gctData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler h;
		// Inflation and view lookup happen only for new rows; recycled rows take their holder from
		// the tag.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_clfy_third, null);
			h=new ViewHodler();
			h.tvName=(TextView) convertView.findViewById(R.id.txt_ithird_name);
			h.ivPic=(ImageView) convertView.findViewById(R.id.img_ithird_pic);
			convertView.setTag(h);
		}else{
			h=(ViewHodler) convertView.getTag();
		}
		// Logs at error level on every bind, including recycled rows during scrolling.
		Log.e("childName====", gctData.get(position).getCat_name());
		h.tvName.setText(gctData.get(position).getCat_name());
		bt.display(h.ivPic, ip+gctData.get(position).cat_pic);
		return convertView;
	}

	public static class ViewHodler {
		public TextView tvName;
		public ImageView ivPic;
	}

}
