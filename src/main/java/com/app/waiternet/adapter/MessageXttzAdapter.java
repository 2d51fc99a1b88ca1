/*
 * Binds a list of cached push notifications to list rows, showing each one's image, formatted
 * date, title and subtitle. Tapping a row's detail area opens a screen chosen by the
 * notification's type. getView inflates item_message_xttz only when no recycled row is supplied
 * and keeps the looked-up child views in a ViewHodler stored as the row's tag. It then rebinds
 * every field from the list on each call. The adapter reads the list it was given directly, so
 * later changes to that list appear only after the owner calls notifyDataSetChanged.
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
import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.WebViewActivity;
import com.app.waiternet.bean.CacheJPushSystemBean;
import com.app.waiternet.utils.DateUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MessageXttzAdapter extends BaseAdapter {

    private Context context;
    private List<CacheJPushSystemBean> xttzList;
    /**
     * Created once from the context and used to load each row's image from the notification's
     * image URL.
     */
    private FinalBitmap bitmap;

    public MessageXttzAdapter(Context context,List<CacheJPushSystemBean> sysList) {
        this.context=context;
        this.xttzList=sysList;
        bitmap=FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return xttzList.size();
    }

    @Override
    public Object getItem(int position) {
        return xttzList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order rather than the
        // notification itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // Child views are looked up only for a freshly inflated row; a recycled row gets its
        // holder back from the tag, which avoids repeated findViewById calls.
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_message_xttz, null);
            viewHodler=new ViewHodler();
            viewHodler.tvTime= (TextView) convertView.findViewById(R.id.tv_item_msgxttz_time);
            viewHodler.ivPic= (ImageView) convertView.findViewById(R.id.iv_item_msgxttz_pic);
            viewHodler.lLayDel= (LinearLayout) convertView.findViewById(R.id.lLay_item_msgxttz_detaile);
            viewHodler.tvTitle= (TextView) convertView.findViewById(R.id.tv_item_msgxttz_title);
            viewHodler.tvSubTitle= (TextView) convertView.findViewById(R.id.tv_item_msgxttz_subtitle);
            convertView.setTag(viewHodler);
        }else{
            viewHodler= (ViewHodler) convertView.getTag();
        }
        // The image is requested on every bind, so a recycled row's picture is replaced by the
        // current item's image.
        bitmap.display(viewHodler.ivPic, xttzList.get(position).notify_imgurl);
        // The type is read at bind time and kept final so the click listener can branch on the
        // item shown at this position.
        final String notify_type=xttzList.get(position).notify_type;
        String time=xttzList.get(position).notify_date;
        // The raw notify_date string goes through DateUtils.timet before display, so the shown
        // format depends on that helper.
        String date=DateUtils.timet(time);
        viewHodler.tvTime.setText(date);
        viewHodler.tvTitle.setText(xttzList.get(position).notify_title);
        viewHodler.tvSubTitle.setText(xttzList.get(position).notify_subtitle);
        // A new listener is attached on each bind, replacing the one from the row's previous item,
        // so a recycled row opens the current position's target.
        viewHodler.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "notify_system" opens WebViewActivity with the item's url under "url",
                // "notify_goods" opens GoodsDetaileActivity with "goods_id", and "notify_shop"
                // opens BIZStoreActivity with "sid". Any other type does nothing on tap.
                if(notify_type.equals("notify_system")){
                    String url=xttzList.get(position).url;
                    Intent itUrl=new Intent(context, WebViewActivity.class);
                    Bundle bdUrl=new Bundle();
                    bdUrl.putString("url",url);
                    itUrl.putExtras(bdUrl);
                    context.startActivity(itUrl);
                }else if(notify_type.equals("notify_goods")){
                    //跳转商品详情
                    String goodsId=xttzList.get(position).goodsid;
                    Intent itGoods=new Intent(context, GoodsDetaileActivity.class);
                    Bundle bdGoods=new Bundle();
                    bdGoods.putString("goods_id",goodsId);
                    itGoods.putExtras(bdGoods);
                    context.startActivity(itGoods);
                }else if(notify_type.equals("notify_shop")){
                    String shopId=xttzList.get(position).shopid;
                    Intent itGoods=new Intent(context, BIZStoreActivity.class);
                    Bundle bdGoods=new Bundle();
                    bdGoods.putString("sid",shopId);
                    itGoods.putExtras(bdGoods);
                    context.startActivity(itGoods);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views; one instance is created per inflated row and kept as that row's
     * tag.
     */
    public static class ViewHodler{
        public TextView tvTime,tvTitle,tvSubTitle;
        public ImageView ivPic;
        public LinearLayout lLayDel;
    }
}
