/*
 * Shows the user's recently viewed goods, which are stored as GoodsDeltaileBean rows in the local
 * FinalDb database "MyDb". onCreate opens the database and fills tempList through dataAssign
 * before viewInit attaches the adapter, so the first layout already has rows. Every change
 * (deleting one row, or clearing all after the confirm dialog) writes to the database first. It
 * then calls dataAssign to reload tempList and notifies the adapter, so the list always mirrors
 * the database rather than being edited in memory.
 */
package com.app.waiternet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.GoodsDeltaileBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.DateUtils;
import com.app.waiternet.view.QQListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * 最近浏览
 */
public class RecordActivity extends BaseActivity{

    private RelativeLayout relLayBack;//返回
    private TextView tvClear;//清空全部
    private QQListView qqLvSeft;//QQ风格的侧滑listview控件

    private MyAdpater myAdapter;//浏览记录适配器
    private Context context;
    private FinalBitmap bitmap;
    private FinalDb db;//缓存数据库
    /**
     * Replaced as a whole by every dataAssign call; the adapter reads this field on each call, so
     * it always sees the newest list.
     */
    private List<GoodsDeltaileBean> tempList = new ArrayList<GoodsDeltaileBean>();//临时数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record);
        context=this;
        bitmap= FinalBitmap.create(context);
        // The same database name must be used wherever browse records are written, or this screen
        // reads a different store.
        db=FinalDb.create(context,"MyDb");
        // Must run before viewInit: the adapter's getCount reads tempList as soon as it is
        // attached.
        dataAssign();
        viewInit();
    }

    public void viewInit(){

        relLayBack=(RelativeLayout)findViewById(R.id.relLay_record_back);
        tvClear=(TextView)findViewById(R.id.tv_record_clear_all);
        qqLvSeft=(QQListView)findViewById(R.id.lv_record_footstep);

        relLayBack.setOnClickListener(new onclick());
        tvClear.setOnClickListener(new onclick());
        myAdapter=new MyAdpater();
        qqLvSeft.setAdapter(myAdapter);

    }

    /**
     * 清空全部记录对话框
     */
    public void showPopWindows(){
        View view= View.inflate(context, R.layout.dialog_msgdel_tzxx,null);
        TextView tvYes=(TextView)view.findViewById(R.id.tv_dialog_gg_yes);
        TextView tvNo=(TextView)view.findViewById(R.id.tv_dialog_gg_no);
        // The Yes and No listeners are attached after show(); both close the dialog, and only Yes
        // deletes.
        final Dialog builder = new BaseDialog(context);   //自定义的dialog
        builder.setContentView(view);
        builder.show();
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();//清空浏览记录
                builder.dismiss();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    public void clearAll(){

        // Removes every stored record of this type, then reloads so tempList becomes the empty
        // list returned by findAll.
        db.deleteAll(GoodsDeltaileBean.class);
        dataAssign();//重新赋值拿到全部数据
        // Guards against a call made before viewInit has created the adapter.
        if(myAdapter!=null){
            myAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reloads all stored records and reverses whatever order findAll returns, e.g. rows A, B, C
     * become C, B, A, so the last stored row shows first.
     */
    public void dataAssign(){
        tempList=db.findAll(GoodsDeltaileBean.class);
        Collections.reverse(tempList);//反转排序，最近的在前面
        if(tempList!=null&&tempList.size()>0){
            for(int i=0;i<tempList.size();i++){
                System.out.println("测试输出缓存记录"+tempList.get(i).getP_title());
            }
        }
    }

    //浏览记录Adapter
    public class MyAdpater extends BaseAdapter{

        @Override
        public int getCount() {
            return tempList.size();
        }

        @Override
        public Object getItem(int position) {
            return tempList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler holder=null;
            // Reuses recycled rows through the tag holder; a new row is inflated only when the
            // list has none to recycle.
            if(convertView==null){
                convertView=View.inflate(RecordActivity.this, R.layout.item_qqlist_footstep,null);
                holder=new ViewHodler();
                holder.tvTitle=(TextView)convertView.findViewById(R.id.txt_item_record_des);
                holder.tvPrice=(TextView)convertView.findViewById(R.id.txt_item_record_price);
                holder.ivPic=(ImageView)convertView.findViewById(R.id.img_item_record_pic);
                holder.tvTime=(TextView)convertView.findViewById(R.id.tv_item_record_time);
                holder.tvDelete=(TextView)convertView.findViewById(R.id.tv_item_record_delete);
                convertView.setTag(holder);//绑定ViewHolder对象
            }else{
                holder=(ViewHodler)convertView.getTag();//取出ViewHolder对象
            }
            holder.tvTitle.setText(tempList.get(position).getP_title());
            holder.tvPrice.setText(tempList.get(position).getP_bbjg());
            long time=tempList.get(position).getTime();
            // The stored value is a long timestamp, formatted by DateUtils for display.
            String tempTime=DateUtils.getDateToString(time);
            holder.tvTime.setText(tempTime);
            // The image address is built by joining the record's ip, photo path, the fixed text
            // "200" and the picture type, with no separators added.
            bitmap.display(holder.ivPic, tempList.get(position).getIp() +
                    tempList.get(position).getP_photopic() + "200" +
                    tempList.get(position).getPictype());

            /**
             * 以记录的ID来删除
             */

            //删除点击事件
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the database id of the row at the position captured when this row
                    // was bound; the reload and notify that follow rebind every row, so later
                    // clicks use the new positions.
                    int id=tempList.get(position).getId();
                    db.deleteById(GoodsDeltaileBean.class, id);
                    dataAssign();//重新赋值拿到全部数据
                    myAdapter.notifyDataSetChanged();
                }
            });

            //图片点击事件
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the goods detail screen for the stored product id, passed under the
                    // key "goods_id".
                    String p_id=tempList.get(position).getP_id();
                    Intent intent = new Intent(RecordActivity.this, GoodsDetaileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_id", p_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    //列表项控件缓存
    public static class ViewHodler{
        public ImageView ivPic;//商品图片
        public TextView tvPrice;//商品价格
        public TextView tvTitle;//商品描述
        public TextView tvTime;//时间
        public TextView tvDelete;//删除
    }

    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.relLay_record_back:
                    finish();
                    break;
                case R.id.tv_record_clear_all:
                    // The confirm dialog is offered only when there is something to clear;
                    // otherwise a toast is shown with the duration argument 1500.
                    if(tempList.size()>0){
                        showPopWindows();
                    }else{
                        CustomToast.showToast(context, "暂无浏览记录", 1500);
                    }
                    break;
            }
        }
    }
}
