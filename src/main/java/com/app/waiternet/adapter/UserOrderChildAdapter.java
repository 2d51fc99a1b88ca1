/*
 * Lists the product lines of one order on the user's order screens, with a thumbnail, name, price,
 * spec and quantity per row. Each row's detail area is disabled when list_djzt is "1" and enabled
 * otherwise. When enabled and tapped, it serializes the parent order, the scData entry at temp, to
 * JSON. That JSON goes with status, titleSy, the tapped row's position and both URL prefixes to
 * NotifyGroupResTZInterface, which must be set before any row is tapped.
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

public class UserOrderChildAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ObligBean.GetObligChild> childList;
    private FinalBitmap bt;
    private String zfzt;
    private String ddzt;
    private String status;
    private String titleSy;
    /**
     * Index into scData of the order these rows belong to.
     */
    private int temp;
    private ArrayList<ObligBean> scData;
    private String childIp;
    private String groupIp;
    /**
     * Shared by all rows; "1" disables every row's detail area. It must be non-null.
     */
    private String list_djzt;

    public UserOrderChildAdapter(Context context, ArrayList<ObligBean.GetObligChild> childList, String
            childIp, int temp, ArrayList<ObligBean> scData, String groupIp,
                                 String zfzt, String ddzt,
                                 String status, String titleSy, String list_djzt) {
        this.zfzt = zfzt;
        this.ddzt = ddzt;
        this.status = status;
        this.groupIp = groupIp;
        this.scData = scData;
        this.temp = temp;
        this.childIp = childIp;
        this.context = context;
        this.childList = childList;
        this.titleSy = titleSy;
        this.list_djzt = list_djzt;
        bt = FinalBitmap.create(context);
    }

    /**
     * Receives the order JSON, the two screen strings, the tapped row's position within this
     * order, and the group and child URL prefixes.
     */
    public interface NotifyGroupResTZInterface {
        void notifyGroupResTZ(String json, String status,  String titleSy,   int position ,
                              String posGroupIp,String posChildIp);
    }

    private NotifyGroupResTZInterface notifyGroupResTZInterface;

    public void setNotifyGroupResTZInterface(NotifyGroupResTZInterface notifyGroupResTZInterface) {
        this.notifyGroupResTZInterface = notifyGroupResTZInterface;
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
        ViewHodler holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_allorder_child, null);
            holder = new ViewHodler();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.img_allchild_pic);
            holder.tvSpName = (TextView) convertView.findViewById(R.id.tv_allchild_name);
            holder.tvSpPrice = (TextView) convertView.findViewById(R.id.tv_allchild_price);
            holder.tvSpClfy = (TextView) convertView.findViewById(R.id.tv_allchild_clfy);
            holder.tvSpNum = (TextView) convertView.findViewById(R.id.tv_allchild_num);
            holder.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_allchild_detaile);
            holder.lLayCpsx = (LinearLayout) convertView.findViewById(R.id.lLay_allchild_cpsx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // Both branches set the state, so a recycled row never keeps an earlier row's disabled
        // flag; a disabled view does not deliver taps to its click listener.
        if (list_djzt.equals("1")) {
            holder.lLayDel.setEnabled(false);
        } else {
            holder.lLayDel.setEnabled(true);
        }

        // Image URL is childIp + list_pic + literal "200" + pictype; prefix "P", picture "img" and
        // type ".jpg" give "Pimg200.jpg".
        bt.display(holder.ivPic, childIp + childList.get(position).list_pic + "200" + childList.get
                (position).pictype);
        holder.tvSpName.setText(childList.get(position).list_cpname);
        holder.tvSpPrice.setText(childList.get(position).list_cpprice);
        holder.tvSpClfy.setText(childList.get(position).list_cpgg);
        holder.tvSpNum.setText("×" + childList.get(position).list_sum);
        // Handler replaced on each bind so that it captures this row's position.
        holder.lLayDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                ObligBean obligChild = scData.get(temp);
                String json = gson.toJson(obligChild);
                // Sends the row position, not the group index temp, alongside the serialized
                // order.
                notifyGroupResTZInterface.notifyGroupResTZ(json, status, titleSy, position, groupIp,childIp);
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
}
