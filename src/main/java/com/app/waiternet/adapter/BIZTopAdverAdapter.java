/*
 * Feeds a ViewPager with banner images, creating one ImageView per page and loading it with xUtils
 * BitmapUtils from dpIp plus the banner's picture name. Page positions are mapped onto the banner
 * list with position modulo its size, so the fixed page count cycles through the same banners. A
 * tap on a page reads the same mapped banner and opens either a goods detail screen or a shop
 * category screen, passing ids in a Bundle.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.waiternet.BIZDpcpActivity;
import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.BIZAdverTopBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BIZTopAdverAdapter extends PagerAdapter {
	private Context context;
	private List<BIZAdverTopBean> data;
	BitmapUtils bitmapUtils;
	private String dpIp;
	public BIZTopAdverAdapter(Context context, List<BIZAdverTopBean> data,String dpIp) {
		this.dpIp=dpIp;
		this.context=context;
		this.data=data;
		// RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888; failed loads fall
		// back to the normal drawable, which is also each page's background until its image
		// arrives.
		bitmapUtils= new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
	}

	/**
	 * Returns 200 (the screens' maxPage) whatever the data size, so the banners repeat; an empty
	 * data list makes the modulo below throw.
	 */
	@Override
	public int getCount() {
		return 200;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough here.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundResource(R.drawable.normal);
		// With 3 banners, page 7 shows banner 7 % 3 = 1, and page 9 wraps back to banner 0.
		bitmapUtils.display(iv, dpIp + data.get(position%data.size()).wl_pic);
		// Banners of type "2" are not clickable; wl_type "1" opens a goods page, others a shop category
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!data.get(position%data.size()).type.equals("2")) {
					
					if(data.get(position%data.size()).wl_type.equals("1")){
						String goodsId = data.get(position%data.size()).wl_spid;
						Intent intent = new Intent(context,
								GoodsDetaileActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("goods_id", goodsId);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}else{
						String flId = data.get(position%data.size()).wl_catid;
						String dpId = data.get(position%data.size()).wl_dpid;
						Intent intent = new Intent(context, 
								BIZDpcpActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("dpfl", flId);
						bundle.putString("sid", dpId);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}

			}
		});
		container.addView(iv);
		return iv;
	}
}
