/*
 * Shows the signed-in user's orders in five tabs, each picked by a string code from "0" to "4". It
 * fetches the list for the chosen tab from the order-list endpoint and binds it to that tab's
 * ListView, using AllOrderAdapter for tab "0" and ObligAdapter for the others. The adapters call
 * back through the implemented interfaces to remove or update rows, tick orders for combined
 * payment, cancel or pay an order, or open detail and evaluation screens. All callbacks share
 * scData, which every fetch rebuilds, and a single LoadingDialog that each request shows and its
 * callback dismisses. Screens started for a result with codes 100 or 200 make the current tab
 * refetch when they return.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.AllOrderAdapter;
import com.app.waiternet.adapter.ObligAdapter;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.ProductClearPjBean;
import com.app.waiternet.bean.SubOrderBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positions handed in through these adapter callbacks are used directly as indexes into scData.
 */
public class UserOrderActivity extends BaseActivity implements ObligAdapter.DFKUpdateInterface,AllOrderAdapter.DelOrderUpdateInterface,ObligAdapter.UpdateActivityResultIf,AllOrderAdapter.AllUpdateActivityResIf {

    private TextView tvAll,tvDfk,tvDfh,tvDsh,tvDpj,tvPrice;
    private ImageView ivAll,ivDfk,ivDfh,ivDsh,ivDpj;
    private RelativeLayout relLayBack;
    private LinearLayout lLayHbfk;
    /**
     * Only one of these lists is visible at a time; updateView picks it from type.
     */
    private ListView lvAll,lvDfk,lvDfh,lvDsh,lvDpj;
    private Context context;
    private String userId;
    /**
     * Compared only as a string; a value other than "0" to "4" leaves every tab hidden and sends
     * no request.
     */
    private String type;//全部：0，待付款：1，待发货：2，待收货：3 ,待评论：4
    /**
     * Built by payOrderNumber as a comma-joined list of the ticked rows' list_dplistnumber values,
     * and cleared on every tab "1" fetch.
     */
    private String ordernumber;//待付款合并付款订单号

    /**
     * objAdapter backs tabs "1" to "4" and allAdapter backs tab "0"; each fetch replaces the
     * adapter for the current tab.
     */
    private ObligAdapter objAdapter ;
    private AllOrderAdapter allAdapter ;
    /**
     * Rows of the most recent fetch for whichever tab is showing; the index of an element is its
     * row position in the visible list.
     */
    private ArrayList<ObligBean> scData;
    /**
     * Created lazily the first time it is needed and then reused; both the success and failure
     * callbacks of every request dismiss it.
     */
    private LoadingDialog dialog;   //加载框
    /*******订单列表请求参数*********/
    private String zfzt;        //支付状态
    /**
     * getParam and the tab click handler set these, and getObligOrder sends only the ones the
     * current tab needs. Values left over from an earlier tab stay in the fields but are not sent.
     */
    private String ddzt;        //订单状态
    private String plzt;        //评论状态
    private String tkzt;        //退款状态
    /**
     * Reset to 0.00 on each tab "1" fetch and recomputed from the ticked rows by calcutePrice.
     */
    private Double totalPrice;  //合并付款合计金额
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before viewInit, because viewInit looks up every view by id.
        setContentView(R.layout.activity_user_order);
        context =this;
        // If no user is cached, the empty default is still sent as userid.
        userId = CacheUtils.getString(context,"user_id", "");
        viewInit();
        // Must run after viewInit, because it ends in updateView, which touches every view.
        getParam();
    }

    /**
     * Binds all views and gives each clickable view an onclick listener that dispatches on the
     * view id.
     */
    public void viewInit()
    {
        tvAll = (TextView)findViewById(R.id.tv_user_order_all);
        tvDfk = (TextView)findViewById(R.id.tv_user_order_dfk);
        tvDfh = (TextView)findViewById(R.id.tv_user_order_dfh);
        tvDsh = (TextView)findViewById(R.id.tv_user_order_dsh);
        tvDpj = (TextView)findViewById(R.id.tv_user_order_dpj);
        ivAll = (ImageView)findViewById(R.id.iv_user_order_all);
        ivDfk = (ImageView)findViewById(R.id.iv_user_order_dfk);
        ivDfh = (ImageView)findViewById(R.id.iv_user_order_dfh);
        ivDsh = (ImageView)findViewById(R.id.iv_user_order_dsh);
        ivDpj = (ImageView)findViewById(R.id.iv_user_order_dpj);
        relLayBack = (RelativeLayout)findViewById(R.id.relLay_user_order_back);
        lLayHbfk = (LinearLayout)findViewById(R.id.lLay_user_order_joinpay);
        lvAll = (ListView)findViewById(R.id.lv_user_order_all);
        lvDfk = (ListView)findViewById(R.id.lv_user_order_dfk);
        lvDfh = (ListView)findViewById(R.id.lv_user_order_dfh);
        lvDsh = (ListView)findViewById(R.id.lv_user_order_dsh);
        lvDpj = (ListView)findViewById(R.id.lv_user_order_dpj);
        tvPrice = (TextView)findViewById(R.id.tv_user_order_joinprice);
        // onclick holds no state of its own, so every instance dispatches the same way.
        tvAll.setOnClickListener(new onclick());
        tvDfk.setOnClickListener(new onclick());
        tvDfh.setOnClickListener(new onclick());
        tvDsh.setOnClickListener(new onclick());
        tvDpj.setOnClickListener(new onclick());
        relLayBack.setOnClickListener(new onclick());
        lLayHbfk.setOnClickListener(new onclick());
    }
    /**
     * Reads the tab code from the launching Intent and sets the same filter values that the tab
     * click handler sets. Type "0" sets none, so the all-orders request carries no filters.
     * Example: type "3" gives zfzt "1", ddzt "2" and tkzt "0".
     */
    public void getParam()
    {
        // The launching Intent must carry a "type" string extra, because equals is called on the
        // result directly.
        type = getIntent().getStringExtra("type");
        if(!type.equals("0"))
        {
            if(type.equals("1"))
            {
                zfzt="0";
                ddzt="0";
            }else if(type.equals("2"))
            {
                zfzt="1";
                ddzt="0";
                tkzt="0";
            }else if(type.equals("3"))
            {
                zfzt="1";
                ddzt="2";
                tkzt="0";
            }else if(type.equals("4"))
            {
                // Tab "4" sets no zfzt, so any earlier zfzt value stays in the field;
                // getObligOrder never sends it for this tab.
                ddzt="3";
                plzt="0";
                tkzt="0";
            }
        }
        updateView();
    }
    //更新页面
    public void updateView()
    {
        // Resets all five tabs to black text and hides every list, tab indicator and the
        // combined-pay bar. It then reveals only the current tab's set, so switching tabs never
        // leaves two lists showing.
        tvAll.setTextColor(getResources().getColor(R.color.tv_black));
        tvDfk.setTextColor(getResources().getColor(R.color.tv_black));
        tvDfh.setTextColor(getResources().getColor(R.color.tv_black));
        tvDsh.setTextColor(getResources().getColor(R.color.tv_black));
        tvDpj.setTextColor(getResources().getColor(R.color.tv_black));
        lvDfk.setVisibility(View.GONE);
        lvAll.setVisibility(View.GONE);
        lvDfh.setVisibility(View.GONE);
        lvDsh.setVisibility(View.GONE);
        lvDpj.setVisibility(View.GONE);
        lLayHbfk.setVisibility(View.GONE);
        ivAll.setVisibility(View.GONE);
        ivDfk.setVisibility(View.GONE);
        ivDfh.setVisibility(View.GONE);
        ivDsh.setVisibility(View.GONE);
        ivDpj.setVisibility(View.GONE);
        if(type.equals("0"))
        {
            tvAll.setTextColor(getResources().getColor(R.color.orange));
            ivAll.setVisibility(View.VISIBLE);
            lvAll.setVisibility(View.VISIBLE);
            // The dialog is shown before the request starts; getObligOrder's callbacks dismiss it.
            if(dialog==null)
            {
               dialog = new LoadingDialog(context);
            }
            dialog.show();
            getObligOrder();
        }else if(type.equals("1")){
            tvDfk.setTextColor(getResources().getColor(R.color.orange));
            ivDfk.setVisibility(View.VISIBLE);
            lvDfk.setVisibility(View.VISIBLE);
            // The bar is made visible here, but getObligOrder hides it again straight away for tab
            // "1". It shows only after joinView finds a ticked row.
            lLayHbfk.setVisibility(View.VISIBLE);
            if(dialog==null)
            {
                dialog = new LoadingDialog(context);
            }
            dialog.show();
            getObligOrder();
        }else if(type.equals("2"))
        {
            tvDfh.setTextColor(getResources().getColor(R.color.orange));
            ivDfh.setVisibility(View.VISIBLE);
            lvDfh.setVisibility(View.VISIBLE);
            if(dialog==null)
            {
                dialog = new LoadingDialog(context);
            }
            dialog.show();
            getObligOrder();
        }else if(type.equals("3"))
        {
            tvDsh.setTextColor(getResources().getColor(R.color.orange));
            ivDsh.setVisibility(View.VISIBLE);
            lvDsh.setVisibility(View.VISIBLE);
            if(dialog==null)
            {
                dialog = new LoadingDialog(context);
            }
            dialog.show();
            getObligOrder();
        }else if(type.equals("4"))
        {
           tvDpj.setTextColor(getResources().getColor(R.color.orange));
           ivDpj.setVisibility(View.VISIBLE);
           lvDpj.setVisibility(View.VISIBLE);
            if(dialog==null)
            {
                dialog = new LoadingDialog(context);
            }
            dialog.show();
            getObligOrder();
        }
    }
    //获取当前类型的订单列表
    public void getObligOrder()
    {
        // The user id and app identifiers are always sent. The filter keys depend on type, so tab
        // "0" asks for all orders without filters.
        AjaxParams params = new AjaxParams();
        params.put("userid",userId);
        params.put("appid","YOUR_APP_ID");
        params.put("appselect","YOUR_APP_SELECT");
        if(!type.equals("0"))
        {
            if(type.equals("1"))
            {
                // The previous selection's total, joined order number and pay bar are cleared,
                // because the list about to replace scData starts with a fresh set of rows.
                totalPrice=0.00;
                ordernumber="";
                lLayHbfk.setVisibility(View.GONE);
                params.put("zfzt", zfzt);
                params.put("ddzt",ddzt);
                System.out.println("待付款：zfzt"+zfzt+"@"+"ddzt"+ddzt);
            }else if(type.equals("2"))
            {
                // Tabs "2" and "3" send the same three keys and differ only in the ddzt value set
                // for them.
                params.put("ddzt",ddzt);
                params.put("zfzt", zfzt);
                params.put("tkzt",tkzt);
                System.out.println("待发货："+"zfzt"+zfzt+"@"+"ddzt"+ddzt);
            }else if(type.equals("3"))
            {
                params.put("ddzt",ddzt);
                params.put("zfzt", zfzt);
                params.put("tkzt",tkzt);
                System.out.println("待收货："+"zfzt"+zfzt+"@"+"ddzt"+ddzt);
            }else if(type.equals("4"))
            {
                // Tab "4" sends plzt and no zfzt.
                params.put("ddzt",ddzt);
                params.put("plzt",plzt);
                params.put("tkzt",tkzt);
                System.out.println("待评论："+"plzt"+plzt+"@"+"ddzt"+ddzt);
            }
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("http://api.shop.example/index.php?m=Czorder&a=orderlist",params,new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The response is cast to String here and in every later parse, so the callback
                // assumes a text body.
                if(type.equals("0"))
                {
                    Log.e("全部订单列表返回结果",(String)o);
                }else if(type.equals("1"))
                {
                    Log.e("待付款订单列表返回结果",(String)o);
                }else if(type.equals("2"))
                {
                    Log.e("待发货订单列表返回结果",(String)o);
                }else if(type.equals("3"))
                {
                    Log.e("待收货订单列表返回结果",(String)o);
                }else if(type.equals("4"))
                {
                    Log.e("待评价订单列表返回结果",(String)o);
                }
                Gson gson = new Gson();
                // The body is parsed twice. Gson into HttpResult checks result and data, and then
                // a raw JSONObject reads the "data" array and "imgprefix". When result is not "1",
                // the current list is left as it is and only the dialog is dismissed.
                HttpResult res = gson.fromJson((String) o, HttpResult.class);
                String result =res.getResult();
                if(result.equals("1"))
                {
                    Object data = res.getData();
                    // A null data field takes the empty branch below, which hides the tab's list
                    // and shows a no-orders toast.
                    if(data !=null)
                    {
                        try
                        {
                            JSONObject job  =new JSONObject((String) o);
                            JSONArray array = job.getJSONArray("data");
                            JSONArray ary = job.getJSONArray("imgprefix");
                            // The first two elements of imgprefix become groupIp and childIp for
                            // the adapter. If fewer than two exist, getString throws a
                            // JSONException, which is caught below.
                            String groupIp = ary.getString(0);
                            String childIp = ary.getString(1);
                            if(type.equals("0"))
                            {
                                // Rows are parsed one by one through JsonUtil in array order, so
                                // row i on screen is scData index i.
                                scData = new ArrayList<ObligBean>();
                                for(int i = 0; i < array.length(); i++)
                                {
                                    JSONObject jo = array.getJSONObject(i);
                                    ObligBean bean = JsonUtil.jsonStringToObject(jo.toString(), ObligBean.class);
                                    scData.add(bean);
                                }
                                // This activity is both the delete listener and the result
                                // listener for the all-orders adapter.
                                allAdapter = new AllOrderAdapter(UserOrderActivity.this,scData,groupIp,childIp);
                                allAdapter.setDelOrderUdpInterface(UserOrderActivity.this);
                                allAdapter.setAllUpdateActivityResIf(UserOrderActivity.this);
                                lvAll.setAdapter(allAdapter);
                            }else
                            {
                                scData = new ArrayList<ObligBean>();
                                for(int i = 0; i < array.length(); i++)
                                {
                                    JSONObject jo = array.getJSONObject(i);
                                    ObligBean bean = JsonUtil.jsonStringToObject(jo.toString(), ObligBean.class);
                                    scData.add(bean);
                                }
                                // One ObligAdapter class serves tabs "1" to "4". It is given the
                                // tab code and is attached only to the list that matches type.
                                objAdapter = new ObligAdapter(context, scData, groupIp, childIp, type);
                                objAdapter.setDfkInterface(UserOrderActivity.this);
                                objAdapter.setUpdateActivityResultIf(UserOrderActivity.this);
                                if(type.equals("1"))
                                {
                                    lvDfk.setAdapter(objAdapter);
                                }
                                if(type.equals("2"))
                                {
                                    lvDfh.setAdapter(objAdapter);
                                }
                                if(type.equals("3"))
                                {
                                    lvDsh.setAdapter(objAdapter);
                                }
                                if(type.equals("4"))
                                {
                                    lvDpj.setAdapter(objAdapter);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed. The dismiss call below sits outside
                            // the try block, so the dialog still closes.
                            e.printStackTrace();
                        }
                    }else
                    {
                        if(type.equals("0"))
                        {
                            lvAll.setVisibility(View.GONE);
                        }else if(type.equals("1")){
                            lvDfk.setVisibility(View.GONE);
                        }else if(type.equals("2"))
                        {
                            lvDfh.setVisibility(View.GONE);
                        }else if(type.equals("3"))
                        {
                            lvDsh.setVisibility(View.GONE);
                        }else if(type.equals("4"))
                        {
                           lvDpj.setVisibility(View.GONE);
                        }
                        CustomToast.showToast(context,"暂无订单",1500);
                    }
                }
                // Runs on every success path, including when result is not "1".
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On network failure the current list stays unchanged and a toast is shown.
                dialog.dismiss();
                CustomToast.showToast(context,"网络出现状况，请检查网络",1000);
            }
        });
    }
    /**获取待付款的订单号去支付**/
    public void getPayOrder(String dpListOrderNum)
    {
        // Sends one order number, or the comma-joined string from payOrderNumber, to the pay
        // endpoint. On result "1" it passes ddh, ddmc, price and jm to SelectPayActivity with type
        // "order".
        AjaxParams params = new AjaxParams();
        params.put("ordernumber",dpListOrderNum);
        Log.e("传入的order-",dpListOrderNum);
        params.put("appid","YOUR_APP_ID");
        params.put("appselect","YOUR_APP_SELECT");
        // The user id is read from the cache at call time instead of from the userId field.
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        Log.e("userid", CacheUtils.getString(context, "user_id", ""));
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czorder&a=zhorder",params,new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("去支付返回结果",(String)o);
                Gson gson = new Gson();
                HttpResult res = gson.fromJson((String) o, HttpResult.class);
                String result = res.getResult();
                if(result.equals("1"))
                {
                    try
                    {
                        // The same body is parsed a second time into SubOrderBean to reach the
                        // nested data fields. Any exception in this block is printed, no pay
                        // screen opens, and the dialog is still dismissed below.
                        SubOrderBean bean = gson.fromJson((String) o, SubOrderBean.class);
                        if(bean.data !=null)
                        {
                            String ddh = bean.data.ddh;
                            String ddmc = bean.data.ddmc;
                            Log.e("=ddmc",ddmc);
                            String price = bean.data.price;
                            Log.e("=price",price);
                            String jm = bean.data.jm;
                            Intent intent = new Intent(context, SelectPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("ddh", ddh);
                            bundle.putString("ddmc", ddmc);
                            bundle.putString("price", price);
                            bundle.putString("jm",jm);
                            bundle.putString("type", "order");
                            intent.putExtras(bundle);
                           // Request code 100 makes onActivityResult refetch the current tab when
                           // the pay screen returns.
                           startActivityForResult(intent,100);
                        }
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1000);
            }
        });
    }
    /**取消订单*/
    public void orderDel(String dpListOrderNum,final int position)
    {
        // Sends the order number under the key "order". On success it removes the row at position
        // from scData and refreshes objAdapter. On a non-"1" result it shows the server's msg
        // instead.
        AjaxParams params = new AjaxParams();
        params.put("order",dpListOrderNum);
        params.put("userid",CacheUtils.getString(context,"user_id", ""));
        params.put("appid","YOUR_APP_ID");
        params.put("appselect","YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czorder&a=orderdel",params,new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("取消订单返回结果", (String) o);
                Gson gson = new Gson();
                HttpResult res = gson.fromJson((String) o, HttpResult.class);
                String msg = res.getMsg();
                String result = res.getResult();
                if (result.equals("1"))
                {
                    // A position at or beyond the current size is skipped silently. For example,
                    // position 3 with two rows left removes nothing.
                    if(scData!=null && scData.size()>position)
                    {
                        scData.remove(position);
                        objAdapter.notifyDataSetChanged();
                    }
                } else
                {
                    CustomToast.showToast(context,msg,1000);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    /*******根据当前选定的单选按钮计算价格*********/
    public void calcutePrice()
    {
        // Sums dp_price over the ticked rows. For example, ticked prices "12.5" and "3" give 15.5,
        // shown as "15.50".
        totalPrice = 0.00;
        for(int i=0;i<scData.size();i++)
        {
            if(scData.get(i).dp.isCheckbox())
            {
                // Double.valueOf throws NumberFormatException if a ticked row's dp_price is not
                // numeric.
                totalPrice +=Double.valueOf(scData.get(i).dp.dp_price);
            }
            Log.e("totalPrice",totalPrice+"");
            // The label is rewritten on every pass, so it ends with the total after the last row.
            // With an empty scData the loop never runs and the label keeps its previous text.
            DecimalFormat df =new DecimalFormat("0.00");
            tvPrice.setText(String.valueOf(df.format(totalPrice)));
        }
    }
    /*******控制合并付款按钮的显示和隐藏*********/
    public void joinView()
    {
        // Shows the combined-pay bar as soon as one ticked row is found, and hides it only when
        // none are ticked.
        for(int i=0;i<scData.size();i++)
        {
            if(scData.get(i).dp.isCheckbox())
            {
                lLayHbfk.setVisibility(View.VISIBLE);
                return;
            }
        }
        lLayHbfk.setVisibility(View.GONE);
    }
    /**************合并待支付的单号*****************/
    public void payOrderNumber()
    {
        // Rebuilt from scratch on each call. For example, ticked rows A and C, in scData order,
        // give "A,C".
        ordernumber="";
        for(int i=0;i<scData.size();i++)
        {
            if(scData.get(i).dp.isCheckbox())
            {
                // The first ticked number is taken without a leading comma, and later ones are
                // appended after a comma.
                if(ordernumber==null || ordernumber.equals(""))
                {
                    ordernumber = scData.get(i).dp.list_dplistnumber;
                }else
                {
                    ordernumber +=","+scData.get(i).dp.list_dplistnumber;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two switches are checked independently. Any screen that returns result code 200
        // refetches, and returning from request 100 refetches too; when both hold, two fetches are
        // sent.
        switch (resultCode)
        {
            case 200:
                if(dialog==null)
                {
                    dialog =new LoadingDialog(context);
                }
                dialog.show();
                getObligOrder();
                break;
        }
        switch (requestCode)
        {
            case 100:
                if(dialog==null)
                {
                    dialog =new LoadingDialog(context);
                }
                dialog.show();
                getObligOrder();
                break;
        }
    }

    @Override
    public void updateDelOrder(int position) {
        scData.remove(position);
        allAdapter.notifyDataSetChanged();
    }

    @Override
    public void dfkCalculate(int position, boolean checked) {
        scData.get(position).dp.setCheckbox(checked);
        objAdapter.notifyDataSetChanged();
        payOrderNumber();
        joinView();
        calcutePrice();
    }

    @Override
    public void payMoney(String dpListOrderNum) {
        if(dialog==null)
        {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
        getPayOrder(dpListOrderNum);
    }

    @Override
    public void cancleOrder(String dpListOrderNum, int position) {
        if(dialog==null)
        {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
        orderDel(dpListOrderNum,position);
    }

    @Override
    public void updateOrderStatus(int position) {
        scData.remove(position);
        objAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateQrsh(int position) {
        scData.get(position).dp.setList_ddzt("3");
        allAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityIntent(int position, String childIp) {
        Gson gson =new Gson();
        List<ObligBean.GetObligChild> pjData = scData.get(position).allsp;
        ProductClearPjBean bean = new ProductClearPjBean();
        bean.setPjData(pjData);
        String pjJson = gson.toJson(bean);
        String dp_id = scData.get(position).dp.dp_id;
        String listnumber = scData.get(position).dp.list_dplistnumber;
        Intent intent = new Intent(context,ProductEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("json",pjJson);
        bundle.putString("childIp",childIp);
        bundle.putString("dpId",dp_id);
        bundle.putString("orderNum",listnumber);
        intent.putExtras(bundle);
        startActivityForResult(intent,200);
    }

    @Override
    public void allResultIntent(int position, String childIp) {
        Gson gson =new Gson();
        List<ObligBean.GetObligChild> pjData = scData.get(position).allsp;
        ProductClearPjBean bean = new ProductClearPjBean();
        bean.setPjData(pjData);
        String pjJson = gson.toJson(bean);
        String dp_id = scData.get(position).dp.dp_id;
        String listnumber = scData.get(position).dp.list_dplistnumber;
        Intent intent = new Intent(context,ProductEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("json",pjJson);
        bundle.putString("childIp",childIp);
        bundle.putString("dpId",dp_id);
        bundle.putString("orderNum",listnumber);
        intent.putExtras(bundle);
        startActivityForResult(intent,200);
    }

    @Override
    public void resultIntent(String clearJson, String type, int position, String groupIp, String childIp) {
        if(type.equals("1"))
        {
            Intent intent = new Intent(context,ObligDetaileActivity.class);
            Bundle bundle =new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            intent.putExtras(bundle);
            startActivityForResult(intent, 200);
        }else if(type.equals("2"))
        {
            Intent intent = new Intent(context,UserOrderDshxqActivity.class);
            Bundle bundle =new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            bundle.putString("type","dfh");
            intent.putExtras(bundle);
            startActivityForResult(intent, 200);
        }else if(type.equals("3"))
        {
            Intent intent = new Intent(context,UserOrderDshxqActivity.class);
            Bundle bundle =new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            bundle.putString("type","dsh");
            intent.putExtras(bundle);
            startActivityForResult(intent, 200);
        }else if(type.equals("4"))
        {
            Intent intent = new Intent(context,UserOrderDshxqActivity.class);
            Bundle bundle =new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            bundle.putString("type","dpj");
            intent.putExtras(bundle);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void getResultIntent(String clearJson, String status, int position, String groupIp, String childIp) {
        if(status.equals("0"))
        {
            Intent intent = new Intent(context,ObligDetaileActivity.class);
            Bundle bundle =new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            intent.putExtras(bundle);
            startActivityForResult(intent, 200);
        }else if(status.equals("1"))
        {
            Intent intent = new Intent(context,UserOrderDshxqActivity.class);
            Bundle bundle  = new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            bundle.putString("type","ygb");
            intent.putExtras(bundle);
            startActivityForResult(intent,200);
        }else if(status.equals("2"))
        {
            Intent intent = new Intent(context,UserOrderDshxqActivity.class);
            Bundle bundle  = new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            bundle.putString("type","tk");
            intent.putExtras(bundle);
            startActivityForResult(intent,200);
        }else if(status.equals("3"))
        {
            Intent intent = new Intent(context,UserOrderDshxqActivity.class);
            Bundle bundle  = new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            bundle.putString("type","ywc");
            intent.putExtras(bundle);
            startActivityForResult(intent,200);
        }else if(status.equals("4"))
        {
            Intent intent = new Intent(context,UserOrderDshxqActivity.class);
            Bundle bundle  = new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            bundle.putString("type","dsh");
            intent.putExtras(bundle);
            startActivityForResult(intent,200);
        }else if(status.equals("5"))
        {
            Intent intent = new Intent(context,UserOrderDshxqActivity.class);
            Bundle bundle  = new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            bundle.putString("type","dpj");
            intent.putExtras(bundle);
            startActivityForResult(intent,200);
        }else if(status.equals("6"))
        {
            Intent intent = new Intent(context,SendOutDetaileActivity.class);
            Bundle bundle  = new Bundle();
            bundle.putString("json",clearJson);
            bundle.putString("groupUrl",groupIp);
            bundle.putString("childUrl",childIp);
            intent.putExtras(bundle);
            startActivityForResult(intent,200);
        }
    }

    @Override
    public void toPayOrder(String orderNum) {
        if(dialog==null)
        {
            dialog =new LoadingDialog(context);
        }
        dialog.show();
        getPayOrder(orderNum);
    }

    /**
     * Tab clicks set type and that tab's filter values, then call updateView, which refetches. The
     * back area finishes the activity, and the combined-pay bar pays the joined order number.
     */
    class onclick implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
           switch (v.getId())
           {
               case R.id.relLay_user_order_back:
                   finish();
                   break;
               case R.id.tv_user_order_all:
                   // Filter fields from an earlier tab are not cleared, because tab "0" sends none
                   // of them.
                   type ="0";
                   updateView();
                   break;
               case R.id.tv_user_order_dfk:
                   type ="1";
                   zfzt="0";
                   ddzt="0";
                   updateView();
                   break;
               case R.id.tv_user_order_dfh:
                   type ="2";
                   zfzt="1";
                   ddzt="0";
                   tkzt="0";
                   updateView();
                   break;
               case R.id.tv_user_order_dsh:
                   type="3";
                   zfzt="1";
                   ddzt="2";
                   tkzt="0";
                   updateView();
                   break;
               case R.id.tv_user_order_dpj:
                   type = "4";
                   ddzt="3";
                   plzt="0";
                   tkzt="0";
                   updateView();
                   break;
               case R.id.lLay_user_order_joinpay:
                   // Unlike payMoney, the dialog is not shown first, yet getPayOrder's callbacks
                   // still dismiss it. This relies on updateView having created the dialog when
                   // the tab loaded.
                   getPayOrder(ordernumber);
                   break;
           }
        }
    }
}
