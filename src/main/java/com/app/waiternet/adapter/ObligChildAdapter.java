/*
 * Binds one order entry's allsp goods to rows of R.layout.item_oblig_child inside a parent order
 * row. Each row shows the product image, name, price, spec text and quantity. A row is greyed out
 * with the lLayCpsx overlay and disabled when the product fails its status checks. Tapping an
 * enabled row serializes the whole parent ObligBean to JSON with Gson and sends it up through
 * UpdateGroupAdapterIf with the row position and both image prefixes.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.ObligBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 待付款子订单适配器
 */
public class ObligChildAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ObligBean.GetObligChild> childList;
    /**
     * The whole parent list is kept only so a click can fetch the parent entry at index temp.
     */
    private ArrayList<ObligBean> scData;

    private FinalBitmap bt;
    /**
     * Fixed at construction. The parent builds a new child adapter on every bind, so this never
     * goes stale.
     */
    private int temp;                      //外层商家位置
    private String childIp, groupIp;        //商品和商家图片前缀
    private String type;
    private UpdateGroupAdapterIf updateGroupAdapterIf;

    public void setUpdateGroupAdapterIf(UpdateGroupAdapterIf updateGroupAdapterIf) {
        this.updateGroupAdapterIf = updateGroupAdapterIf;
    }

    /**
     * The argument order differs from the fields: i becomes temp, CIP becomes childIp and SIP
     * becomes groupIp.
     */
    public ObligChildAdapter(Context context, ArrayList<ObligBean.GetObligChild> childList, int i, String CIP, ArrayList<ObligBean> scData, String SIP, String type) {
        this.groupIp = SIP;
        this.temp = i;
        this.scData = scData;
        this.childIp = CIP;
        this.type = type;
        this.context = context;
        this.childList = childList;
        bt = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return childList.size();
    }

    @Override
    public Object getItem(int position) {
        return childList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_oblig_child, null);
            holder = new ViewHodler();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.img_objchild_pic);
            holder.tvSpName = (TextView) convertView.findViewById(R.id.tv_objchild_name);
            holder.tvSpPrice = (TextView) convertView.findViewById(R.id.tv_objchild_price);
            holder.tvSpClfy = (TextView) convertView.findViewById(R.id.tv_objchild_clfy);
            holder.tvSpNum = (TextView) convertView.findViewById(R.id.tv_objchild_num);
            holder.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_objchild_detaile);
            holder.lLayCpsx = (LinearLayout) convertView.findViewById(R.id.lLay_objchild_cpsx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        // A product is shown as invalid when p_isdj is "1" or p_issj is anything but "1". For
        // example, p_isdj "0" with p_issj "1" stays clickable, while p_issj "0" disables the row.
        // Both branches reset the state because views are recycled.
        if (childList.get(position).p_isdj.equals("1") || !childList.get(position).p_issj.equals("1")) {
            holder.lLayCpsx.setVisibility(View.VISIBLE);    //设置失效
            holder.lLayDel.setEnabled(false);               //点击事件无效
        } else {
            holder.lLayCpsx.setVisibility(View.GONE);
            holder.lLayDel.setEnabled(true);
        }
        // The URL is childIp + list_pic + "200" + pictype. For example, list_pic "a/b" and pictype
        // ".jpg" give childIp followed by "a/b200.jpg".
        bt.display(holder.ivPic, childIp + childList.get(position).list_pic + "200" + childList.get(position).pictype);

        holder.tvSpName.setText(childList.get(position).list_cpname);

        holder.tvSpPrice.setText(childList.get(position).list_cpprice);

        holder.tvSpClfy.setText(childList.get(position).list_cpgg);

        holder.tvSpNum.setText("×" + childList.get(position).list_sum);

        holder.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // Serializes the parent entry scData.get(temp), not the tapped goods. The tapped
                // item is identified only by position.
                ObligBean bean = scData.get(temp);
                String clearJson = gson.toJson(bean);
                /**动态刷新适配器，将内层适配器数据传递给外层*/
                updateGroupAdapterIf.updateGroup(clearJson, type, position, groupIp, childIp);

            }

        });


        return convertView;
    }

    public static class ViewHodler {
        public ImageView ivPic;
        public TextView tvSpName;
        public TextView tvSpPrice;
        public TextView tvSpClfy;
        public TextView tvSpNum;
        public LinearLayout lLayDel;
        public LinearLayout lLayCpsx;
    }

    /**
     * Implemented by ObligAdapter, which forwards each call unchanged to its own
     * UpdateActivityResultIf.
     */
    public interface UpdateGroupAdapterIf {
        void updateGroup(String clearJson, String type, int position, String groupIp, String childIp);
    }
}
