/*
 * Lists the user's refund orders and launches the screens that act on them. getObligOrder posts
 * the order filter, rebuilds scData from the response's data array, and hands it to
 * RefundOrderAdapter along with the first two image prefixes. The adapter calls back through the
 * ResIntentForActInterface methods to open order detail, an appeal, or logistics entry. The appeal
 * and logistics calls record the tapped row's position before launching the screen for a result.
 * onActivityResult later uses that stored position to change the first goods item's refund state
 * in place, without reloading from the server.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.RefundOrderAdapter;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款订单
 */
public class RefundActivity extends BaseActivity  implements RefundOrderAdapter.ResIntentForActInterface{

    private RelativeLayout relLayBack;//返回
    private ListView lvTkdd;//退款订单容器

    private RefundOrderAdapter refodAdapter;//退款订单适配器
    /**
     * Filled only by a successful getObligOrder; onActivityResult indexes into it, so those
     * screens must have been launched from rows of this list.
     */
    private ArrayList<ObligBean> scData;//退款订单总数据集合

    private Context context;
    private String userid;

    private LoadingDialog dialog;//加载动画

    /**
     * Saved by wlxxUpdateOrder and read when the logistics screen returns with code 100.
     */
    private int wlxxPosition;//物流信息更新position
    /**
     * Saved by tjssUpdateOrder and read when the appeal screen returns with code 200.
     */
    private int sslyPosition;//申诉理由更新position

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_refund);
        context=this;
        viewInit();
        dialog=new LoadingDialog(context);
        dialog.show();
        getObligOrder();//获取退款订单
    }

    public void viewInit(){
        relLayBack=(RelativeLayout) findViewById(R.id.relLay_refund_back);
        lvTkdd=(ListView)findViewById(R.id.lv_refund_tkdd);

        relLayBack.setOnClickListener(new onclick());

        if(CacheUtils.getString(this,"user_id","")!=null){
            userid= CacheUtils.getString(this,"user_id","");
        }
    }

    public void getObligOrder(){
        AjaxParams params = new AjaxParams();
        params.put("userid", userid);//userid
        params.put("appid", "YOUR_APP_ID");//appid
        params.put("appselect", "YOUR_APP_SELECT");//appselect
        // Fixed filter values zfzt "1" and tkzt "9" sent with every request from this screen.
        params.put("zfzt", "1");
        params.put("tkzt", "9");
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czorder&a=orderlist", params,new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("获取退款订单返回结果",(String)t);
                Gson gson=new Gson();
                // The body is parsed twice: once through HttpResult to check the result code and
                // whether data exists, then as a JSONObject to read the arrays.
                HttpResult res= gson.fromJson((String)t, HttpResult.class);
                if(res.getResult().equals("1")){
                    Object data=res.getData();
                    if(data!=null){//有数据
                        try{
                            JSONObject job=new JSONObject((String)t);
                            JSONArray array=job.getJSONArray("data");
                            JSONArray ary=job.getJSONArray("imgprefix");
                            // Only the first two entries of imgprefix are used, passed to the
                            // adapter as the group and child prefixes; a shorter array throws a
                            // JSONException and no adapter is set.
                            String groupIp=ary.getString(0);
                            String childIp=ary.getString(1);
                            scData=new ArrayList<ObligBean>();
                            for(int i=0;i<array.length();i++){
                                JSONObject jo=array.getJSONObject(i);
                                ObligBean bean=JsonUtil.jsonStringToObject(jo.toString(), ObligBean.class);
                                scData.add(bean);
                            }
                            // A new adapter is made for each load, and this activity registers as
                            // its callback so row actions reach the methods below.
                            refodAdapter=new RefundOrderAdapter(context,scData,groupIp,childIp);
                            refodAdapter.setResIntentForActInterface(RefundActivity.this);
                            lvTkdd.setAdapter(refodAdapter);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{//无数据
                        CustomToast.showToast(context,"暂无退款订单", 1500);
                    }
                }
                // Runs for any result code, so the dialog closes even when the result is not "1".
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context,"网络出现状况，请检查网络", 1000);
            }
        });
    }

    //按结果码更新界面，100是物流信息返回，200是申诉返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads the result code set by the opened screen, not the request code. For
        // example, after an appeal is opened from row 2, a return with 200 sets row 2's first
        // goods item to tkzt "5" and redraws the list.
        switch (resultCode){
            case 100://物流信息
                Log.e("100","100");
                scData.get(wlxxPosition).allsp.get(0).setList_tkzt("6");
                refodAdapter.notifyDataSetChanged();
                break;
            case 200://申诉
                scData.get(sslyPosition).allsp.get(0).setList_tkzt("5");
                refodAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    //订单详情的跳转接口方法
    @Override
    public void updaterActivity(String json,String orderNum,String tkzt) {
        Intent intent=new Intent(context,RefundOrderDetaileActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("json",json);
        bundle.putString("orderNum",orderNum);
        bundle.putString("tkzt",tkzt);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //申诉界面的跳转接口方法
    @Override
    public void tjssUpdateOrder(String ddId, int position) {
        // The position must be stored before the launch because the result only carries a code,
        // not the row.
        sslyPosition=position;
        Intent intent = new Intent(this, SubmitAppealActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("ddId",ddId);
        intent.putExtras(bundle);
        // Request code 200 matches the result code this screen waits for, though only the result
        // code is checked.
        startActivityForResult(intent, 200);
    }

    /**
     * 物流信息跳转
     */
    @Override
    public void wlxxUpdateOrder(String ddId,String orderNum,int position) {
        wlxxPosition=position;
        Intent itWl=new Intent(context, UserRefundWlxxActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("orderId",ddId);
        bundle.putString("orderNum",orderNum);
        itWl.putExtras(bundle);
        startActivityForResult(itWl, 100);
    }

    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.relLay_refund_back://返回
                    finish();
                    break;
            }
        }
    }
}
