/*
 * Feeds the home page banner pager. Each page is a new ImageView loaded from adUrl plus an ad's
 * picture path. The page count is fixed, and each page maps to an ad by position modulo the list
 * size, so the banner repeats. A tap picks the target screen by the ad's type code: "3" opens
 * search by category id, "1" opens goods detail, "2" opens a store, "4" opens a web page by URL.
 * Any other code, or null, does nothing.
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

import com.app.waiternet.AdverHFiveActivity;
import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.SearchActivity;
import com.app.waiternet.bean.HomeGetAdpicBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HomeAdpicAdapter extends PagerAdapter
{
 private Context context;
 private List<HomeGetAdpicBean.getAdpicBean> data;
 /**
  * Set up once in the constructor: RGB_565 decoding at two bytes per pixel, memory and disk
  * caching, and a fallback image when a load fails.
  */
 BitmapUtils bitmapUtils;
 private String adUrl;

 public HomeAdpicAdapter(Context context, List<HomeGetAdpicBean.getAdpicBean> data, String adUrl)
 {
  this.context = context;
  this.data = data;
  this.adUrl = adUrl;

  bitmapUtils = new BitmapUtils(context);
  bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
  bitmapUtils.configMemoryCacheEnabled(true);// 设置允许内存缓存
  bitmapUtils.configDiskCacheEnabled(true);// 设置允许硬盘缓存
  bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);// 设置默认加载失败显示的图片
 }

 @Override
 public int getCount()
 {
  // 返回固定页数，图片按下标取余循环显示
  return 150;
 }

 @Override
 public boolean isViewFromObject(View view, Object object)
 {
  // 这个方法用来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可  
  return view == object;
 }

 @Override
 public void destroyItem(ViewGroup container, int position, Object object)
 {
  // 移除不再显示的页面
  container.removeView((View) object);
 }

 // 创建ImageView加载轮播图并设置点击跳转，然后添加到container（即ViewPager）中并返回
 @Override
 public Object instantiateItem(ViewGroup container, final int position)
 {
  // Each page gets a fresh view. destroyItem removes it from the pager once it leaves the range
  // the pager keeps.
  ImageView iv = new ImageView(context);
  iv.setScaleType(ImageView.ScaleType.FIT_XY);
  // The placeholder background shows until the loaded image covers it.
  iv.setBackgroundResource(R.drawable.normal);
  // Example: with 4 ads, page 7 shows ad 7 % 4 = 3, and page 8 wraps back to ad 0.
  bitmapUtils.display(iv, adUrl + data.get(position % data.size()).wl_pic);
  System.out.println("轮播图地址" + adUrl + data.get(position % data.size()).wl_pic);
  iv.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    // The listener recomputes the index from the captured page position, so it always matches the
    // image on this page.
    String wl_lx = data.get(position % data.size()).wl_lx;
    // 3分类
    if ((wl_lx != null) && wl_lx.equals("3"))
    {
     String wl_endid = data.get(position % data.size()).wl_endid;
     Intent intent = new Intent(context, SearchActivity.class);
     Bundle bd1 = new Bundle();
     bd1.putString("catId", wl_endid);
     intent.putExtras(bd1);
     context.startActivity(intent);
    }
    // 1商品,传递一个商品id的数据.
    else if ((wl_lx != null) && wl_lx.equals("1"))
    {
     String wl_prodid = data.get(position % data.size()).wl_prodid;
     Intent intent = new Intent(context, GoodsDetaileActivity.class);
     Bundle bd2 = new Bundle();
     bd2.putString("goods_id", wl_prodid);
     intent.putExtras(bd2);
     context.startActivity(intent);
    }
    // 2店铺
    else if ((wl_lx != null) && wl_lx.equals("2"))
    {
     String wl_linkid = data.get(position % data.size()).wl_linkid;
     // 传递一个sid
     Intent it3 = new Intent(context, BIZStoreActivity.class);
     Bundle bd3 = new Bundle();
     bd3.putString("sid", wl_linkid);
     it3.putExtras(bd3);
     context.startActivity(it3);
    }
    // h5
    else if ((wl_lx != null) && wl_lx.equals("4"))
    {
     String wl_url = data.get(position % data.size()).wl_url;
     // 传递一个url
     Intent itHf = new Intent(context, AdverHFiveActivity.class);
     Bundle bdHf = new Bundle();
     bdHf.putString("url", wl_url);
     itHf.putExtras(bdHf);
     context.startActivity(itHf);
    }
   }
  });
  // 将View添加到父布局中  
  container.addView(iv);
  // 返回View
  return iv;
 }
}
