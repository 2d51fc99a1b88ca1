/*
 * Renders shop search results, with each row showing a shop's name, photo, sales count, goods
 * count and a nested grid of recommended goods. Shop photos load from dpIp plus the photo path.
 * Goods images use spIp through a DpSearchChildAdapter that shares this adapter's FinalBitmap
 * loader. Both the "visit shop" text and the details area open the store screen and pass the shop
 * id as "sid".
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.DpSearchResultBean;
import com.app.waiternet.view.MyGridView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DpSearchResultAdapter extends BaseAdapter
{
 private Context context;
 /**
  * dpIp prefixes shop photo paths; spIp is not used here directly and is handed to each child grid
  * for goods image paths.
  */
 private String dpIp, spIp;
 private FinalBitmap bitmap;
 private List<DpSearchResultBean.GetDpSearchResult> dpData;

 public DpSearchResultAdapter(Context context, List<DpSearchResultBean.GetDpSearchResult> dpData, String dpIp, String spIp)
 {
  this.context = context;
  this.dpData = dpData;
  this.dpIp = dpIp;
  this.spIp = spIp;
  // One loader is created per adapter and reused by every child grid it builds.
  bitmap = FinalBitmap.create(context);
 }

 @Override
 public int getCount()
 {
  return dpData.size();
 }

 @Override
 public Object getItem(int position)
 {
  return dpData.get(position);
 }

 @Override
 public long getItemId(int position)
 {
  return position;
 }

 @Override
 public View getView(final int position, View convertView, ViewGroup parent)
 {
  ViewHodler holder = null;
  if (convertView == null)
  {
   convertView = View.inflate(context, R.layout.item_dpsearch, null);
   holder = new ViewHodler();
   holder.tvDpName = (TextView) convertView.findViewById(R.id.tv_item_dp_search_title);
   holder.tvXl = (TextView) convertView.findViewById(R.id.tv_item_dp_search_xl);
   holder.tvSpsl = (TextView) convertView.findViewById(R.id.tv_item_dp_search_spsl);
   holder.tvJdkk = (TextView) convertView.findViewById(R.id.tv_item_dp_search_jdkk);
   holder.ivDpPic = (ImageView) convertView.findViewById(R.id.iv_item_dp_search_pic);
   holder.mgvChild = (MyGridView) convertView.findViewById(R.id.mgv_item_dp_search_chidl);
   holder.lLayDpxq = (LinearLayout) convertView.findViewById(R.id.lLay_item_dp_search_dpxq);
   convertView.setTag(holder);
  }
  else
  {
   holder = (ViewHodler) convertView.getTag();
  }
  // Each field is set when it is not null and cleared otherwise, so a reused row shows nothing of the
  // old shop.
  if (dpData.get(position).dp_name != null)
  {
   holder.tvDpName.setText(dpData.get(position).dp_name);
  }
  else
  {
   holder.tvDpName.setText("");
  }
  if (dpData.get(position).dp_photopic != null)
  {
   // dp_photopic is joined straight onto dpIp, so any separator has to be part of one of the two
   // strings.
   bitmap.display(holder.ivDpPic, dpIp + dpData.get(position).dp_photopic);
  }
  else
  {
   holder.ivDpPic.setImageDrawable(null);
  }
  if (dpData.get(position).xssum != null)
  {
   // The label reads "Sales:"; the next one reads "Goods count:".
   holder.tvXl.setText("销量：" + dpData.get(position).xssum);
  }
  else
  {
   holder.tvXl.setText("");
  }
  if (dpData.get(position).prodsum != null)
  {
   holder.tvSpsl.setText("商品数量：" + dpData.get(position).prodsum);
  }
  else
  {
   holder.tvSpsl.setText("");
  }
  // A new child adapter is built on every bind; with null tjprod the grid's adapter is cleared.
  if (dpData.get(position).tjprod != null)
  {
   List<DpSearchResultBean.GetDpSearchResult.TjGoods> tjData = dpData.get(position).tjprod;
   DpSearchChildAdapter childAdapter = new DpSearchChildAdapter(context, tjData, bitmap, spIp);
   holder.mgvChild.setAdapter(childAdapter);
  }
  else
  {
   holder.mgvChild.setAdapter(null);
  }
  // Both click targets start the same navigation. Each listener is rebuilt per bind, so it opens
  // the shop shown in the row right now.
  holder.tvJdkk.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    // dp_id is read when the tap happens, so it comes from whatever entry sits at this position in
    // dpData at that moment.
    String dpId = dpData.get(position).dp_id;
    Intent intent = new Intent(context, BIZStoreActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("sid", dpId);
    intent.putExtras(bundle);
    context.startActivity(intent);
   }
  });
  holder.lLayDpxq.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    String dpId = dpData.get(position).dp_id;
    Intent intent = new Intent(context, BIZStoreActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("sid", dpId);
    intent.putExtras(bundle);
    context.startActivity(intent);
   }
  });
  return convertView;
 }
 public static class ViewHodler
 {
  public TextView tvDpName;// 店铺名
  public TextView tvXl;// 销量
  public TextView tvSpsl;// 商品数量
  public TextView tvJdkk;// 进店看看
  public ImageView ivDpPic;// 店铺图片
  public MyGridView mgvChild;// 商品图片
  public LinearLayout lLayDpxq;// 店铺详情
 }
}
