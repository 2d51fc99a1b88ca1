/*
 * Shows name and value pairs, one row per entry, with the name and its value in two text views. It
 * inflates a row only when no recycled view is given; otherwise it reuses the holder kept in the
 * view's tag.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.GetCpcsBean;

import java.util.List;

public class GetCpcsAdapter extends BaseAdapter
{
 private Context context;
 private List<GetCpcsBean.GetCpcs> cpcsData;

 public GetCpcsAdapter(Context context, List<GetCpcsBean.GetCpcs> cpcsData)
 {
  this.context = context;
  this.cpcsData = cpcsData;
 }

 @Override
 public int getCount()
 {
  return cpcsData.size();
 }

 @Override
 public Object getItem(int position)
 {
  return cpcsData.get(position);
 }

 @Override
 public long getItemId(int position)
 {
  return position;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent)
 {
  ViewHodler holder = null;
  if (convertView == null)
  {
   convertView = View.inflate(context, R.layout.item_goods_cpcs, null);
   holder = new ViewHodler();
   holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_gdel_name);
   holder.tvValue = (TextView) convertView.findViewById(R.id.tv_item_gdel_value);
   convertView.setTag(holder);
  }
  else
  {
   holder = (ViewHodler) convertView.getTag();
  }
  // Both texts are set on every bind, so a reused row never keeps the previous pair.
  holder.tvName.setText(cpcsData.get(position).name);
  holder.tvValue.setText(cpcsData.get(position).value);
  return convertView;
 }
 public static class ViewHodler
 {
  public TextView tvName;
  public TextView tvValue;
 }
}
