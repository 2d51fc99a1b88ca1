/*
 * Lists categories as one text row per item, showing its cat_name. The caller's list is kept by
 * reference and read on each getCount and getView call. After changing it, the caller has to
 * notify the adapter.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.ClfyYjBean;

import java.util.List;

public class FeedBackClfyAdapter extends BaseAdapter
{
 private Context context;
 private List<ClfyYjBean.GetClfyYj> cyData;

 public FeedBackClfyAdapter(Context context, List<ClfyYjBean.GetClfyYj> cyData)
 {
  this.context = context;
  this.cyData = cyData;
 }

 @Override
 public int getCount()
 {
  return cyData.size();
 }

 @Override
 public Object getItem(int position)
 {
  return cyData.get(position);
 }

 @Override
 public long getItemId(int position)
 {
  return position;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent)
 {
  // The holder in the tag lets recycled rows skip findViewById. Only views inflated here carry it,
  // so convertView has to come from this adapter.
  ViewHodler holder = null;
  if (convertView == null)
  {
   convertView = View.inflate(context, R.layout.item_clfy_group, null);
   holder = new ViewHodler();
   holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_fbc_title);
   convertView.setTag(holder);
  }
  else
  {
   holder = (ViewHodler) convertView.getTag();
  }
  holder.tvTitle.setText(cyData.get(position).cat_name);
  return convertView;
 }
 public static class ViewHodler
 {
  /**
   * The category title.
   */
  public TextView tvTitle;
 }
}
