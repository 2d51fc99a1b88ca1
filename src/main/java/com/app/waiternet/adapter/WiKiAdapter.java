/*
 * Binds WiKiGoodsBean.GetWiKiGoods entries to rows with two alternative layouts: lLayF, with one
 * picture, and lLayMore, with three. The bk_pic text is parsed as a bracketed, comma-separated
 * list of image URLs, and the number of entries picks the layout. Title and date go into whichever
 * layout is shown, and all four image views are passed to FitterBitmapUtils with the given width
 * on every bind.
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
import com.app.waiternet.bean.WiKiGoodsBean;
import com.app.waiternet.utils.FitterBitmapUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class WiKiAdapter extends BaseAdapter{
	private Context context;
	private List<WiKiGoodsBean.GetWiKiGoods> wkData;
	private FinalBitmap bt;
	/**
	 * Width handed to FitterBitmapUtils.WikiFitBitmap for each picture view.
	 */
	private int width;

	public WiKiAdapter(Context context, List<WiKiGoodsBean.GetWiKiGoods> wkData, int width) {
		super();
		this.context = context;
		this.wkData = wkData;
		this.width = width;
		bt = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return wkData.size();
	}

	@Override
	public Object getItem(int position) {
		return wkData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_wiki_goods, null);
			holder = new ViewHodler();
			holder.tvMTitle = (TextView) convertView.findViewById(R.id.tv_itwiki_title);
			holder.tvMDate = (TextView) convertView.findViewById(R.id.tv_itwiki_date);
			holder.lLayMore = (LinearLayout) convertView.findViewById(R.id.lLay_itwiki_more);
			holder.ivFpic = (ImageView) convertView.findViewById(R.id.iv_itwiki_Fpic);
			holder.ivSpic = (ImageView) convertView.findViewById(R.id.iv_itwiki_Spic);
			holder.ivTpic = (ImageView) convertView.findViewById(R.id.iv_itwiki_Tpic);
			holder.lLayF = (LinearLayout) convertView.findViewById(R.id.lLay_itwk_first);
			holder.tvFTitle=(TextView) convertView.findViewById(R.id.tv_itwk_title);
			holder.tvFTime=(TextView) convertView.findViewById(R.id.tv_itwk_time);
			holder.ivFPic=(ImageView) convertView.findViewById(R.id.img_itwk_pic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		// Run on every bind, for fresh and recycled rows alike.
		FitterBitmapUtils.WikiFitBitmap(width, holder.ivFpic);
		FitterBitmapUtils.WikiFitBitmap(width, holder.ivSpic);
		FitterBitmapUtils.WikiFitBitmap(width, holder.ivTpic);
		FitterBitmapUtils.WikiFitBitmap(width, holder.ivFPic);
		String pic=wkData.get(position).bk_pic.toString();
		String pictures=pic.trim();
		// For an empty string no branch below runs, so the single-picture layout is shown with
		// this entry's title and date and no picture.
		holder.lLayF.setVisibility(View.VISIBLE);
		holder.lLayMore.setVisibility(View.GONE);
		holder.tvFTitle.setText(wkData.get(position).bk_title);
		holder.tvFTime.setText(wkData.get(position).bk_date);
		// Clears any picture left from an earlier entry when this view is recycled.
		holder.ivFPic.setImageDrawable(null);
		if (pictures!=null&&!pictures.equals("")) {
			// Strips brackets and all spaces, then splits on commas; for example "[u1, u2, u3]"
			// becomes "u1,u2,u3" and then three URLs.
			String[] spStr=pictures.replace("[", "").trim().replace("]", "").trim()
					.replace(" ", "").split(",");
		    // A single URL goes into the one-picture layout.
		    if (spStr.length<2) {
				holder.lLayF.setVisibility(View.VISIBLE);
				holder.lLayMore.setVisibility(View.GONE);
				holder.tvFTitle.setText(wkData.get(position).bk_title);
				holder.tvFTime.setText(wkData.get(position).bk_date);
				bt.display(holder.ivFPic, spStr[0]);
			}
			// Two URLs still use the one-picture layout; the second URL is not shown.
			if (spStr.length==2) {
				holder.lLayF.setVisibility(View.VISIBLE);
				holder.lLayMore.setVisibility(View.GONE);
				holder.tvFTitle.setText(wkData.get(position).bk_title);
				holder.tvFTime.setText(wkData.get(position).bk_date);
				bt.display(holder.ivFPic, spStr[0]);
				
			}
           // Three or more URLs switch to the three-picture layout; entries after the third are
           // ignored.
           if (spStr.length>2) {
	    		holder.lLayF.setVisibility(View.GONE);
				holder.lLayMore.setVisibility(View.VISIBLE);
				holder.tvMTitle.setText(wkData.get(position).bk_title);
				holder.tvMDate.setText(wkData.get(position).bk_date);
				bt.display(holder.ivFpic, spStr[0]);
				bt.display(holder.ivSpic, spStr[1]);
				bt.display(holder.ivTpic, spStr[2]);
			}
		
		}
		
		return convertView;
	}

	public static class ViewHodler {
		public LinearLayout lLayMore;
		public LinearLayout lLayF;
		public TextView tvMTitle;
		public TextView tvFTitle;
		public TextView tvMDate;
		public TextView tvFTime;
		/**
		 * Names differ only by case: ivFpic is the first of the three pictures in lLayMore, while
		 * ivFPic is the lone picture in lLayF.
		 */
		public ImageView ivFpic;
		public ImageView ivFPic;
		public ImageView ivSpic;
		public ImageView ivTpic;
	}
}
