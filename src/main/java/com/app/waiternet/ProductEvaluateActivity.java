/*
 * Lets the user rate every item of an order, plus two order-wide scores for logistics speed and
 * service attitude, and posts the result as one JSON string. The order number and a JSON item list
 * arrive as intent extras, and the items are parsed into pjData with each one starting at one
 * star. The payload in job is rebuilt by splicJson after every rating change. Those changes come
 * from the two RatingBars through orbcl, or from per-item stars through the adapter's
 * updateJsonGroup callback, so submitPl always sends the latest state. On server result "1" the
 * activity sets result code 200 and finishes.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.ProductPjAdapter;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.ProductClearPjBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通商品评价界面
 * json数据的拼接：所有评分默认为1，星星数改变时重新拼接
 */

public class ProductEvaluateActivity extends BaseActivity implements ProductPjAdapter.SplicJsonInterface{

    private Context context;
    private ListView lvProduct;
    private RelativeLayout relLayBack;
    private TextView tvSubmit;
    private ProductPjAdapter pjAdapter;
    private List<ObligBean.GetObligChild> pjData;
    private RatingBar rbWlsd,rbFwtd;
    /**
     * Both order-wide scores start at 1 to match the one-star default given to each item, so an
     * untouched screen sends all ones.
     */
    private double comment_wuliu=1;//物流
    private double comment_fuwu=1;//服务
    /**
     * Holds the most recent payload; splicJson replaces it with a new object rather than editing
     * it.
     */
    private JSONObject job;
    private LoadingDialog dialog;
    private String orderNum;
    /**
     * Rebuilt together with job on every splice.
     */
    private JSONArray array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_evaluate);
        context=this;
        viewInit();
        getParam(); //接收参数，并获取数据
    }

    /**
     * 各种view的初始化以及监听事件
     */
    public void viewInit(){
        lvProduct= (ListView) findViewById(R.id.lv_bbpj_product);//数据展示
        relLayBack= (RelativeLayout) findViewById(R.id.relLay_bbpj_back);
        tvSubmit= (TextView) findViewById(R.id.tv_bbpj_submit);//提交
        rbWlsd= (RatingBar) findViewById(R.id.rat_bbpj_wlsd);//物流速度
        rbFwtd= (RatingBar) findViewById(R.id.rat_bbpj_fwtd);//服务态度
        rbWlsd.setOnRatingBarChangeListener(orbcl);
        rbFwtd.setOnRatingBarChangeListener(orbcl);
        tvSubmit.setOnClickListener(new onclick());
        relLayBack.setOnClickListener(new onclick());
    }

    /**
     * 传递过来的各种参数
     */
    public void getParam(){
        Gson gson = new Gson();
        Intent intent = getIntent();
        String childIp=intent.getStringExtra("childIp");
        String dpId=intent.getStringExtra("dpId");
        orderNum=intent.getStringExtra("orderNum");
        String json=intent.getStringExtra("json");
        // The json extra is expected to carry a pjData list of the order's items.
        ProductClearPjBean bean=gson.fromJson(json,ProductClearPjBean.class);

        // When pjData is null, no adapter is attached and job stays null until a rating bar moves
        // or submit runs splicJson, which then sends an empty data array.
        if(bean.pjData!=null){
            pjData=bean.pjData;
            for (int i=0;i<pjData.size();i++){
                pjData.get(i).setPfNum(1);//初始化的时候将所有商品的评分设置为一星。即默认1，其余星星简单修改
            }
            // Built before the adapter exists so job is already valid if the user submits without
            // touching any star.
            splicJson();//初始化的时候要拼接一次Json,默认的拼接方式
            pjAdapter= new ProductPjAdapter(context,pjData,childIp,dpId);
            // Registering this activity is what lets the adapter report per-item star changes back
            // through updateJsonGroup.
            pjAdapter.setSplicJsonInterface(this);
            lvProduct.setAdapter(pjAdapter);
        }
    }

    /**
     * 提交评论数据
     */
    public void submitPl(){
        AjaxParams params=new AjaxParams();
        // Covers the case where pjData was null at start and no rating bar has been moved, so job
        // was never built.
        if(job==null){
            splicJson();
        }
        params.put("userid",CacheUtils.getString(context,"user_id",""));
        // The whole payload travels as one string field; for example, logistics 3, service 5 and
        // one item with list_id "12" rated 4 give listnumber = the order number, wlsd 3, fwtd 5,
        // and data with one entry ddid 12, msxf 4.
        params.put("json",job.toString());
        params.put("appid","2016");
        params.put("appselect","cz2016");
        FinalHttp finalHttp=new FinalHttp();
        finalHttp.post("http://api.mall.example/index.php?m=Czmember&a=discuss", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("评论返回结果",(String)o);
                Gson gson = new Gson();
                HttpResult res=null;
                // A parse failure leaves res null, which falls into the same network-error branch
                // as a missing result field.
                try {
                    res=gson.fromJson((String)o,HttpResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(res==null||res.getResult()==null){
                    dialog.dismiss();
                    CustomToast.showToast(context,"网络出现状况，请检查网络",1500);
                    return;
                }
                String result=res.getResult();
                String msg=res.getMsg();

                // Only "1" counts as success; any other result shows the server's msg and keeps
                // the screen open so the user can submit again.
                if(result.equals("1")){
                    CustomToast.showToast(context, "评论成功", 1500);
                    // Result code 200 tells the calling screen that the review went through.
                    setResult(200);
                    finish();
                }else {
                    CustomToast.showToast(context, msg, 1500);
                }
                // The click handler creates dialog before calling submitPl, so it is set when
                // either callback runs.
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
     * Json数据的拼接
     * {listnumber:"",wlsd:"",fwtd:"",data:[{"ddid":"","msxf":""},{"ddid":"","msxf":""}]}
     */
    public void splicJson(){
        // Both objects are recreated from scratch on each call, so repeated splices never pile up
        // duplicate data entries.
        job=new JSONObject();
        array=new JSONArray();
        try {
            job.put("listnumber",orderNum);
            job.put("wlsd",comment_wuliu);
            job.put("fwtd",comment_fuwu);
            // The null check sits in the loop condition, so a missing item list yields an empty
            // data array instead of skipping the key.
            for (int i=0;pjData!=null&&i<pjData.size();i++){
                String ddId=pjData.get(i).list_id;
                double msxf=pjData.get(i).getPfNum();
                JSONObject arJob=new JSONObject();
                // ddid is sent as a number, so list_id is expected to hold decimal digits.
                arJob.put("ddid",Integer.valueOf(ddId));
                arJob.put("msxf",msxf);
                array.put(arJob);
            }
            job.put("data",array);
            System.out.println("输出json"+job.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves both bars, and the view id picks which score to update; the float star
     * count, such as 3.5 with half steps, is stored as a double and the payload is re-spliced at
     * once.
     */
    RatingBar.OnRatingBarChangeListener orbcl=new RatingBar.OnRatingBarChangeListener() {//物流速率和服务态度
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            switch (ratingBar.getId()){
                case R.id.rat_bbpj_wlsd:
                    comment_wuliu= rating;
                    System.out.println("物流"+comment_wuliu);
                    splicJson();
                    break;
                case R.id.rat_bbpj_fwtd:
                    comment_fuwu= rating;
                    System.out.println("fuwu"+comment_fuwu);
                    splicJson();
                    break;
            }
        }
    };

    /**
     * Handles both the submit and back controls.
     */
    class onclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_bbpj_submit:
                    // A new loading dialog is made on each submit tap and shown before the
                    // request, so the callbacks can dismiss it.
                    dialog=new LoadingDialog(context);
                    dialog.show();
                    submitPl();
                    break;
                case R.id.relLay_bbpj_back:
                    finish();
                    break;
            }
        }
    }
    /**
     * position indexes pjData directly because the adapter was built on the same list instance.
     */
    @Override
    public void updateJsonGroup(int position, double psnum) { //单品星级的改变，动态拼接json数据
        pjData.get(position).setPfNum(psnum);
        System.out.println("平分"+psnum);
        splicJson();
    }

}
