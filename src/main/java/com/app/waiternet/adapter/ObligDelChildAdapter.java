/*
 * Shows a read-only goods list built from ObligBean.GetObligChild rows in
 * R.layout.item_obgdel_childer. Each row's image is loaded with FinalBitmap, and tapping a row's
 * lLayDel opens GoodsDetaileActivity for that product. Unlike ObligChildAdapter it marks no
 * products as invalid, and a click only starts that activity without calling back to a parent
 * adapter.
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

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.ObligBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 待付款子订单适配器
 */
public class ObligDelChildAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so getCount and the click handler always read the caller's current list.
     */
    private List<ObligBean.GetObligChild> child;
    private String childIp;
    private int temp;
    private FinalBitmap bt;
    private AllUpdateGroupInterface allUpdateGroupInterface;
    private ArrayList<ObligBean> clearData;

    /**
     * The clearData, i and childIp arguments are stored as given; only childIp is used in getView.
     */
    public ObligDelChildAdapter(Context context, List<ObligBean.GetObligChild> child, int i, String childIp, ArrayList<ObligBean> clearData) {
        this.clearData = clearData;
        bt = FinalBitmap.create(context);
        this.childIp = childIp;
        this.temp = i;
        this.context = context;
        this.child = child;
    }

    public void setAllUpdateGroupInterface(AllUpdateGroupInterface allUpdateGroupInterface) {
        this.allUpdateGroupInterface = allUpdateGroupInterface;
    }

    @Override
    public int getCount() {
        return child.size();
    }

    @Override
    public Object getItem(int position) {
        return child.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler cholder;
        // The row is inflated and its children looked up once. Recycled rows reuse the cached
        // ViewHodler from the tag.
        if (convertView == null) {
            cholder = new ViewHodler();
            convertView = View.inflate(context, R.layout.item_obgdel_childer, null);

            cholder.tvSpName = (TextView) convertView.findViewById(R.id.tv_obgdel_ptname);
            cholder.ivSpPic = (ImageView) convertView.findViewById(R.id.img_obgdel_ptpic);
            cholder.tvClfy = (TextView) convertView.findViewById(R.id.tv_obgdel_ptclfy);
            cholder.tvPrice = (TextView) convertView.findViewById(R.id.tv_obgdel_ptprice);
            cholder.tvNum = (TextView) convertView.findViewById(R.id.tv_obgdel_ptnum);
            cholder.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_product_detaile);
            convertView.setTag(cholder);

        } else {
            cholder = (ViewHodler) convertView.getTag();
        }


        // Uses the same image URL scheme as ObligChildAdapter: childIp + list_pic + "200" +
        // pictype, joined with no separator.
        bt.display(cholder.ivSpPic, childIp + child.get(position).list_pic + "200" + child.get(position).pictype);
        cholder.tvSpName.setText(child.get(position).list_cpname);
        cholder.tvClfy.setText(child.get(position).list_cpgg);
        cholder.tvPrice.setText(child.get(position).list_cpprice);
        // The quantity gets a leading ×, so a list_sum of "2" displays as ×2.
        cholder.tvNum.setText("×" + child.get(position).list_sum);

        /**查看商品详情*/
        cholder.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list_cpid is read when the row is tapped, so it always matches the item
                // currently at this position.
                String p_id = child.get(position).list_cpid;
                Intent intent = new Intent(context, GoodsDetaileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", p_id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Cache of one goods row's child views, stored as the row's tag.
     */
    public static class ViewHodler {
        public ImageView ivSpPic;
        public TextView tvSpName;
        public TextView tvClfy;
        public TextView tvPrice;
        public TextView tvNum;
        public LinearLayout lLayDel;
    }

    /**
     * Declares a callback taking a group position, a child position and an info string. The setter
     * above stores the implementation in allUpdateGroupInterface.
     */
    public interface AllUpdateGroupInterface {
        void getTkInfo(int groupPosition,int childPosition,String info);     //获取退款页面返回的信息；
    }

}
