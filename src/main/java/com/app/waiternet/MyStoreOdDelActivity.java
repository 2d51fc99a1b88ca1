/*
 * Shows the details of one store order: the order number and other extras passed in the launching
 * Intent decide which server requests run and which status label is shown. getParam starts a
 * loading dialog and always posts the order-detail request. For tab "3" it also posts the
 * refund-check request, plus the appeal-check request when tkzt is "ss". Each request's callback
 * parses the JSON reply with Gson and fills its own group of views on the UI thread. Every
 * callback, on success or failure, dismisses the one shared dialog.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.MyStoreOrderDelAdapter;
import com.app.waiternet.bean.MyStoreOdelBean;
import com.app.waiternet.bean.MyStoreSsxqBean;
import com.app.waiternet.bean.MyStoreTkxqBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are looked up once in viewInit and then filled only by the network callbacks, so each
 * field stays unset until onCreate has run viewInit.
 */
public class MyStoreOdDelActivity extends BaseActivity {
    private Context context;
    private RelativeLayout relLayBack;
    
    private TextView tvSjr;
    private TextView tvTell;
    private TextView tvSssj;
    //收货地址
    private TextView tvAddress;
    private TextView tvRemark;
    
    private TextView tvTNum;
    private TextView tvTPrice;
    private TextView tvTYfjg;//包含运费已优惠
    
    private TextView tvTkyy;
    private TextView tvTksj;
    private TextView tvTksm;

    private TextView tvSszt;
    private TextView tvSsxq;
    
    private ImageView ivPic;
    
    private TextView tvDate;
    //订单号
    private TextView tvOdNum;
    private TextView tvOdName;

    private TextView tvStatus;
    private MyListView lvGoods;
    
    /**
     * Holds the child-order list from the last successful order-detail reply; the adapter built
     * from it reads these same items.
     */
    private List<MyStoreOdelBean.GetMyStoreOdel.GetChildOrder> goodsData;
    
    /**
     * Created in onCreate before any request is posted, because all three callbacks use it to load
     * images into views.
     */
    private FinalBitmap bitmap;
    
    private ImageView ivUserHead;
    
    /**
     * Set from the Intent in getParam and sent as the "id" parameter to both the refund and the
     * appeal request.
     */
    private String ddId;
    
    /**
     * Made visible only when the refund reply carries data, so the refund block stays as the
     * layout defines it for every other tab.
     */
    private LinearLayout lLayTkxq;
    
    /**
     * Made visible only when the appeal reply carries data.
     */
    private LinearLayout lLaySsxq;
    
    /**
     * Shared by every request started from getParam; each callback calls dismiss on this same
     * instance when it finishes, whatever the outcome.
     */
    private LoadingDialog dialog;
    
    /**
     * Builds the screen in a fixed order: window feature, layout, image loader, view lookup and
     * then the requests, because the callbacks need both the views and bitmap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_store_od_del);
        context = this;
        bitmap = FinalBitmap.create(context);
        viewInit();
        getParam();
        
    }

    /**
     * Binds every view field by id and sets the back-button listener; it must run before getParam,
     * whose callbacks write into these fields.
     */
    public void viewInit(){
        relLayBack = (RelativeLayout) findViewById(R.id.relLay_msddxq_back);

        tvStatus = (TextView) findViewById(R.id.tv_msddxq_status);
        
        lvGoods = (MyListView) findViewById(R.id.lv_msddxq_goods);
        
        tvSjr = (TextView) findViewById(R.id.tv_msddxq_receive);
        tvTell = (TextView) findViewById(R.id.tv_msddxq_tell);

        //收货地址
        tvAddress = (TextView) findViewById(R.id.tv_msddxq_address);
        tvRemark = (TextView) findViewById(R.id.tv_msddxq_remark);
        
        tvDate = (TextView) findViewById(R.id.tv_msddxq_orderTime);
//        订单号
        tvOdNum = (TextView) findViewById(R.id.tv_msddxq_orderNum);
        tvOdName = (TextView) findViewById(R.id.tv_msddxq_name);

        ivUserHead = (ImageView) findViewById(R.id.iv_msddxq_head);
        
        tvTNum = (TextView) findViewById(R.id.tv_msddxq_total_num);
        tvTPrice = (TextView) findViewById(R.id.tv_msddxq_total_price);
        tvTYfjg = (TextView) findViewById(R.id.tv_msddxq_total_yfjg);
        
        tvTkyy = (TextView) findViewById(R.id.tv_msddxq_tkyy);
        tvTksj = (TextView) findViewById(R.id.tv_msddxq_tksj);
        tvTksm = (TextView) findViewById(R.id.tv_msddxq_tksm);
        
        ivPic = (ImageView) findViewById(R.id.iv_msddxq_cover);
        
        lLayTkxq = (LinearLayout) findViewById(R.id.lLay_msddxq_tkxq);
        
        lLaySsxq = (LinearLayout) findViewById(R.id.lLay_msddxq_ssxq);
        //申诉详情
        tvSsxq = (TextView) findViewById(R.id.tv_msddxq_ssxq);
        //申诉处理时间
        tvSssj = (TextView) findViewById(R.id.tv_msddxq_sssj);
        //申诉处理结果
        tvSszt = (TextView) findViewById(R.id.tv_msddxq_sszt);
        
        relLayBack.setOnClickListener(new onclick());
    }
    /**
     * Reads the Intent extras and picks the requests and the status label; tabIndex decides the
     * branch, and for example "3" posts the refund request next to the order request.
     */
    public void getParam(){
        Intent intent = getIntent();
        //界面标识
        String tabIndex = intent.getStringExtra("tabIndex");
        //订单号
        String orderNum = intent.getStringExtra("orderNum");
        //退款ID
        ddId = intent.getStringExtra("ddId");
        //退款状态
        String tkzt = intent.getStringExtra("tkzt");
        
        // Shown before any request is posted so that the first callback to finish has a dialog to
        // dismiss.
        dialog = new LoadingDialog(context);
        dialog.show();
        
        // Posted for every tab value, including values that match none of the branches below,
        // which leave tvStatus with its layout text.
        getOrderDel(orderNum);
        if(tabIndex.equals("1")){
            tvStatus.setText("待付款");
        }else if(tabIndex.equals("2")){
            tvStatus.setText("未发货");
        }else if(tabIndex.equals("3")){
            tvStatus.setText("退款中");
            // Only the "3" branch loads refund details, so the refund and appeal blocks are filled
            // only for this tab.
            getTkxqDel(ddId);
            // With tabIndex "3" and tkzt "ss", three requests are in flight at once and their
            // replies may come back in any order.
            if(tkzt.equals("ss")){
                getSsxqDel(ddId);
            }
        }else if(tabIndex.equals("4")){
            tvStatus.setText("待评价");
        }else if(tabIndex.equals("5")){
            tvStatus.setText("已发货");
        }else if(tabIndex.equals("6")){
            tvStatus.setText("已完成");
        }else if(tabIndex.equals("7")){
            tvStatus.setText("已关闭");
        }
        
        
    }
    
    /**
     * 订单详情
     * @param orNum
     */
    public void getOrderDel(String orNum){
        // Posts the order number and the cached user id; the callback fills the goods list, the
        // buyer and totals block, and the shipping block, each only when its part of the reply is
        // non-null.
        AjaxParams params = new AjaxParams();
        params.put("order_dplistnumber",orNum);
        System.out.println("传入订单号"+orNum);
        // Falls back to an empty string when no "user_id" has been cached.
        params.put("p_userid", CacheUtils.getString(context, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop-backend.example/index.php?m=Czdpfb&a=ddxq", params, new AjaxCallBack<Object>() {
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("订单详情返回结果", (String) t);
                Gson gson = new Gson();
                try {
                    // The reply is parsed twice: first as HttpResult to read the result flag, then
                    // as the full bean once the flag is "1".
                    HttpResult res = gson.fromJson(
                            (String) t, HttpResult.class);
                    
                    // The image prefixes are read from the raw JSON; if "imgprefix" is missing or
                    // has fewer than two entries, org.json throws, the catch below runs, and no
                    // view is filled even when the result is "1".
                    JSONObject job = new JSONObject((String) t);
                    JSONArray array = job.getJSONArray("imgprefix");
                    //主图
                    String groupIp = array.getString(0);
                    //二级图
                    String childIp = array.getString(1);
                    // A null result throws here as well, and is handled by the same catch.
                    String result = res.getResult();
                    if (result.equals("1")) {
                        MyStoreOdelBean bean = gson.fromJson(
                                (String) t, MyStoreOdelBean.class);
                        // An empty but non-null list still replaces the adapter and shows no rows.
                        if(bean.data.sonorder!=null){
                            goodsData = bean.data.sonorder;
                            // The adapter gets the second prefix, while the user's head image
                            // below uses the first.
                            MyStoreOrderDelAdapter delAdapter = new MyStoreOrderDelAdapter(context, goodsData, childIp);
                            lvGoods.setAdapter(delAdapter);
                        }
                        // The hy object fills the date, order number, name, head image, totals and
                        // remark together; if it is absent, all of these keep their layout text.
                        if(bean.data.hy!=null){
                            MyStoreOdelBean.GetMyStoreOdel.GetOdelHy hyBean = bean.data.hy;
                            //订单号
                            String listnumber = hyBean.listnumber;
                            String date = hyBean.date;
                            String total = hyBean.total;
                            String sum = hyBean.sum;
                            String yfprice = hyBean.yfprice;
                            String yhprice = hyBean.yhprice;
                            String username = hyBean.username;
                            String userpic = hyBean.userpic;
                            String remark = hyBean.remark;
                            
                            tvDate.setText(date);
                            //订单号
                            tvOdNum.setText(listnumber);
                            tvOdName.setText(username);
                            // The full image address is just prefix plus relative path, so a
                            // prefix "p/" and userpic "a.png" give "p/a.png".
                            bitmap.display(ivUserHead, groupIp+userpic);
                            // With sum "3" and total "20" the two lines read 共3件商品 and 合计:￥20; the
                            // values are shown as the server sends them, with no number parsing.
                            tvTNum.setText("共"+sum+"件商品");
                            tvTPrice.setText("合计:￥"+total);
                            tvTYfjg.setText("(包含运费￥"+yfprice+",已优惠"+yhprice+")");
                            tvRemark.setText(remark);
                            
                        }
                        // Fills the three receiver fields only when the shdz object is present.
                        if(bean.data.shdz!=null){
                            MyStoreOdelBean.GetMyStoreOdel.GetOdelShdz shdzBean = bean.data.shdz;
                            //收货人
                            String name = shdzBean.name;
                            tvSjr.setText(name);
                            String tel = shdzBean.tel;
                            tvTell.setText(tel);
                            //收货地址
                            String address = shdzBean.address;
                            tvAddress.setText(address);
                        }
                        
                        

                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the dialog is dismissed on success, on a non-"1"
                // result and on a parse error alike.
                dialog.dismiss();
            }

            // Called on network or HTTP failure: the dialog is dismissed and a toast is shown for
            // 1500 ms.
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
            }
        });
    }
    
    /**
     * Posts the refund-check action for the given id and shows the refund block, with cause, time,
     * explanation and photo, when the reply carries data.
     */
    public void getTkxqDel(String ddId){
        AjaxParams ap = new AjaxParams();
        ap.put("id" , ddId);
        ap.put("appid", "YOUR_APP_ID");
        ap.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop-backend.example/index.php?m=Czorder&a=refundcheck", ap, new AjaxCallBack<Object>() {
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("查看退款详情返回结果", (String) t);
                Gson gson = new Gson();
                try {
                    HttpResult res = gson.fromJson(
                            (String) t, HttpResult.class);
                    String result = res.getResult();
                    if (result.equals("1")) {
                        MyStoreTkxqBean bean = gson.fromJson(
                                (String) t, MyStoreTkxqBean.class);
                        // Only the first image prefix is used, for the refund photo.
                        String photoIp = new JSONObject((String)t).getJSONArray("imgprefix").getString(0);
                        System.out.println("图片ip地址"+photoIp);
                        
                        if(bean.data!=null){
                            lLayTkxq.setVisibility(View.VISIBLE);
                            String cause = bean.data.cause;
                            // Each text is set only when non-null, so a missing field keeps the
                            // layout's default text rather than being cleared.
                            if(cause!=null){
                                tvTkyy.setText(cause);
                            }
                            String time = bean.data.time;
                            if(time!=null){
                                tvTksj.setText(time);
                            }
                            String explain = bean.data.explain;
                            if(explain!=null){
                                tvTksm.setText(explain);
                            }
                            String photopic = bean.data.photopic;
                            // The photo address is built like the head image, as prefix plus the
                            // relative path from the reply.
                            bitmap.display(ivPic, photoIp+photopic);


                        }
                        
                        
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismisses the same dialog the order request uses.
                dialog.dismiss();
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
            }
        });
    }
    /**
     * 查看申诉详情
     * @param ddId
     */
    public void getSsxqDel(String ddId){
        // Posts the appeal-check action with the same id as the refund request; the reply fills
        // the appeal block's state, time and content.
        AjaxParams ap = new AjaxParams();
        ap.put("id" , ddId);
        ap.put("appid", "YOUR_APP_ID");
        ap.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop-backend.example/index.php?m=Czorder&a=appealcheck", ap, new AjaxCallBack<Object>() {
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("查看申诉详情返回结果", (String) t);
                Gson gson = new Gson();
                try {
                    HttpResult res = gson.fromJson(
                            (String) t, HttpResult.class);
                    String result = res.getResult();
                    if (result.equals("1")) {
                        MyStoreSsxqBean bean = gson.fromJson(
                                (String) t, MyStoreSsxqBean.class);
                        // The prefix is read and logged, but no image in the appeal block uses it.
                        String photoIp = new JSONObject((String)t).getJSONArray("imgprefix").getString(0);
                        System.out.println("图片ip地址"+photoIp);
                        
                        if(bean.data!=null){
                            lLaySsxq.setVisibility(View.VISIBLE);
                            
                            String zt = bean.data.zt;
                            // Only "0" maps to the first label; any other value, such as "1" or
                            // "2", shows the second.
                            if(zt.equals("0")){
                                tvSszt.setText("未处理");
                            }else{
                                tvSszt.setText("已处理");
                            }
                            String time = bean.data.time;
                            if(time!=null){
                                tvSssj.setText(time);
                            }
                            String con = bean.data.con;
                            if(con!=null){
                                tvSsxq.setText(con);
                            }
                        }
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal here also follows success, a non-"1" result or a parse error.
                dialog.dismiss();
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
            }
        });
    }
    /**
     * One listener class handles clicks by view id; only the back layout is registered with it.
     */
    class onclick implements View.OnClickListener{

        /**
         * Clicking the back layout finishes the activity and returns to the previous screen; any
         * other id does nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.relLay_msddxq_back://返回
                MyStoreOdDelActivity.this.finish();
                break;

            default:
                break;
            }
        }
        
    }
}
