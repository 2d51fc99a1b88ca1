/*
 * Fills the grid of recommended goods inside one shop search result, with an image and a price in
 * each cell. The constructor reads the screen width once from the context, which must be an
 * Activity because of the cast. On every bind that width sizes the image view before the shared
 * FinalBitmap loads the picture. A tap on an image opens the goods detail screen with that item's
 * id.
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

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.DpSearchResultBean;
import com.app.waiternet.utils.FitterBitmapUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DpSearchChildAdapter extends BaseAdapter
{
 private Context context;
 private String spIp;
 private FinalBitmap bitmap;
 private int width;
 private List<DpSearchResultBean.GetDpSearchResult.TjGoods> tjData;

 public DpSearchChildAdapter(Context context, List<DpSearchResultBean.GetDpSearchResult.TjGoods> tjData, FinalBitmap bitmap, String spIp)
 {
  this.context = context;
  this.tjData = tjData;
  this.spIp = spIp;
  this.bitmap = bitmap;
  DisplayMetrics dm = new DisplayMetrics();
  ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
  // The width is read only here, so every cell is sized from the value the screen had when the
  // adapter was created.
  width = dm.widthPixels;
 }

 @Override
 public int getCount()
 {
  return tjData.size();
 }

 @Override
 public Object getItem(int position)
 {
  return tjData.get(position);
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
   convertView = View.inflate(context, R.layout.item_dpsearch_child, null);
   holder = new ViewHodler();
   holder.ivOne = (ImageView) convertView.findViewById(R.id.iv_item_dp_search_gdone);
   holder.tvGdPrice = (TextView) convertView.findViewById(R.id.tv_item_dp_search_gdpirce);
   convertView.setTag(holder);
  }
  else
  {
   holder = (ViewHodler) convertView.getTag();
  }
  // Sizing is repeated on each bind, so recycled cells get it as well as new ones.
  FitterBitmapUtils.DpChildBitmap(width, holder.ivOne);
  // The URL joins spIp, the photo path, the literal "200" and the picture type with no separators
  // added.
  bitmap.display(holder.ivOne, spIp + tjData.get(position).p_photopic + "200" + tjData.get(position).pictype);
  holder.tvGdPrice.setText(tjData.get(position).p_bbjg);
  holder.ivOne.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    String goodsId = tjData.get(position).p_id;
    Intent intent = new Intent(context, GoodsDetaileActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("goods_id", goodsId);
    intent.putExtras(bundle);
    context.startActivity(intent);
   }
  });
  return convertView;
 }
 public static class ViewHodler
 {
  public ImageView ivOne;
  public TextView tvGdPrice;
 }
}
