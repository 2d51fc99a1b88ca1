/*
 * Shows a full-width popup gallery of network images that the user swipes through with a circle
 * page indicator. The constructor stores the image path list, the shared address prefix and the
 * starting page, creates the FinalBitmap loader, inflates the layout and then calls
 * assignViewPager. That method builds one ImageView per path, hands them to BannerAdapter, binds
 * the indicator and jumps to the starting page. Tapping any image calls showPopupWindow, which
 * closes the window while it is showing. returnBitMap is a separate synchronous download helper.
 */
package com.app.waiternet.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.waiternet.R;
import com.app.waiternet.photoview.HackyViewPager;
import com.app.waiternet.vpindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 图片详情的弹框
 */
public class PhotoDetaileWindow extends PopupWindow implements ViewPager.OnPageChangeListener {
	private Context context;
	private HackyViewPager mViewPagerBanner;
	private int currentPageScrollStatus;
	private ArrayList<ImageView> mAssertImgList;
	private CirclePageIndicator mCircleIndicator;
	private ArrayList<String> mImageIds;
	private String ip;
	/**
	 * Index of the page to open first; applied through setCurrentItem once the adapter is in
	 * place.
	 */
	private int position;
	private ViewGroup.LayoutParams mImageViewLayoutParams;
	private FinalBitmap bitmap;// 加载网络图片的工具对象

	/**
	 * 初始化数据
	 * 
	 * @param context
	 *            上下文
	 */
	@SuppressLint("InflateParams")
	public PhotoDetaileWindow(Activity context, ArrayList<String> mImageIds, String ip, int position) {
		super();
		this.context = context;
		this.mImageIds = mImageIds;
		this.ip = ip;
		this.position = position;
		Log.e("position====", position + "");
		// Created before assignViewPager runs, because that method uses it to load every image.
		bitmap = FinalBitmap.create(context);// 初始化图片加载工具（因为会加载网络图片，所以创建）
		View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.photo_detaile_popuwindow, null);
		// Every image is given the full screen height in pixels; on a screen 1920 pixels tall each
		// page is 1920 pixels high and as wide as its parent.
		int hight = context.getResources().getDisplayMetrics().heightPixels;
		mImageViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);

		// These branches only log; neither changes what happens next.
		if (mImageIds == null) {
			Log.e("空", "tu空");
		} else {
			Log.e("不空", mImageIds.size() + "");
		}
		if (ip != null) {
			Log.e("ip=", ip);
		} else {
			Log.e("ipkong", "IP空");
		}
		mViewPagerBanner = (HackyViewPager) view.findViewById(R.id.viewpager_banner_detaile);
		mCircleIndicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator_index);
		// Must run after the two findViewById calls, since it uses both the pager and the
		// indicator.
		assignViewPager();
	}

	// 为每张图片创建ImageView并绑定到ViewPager
	public void assignViewPager() {
		// A fresh list is built on each call, so pages are never appended twice.
		mAssertImgList = new ArrayList<ImageView>();
		for (int i = 0; i < mImageIds.size(); i++) {
			ImageView iv = new ImageView(context);
			try {
				// The full URL is ip followed by the stored path; FinalBitmap loads it into the
				// view in the background.
				bitmap.display(iv, ip + mImageIds.get(i));
				iv.setLayoutParams(mImageViewLayoutParams);

			} catch (Exception e) {
				e.printStackTrace();
			}
			mAssertImgList.add(iv);
			// The window is already showing when a user taps an image, so this tap closes the
			// gallery.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow(v);
				}
			});
		}
		mViewPagerBanner.setAdapter(new BannerAdapter(context.getApplicationContext(), mAssertImgList));
		mCircleIndicator.setViewPager(mViewPagerBanner);
		mCircleIndicator.setOnPageChangeListener(this);
		// The adapter is set before this call so the page exists; ViewPager clamps an out-of-range
		// position into 0..count-1.
		mViewPagerBanner.setCurrentItem(position);
	}

	/**
	 * Pages are the pre-built ImageViews themselves, so each view doubles as its page key and
	 * isViewFromObject compares identity.
	 */
	public class BannerAdapter extends PagerAdapter {

		private ArrayList<ImageView> mImgList;

		public BannerAdapter(Context context, ArrayList<ImageView> mGuideImgList) {
			mImgList = mGuideImgList;
		}

		@Override
		public int getCount() {
			return mImgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView is re-added each time a page is instantiated; this works because
			// destroyItem has removed it from the container first.
			ImageView imageView = mImgList.get(position);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView);
			return imageView;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Holds the latest ViewPager scroll state constant: idle, dragging or settling.
		currentPageScrollStatus = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * @param url
	 *            图片的url
	 * @return Bitmap 构造的Bitmap
	 */
	public Bitmap returnBitMap(String url) {
		// Downloads and decodes an image on the calling thread, blocking it; returns null when the
		// connection fails or the stream cannot be decoded.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			Log.e("url", url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which becomes the method's
			// result.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	@SuppressLint("NewApi")
	public void showPopupWindow(View parent) {
		// The four-argument showAsDropDown exists only from API 19, which is why NewApi is
		// suppressed on this method.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0, 0, this.getHeight());
		} else {
			this.dismiss();
		}
	}

}
