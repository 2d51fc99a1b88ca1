/*
 * Shows the delivery status of one order. The order number comes from the intent, a loading dialog
 * is shown, and a single POST fetches the logistics record. The response's wlfs field selects one
 * of two layouts: "0" fills lLay1 with the courier name, tracking number and a list of tracking
 * events. Any other value fills lLay2 with the delivery person's name and phone. The list is drawn
 * by MyAdapter from wlData, which is assigned just before the adapter is attached, and the dialog
 * is dismissed after either callback.
 */
package com.app.waiternet;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.GetWlgzBean;
import com.app.waiternet.bean.GetZzwlBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 查看物流详情
 */
public class QueryWLActivity extends BaseActivity {

    private Context context;
    private MyListView lvContent;
    private RelativeLayout relLayBack;
    /**
     * Tracking events; stays null unless a wlfs "0" response carries data, and MyAdapter is only
     * created after it is assigned.
     */
    private List<GetWlgzBean.GetWlgz> wlData;
    private MyAdapter myAdapter;
    private TextView tvKdmc,tvDdbh,tvName,tvMobile;
    private LoadingDialog dialog;
    private LinearLayout lLay1,lLay2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_query_wl);
        context=this;
        viewInit();
        getParam();//接收参数，并获取数据
    }

    /**
     * screen各部分内容的初始化
     */
    public void viewInit(){
        relLayBack= (RelativeLayout) findViewById(R.id.relLay_ckwl_back);
        lvContent= (MyListView) findViewById(R.id.lv_ckwl_content);
        tvKdmc= (TextView) findViewById(R.id.tv_ckwl_wlmc);
        tvDdbh= (TextView) findViewById(R.id.tv_ckwl_ddbh);
        lLay1= (LinearLayout) findViewById(R.id.lLay1);
        lLay2= (LinearLayout) findViewById(R.id.lLay2);
        tvName= (TextView) findViewById(R.id.tv_ckwl_name);
        tvMobile= (TextView) findViewById(R.id.tv_ckwl_mobile);
        relLayBack.setOnClickListener(new onclick());
    }

    /**
     * 传递过来的参数
     */
    public void getParam(){
        String orderNum=getIntent().getStringExtra("orderNum");
        // Created here, before the request starts, so both callbacks have a dialog to dismiss.
        dialog=new LoadingDialog(context);
        dialog.show();
        queryWl(orderNum);
    }

    /**
     * 查询物流状态
     * @param orderNum
     */
    public void queryWl(String orderNum){
        AjaxParams params=new AjaxParams();
        params.put("listnumber",orderNum);
        params.put("appid","2016");
        params.put("appselect","cz2016");
        FinalHttp finalHttp=new FinalHttp();
        finalHttp.post("http://api.mall.example/index.php?m=Czorder&a=logistics",params,new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("查询物流返回结果",(String)o);
                Gson gson=new Gson();

                // Any parse error, missing key or null field inside this block is caught, which
                // leaves the screen as it was; the dialog is still dismissed below.
                try {
                    HttpResult res=gson.fromJson((String)o,HttpResult.class);
                    String result=res.getResult();
                    // Results other than "1" leave both layouts in their XML state and show no
                    // message.
                    if(result.equals("1")){
                        System.out.println("---------");
                        // The same response is parsed again as raw JSON to read top-level fields
                        // that HttpResult does not map.
                        JSONObject job=new JSONObject((String)o);
                        String wlfs=job.getString("wlfs");
                        if(wlfs.equals("0")){// 0:普通物流 1:自送物流
                            lLay1.setVisibility(View.VISIBLE);
                            lLay2.setVisibility(View.GONE);
                            // Same body deserialized again, this time with data as a list of
                            // tracking events.
                            GetWlgzBean bean=gson.fromJson((String)o,GetWlgzBean.class);
                            // express and number are top-level strings, read through the raw
                            // JSONObject rather than the bean.
                            String express=job.getString("express");
                            String number=job.getString("number");
                            tvDdbh.setText(number);
                            tvKdmc.setText(express);
                            if(bean.data!=null){
                                wlData=bean.data;
                                myAdapter=new MyAdapter();
                                lvContent.setAdapter(myAdapter);
                            }
                        }else {
                            lLay1.setVisibility(View.GONE);
                            lLay2.setVisibility(View.VISIBLE);
                            // In this branch data is a single object describing the delivery
                            // person, not a list, which is why a different bean class is used.
                            GetZzwlBean bean=gson.fromJson((String)o,GetZzwlBean.class);
                            String name=bean.data.psyname;
                            String mobile=bean.data.psyphone;
                            tvName.setText(name);
                            tvMobile.setText(mobile);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the dialog never stays up after a
                // successful response.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context,"网络出现状况，请检查网络",1500);
            }
        });
    }

    /**
     * 物流动态内容的适配器
     */
    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // wlData is always non-null here because the adapter is only built after it is
            // assigned.
            return wlData.size();
        }

        @Override
        public Object getItem(int position) {
            return wlData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler;
            // Rows are inflated only when no recycled view is offered; the ViewHodler kept in the
            // tag avoids repeated findViewById calls.
            if(convertView==null){
                convertView=View.inflate(context,R.layout.item_order_wlgz,null);
                viewHodler=new ViewHodler();
                viewHodler.tvTitle= (TextView) convertView.findViewById(R.id.view_wlck_content);
                viewHodler.tvTime= (TextView) convertView.findViewById(R.id.view_wlck_time);
                viewHodler.vwTop=convertView.findViewById(R.id.view_wlck_top);
                viewHodler.vwBottom= convertView.findViewById(R.id.view_wlck_bottom);
                viewHodler.ivYd= (ImageView) convertView.findViewById(R.id.view_wlck_yd);
                convertView.setTag(viewHodler);
            }else {
                viewHodler= (ViewHodler) convertView.getTag();
            }

            // The first event in the list gets a white top connector and the checked dot, while
            // every other row gets the wlxt colour and the unchecked dot. Both branches set both
            // views, so a recycled row never keeps the styling of its previous position.
            if(position==0){
                viewHodler.vwTop.setBackgroundResource(R.color.white);
                viewHodler.ivYd.setBackgroundResource(R.drawable.icon_wlyd_checked);
            }else {
                viewHodler.vwTop.setBackgroundResource(R.color.wlxt);
                viewHodler.ivYd.setBackgroundResource(R.drawable.icon_wlyd_check);
            }
            viewHodler.tvTitle.setText(wlData.get(position).con);
            viewHodler.tvTime.setText(wlData.get(position).time);
            return convertView;
        }
    }

    /**
     * Caches the child views of one tracking row.
     */
    public static class ViewHodler{
        public TextView tvTime,tvTitle;
        public ImageView ivYd;
        public View vwTop,vwBottom;
    }

    class onclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.relLay_ckwl_back:
                    finish();
                    break;
            }
        }
    }


}
