/*
 * Builds the personal-centre page: initData inflates the layout, points every tappable row at one
 * click dispatcher and starts two HTTP requests whose callbacks write their results into
 * CacheUtils and then redraw from that cache. getUserInfo feeds updateInfo (avatar, nickname,
 * store row label, order badges), and getAttentNum feeds updateTjnum (favourite counts plus a
 * footprint count read from the local database). A receiver registered in the constructor re-runs
 * resumeSNum on each "ShowNum" broadcast, and the owner must call desUnRegist to undo that
 * registration. The store row label written by updateInfo is read back by the click handler to
 * decide where a tap on that row leads.
 */
package com.app.waiternet.page;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.AboutCzActivity;
import com.app.waiternet.CollectGoodsActivity;
import com.app.waiternet.FeedBackActivity;
import com.app.waiternet.LoginActivity;
import com.app.waiternet.MessageActivity;
import com.app.waiternet.MyCouponActivity;
import com.app.waiternet.MyPurseActivity;
import com.app.waiternet.MyStoreActivity;
import com.app.waiternet.NullActivity;
import com.app.waiternet.R;
import com.app.waiternet.RecordActivity;
import com.app.waiternet.RecruitmentActivity;
import com.app.waiternet.RefundActivity;
import com.app.waiternet.SetActivity;
import com.app.waiternet.UserOrderListActivity;
import com.app.waiternet.base.BasePage;
import com.app.waiternet.bean.GoodsDeltaileBean;
import com.app.waiternet.bean.UpdateInfoBean;
import com.app.waiternet.bean.UserInfoTjnumBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JudgeUtils;
import com.app.waiternet.view.CircularImage;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人中心界面
 */

public class UserCentrePage extends BasePage
{
    /**
     * Filled by bitmap.display in updateInfo using the cached "ip" and "user_pic" strings joined
     * together.
     */
    private CircularImage cIvHead;    //用户头像
    private TextView imgSet;     //个人设置
    private ImageView ivMsg,ivWdxx;     //我的消息
    /**
     * Each of these rows gets its own onClick instance in initData, and the dispatcher tells them
     * apart only by view id, so a row added here also needs a findViewById line, a
     * setOnClickListener line and a matching case.
     */
    private LinearLayout lLayRec,lLayCollGd, lLayCollSt, lLayLog,lLayAllOd, lLayOblig, lLayRece, lLayOver, lLayEve,lLayRefund,
            lLayPurse, lLayPoint, lLayCoupon,llayCustomer, lLayHelp, lLayAbout, lLayScnr;   //我的店铺，我收藏过的商品、我收藏过的店铺、我的足迹、全部订单、待付款、待收货、待发货、待点评、退款、我的钱包、积分、优惠券、在线客服(融云)、系统帮助、关于汽配、我的收藏的内容
    /**
     * tvStore doubles as state: its text is compared against the two store labels in the click
     * handler, so changing the wording in updateInfo without changing the comparisons stops the
     * store row from reacting.
     */
    private TextView tvNkName, tvSign, tvStore, tvProNum, tvStoreNum, tvZjnum;    //昵称、签到、我的店铺、浏览记录商品数量、浏览记录店铺数量、浏览记录总记录数
    /**
     * Each badge is hidden when its count is zero and capped at "99+" above 99; see updateInfo.
     */
    private TextView tvUnreadDfk,tvUnreadDfh,tvUnreadDsh,tvUnreadDpj,tvUnreadTk;      //未读:待付款、待发货、待收货、待点评、退款数量
    /**
     * Created at the start of initData; updateInfo uses it for the avatar and runs from a network
     * callback, so it must exist before getUserInfo is called.
     */
    private FinalBitmap bitmap;
    /**
     * Only the value "1" makes the store row show the frozen dialog instead of opening store
     * management; it keeps "0" until a successful getUserInfo response replaces it.
     */
    private String user_isdj = "0";   //用户是否被冻结

    public UserCentrePage(FragmentActivity activity, FragmentManager fm)
    {
        // The FragmentManager argument is not passed on or stored.
        super(activity, null);
        //利用广播显示消息小红点
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action reaches MatchReceiveBroadCast, which ignores the intent's
        // contents and just re-reads the cached counts.
        filter.addAction("ShowNum");
        // The mr field initializer has already run when the body starts, so the registered
        // receiver is never null; registration lasts until desUnRegist is called.
        activity.registerReceiver(mr, filter);
    }

    /**
     * 注销广播
     */
    public void desUnRegist()
    {
        // mr is assigned at construction and never cleared, so this check always passes; calling
        // desUnRegist a second time makes unregisterReceiver throw IllegalArgumentException for a
        // receiver that is no longer registered.
        if(mr != null){
            activity.unregisterReceiver(mr);
        }
    }

    //广播接收者
    private MatchReceiveBroadCast mr = new MatchReceiveBroadCast();

    /**
     * 匹配信息接收者广播
     *
     */
    public class MatchReceiveBroadCast extends BroadcastReceiver {

        /**
         * Runs on the main thread because it was registered without a handler, so resumeSNum may
         * touch ivMsg directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //显示汽配圈和消息的小红点
            resumeSNum();
        }
    }

    /**
     * Lookups must come before the listener and request calls below, because the click handler and
     * both network callbacks write into these views.
     */
    @Override
    public void initData()
    {
        // Must be created before getUserInfo below, since its callback calls updateInfo, which
        // displays the avatar through this instance.
        bitmap = FinalBitmap.create(activity);
        //设置内容
        View v = View.inflate(activity, R.layout.fragment_recommen, null);
        imgSet = (TextView) v.findViewById(R.id.img_centre_set);
        cIvHead = (CircularImage) v.findViewById(R.id.image_mine_head);
        tvNkName = (TextView) v.findViewById(R.id.txt_mine_name);
        lLayRec = (LinearLayout) v.findViewById(R.id.lLay_mine_shop);
        lLayCollGd = (LinearLayout) v.findViewById(R.id.lLay_mine_goodsnum);
        lLayCollSt = (LinearLayout) v.findViewById(R.id.lLay_mine_storenum);
        lLayLog = (LinearLayout) v.findViewById(R.id.lLay_mine_slotnum);
        lLayOblig = (LinearLayout) v.findViewById(R.id.lLay_mine_oblig);
        lLayRece = (LinearLayout) v.findViewById(R.id.lLay_mine_receive);
        lLayOver = (LinearLayout) v.findViewById(R.id.lLay_mine_overhang);
        lLayEve = (LinearLayout) v.findViewById(R.id.lLay_mine_evaluate);
        lLayRefund = (LinearLayout) v.findViewById(R.id.lLay_mine_refund);
        lLayAbout = (LinearLayout) v.findViewById(R.id.lLay_mine_aboutcz);
        llayCustomer = (LinearLayout) v.findViewById(R.id.lLay_mine_customer);
        lLayAllOd = (LinearLayout) v.findViewById(R.id.lLay_mine_all);
        lLayPurse = (LinearLayout) v.findViewById(R.id.lLay_mine_purse);
        lLayPoint = (LinearLayout) v.findViewById(R.id.lLay_mine_point);
        lLayCoupon = (LinearLayout) v.findViewById(R.id.lLay_mine_coupon);
        lLayHelp = (LinearLayout) v.findViewById(R.id.lLay_mine_help);
        lLayScnr = (LinearLayout) v.findViewById(R.id.lLay_mine_content);
        tvUnreadDfk = (TextView) v.findViewById(R.id.tv_mine_unread_dfk);
        tvUnreadDfh = (TextView) v.findViewById(R.id.tv_mine_unread_dfh);
        tvUnreadDsh = (TextView) v.findViewById(R.id.tv_mine_unread_dsh);
        tvUnreadDpj = (TextView) v.findViewById(R.id.tv_mine_unread_dpj);
        tvUnreadTk = (TextView) v.findViewById(R.id.tv_mine_unread_tk);
        tvSign = (TextView) v.findViewById(R.id.txt_mine_sign);
        ivMsg = (ImageView) v.findViewById(R.id.mg_centre_msg);
        ivWdxx = (ImageView) v.findViewById(R.id.iv_mine_num);
        // Placed after ivMsg is looked up; earlier it would find ivMsg null and change nothing.
        resumeSNum();
        tvStore = (TextView) v.findViewById(R.id.txt_mine_store);
        tvProNum = (TextView) v.findViewById(R.id.txt_mine_goodsnum);
        tvStoreNum = (TextView) v.findViewById(R.id.txt_mine_storenum);
        tvZjnum = (TextView) v.findViewById(R.id.txt_mine_slotnum);
        // A separate onClick instance per view is harmless because the listener holds no state and
        // switches only on the clicked view's id.
        lLayRefund.setOnClickListener(new onClick());
        lLayEve.setOnClickListener(new onClick());
        lLayRece.setOnClickListener(new onClick());
        lLayOver.setOnClickListener(new onClick());
        lLayOblig.setOnClickListener(new onClick());
        lLayLog.setOnClickListener(new onClick());
        lLayCollGd.setOnClickListener(new onClick());
        lLayCollSt.setOnClickListener(new onClick());
        lLayAbout.setOnClickListener(new onClick());
        tvSign.setOnClickListener(new onClick());
        lLayRec.setOnClickListener(new onClick());
        imgSet.setOnClickListener(new onClick());
        lLayAllOd.setOnClickListener(new onClick());
        lLayPurse.setOnClickListener(new onClick());
        lLayPoint.setOnClickListener(new onClick());
        lLayCoupon.setOnClickListener(new onClick());
        llayCustomer.setOnClickListener(new onClick());
        lLayHelp.setOnClickListener(new onClick());
        lLayScnr.setOnClickListener(new onClick());
        ivMsg.setOnClickListener(new onClick());
        //获取用户资料
        getUserInfo();
        //获取统计数量:我收藏的商品、我收藏的店铺、足迹数量
        getAttentNum();

        // flContent is the page container supplied by BasePage; the inflated tree is visible only
        // after this add.
        flContent.addView(v);
    }

    /**
     * 更新界面
     */
    public void updateInfo(UpdateInfoBean bean)
    {
        // Avatar, nickname and store state come from the cache, so getUserInfo must write
        // user_isdp and nick_name before calling this; only the five order counts are taken from
        // the bean itself.
        Log.e("更新用户信息","---");
        //更新用户头像
        String user_pic = CacheUtils.getString(activity, "user_pic", "");
        String ip = CacheUtils.getString(activity,"ip","");
        // CacheUtils.getString is given a non-null default here, so the avatar load is attempted
        // even when no picture path has been cached.
        if(user_pic != null){
            bitmap.display(cIvHead,ip + user_pic);
        }
        //更新用户昵称
        String nick_name = CacheUtils.getString(activity,"nick_name","");
        if(nick_name != null){
            tvNkName.setText(nick_name);
        }
        //我的店铺
        String user_isdp = CacheUtils.getString(activity,"user_isdp","");
        // A user_isdp of "2" shows the apply-to-open label and "1" the manage-store label; any
        // other value leaves the layout's text, and then neither branch of the store click case
        // matches, so tapping the row does nothing.
        if(user_isdp != null && user_isdp.equals("2"))
        {
            tvStore.setText("开店申请");
        }else if(user_isdp != null && user_isdp.equals("1")){
            tvStore.setText("店铺管理");
            //获取消息数量
            String msIssNum = CacheUtils.getString(activity,"msissNum","");
            // The unread-message marker on the store row is shown only when a non-empty "msissNum"
            // is cached, and only for users who already have a store.
            if(msIssNum != null && !"".equals(msIssNum)){
                ivWdxx.setVisibility(View.VISIBLE);
            }else{
                ivWdxx.setVisibility(View.GONE);
            }
        }
        //用户待付款
        String paysum = bean.data.paysum;
        if(paysum == null || paysum.equals("0") || "".equals(paysum)){
            tvUnreadDfk.setVisibility(View.GONE);
        }else{
            tvUnreadDfk.setVisibility(View.VISIBLE);
            // For example "150" parses to 150, which is above 99, so the badge reads "99+"; "7" is
            // shown as "7". A non-numeric count throws NumberFormatException, which the try in
            // getUserInfo catches, so the badges after it keep their old state.
            if(Integer.valueOf(paysum) > 99){
                tvUnreadDfk.setText("99+");
            }else{
                tvUnreadDfk.setText(paysum);
            }
        }
        //用户待发货
        String sendsum = bean.data.sendsum;
        if(sendsum == null || sendsum.equals("0") || "".equals(sendsum)){
            tvUnreadDfh.setVisibility(View.GONE);
        }else{
            tvUnreadDfh.setVisibility(View.VISIBLE);
            // Same cap as the pending-payment badge: counts above 99 show as "99+".
            if(Integer.valueOf(sendsum) > 99){
                tvUnreadDfh.setText("99+");
            }else{
                tvUnreadDfh.setText(sendsum);
            }
        }
        //用户待收货
        String receiptsum = bean.data.receiptsum;
        if(receiptsum == null || receiptsum.equals("0") || "".equals(receiptsum)){
            tvUnreadDsh.setVisibility(View.GONE);
        }else{
            tvUnreadDsh.setVisibility(View.VISIBLE);
            // Same cap rule as the badges above, applied to the awaiting-receipt count.
            if(Integer.valueOf(receiptsum) > 99){
                tvUnreadDsh.setText("99+");
            }else{
                tvUnreadDsh.setText(receiptsum);
            }
        }
        //用户待点评
        String discusssum = bean.data.discusssum;
        if(discusssum == null || discusssum.equals("0") || "".equals(discusssum)){
            tvUnreadDpj.setVisibility(View.GONE);
        }else{
            tvUnreadDpj.setVisibility(View.VISIBLE);
            // Same cap rule, applied to the awaiting-review count.
            if(Integer.valueOf(discusssum) > 99){
                tvUnreadDpj.setText("99+");
            }else{
                tvUnreadDpj.setText(discusssum);
            }
        }
        //用户退款
        String aftersalesum = bean.data.aftersalesum;
        if(aftersalesum == null || aftersalesum.equals("0") || "".equals(aftersalesum)){
            tvUnreadTk.setVisibility(View.GONE);
        }else{
            tvUnreadTk.setVisibility(View.VISIBLE);
            // Same cap rule, applied to the refund/after-sale count.
            if(Integer.valueOf(aftersalesum) > 99){
                tvUnreadTk.setText("99+");
            }else{
                tvUnreadTk.setText(aftersalesum);
            }
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(){
        // The user id is read from the cache at call time, so a request made before login sends
        // whatever "user_id" holds then.
        AjaxParams params = new AjaxParams();
        params.put("appid", "2016");
        params.put("appselect", "cz2016");
        params.put("userid", CacheUtils.getString(activity,"user_id",""));
        FinalHttp http = new FinalHttp();
        http.post("http://api.shop.example/index.php?m=Czreg&a=loginhy", params, new AjaxCallBack<Object>()
        {

            @Override
            public void onSuccess(Object t)
            {
                super.onSuccess(t);
                // The cast assumes the callback delivers the body as a String; a different type
                // would throw ClassCastException here, outside the try below.
                Log.e("用户资料--", (String) t);
                Gson gson = new Gson();
                try{
                    // The body is parsed twice: first into HttpResult only to check the result
                    // flag, then into the full UpdateInfoBean once it equals "1".
                    HttpResult res = gson.fromJson((String) t, HttpResult.class);
                    if(res.getResult().equals("1")){
                        UpdateInfoBean bean = gson.fromJson((String) t, UpdateInfoBean.class);
                        // A response without a data object leaves the cache, user_isdj and the
                        // page untouched.
                        if(bean.data != null){
                            String user_isdp = bean.data.user_isdp;
                            // Stored in the field rather than the cache, so the frozen check in
                            // the click handler reflects only the last successful response made by
                            // this page.
                            user_isdj = bean.data.user_isdj;
                            String user_name = bean.data.user_name;
                            // These two writes must precede updateInfo, which reads the store
                            // state and nickname back from the cache.
                            CacheUtils.putString(activity,"user_isdp",user_isdp);
                            CacheUtils.putString(activity,"nick_name",user_name);
                            updateInfo(bean);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                // Failures only call the superclass; the page keeps whatever the cache last held.
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    /**
     * 更新浏览记录数量
     */
    public void updateTjnum()
    {
        // Both counts are whatever getAttentNum last cached under "spNum" and "dpNum", so this
        // also works with no network when called on its own.
        String prodsum = CacheUtils.getString(activity,"spNum","");
        String dpsum = CacheUtils.getString(activity,"dpNum","");
        if(prodsum != null)
        {
            tvProNum.setText(prodsum);
        }
        if(dpsum != null)
        {
            tvStoreNum.setText(dpsum);
        }
        //获取足迹商品
        FinalDb db = FinalDb.create(activity, "MyDb");
        List<GoodsDeltaileBean> tempList = db.findAll(GoodsDeltaileBean.class);
        if(tempList != null && tempList.size() > 0){
            String zjNum = String.valueOf(tempList.size());
            tvZjnum.setText(zjNum);
        }else{
            tvZjnum.setText("0");
        }
    }

    /**
     * 统计数量返回我收藏的商品、我收藏的店铺数量
     */
    public void getAttentNum()
    {
        // Same request parameters as getUserInfo, in a different order; the user id is again read
        // from the cache when the call is made.
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(activity,"user_id",""));
        params.put("appid", "2016");
        params.put("appselect", "cz2016");
        FinalHttp http = new FinalHttp();
        http.post("http://api.shop.example/index.php?m=Czmember&a=memcount", params, new AjaxCallBack<Object>()
        {

            @Override
            public void onSuccess(Object t)
            {
                super.onSuccess(t);
                Log.e("统计数量返回结果", (String) t);
                Gson gson = new Gson();
                try{
                    HttpResult res = gson.fromJson((String) t, HttpResult.class);
                    // Only a result flag of "1" updates anything; any other flag, or a parse error
                    // caught below, leaves the old counts showing.
                    if(res.getResult().equals("1")){
                        UserInfoTjnumBean bean = gson.fromJson((String) t, UserInfoTjnumBean.class);
                        String prodsum = bean.data.prodsum;
                        String dpsum = bean.data.dpsum;
                        // The counts are cached first and updateTjnum then reads them back, so the
                        // view and the cache never disagree after a successful response.
                        CacheUtils.putString(activity,"spNum",prodsum);
                        CacheUtils.putString(activity,"dpNum",dpsum);
                        updateTjnum();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                // Failures only call the superclass, leaving the previously cached counts on
                // screen.
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    /**
     * 店铺被冻结弹框
     */
    public void showHintDg()
    {
        // Shown from the store row when user_isdj is "1"; each call inflates and shows a new
        // dialog, which closes only through its confirm button.
        View view = View.inflate(activity, R.layout.dialog_usercentre_djhint, null);
        TextView tvYes = (TextView) view.findViewById(R.id.tv_dialog_dpdj_yes);
        final Dialog builder = new BaseDialog(activity);
        builder.setContentView(view);
        builder.show();
        tvYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // builder is final so the anonymous listener can capture it; dismissing it here is
                // the only close path this code sets up.
                builder.dismiss();
            }
        });
    }

    /**
     * 显示或隐藏消息小红点：消息、汽配圈
     */
    public void resumeSNum()
    {
        // Reads only the cache and touches only ivMsg, so it can run from initData and from any
        // number of broadcasts.
        String issNum = CacheUtils.getString(activity,"issNum","");
        String hdMsgNum = CacheUtils.getString(activity, "hhlbMsgNum", "");

        // The dot shows as unread when a non-empty "issNum" is cached or the "hhlbMsgNum" value
        // differs from "0"; otherwise the read drawable is set.
        if((issNum != null && !"".equals(issNum)) || (hdMsgNum != null && !hdMsgNum.equals("0"))){
            // ivMsg stays null until initData has looked it up, so a broadcast arriving earlier
            // changes nothing.
            if(ivMsg != null){
                ivMsg.setBackgroundResource(R.drawable.home_point_unread);
            }
        }else{
            if(ivMsg != null){
                ivMsg.setBackgroundResource(R.drawable.home_point_read);
            }
        }
    }

    /**
     * One dispatcher for every row on the page; most cases send a user who is not logged in to
     * LoginActivity instead of the requested screen.
     */
    class onClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.img_centre_set:       //个人设置
                    Intent intent = new Intent(activity, SetActivity.class);
                    activity.startActivity(intent);
                    break;
                // Opening messages needs both a login, as judged by JudgeUtils.Login, and a
                // non-empty cached "r_token"; missing either leads to LoginActivity.
                case R.id.mg_centre_msg:    //消息
                    //判断是否登陆
                    String r_token = CacheUtils.getString(activity,"r_token","");
                    if(JudgeUtils.Login(activity) && (r_token != null && !"".equals(r_token)))
                    {
                        Intent itPoint = new Intent(activity, MessageActivity.class);
                        activity.startActivity(itPoint);
                    }else{
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }
                    break;
                case R.id.txt_mine_sign:        //签到
                    CustomToast.showToast(activity,"签到功能待完成..",1000);
                    break;
                // The favourites row for goods passes "type" "1" and the stores row below passes
                // "2", so CollectGoodsActivity serves both lists.
                case R.id.lLay_mine_goodsnum:     //商品
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itGoods = new Intent(activity, CollectGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "1");
                        itGoods.putExtras(bundle);
                        activity.startActivity(itGoods);
                    }
                    break;
                case R.id.lLay_mine_storenum:    //商店
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itBus = new Intent(activity, CollectGoodsActivity.class);
                        Bundle bdStore = new Bundle();
                        bdStore.putString("type", "2");
                        itBus.putExtras(bdStore);
                        activity.startActivity(itBus);
                    }
                    break;
                // This case and the all-orders case below open their screens without the login
                // check the other rows make.
                case R.id.lLay_mine_content:    //我收藏内容
                    Intent itNull = new Intent(activity, NullActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "收藏内容");
                    itNull.putExtras(bundle);
                    activity.startActivity(itNull);
                    break;
                case R.id.lLay_mine_slotnum:    //浏览记录
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itRecord = new Intent(activity, RecordActivity.class);
                        activity.startActivity(itRecord);
                    }
                    break;
                // Order rows share UserOrderListActivity and differ only in the "type" extra: "0"
                // here for all orders, then "1" pending payment, "2" awaiting shipment, "3"
                // awaiting receipt and "4" awaiting review.
                case R.id.lLay_mine_all:      //全部订单
                    Intent itAll = new Intent(activity, UserOrderListActivity.class);
                    Bundle bdAll = new Bundle();
                    bdAll.putString("type", "0");
                    itAll.putExtras(bdAll);
                    activity.startActivity(itAll);
                    break;
                case R.id.lLay_mine_oblig:      //待付款
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itOblig = new Intent(activity, UserOrderListActivity.class);
                        Bundle bdOblig = new Bundle();
                        bdOblig.putString("type", "1");
                        itOblig.putExtras(bdOblig);
                        activity.startActivity(itOblig);
                    }
                    break;
                case R.id.lLay_mine_overhang:   //待发货
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itSd = new Intent(activity, UserOrderListActivity.class);
                        Bundle bdSd = new Bundle();
                        bdSd.putString("type", "2");
                        itSd.putExtras(bdSd);
                        activity.startActivity(itSd);
                    }
                    break;
                case R.id.lLay_mine_receive:   //待收货
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itRece = new Intent(activity, UserOrderListActivity.class);
                        Bundle bdRece = new Bundle();
                        bdRece.putString("type", "3");
                        itRece.putExtras(bdRece);
                        activity.startActivity(itRece);
                    }
                    break;
                case R.id.lLay_mine_evaluate:   //待点评
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itDpl = new Intent(activity, UserOrderListActivity.class);
                        Bundle bdDpl = new Bundle();
                        bdDpl.putString("type", "4");
                        itDpl.putExtras(bdDpl);
                        activity.startActivity(itDpl);
                    }
                    break;
                // Refunds go to their own screen, RefundActivity, rather than an order list type.
                case R.id.lLay_mine_refund:   //退款
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itRefund = new Intent(activity, RefundActivity.class);
                        activity.startActivity(itRefund);
                    }
                    break;
                case R.id.lLay_mine_purse:    //我的钱包
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itPurse = new Intent(activity, MyPurseActivity.class);
                        Bundle bdPurse = new Bundle();
                        bdPurse.putString("title", "我的钱包");
                        itPurse.putExtras(bdPurse);
                        activity.startActivity(itPurse);
                    }
                    break;
                // Points open NullActivity with only a title, like the saved-content row.
                case R.id.lLay_mine_point:    //我的积分
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itPoint = new Intent(activity, NullActivity.class);
                        Bundle bdPoint = new Bundle();
                        bdPoint.putString("title", "我的积分");
                        itPoint.putExtras(bdPoint);
                        activity.startActivity(itPoint);
                    }
                    break;
                case R.id.lLay_mine_coupon:     //优惠券
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itPoint = new Intent(activity, MyCouponActivity.class);
                        Bundle bdPoint = new Bundle();
                        bdPoint.putString("title", "优惠券");
                        itPoint.putExtras(bdPoint);
                        activity.startActivity(itPoint);
                    }
                    break;
                // The choice rests on the label updateInfo wrote into tvStore: the apply label
                // opens RecruitmentActivity, and the manage label opens MyStoreActivity unless the
                // last response marked the user frozen, in which case only the dialog appears.
                case R.id.lLay_mine_shop:     //店铺
                    if(tvStore.getText().toString().equals("开店申请")){
                        Intent itRec = new Intent(activity, RecruitmentActivity.class);
                        activity.startActivity(itRec);
                    }else if(tvStore.getText().toString().equals("店铺管理")){
                        //被冻结
                        if(user_isdj.equals("1")){
                            showHintDg();
                        }else{
                            Intent itRec = new Intent(activity, MyStoreActivity.class);
                            activity.startActivity(itRec);
                        }
                    }
                    break;
                case R.id.lLay_mine_help:   //帮助
                    //判断是否登陆
                    if(!JudgeUtils.Login(activity))
                    {
                        Intent itALogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(itALogin);
                    }else{
                        Intent itFeed = new Intent(activity, FeedBackActivity.class);
                        activity.startActivity(itFeed);
                    }
                    break;
                case R.id.lLay_mine_aboutcz:    //关于汽配
                    Intent itAbout = new Intent(activity, AboutCzActivity.class);
                    activity.startActivity(itAbout);
                    break;
                // Like the messages case, online support requires both a login and a non-empty
                // cached "r_token"; the return leaves the handler exactly as break would.
                case R.id.lLay_mine_customer:   //在线客服
                    String req_token = CacheUtils.getString(activity,"r_token","");
                    if(!JudgeUtils.Login(activity) || req_token == null || "".equals(req_token)){
                        JudgeUtils.goTo(activity, LoginActivity.class);
                        return;
                    }
                    // When RongIM.getInstance() returns null no chat starts and a short toast is
                    // shown instead; otherwise a private chat opens with a fixed target id and
                    // title.
                    if (RongIM.getInstance() != null){
                        RongIM.getInstance().startPrivateChat(activity, "10", "官方客服");
                    }
                    else{
                        CustomToast.showToast(activity, "链接融云失败", 1500);
                    }
                    break;
            }
        }
    }
}
