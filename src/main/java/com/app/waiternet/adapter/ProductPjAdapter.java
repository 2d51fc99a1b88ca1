/*
 * Lists an order's goods for rating, each row with the product picture and a RatingBar. Each
 * rating change goes with its row position to the SplicJsonInterface, and the adapter keeps no
 * ratings itself. Set that interface before the user rates, because it is called without a null
 * check.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.app.waiternet.R;
import com.app.waiternet.bean.ObligBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 产品评价适配器
 */
public class ProductPjAdapter extends BaseAdapter {
	private Context context;
	private List<ObligBean.GetObligChild> pjData;
	private String childIp;
	private String dpId;
	private SplicJsonInterface splicJsonInterface;
	private   FinalBitmap  bitmap;

	public void setSplicJsonInterface(SplicJsonInterface splicJsonInterface) {
		this.splicJsonInterface = splicJsonInterface;
	}

	public ProductPjAdapter(Context context, List<ObligBean.GetObligChild> pjData,
			String childIp, String dpId) {
		this.context = context;
		this.pjData = pjData;
		this.childIp = childIp;
		this.dpId = dpId;
		bitmap=FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return pjData.size();
	}

	@Override
	public Object getItem(int position) {
		return pjData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildHolder cholder = null;
		if (convertView == null) {
			cholder = new ChildHolder();
			convertView = View.inflate(context, R.layout.item_cppj_product,
					null);
			cholder.ivSp = (ImageView) convertView
					.findViewById(R.id.iv_cppj_pic);
			cholder.rbPf = (RatingBar) convertView
					.findViewById(R.id.rat_cppj_evaluate);
			convertView.setTag(cholder);
		} else {
			cholder = (ChildHolder) convertView.getTag();
		}
		// The image address is childIp + list_pic + "200" + pictype; with prefix "P", list_pic
		// "abc" and pictype ".jpg" it becomes "Pabc200.jpg". The display call below builds the
		// same string again.
		String pic=childIp + pjData.get(position).list_pic + "200"+ pjData.get(position).pictype;
		System.out.println("图片路径"+pic);
		bitmap.display(cholder.ivSp,
				childIp + pjData.get(position).list_pic + "200"
						+ pjData.get(position).pictype);
		// The listener is replaced on each bind, so a recycled RatingBar reports the position of
		// the row it now shows. fromUser is not checked, so any rating change triggers the
		// callback, and the float rating is widened to double.
		cholder.rbPf.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				splicJsonInterface.updateJsonGroup(position, rating);

			}
		});
		return convertView;
	}

	private class ChildHolder {
		public ImageView ivSp;
		public RatingBar rbPf;
	}

	// 接口回调给当前所在的窗口 拼接成Json串
	public static interface SplicJsonInterface {
		public void updateJsonGroup(int position, double rating);
	}

}
