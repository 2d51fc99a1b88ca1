/*
 * Shows one text row per feedback entry, using each entry's faq_title. A row is inflated only when
 * no recycled view is given; otherwise the holder kept in the view's tag is reused. getItemId
 * returns the position, so ids are not stable when the list changes.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.FeedBackCjwtBean;

import java.util.List;

public class FeedBackCjwtAdapter extends BaseAdapter
{
 private Context context;
 private List<FeedBackCjwtBean.GetFeedBackCjwt> fbCjwtData;

 public FeedBackCjwtAdapter(Context context, List<FeedBackCjwtBean.GetFeedBackCjwt> fbCjwtData)
 {
  this.context = context;
  this.fbCjwtData = fbCjwtData;
 }

 @Override
 public int getCount()
 {
  return fbCjwtData.size();
 }

 @Override
 public Object getItem(int position)
 {
  return fbCjwtData.get(position);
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
   convertView = View.inflate(context, R.layout.item_feedback_cjwt_child, null);
   holder = new ViewHodler();
   holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_fb_name);
   convertView.setTag(holder);
  }
  else
  {
   holder = (ViewHodler) convertView.getTag();
  }
  // fbCjwtData is read at bind time, so changes to the caller's list show after the adapter is
  // told the data changed.
  holder.tvTitle.setText(fbCjwtData.get(position).faq_title);
  return convertView;
 }
 public static class ViewHodler
 {
  public TextView tvTitle;
 }
}
