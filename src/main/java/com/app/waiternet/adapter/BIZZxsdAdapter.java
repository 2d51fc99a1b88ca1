/*
 * Shows review records (BIZZxsdBean.GetBIZZxsd) in rows of the item_biz_zxsd layout: reviewer
 * name, text, date, spec, several counters, a review picture and the reviewer's avatar. Picture
 * addresses come from two base strings given to the constructor, ptIp for the review picture and
 * userIp for the avatar. Two tap areas in each row are wired only to show a toast through
 * CustomToast.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.BIZZxsdBean;
import com.app.waiternet.utils.CustomToast;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BIZZxsdAdapter extends BaseAdapter {
	private Context context;
	private List<BIZZxsdBean.GetBIZZxsd> sdData;
	private FinalBitmap bitmap;
	/**
	 * The constructor takes userIp before ptIp, the reverse of this field order, so callers must
	 * pass the avatar base first.
	 */
	private String ptIp,userIp;
	public BIZZxsdAdapter(Context context,List<BIZZxsdBean.GetBIZZxsd> sdData,String userIp,String ptIp) {
		this.ptIp=ptIp;
		this.userIp=userIp;
		this.context=context;
		this.sdData=sdData;
		bitmap=FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return sdData.size();
	}

	@Override
	public Object getItem(int position) {
		return sdData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// All eleven row views are found once per inflated row and kept in the tag; recycled rows
		// skip the lookups.
		ViewHodler holder;
		if(convertView==null) {
			convertView=View.inflate(context, R.layout.item_biz_zxsd, null);
			holder=new ViewHodler();
			holder.tvDpName=(TextView) convertView.findViewById(R.id.tv_item_biz_name);
			holder.tvSpms=(TextView) convertView.findViewById(R.id.tv_item_biz_content);
			holder.tvTime=(TextView) convertView.findViewById(R.id.tv_biz_time);
			holder.tvSpe=(TextView) convertView.findViewById(R.id.tv_biz_spe);
			holder.tvPll=(TextView) convertView.findViewById(R.id.tv_item_biz_plnum);
			holder.tvLlNum=(TextView) convertView.findViewById(R.id.tv_item_biz_llnum);
			holder.tvZNum=(TextView) convertView.findViewById(R.id.tv_item_biz_dznum);
			holder.ivDpPic=(ImageView) convertView.findViewById(R.id.iv_item_biz_dp);
			holder.ivSpPic=(ImageView) convertView.findViewById(R.id.iv_biz_sppic);
			holder.lLayDz=(LinearLayout) convertView.findViewById(R.id.lLay_biz_dz);
			holder.lLayPl=(LinearLayout) convertView.findViewById(R.id.lLay_item_biz_pl);
			convertView.setTag(holder);
		}else {
			holder=(ViewHodler) convertView.getTag();
		}
		holder.tvDpName.setText(sdData.get(position).user_name);
		holder.tvSpms.setText(sdData.get(position).pl_con);
		holder.tvTime.setText(sdData.get(position).pl_date);
		holder.tvSpe.setText(sdData.get(position).pl_gg);
		holder.tvPll.setText(sdData.get(position).pl_goodsum);
		// Only the browse count is wrapped in fixed text around the number; the other counters are
		// set as they arrive.
		holder.tvLlNum.setText("浏览"+sdData.get(position).pl_llsum+"次");
		holder.tvZNum.setText(sdData.get(position).pl_zsum);
		bitmap.display(holder.ivSpPic, ptIp+sdData.get(position).pl_pic);
		bitmap.display(holder.ivDpPic, userIp+sdData.get(position).user_pic);
		// Listeners are set again on every bind; setOnClickListener replaces the one a recycled
		// row already had, so handlers do not pile up. The 1500 passed to the toast is its
		// duration argument.
		holder.lLayDz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomToast.showToast(context, "暂未开放", 1500);
			}
		});
		holder.lLayPl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomToast.showToast(context, "暂未开放", 1500);
			}
		});
		
		return convertView;
	}

	public static class ViewHodler{
		public ImageView ivSpPic,ivDpPic;
		public TextView tvDpName,tvSpms,tvTime,tvSpe,tvPll,tvLlNum,tvZNum;
		public LinearLayout lLayDz,lLayPl;
	}
}
