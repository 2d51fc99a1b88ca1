/*
 * Lists category names and highlights each row whose position is a key in the caller's isCheckMap.
 * A highlighted row gets red text, a grey background and a visible marker view. Other rows get
 * dark text, a white background and a hidden marker. Changing the map and refreshing the list
 * moves the highlight.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.GetCfy;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class HomeCfyAdapter extends BaseAdapter
{
 private Context context;
 private List<GetCfy> gcData;
 private Map<Integer, Boolean> isCheckMap;
 private FinalBitmap bt;

 public HomeCfyAdapter(Context context, List<GetCfy> gcData, Map<Integer, Boolean> isCheckMap)
 {
  this.context = context;
  this.gcData = gcData;
  this.isCheckMap = isCheckMap;
  bt = FinalBitmap.create(context);
 }

 @Override
 public int getCount()
 {
  return gcData.size();
 }

 @Override
 public Object getItem(int position)
 {
  return gcData.get(position);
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
   convertView = View.inflate(context, R.layout.item_clfy_second, null);
   holder = new ViewHodler();
   holder.tvName = (TextView) convertView.findViewById(R.id.txt_itclfy_title);
   holder.vAmin = convertView.findViewById(R.id.view_itclfy_amin);
   holder.lLayGg = (LinearLayout) convertView.findViewById(R.id.lLay_itclfy_bg);
   convertView.setTag(holder);
  }
  else
  {
   holder = (ViewHodler) convertView.getTag();
  }
  holder.tvName.setTag(position);
  holder.tvName.setText(gcData.get(position).getCat_name());
  // Only key presence is tested, so an entry {2=false} still highlights row 2. Both branches set
  // all three properties, so a recycled row never keeps an earlier highlight.
  if ((isCheckMap != null) && isCheckMap.containsKey(position))
  {
   holder.tvName.setTextColor(Color.rgb(255, 30, 30));
   holder.lLayGg.setBackgroundColor(Color.rgb(241, 241, 241));
   holder.vAmin.setVisibility(View.VISIBLE);
  }
  else
  {
   holder.tvName.setTextColor(Color.rgb(51, 51, 51));
   holder.lLayGg.setBackgroundColor(Color.rgb(255, 255, 255));
   holder.vAmin.setVisibility(View.GONE);
  }
  return convertView;
 }
 public static class ViewHodler
 {
  public TextView tvName;
  public View vAmin;
  public LinearLayout lLayGg;
 }
}
