/*
 * Drives a checkout screen that works in one of two modes, chosen by the "type" intent extra: a
 * cart checkout ("gwc") or a single-product buy-now (any other value). onCreate binds the views,
 * and getParam then reads the extras, shows a loading dialog and calls getAddrList. The default
 * address found there triggers getBlanceInfo or getNowBuyInfo, which parse the server response,
 * pre-select the first coupon and freight template of each kind, and compute the displayed total.
 * Adapter callbacks from the selection dialogs change the shared selection state and rerun
 * calculate plus groupJson (cart) or atOnceTotal (buy-now). The pay button posts the order through
 * submitOrder or payOrder and hands the returned order fields to SelectPayActivity.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.AtOnceDpCouponAdapter;
import com.app.waiternet.adapter.ClearChildAdapter;
import com.app.waiternet.adapter.ClearNowYfmbAdapter;
import com.app.waiternet.adapter.DpCouponAdapter;
import com.app.waiternet.adapter.LjgmPtCouponAdapter;
import com.app.waiternet.adapter.PtCouponAdapter;
import com.app.waiternet.bean.AddrListBean;
import com.app.waiternet.bean.BlanceJmBean;
import com.app.waiternet.bean.ClearNowBuyBean;
import com.app.waiternet.bean.ClearNowBuyBean.GetClearNowBuy.getDpCoupon;
import com.app.waiternet.bean.ClearNowBuyBean.GetClearNowBuy.getPtCoupon;
import com.app.waiternet.bean.ClearShopCarBean;
import com.app.waiternet.bean.ClearShopCarBean.DpCoupon;
import com.app.waiternet.bean.ClearShopCarBean.SpInfo;
import com.app.waiternet.bean.ClearShopCarBean.SpInfo.ChildInfo;
import com.app.waiternet.bean.GroupInfo;
import com.app.waiternet.bean.ProductInfo;
import com.app.waiternet.bean.PtCouponBean;
import com.app.waiternet.bean.SubOrderBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 结算页面
 *
 */
@SuppressLint("ResourceAsColor")
public class BlanceActivity extends BaseActivity implements ClearChildAdapter.UpDatePriceInterface,
		ClearNowYfmbAdapter.NowUpDateInterface, ClearChildAdapter.RefreshMsgInterface,DpCouponAdapter.UseCouponInterface,PtCouponAdapter.UsePtCouponInterface,AtOnceDpCouponAdapter.AtOnceDpCouponInterface, LjgmPtCouponAdapter.LjgmPtCouponInterface {

	private RelativeLayout relLayBack;
	private LinearLayout lLayAddr;//地址总布局
	private LinearLayout lLayYfmb;//运费模板
	private Dialog penDialog;
	/**
	 * Visible only in cart mode; its adapter is set once getBlanceInfo has parsed a successful
	 * response.
	 */
	private MyListView exListView;//购物车列表
	private ClearGroupAdapter cgpAdapter;
	private LinearLayout lLayPtCoupon,lLayBuyRoot,lLayGroup,lLayDel;//平台优惠券,立即购买根布局,店铺,商品
	private TextView tvPay;//立即支付
	private TextView tvName, tvMobile, tvAddress, tvTalprice;//用户名，电话，地址,结算总价
	private LinearLayout lLayNone, lLayHave,lLayYhnr;//无默认地址，有默认地址,显示隐藏登陆免费优惠信息布局
	/**
	 * groupGids is the comma-joined list of cart ids that getParam builds from the extras, later
	 * sent as gwcid; the contact and address fields are filled from the chosen address and are
	 * empty strings when the user has none.
	 */
	private String groupGids, xm, tell, address, order_province, ad_sheng_id,
			ad_shi_id, cityId;// 批发id集合,订单联系人,联系电话,地址名称,快递公司用的省份,订单快递公司省的id,订单快递公司市的id
	/**
	 * Buy-now running total; atOnceTotal and nowUpDateChecked rebuild it from the unit price, and
	 * subtractJm lowers it in place.
	 */
	private Double total_price;//立即购买总价
	private FinalBitmap bt;// 图片加载器
	/**
	 * Keyed by the store's row index in clearData, not by store id; only stores whose coupon list
	 * is non-empty get an entry.
	 */
	private HashMap<Integer, List<DpCoupon>> cpnsMap;// 店铺有优惠券的行id和其 优惠券的数据信息
	/**
	 * Outer key is the store index, inner key the SpInfo group index within that store, and the
	 * value the chosen freight-template row. The same instance is handed to ClearGroupAdapter and
	 * every ClearChildAdapter, so a change made in upDatePrice shows on the next
	 * notifyDataSetChanged.
	 */
	private HashMap<Integer, Map<Integer, Integer>> checkMap;// 存储checked位置的map,格式是groupChecked
	/**
	 * Maps a store index to the chosen index in that store's dpcoupon list; when a store has no
	 * key, no store coupon applies to it and groupJson sends an empty dpcouponid.
	 */
	private HashMap<Integer, Integer> couponMap;// 存储优惠券位置 groupChecked
	/**
	 * Rebuilt from scratch by groupJson and sent as the "order" parameter, so groupJson has to run
	 * again after any change to a freight, coupon or message selection.
	 */
	private JSONArray clearArray;// 构建工数据所需json
	private List<ClearShopCarBean> clearData;// 存储结算界面的所有对象信息
	/**
	 * Set to "1" only inside a successful load; the pay button refuses to submit otherwise, and
	 * picking a new address resets it to "0" until the reload succeeds.
	 */
	private String netWorkTag = "0";// 网络状况标识,返回数据成功为1，否则为0
	private LoadingDialog dialog;
	/**
	 * The g_ fields are filled only in buy-now mode and are forwarded unchanged to the load and
	 * order requests.
	 */
	private String type,g_cpid,g_sum,g_cpgg,g_dpid;//购物车，立即购买传递参数
	private LinearLayout lLayCoupon;//立即购买店铺优惠券
	private TextView tvLjgmDpyh;//立即购买店铺优惠券
	private List<PtCouponBean> ptCouponData;// 平台优惠券
	/**
	 * ptTotal is the platform discount as a string; it stays null when no platform coupon was
	 * offered and becomes "0.00" when one is dropped, so later sums subtract zero. coupon_meet is
	 * the threshold that ptTotal is compared against.
	 */
	private String ptTotal,coupon_meet;// 已选择平台优惠券的总价和订单免费使用条件
	private String ptCouponId;//已选择平台优惠券id
	private TextView tvPtCouponName;//平台优惠券名称显示
	/**
	 * Set to true or false only by a calculation that ran with a non-null ptTotal; the order
	 * requests send ptcouponid only when it is true.
	 */
	private Boolean ptCouponUsed;//是否使用平台优惠券
	@SuppressLint("UseSparseArrays")
	private Map<Integer,Boolean> mapNowCheck = new HashMap<>();
	/**
	 * Prices are kept as strings and parsed with Double.valueOf each time a total is computed.
	 */
	private String p_yfmb,n_yfPrice,n_yfName,n_bbjg,dp_id;// 运费模板id,运费价格,运费名称,商品单价,店铺id
	private int n_sum;//购买数量
	/**
	 * Each row is a list whose element 0 is the template name and element 1 its price.
	 */
	private ArrayList<List<String>> ljgmList;//立即购买运费模板数据
	/**
	 * getDpCouponTotal being null means no store coupon applies to the buy-now total.
	 */
	private String gds_totalprice,nowdpcouponId,getDpCouponTotal;//单个商品总价,立即购买已选择店铺优惠券id,店铺优惠券金额
	/**
	 * The text of tvJmPrice doubles as the reduction amount: the total code parses it back, and
	 * the text "0.00" means no reduction.
	 */
	private TextView tvJmxm,tvJmPrice;//减免项目,减免金额
	private ImageView ivStore,ivChildPic;
	private TextView tvStroeName,tvChildName,tvChildNum,tvChildPrice,tvChildClfy;
	//获取立即购买店铺优惠券
	private List<getDpCoupon> getDpCouponData;//立即购买店铺优惠券集合
	//获取立即购买平台优惠券
	private List<getPtCoupon> aoPtCouponData;//立即购买平台优惠券
	private TextView tvYfType;//运费模板类型
	private TextView tvMsg;//购买人留言
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the platform throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blance);
		bt = FinalBitmap.create(BlanceActivity.this);
		// Views are bound before getParam, because getParam toggles lLayBuyRoot and exListView and
		// creates the loading dialog.
		viewInit();
		getParam();
	}

	// 组件布局文件初始化
	public void viewInit() {
		relLayBack = (RelativeLayout) this.findViewById(R.id.relLay_detl_back);
		lLayAddr = (LinearLayout) this.findViewById(R.id.lLay_bal_adds);
		lLayNone = (LinearLayout) this.findViewById(R.id.lLay_addr_hint);
		lLayHave = (LinearLayout) this.findViewById(R.id.lLay_addr);
		lLayYhnr = (LinearLayout) this.findViewById(R.id.lLay_bal_yhnr);
		lLayPtCoupon=(LinearLayout) this.findViewById(R.id.lLay_bal_ptyhq);
		lLayBuyRoot=(LinearLayout) this.findViewById(R.id.lLay_nowbuy_root);
		tvPtCouponName=(TextView) this.findViewById(R.id.tv_bal_ptyhq_title);
		tvJmxm = (TextView) this.findViewById(R.id.tv_bal_yhfs);
		tvJmPrice = (TextView) this.findViewById(R.id.tv_bal_yhjg);
		tvName = (TextView) this.findViewById(R.id.txt_bal_name);
		tvMobile = (TextView) this.findViewById(R.id.txt_bal_phonenum);
		tvAddress = (TextView) this.findViewById(R.id.txt_bal_addr);
		exListView = (MyListView) this.findViewById(R.id.exListView);
		tvTalprice = (TextView) this.findViewById(R.id.tv_total);
		lLayCoupon = (LinearLayout) this.findViewById(R.id.lLay_bal_store_ljgmCoupon);
		lLayYfmb = (LinearLayout) this.findViewById(R.id.lLay_bal_ljgmYfmb);
		tvLjgmDpyh = (TextView) this.findViewById(R.id.tv_bal_ljgmdpyh);
		tvMsg = (TextView) this.findViewById(R.id.edtTxt_bal_ljgmMsg);
		tvYfType = (TextView) this.findViewById(R.id.tv_item_child_ljgmYfmb);
		
		ivStore=(ImageView)this.findViewById(R.id.img_nowbuy_pic);
		tvStroeName=(TextView)this.findViewById(R.id.txt_nowbuy_name);
		ivChildPic=(ImageView)this.findViewById(R.id.img_nowbuy_sppic);
		tvChildName=(TextView)this.findViewById(R.id.tv_nowbuy_spname);
		tvChildNum=(TextView)this.findViewById(R.id.tv_nowbuy_spnum);
		tvChildPrice=(TextView)this.findViewById(R.id.tv_nowbuy_spprice);
		tvChildClfy=(TextView)this.findViewById(R.id.tv_nowbuy_spclfy);
		lLayDel=(LinearLayout)this.findViewById(R.id.lLay_nowbuy_spdel);
		lLayGroup=(LinearLayout)this.findViewById(R.id.lLay_nowbuy_store);
		
		// Each view gets its own onclick instance; all of them branch on the clicked view's id.
		lLayAddr.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		tvPay = (TextView) this.findViewById(R.id.tv_to_pay);
		tvPay.setOnClickListener(new onclick());
		tvMsg.setOnClickListener(new onclick());
		lLayDel.setOnClickListener(new onclick());
		lLayGroup.setOnClickListener(new onclick());
		lLayYfmb.setOnClickListener(new onclick());
		lLayPtCoupon.setOnClickListener(new onclick());
		lLayCoupon.setOnClickListener(new onclick());
	}
	// 组装平台优惠券适配器
	public void aoPtCouponDialog(){
		// 获得对话框
		penDialog = new Dialog(BlanceActivity.this, R.style.Theme_Light_Dialog);
		// penDialog is shared by every selection dialog: each builder overwrites it, and the
		// callbacks dismiss whichever dialog was opened last.
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View dialogView = inflater.inflate(R.layout.dialog_blance_menu, null);
		TextView tvFinish=(TextView)dialogView.findViewById(R.id.tv_blance_finish);
		ListView lvContent=(ListView)dialogView.findViewById(R.id.lv_balance_content);
		LinearLayout lLaySeletor=(LinearLayout)dialogView.findViewById(R.id.lLay_balance_ckseleter);
		lLaySeletor.setVisibility(View.VISIBLE);
		ImageView ivImageView=(ImageView)dialogView.findViewById(R.id.iv_item_balance_selector);
		// When the last buy-now calculation found the threshold unmet, the coupon list is hidden
		// and only the "none" row can be used.
		if(ptCouponUsed==false){
			lvContent.setVisibility(View.GONE);
		}else{
			lvContent.setVisibility(View.VISIBLE);
		}
		// The adapter works on aoPtCouponData itself; picking a row calls back into ljgmPtCoupon.
		LjgmPtCouponAdapter ptAdapter=new LjgmPtCouponAdapter(BlanceActivity.this,aoPtCouponData);
		ptAdapter.setLjgmPtCouponInterface(BlanceActivity.this);
		lvContent.setAdapter(ptAdapter);
		
		// 设置Content前设定
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogStyle); // 添加动画
		window.getDecorView().setPadding(0, 0, 0, 0);
		// With bottom gravity and MATCH_PARENT on both axes, the dialog fills the screen and
		// animates in with dialogStyle.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		tvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(penDialog!=null){
					penDialog.dismiss();
				}
			}
		});
		// The "none" row unchecks every coupon and sets ptTotal to "0.00" rather than null.
		// atOnceTotal therefore still runs its threshold branch, subtracting zero, while the null
		// ptCouponId keeps ptcouponid out of payOrder.
		lLaySeletor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(aoPtCouponData!=null&&aoPtCouponData.size()>0){
					for(int i=0;i<aoPtCouponData.size();i++){
						aoPtCouponData.get(i).setChecked(false);
					}
				}
				tvPtCouponName.setText("无");
				ptTotal="0.00";
				ptCouponId=null;
				if(penDialog!=null){
					penDialog.dismiss();
				}
				ptAdapter.notifyDataSetChanged();
				atOnceTotal();
			}
		});
		// The selector icon is icon_sc_check as soon as any coupon is checked, and icon_sc_checked
		// when none is; the early return skips the fallback line.
		if(aoPtCouponData!=null&&aoPtCouponData.size()>0){
			for(int i=0;i<aoPtCouponData.size();i++){
				if(aoPtCouponData.get(i).getChecked()==true){
					ivImageView.setBackgroundResource(R.drawable.icon_sc_check);
					return;
				}
			}
		}
		ivImageView.setBackgroundResource(R.drawable.icon_sc_checked);
	}
	// 组装立即购买店铺优惠券适配器
	@SuppressLint("InflateParams")
	public void atOnceDpCouponDg(){
		// 获得对话框
		penDialog = new Dialog(BlanceActivity.this, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View dialogView = inflater.inflate(R.layout.dialog_blance_menu, null);
		TextView tvFinish=(TextView)dialogView.findViewById(R.id.tv_blance_finish);
		ListView lvContent=(ListView)dialogView.findViewById(R.id.lv_balance_content);
		LinearLayout lLaySeleter=(LinearLayout)dialogView.findViewById(R.id.lLay_balance_ckseleter);
		ImageView ivSeleter=(ImageView)dialogView.findViewById(R.id.iv_item_balance_selector);
		lLaySeleter.setVisibility(View.VISIBLE);
		// Selecting a row calls atOnceDpCoupon, which updates the checked flags, the id and the
		// amount, then reruns atOnceTotal.
		AtOnceDpCouponAdapter atOnceDpAdapter=new AtOnceDpCouponAdapter(BlanceActivity.this,getDpCouponData);
		atOnceDpAdapter.setAtOnceDpCouponInterface(BlanceActivity.this);
		lvContent.setAdapter(atOnceDpAdapter);
		// 设置Content前设定
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogStyle); // 添加动画
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		tvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(penDialog!=null){
					penDialog.dismiss();
				}
			}
		});
		// Clearing sets getDpCouponTotal to null rather than "0.00", so atOnceTotal skips the
		// store discount entirely, and the null nowdpcouponId keeps dpcouponid out of payOrder.
		lLaySeleter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getDpCouponData!=null&&getDpCouponData.size()>0){
					for(int i=0;i<getDpCouponData.size();i++){
						getDpCouponData.get(i).setChecked(false);
					}
				}
				nowdpcouponId=null;
				tvLjgmDpyh.setText("无");
				getDpCouponTotal=null;
				if(penDialog!=null){
					penDialog.dismiss();
				}
				atOnceTotal();
			}
		});
		// Reads the public checked field directly; the icon rule matches the platform coupon
		// dialog.
		if(getDpCouponData!=null&&getDpCouponData.size()>0){
			for(int i=0;i<getDpCouponData.size();i++){
				if(getDpCouponData.get(i).checked==true){
					ivSeleter.setBackgroundResource(R.drawable.icon_sc_check);
					return;
				}
			}
		}
		ivSeleter.setBackgroundResource(R.drawable.icon_sc_checked);
	}
	// 组装平台优惠券适配器
	@SuppressLint("InflateParams")
	public void ptCouponDialog(){
		// 获得对话框
		penDialog = new Dialog(BlanceActivity.this, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View dialogView = inflater.inflate(R.layout.dialog_blance_menu, null);
		TextView tvFinish=(TextView)dialogView.findViewById(R.id.tv_blance_finish);
		ListView lvContent=(ListView)dialogView.findViewById(R.id.lv_balance_content);
		LinearLayout lLaySeletor=(LinearLayout)dialogView.findViewById(R.id.lLay_balance_ckseleter);
		lLaySeletor.setVisibility(View.VISIBLE);
		ImageView ivImageView=(ImageView)dialogView.findViewById(R.id.iv_item_balance_selector);
		if(ptCouponUsed==false){
			lvContent.setVisibility(View.GONE);
		}else{
			lvContent.setVisibility(View.VISIBLE);
		}
		// Selecting a row calls usePtCoupon on this activity.
		PtCouponAdapter ptAdapter=new PtCouponAdapter(BlanceActivity.this,ptCouponData);
		ptAdapter.setUsePtCouponInterface(BlanceActivity.this);
		lvContent.setAdapter(ptAdapter);
		
		// 设置Content前设定
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogStyle); // 添加动画
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		tvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(penDialog!=null){
					penDialog.dismiss();
				}
			}
		});
		// The platform coupon is not written into clearArray; submitOrder sends it as a separate
		// parameter. groupJson is rerun here only to keep the order JSON in step.
		lLaySeletor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ptCouponData!=null&&ptCouponData.size()>0){
					for(int i=0;i<ptCouponData.size();i++){
						ptCouponData.get(i).setChecked(false);
					}
				}
				tvPtCouponName.setText("无");
				ptTotal="0.00";
				ptCouponId=null;
				if(penDialog!=null){
					penDialog.dismiss();
				}
				cgpAdapter.notifyDataSetChanged();
				calculate();
				groupJson();
			}
		});
		if(ptCouponData!=null&&ptCouponData.size()>0){
			for(int i=0;i<ptCouponData.size();i++){
				if(ptCouponData.get(i).getChecked()==true){
					ivImageView.setBackgroundResource(R.drawable.icon_sc_check);
					return;
				}
			}
		}
		ivImageView.setBackgroundResource(R.drawable.icon_sc_checked);
	}
	// 组装店铺优惠券适配器
	@SuppressLint("InflateParams")
	public void dpCouponDialog(List<DpCoupon> tempData,final int position,final String dpId) {
		// 获得对话框
		penDialog = new Dialog(BlanceActivity.this, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View dialogView = inflater.inflate(R.layout.dialog_blance_menu, null);
		TextView tvFinish=(TextView)dialogView.findViewById(R.id.tv_blance_finish);
		ListView lvContent=(ListView)dialogView.findViewById(R.id.lv_balance_content);
		LinearLayout lLayKg=(LinearLayout)dialogView.findViewById(R.id.lLay_balance_ckseleter);
		ImageView ivSeletor=(ImageView)dialogView.findViewById(R.id.iv_item_balance_selector);
		// The icon depends on whether couponMap has an entry for this store position, not on flags
		// in the coupon list.
		if(couponMap!=null&&couponMap.size()>0){
			if(couponMap.containsKey(position)){
				ivSeletor.setBackgroundResource(R.drawable.icon_sc_check);
			}else{
				ivSeletor.setBackgroundResource(R.drawable.icon_sc_checked);
			}
		}else{
			ivSeletor.setBackgroundResource(R.drawable.icon_sc_checked);
		}
		lLayKg.setVisibility(View.VISIBLE);
		// The adapter receives the live couponMap with the store position and id; a pick arrives
		// in useDpCoupon.
		DpCouponAdapter couponAdapter=new DpCouponAdapter(BlanceActivity.this,tempData,position,dpId,couponMap);
		couponAdapter.setUseCouponInterface(BlanceActivity.this);
		lvContent.setAdapter(couponAdapter);
		
		// 设置Content前设定
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogStyle); // 添加动画
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		tvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(penDialog!=null){
					penDialog.dismiss();
				}
			}
		});
		// Removing the store's key makes calculate skip that store's discount and makes groupJson
		// write an empty dpcouponid.
		lLayKg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(penDialog!=null){
					penDialog.dismiss();
				}
				if(couponMap!=null){
					couponMap.remove(position);
				}
				cgpAdapter.notifyDataSetChanged();
				calculate();
				groupJson();
			}
		});
	}
	// 组装运费模板适配器
	@SuppressLint({"UseValueOf", "InflateParams"})
	public void showMenuWindow() {
		// 获得对话框
		penDialog = new Dialog(BlanceActivity.this, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View dialogView = inflater.inflate(R.layout.dialog_blance_menu, null);
		TextView tvFinish=(TextView)dialogView.findViewById(R.id.tv_blance_finish);
		ListView lvContent=(ListView)dialogView.findViewById(R.id.lv_balance_content);
		
		// 组装菜单内容
		ClearNowYfmbAdapter bAdapter=new ClearNowYfmbAdapter(BlanceActivity.this,ljgmList,mapNowCheck);
		bAdapter.setNowUpDateInterface(BlanceActivity.this);
		lvContent.setAdapter(bAdapter);
		
		// 设置Content前设定
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogStyle); // 添加动画
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		
		tvFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (penDialog != null) {
					penDialog.dismiss();
				}
			}
		});
	}
	//提交购物车生成订单
	public void submitOrder(){
		AjaxParams params=new AjaxParams();
		// The JSON array built by the last groupJson run, sent as text.
		params.put("order", clearArray+"");
		// The platform coupon goes out only if an id is selected and the last calculation found
		// the threshold met.
		if(ptCouponId!=null&&ptCouponUsed==true){
			params.put("ptcouponid", ptCouponId);
			Log.e("ptCouponId", ptCouponId);
		}else{
			Log.e("ptCouponIdkong", "kong");
		}
		params.put("xm", xm);
		params.put("tel", tell);
		params.put("address", address);
		params.put("province", order_province);
		params.put("cityid", ad_shi_id);
		params.put("provinceid", ad_sheng_id);
		params.put("device", "android");
		// The user id comes from the cache, with an empty string when none is stored.
		params.put("userid",  CacheUtils.getString(BlanceActivity.this, "user_id", ""));
		params.put("appid","2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("https://api.shop.example/index.php?m=Czgwc&a=freorder",params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("生产订单返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				// Only result "1" is parsed; any other result just dismisses the loading dialog,
				// with no message shown.
				if (res.getResult().equals("1")) {
					try {
						SubOrderBean bean = gson.fromJson((String) t,
								SubOrderBean.class);
						// The returned order fields are forwarded under the same keys with type
						// "clear"; finish takes checkout off the back stack.
						if (bean.data != null) {
							String ddh = bean.data.ddh;
							String ddmc = bean.data.ddmc;
							String price = bean.data.price;
							String jm = bean.data.jm;
							String ispay = bean.data.ispay;
							Intent intent = new Intent(BlanceActivity.this,
									SelectPayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("ddh", ddh);
							bundle.putString("ddmc", ddmc);
							bundle.putString("price", price);
							bundle.putString("jm", jm);
							bundle.putString("ispay", ispay);
							bundle.putString("type", "clear");
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				// An exception while building the order bean is caught above, so the loading
				// dialog is still dismissed.
				dialog.dismiss();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(BlanceActivity.this, "网络不可用", 1000);
			}
		});
	}
	//立即购买接口提交数据获得订单号
	public void payOrder(){
		AjaxParams params=new AjaxParams();
		params.put("userid", CacheUtils.getString(BlanceActivity.this, "user_id", ""));
		// Freight fields are sent only when getNowBuyInfo set them; when the product has no
		// freight templates, n_yfName and n_yfPrice stay null and are left out.
		if(p_yfmb!=null){
			params.put("yfmb", p_yfmb);
		}
		if(n_yfName!=null){
			params.put("yftype", n_yfName);
		}
		if(n_yfPrice!=null){
			params.put("yfprice",n_yfPrice);
		}
		// Only a non-empty buyer message is sent; the text comes from the message dialog opened in
		// onclick.
		if(tvMsg.getText().toString()!=null&&!"".equals(tvMsg.getText().toString())){
			params.put("msg", tvMsg.getText().toString());
		}
		if(nowdpcouponId!=null){
			params.put("dpcouponid", nowdpcouponId);
			Log.e("传入店铺优惠券id", nowdpcouponId);
		}else{
			Log.e("传入店铺优惠券空", "--");
		}
		if(ptCouponId!=null&&ptCouponUsed==true){
			params.put("ptcouponid", ptCouponId);
			Log.e("传入平台优惠券id=", ptCouponId);
		}else{
			Log.e("传入平台优惠券id=", "kong");
		}
		// Address fields come from getAddrList or from the address returned to onActivityResult.
		params.put("province", order_province);
		params.put("cityid", ad_shi_id);
		params.put("provinceid", ad_sheng_id);
		params.put("device", "android");
		params.put("g_cpid", g_cpid);
		params.put("g_sum", g_sum+"");
		params.put("g_cpgg", g_cpgg);
		params.put("xm", xm);
		params.put("tel", tell);
		params.put("address", address);
		params.put("appid","2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("https://api.shop.example/index.php?m=Czgwc&a=frepayorder", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("立即购买生成订单返回结果", (String)t);
				Gson gson=new Gson();
				HttpResult res=gson.fromJson((String) t, HttpResult.class);
				// Handled the same way as submitOrder: success opens SelectPayActivity and closes
				// this screen, and any other result only dismisses the loading dialog.
				if(res.getResult().equals("1")){
					try{
						SubOrderBean bean=gson.fromJson((String) t, SubOrderBean.class);
						if(bean.data!=null){
							String jm=bean.data.jm;
							String ddh=bean.data.ddh;
							String ddmc=bean.data.ddmc;
							String price=bean.data.price;
							String ispay=bean.data.ispay;
							Intent intent=new Intent(BlanceActivity.this,SelectPayActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("ddh", ddh);
							bundle.putString("ddmc",ddmc);
							bundle.putString("price", price);
							bundle.putString("type", "clear");	
							bundle.putString("ispay", ispay);
							bundle.putString("jm", jm);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(BlanceActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}
	// 获取该用户的默认地址
	public void getAddrList() {
		AjaxParams params = new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("userid", CacheUtils.getString(BlanceActivity.this, "user_id", ""));
		new FinalHttp().post("https://api.shop.example/index.php?m=Czgwc&a=dzlist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("查询地址返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();
				String msg = res.getMsg();
				// On a result other than "1", the server's message is shown as a toast and nothing
				// is loaded.
				if (result.equals("1")) {
					try {
						Object data = res.getData();
						// Every address entry is checked, and each one flagged with ad_mrdz "1" is
						// applied and triggers a data load. If none is flagged, the screen stays
						// without an address and no checkout data is loaded.
						if (data != null) {
							JSONArray jsonArray = new JSONObject((String) t)
									.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jo = (JSONObject) jsonArray.get(i);
								AddrListBean bean = JsonUtil.jsonStringToObject(
										jo.toString(), AddrListBean.class);
								if (bean.ad_mrdz.equals("1")) {
									lLayHave.setVisibility(View.VISIBLE);
									lLayNone.setVisibility(View.GONE);
									xm = bean.ad_xm;
									tell = bean.ad_tel;
									order_province = bean.ad_sheng;
									String addrs = bean.ad_adres;
									String ad_sheng = bean.ad_sheng;
									String ad_shi = bean.ad_shi;
									ad_sheng_id = bean.ad_sheng_id;
									ad_shi_id = bean.ad_shi_id;
									// The full address sent with the order joins province, city
									// and detail with spaces; the label shows only the detail
									// part.
									address = ad_sheng + " " + ad_shi + " " + addrs;
									// The city id is sent as cityid to both load endpoints.
									cityId = ad_shi_id;
									tvName.setText(xm);
									tvMobile.setText(tell);
									tvAddress.setText("收货地址：" + addrs);
									// The default address has to be known before loading, because
									// the loads send its city id.
									if (type.equals("gwc")) {
										getBlanceInfo();
									} else {
										getNowBuyInfo(g_cpid, g_sum, g_cpgg, g_dpid);
									}
								}
							}
						} else {
							xm = "";
							tell = "";
							address = "";
							order_province = "";
							ad_sheng_id="";
							ad_shi_id="";
							lLayNone.setVisibility(View.VISIBLE);
							lLayHave.setVisibility(View.GONE);
							showHint();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					CustomToast.showToast(BlanceActivity.this, msg, 1000);
				}
				// Closes the loading dialog shown in getParam; in buy-now mode getNowBuyInfo's
				// callback dismisses it again later.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(BlanceActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	/**
	 * 购物车获取数据
	 * <p>
	 * 1.根JSON来解析,用map存储解析的数据 2.解析完成,把数据压入已经写好的bean对象集合中 3.构建需要传递到服务端的
	 * json数据
	 */
	public void getBlanceInfo() {
		AjaxParams params = new AjaxParams();
		// Sends the joined cart ids together with the default city id.
		params.put("gwcid", groupGids);
		params.put("cityid", cityId);
		params.put("userid", CacheUtils.getString(BlanceActivity.this, "user_id", ""));
		params.put("appid","2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("https://api.shop.example/index.php?m=Czgwc&a=freight", params, new AjaxCallBack<Object>() {
					@SuppressLint("UseSparseArrays")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("获取结算资料返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,HttpResult.class);
							String result = res.getResult();
							if (result.equals("1")) {
								netWorkTag = "1";
								JSONObject job = new JSONObject((String) t);
								// Element 0 of imgprefix is the prefix for store images and
								// element 1 the prefix for product images.
								JSONArray arr = job.getJSONArray("imgprefix");
								String groupUrl = arr.getString(0);
								String childUrl = arr.getString(1);

								JSONArray array = job.getJSONArray("data");
								
								// org.json throws when a key is missing, and the catch below then
								// abandons the whole load.
								JSONArray ptArray=job.getJSONArray("ptcoupon");
								
								//减免信息
								String jmString = job.getString("jm");
								System.out.println("jm----" + jmString);
								// A non-empty jm value shows the reduction dialog and fills tvJmxm
								// and tvJmPrice; the total code later parses that label text back
								// as the reduction amount.
								if (jmString != null && !"".equals(jmString)) {
									showJmDialog();// 显示减免对话框
									BlanceJmBean bean = gson.fromJson(jmString,BlanceJmBean.class);
									String jmxm = bean.jmxm;
									String jmprice = bean.jmprice;
									if (jmxm != null && jmprice != null) {
										tvJmxm.setText(jmxm);
										tvJmPrice.setText(jmprice);
										lLayYhnr.setVisibility(View.VISIBLE);// 显示减免金额
									}
								}
								//平台优惠券
								ptCouponData=new ArrayList<PtCouponBean>();
								if(ptArray!=null){
									for(int i=0;i<ptArray.length();i++){
										PtCouponBean groupBean = gson.fromJson(((JSONObject) ptArray.get(i)).toString(),PtCouponBean.class);
										groupBean.setChecked(false);
										ptCouponData.add(groupBean);
									}
									if(ptCouponData.size()>0){
										ptCouponData.get(0).setChecked(true);
										ptCouponId=ptCouponData.get(0).coupon_id;
										ptTotal=ptCouponData.get(0).coupon_annul;
										coupon_meet=ptCouponData.get(0).coupon_meet;
										tvPtCouponName.setText("单笔订单消费"+coupon_meet+"免减"+ptTotal);
										tvPtCouponName.setTextColor(Color.rgb(255, 86, 1));
									}
								}
								// All selection maps are recreated on each load, so reloading
								// after an address change discards earlier picks.
								clearData = new ArrayList<ClearShopCarBean>();
								cpnsMap = new HashMap<Integer, List<DpCoupon>>();

								List<ClearShopCarBean.ClearDpInfo> groups = new ArrayList<ClearShopCarBean.ClearDpInfo>();
								HashMap<String, List<SpInfo>> childData = new HashMap<String, List<SpInfo>>();
								checkMap = new HashMap<Integer, Map<Integer, Integer>>();
								couponMap = new HashMap<Integer, Integer>();//存储优惠券
								
								// Each element of data describes one store, with its info, coupons
								// and product groups.
								for (int i = 0; i < array.length(); i++) {
									// 实例化对象
									ClearShopCarBean tempBean = gson.fromJson(((JSONObject) array.get(i)).toString(), ClearShopCarBean.class);
									clearData.add(tempBean);
								}
								Double total = null;
								Double yfTotalPrice = null;
								DecimalFormat df=new DecimalFormat("0.00");
								// For each store: coupon 0 is pre-selected when coupons exist,
								// price times quantity is summed over every product in every
								// group, and row 0 of each group's freight templates is
								// pre-selected and added to the freight total.
								for (int i = 0; i < clearData.size(); i++) {
									Map<Integer,Integer> tempMap=new HashMap<Integer,Integer>();//单个店铺下的运费价格checkeed项
									Double gdsTotalPrice = null;
									// 获取dp_id对应的店铺数据
									ClearShopCarBean.ClearDpInfo groupsBean = clearData.get(i).dpinfo;
									groups.add(groupsBean);
									// 优惠券信息
									List<DpCoupon> moreData = clearData.get(i).dpcoupon;
									if (moreData != null && moreData.size() > 0) {
										cpnsMap.put(i, moreData);// 以店铺列下标为键,优惠券信息为值
										couponMap.put(i, 0);// 把优惠券id压入
									}

									// 获取店铺下的商品分组
									List<SpInfo> sonDatas = clearData.get(i).spinfo;
									childData.put(groupsBean.dp_id,sonDatas);//以店铺id作键,子节点集合作值
									
									//遍历店铺优惠券
									int checkDpcpnsItem = 0;
									Double couponTotalPrice = null;
									if (couponMap.containsKey(i)) {
										List<DpCoupon> tempCpnsData = clearData.get(i).dpcoupon;
										String couponPrice = tempCpnsData.get(0).coupon_annul;
										if (checkDpcpnsItem == 0) {
											couponTotalPrice = Double.valueOf(couponPrice);
										} else {
											couponTotalPrice = couponTotalPrice + Double.valueOf(couponPrice);
										}
									}
									// 获取对应店铺的产品数据
									for (int j = 0; j < sonDatas.size(); j++) {
										List<ChildInfo> spDatas = sonDatas.get(j).sondata;
										// 以店铺为单位计算商品总价格
										for (int k = 0; k < spDatas.size(); k++) {
											Double price = Double.valueOf(spDatas.get(k).p_bbjg);
											int num = spDatas.get(k).g_sum;
											if (gdsTotalPrice == null) {
												gdsTotalPrice = price * num;
											} else {
												gdsTotalPrice = gdsTotalPrice+ price * num;
											}
										}
										//遍历运费模板
										ArrayList<List<String>> mryfData=(ArrayList<List<String>>) sonDatas.get(j).freightprice;
										// 默认展示第一个
										if (mryfData != null && mryfData.size() > 0) {
											//存储menu界面项的位置
											tempMap.put(j, 0);
											
											checkMap.put(i, tempMap);
											//默认运费模板选项
											String yfPrice=String.valueOf(mryfData.get(0).get(1));//默认第一个价格
											if(yfTotalPrice==null){
												yfTotalPrice=Double.valueOf(yfPrice);//默认第一个模板总价
											}else{
												yfTotalPrice=yfTotalPrice+Double.valueOf(yfPrice);//累加价格
											}
										}
									}
									// The store discount is capped at the subtotal: a subtotal of
									// 30.00 with a 50 coupon gives 0.00, and 80 with 50 gives 30.
									if (couponTotalPrice != null) { // 直接判断是否null 即可
										if (Double.valueOf(couponTotalPrice) >= Double.valueOf(gdsTotalPrice)) {
											gdsTotalPrice = 0.00;
										} else {
											gdsTotalPrice = Double.valueOf(gdsTotalPrice)- Double.valueOf(couponTotalPrice);
										}
									}
									// 累加店铺总价
									if (total == null) {
										total = gdsTotalPrice;
									} else {
										total = total + Double.valueOf(gdsTotalPrice);
									}
									// 显示总价(扣除减免金额)
									tvTalprice.setText(String.valueOf(df.format(total)));
									// The label shows total minus the reduction read from
									// tvJmPrice, for example 100 and 10 giving 90.00, or 0.00 once
									// the reduction reaches the total; the variable total is not
									// reduced here.
									if (!tvJmPrice.getText().toString().equals("0.00")) {
										Double jmjg = Double.valueOf(tvJmPrice.getText().toString());
										if (jmjg >= total) {
											tvTalprice.setText("0.00");
										} else {
											Double totalJg = total - jmjg;
											tvTalprice.setText(String.valueOf(df.format(totalJg)));
										}
									} else {
										tvTalprice.setText(String.valueOf(df.format(total)));
									}
								}
								
								//使用平台优惠券
								if(ptTotal!=null){
									if(total>=Double.valueOf(coupon_meet)){
										ptCouponUsed=true;
										Log.e("计算价格平台优惠券总价", ptTotal);
										if(Double.valueOf(ptTotal)>=total){
											total=0.00;
										}else{
											total=total-Double.valueOf(ptTotal);
										}
										tvTalprice.setText(String.valueOf(df.format(total)));
										Log.e("使用平台优惠券", "使用");
									}else{
										ptCouponId=null;
										if(ptCouponData!=null&&ptCouponData.size()>0){
											for(int i=0;i<ptCouponData.size();i++){
												ptCouponData.get(i).setChecked(false);
											}
										}
										ptTotal="0.00";
										ptCouponUsed=false;
										tvPtCouponName.setText("无");
										Log.e("buke使用平台优惠券", "buke使用");
									}
									
								}
								
								//运费计算
								Log.e("运费总价------", yfTotalPrice+"");
								// Freight is added after all discounts, so coupons never lower
								// shipping: 100 in goods plus 10 in freight shows 110.00.
								if(yfTotalPrice!=null){
									total=total+yfTotalPrice;
								}
								tvTalprice.setText(String.valueOf(df.format(total)));
								// 生成提交数据集合
								groupJson();
								// 组装界面数据
								cgpAdapter = new ClearGroupAdapter(BlanceActivity.this, groups, childData, cpnsMap,groupUrl, childUrl,checkMap,couponMap);
								exListView.setAdapter(cgpAdapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// No toast is shown and netWorkTag stays "0", so the pay button keeps
						// refusing to submit.
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	// 弹出对话框
	public void showJmDialog() {
		// A dialog with a single confirm button that only dismisses it.
		View view = View.inflate(this, R.layout.dialog_sdjm, null);
		TextView tvYes = (TextView) view.findViewById(R.id.tv_dialog_sdjm_yes);
		Dialog builder = new BaseDialog(this);
		builder.setContentView(view);
		builder.show();
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}

	// 显示提示对话框
	public void showHint() {
		View v = View.inflate(this, R.layout.dialog_hint_address, null);
		TextView tvYes = (TextView) v.findViewById(R.id.tv_dialog_appen_adds_yes);
		TextView tvNo = (TextView) v.findViewById(R.id.tv_dialog_appen_adds_no);
		Dialog builder = new BaseDialog(this);
		builder.setContentView(v);
		builder.show();
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the address list with type "0" and request code 100; onActivityResult
				// dispatches on the result code, not this request code.
				Intent intent = new Intent(BlanceActivity.this,
						AddrListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "0");
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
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

	//获取传递对象参数
	public void getParam(){
		Gson gson = new Gson();
		type = getIntent().getStringExtra("type");
		// The intent must carry "type"; calling equals on a missing extra would throw.
		if (type.equals("gwc")) {
			lLayBuyRoot.setVisibility(View.GONE);
			exListView.setVisibility(View.VISIBLE);
			//购物车
			String childJson = getIntent().getStringExtra("childJson");
			String groupJson = getIntent().getStringExtra("groupJson");
			// Each group store's products are looked up by dp_id and every g_id is joined with
			// commas: stores holding a, b and c give "a,b,c".
			GroupInfo gInfo=gson.fromJson(groupJson,GroupInfo.class);
			ArrayList<GroupInfo>groups=gInfo.getGroup();
			ProductInfo pInfo=gson.fromJson(childJson, ProductInfo.class);
			Map<String, List<ProductInfo>> childData=pInfo.getChildData();
			for(int i=0;i<groups.size();i++){
				GroupInfo info=groups.get(i);
				List<ProductInfo> pData=childData.get(info.dp_id);
				// Every store in the group list must have an entry in the child map, or pData is
				// null.
				for(int j=0;j<pData.size();j++){
					String g_id=pData.get(j).g_id;
					if(groupGids==null){
						groupGids=g_id;
					}else{
						groupGids=groupGids+","+g_id;
					}
				}
			}
		} else {
			lLayBuyRoot.setVisibility(View.VISIBLE);
			exListView.setVisibility(View.GONE);
			//立即购买
			g_cpid = getIntent().getStringExtra("p_id");
			g_sum = getIntent().getStringExtra("num");
			g_cpgg = getIntent().getStringExtra("spe");
			g_dpid=getIntent().getStringExtra("p_userid");
		}
		// The loading dialog shown here is closed by getAddrList's callback.
		dialog = new LoadingDialog(BlanceActivity.this);
		dialog.show();
		getAddrList();
	}
	//获得立即购买数据
	public void getNowBuyInfo(String g_cpid,String g_sum,String g_cpgg,String g_dpid){
		AjaxParams params=new AjaxParams();
		params.put("userid", CacheUtils.getString(BlanceActivity.this, "user_id", ""));
		params.put("g_cpid", g_cpid);
		params.put("g_sum", g_sum);
		params.put("cityid", cityId);
		// The spec parameter is optional and sent only when present.
		if(g_cpgg!=null){
			params.put("g_cpgg", g_cpgg);
		}
		params.put("g_dpid", g_dpid);
		params.put("appid","2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("https://api.shop.example/index.php?m=Czgwc&a=frepaynow", params, new AjaxCallBack<Object>() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("立即购买服务端返回结果", (String)t);
				Gson gson=new Gson();
				try{
					HttpResult res=gson.fromJson((String) t, HttpResult.class);
					String result=res.getResult();
					if(result.equals("1")){
						netWorkTag="1";
						JSONObject job=new JSONObject((String) t);
						JSONArray arr=job.getJSONArray("imgprefix");
						String groupUrl=arr.getString(0);//店铺
						String childUrl=arr.getString(1);//产品
					
						//获取减免项
						String jmString=job.getString("jm");
						System.out.println("jm----"+jmString);
						if(jmString!=null&&!"".equals(jmString)){
							showJmDialog();//显示减免对话框
							BlanceJmBean bean=gson.fromJson(jmString, BlanceJmBean.class);
							String jmxm=bean.jmxm;
							String jmprice=bean.jmprice;
							if(jmxm!=null&&jmprice!=null){
								tvJmxm.setText(jmxm);
								tvJmPrice.setText(jmprice);
								lLayYhnr.setVisibility(View.VISIBLE);//显示减免金额
							}
						}
						//获取其他相关数据
						ClearNowBuyBean bean=gson.fromJson((String) t, ClearNowBuyBean.class);
						if(bean.data!=null){
							//获取立即购买商品店铺优惠券
							getDpCouponData=bean.data.dpcoupon;
							if(getDpCouponData!=null&&getDpCouponData.size()>0){
								for(int i=0;i<getDpCouponData.size();i++){
									getDpCouponData.get(i).setChecked(false);
								}
								getDpCouponData.get(0).setChecked(true);
								getDpCouponTotal=getDpCouponData.get(0).coupon_annul;
								nowdpcouponId=getDpCouponData.get(0).coupon_id;
								String coupon_meet=getDpCouponData.get(0).coupon_meet;
								tvLjgmDpyh.setText("单笔订单消费"+coupon_meet+"免减"+getDpCouponTotal);
								tvLjgmDpyh.setTextColor(Color.rgb(255, 86, 1));
							}
							//获取立即购买商品平台优惠券
							aoPtCouponData=bean.data.ptcoupon;
							if(aoPtCouponData!=null&&aoPtCouponData.size()>0){
								for(int i=0;i<aoPtCouponData.size();i++){
									aoPtCouponData.get(i).setChecked(false);
								}
								aoPtCouponData.get(0).setChecked(true);
								ptTotal=aoPtCouponData.get(0).coupon_annul;
								ptCouponId=aoPtCouponData.get(0).coupon_id;
								coupon_meet=aoPtCouponData.get(0).coupon_meet;
								tvPtCouponName.setText("单笔订单消费"+coupon_meet+"免减"+ptTotal);
								tvPtCouponName.setTextColor(Color.rgb(255, 86, 1));
							}
							
							String dp_name = bean.data.dp.dp_name;
							String dp_pic=bean.data.dp.dp_pic;
							dp_id=bean.data.dp.dp_id;
							String p_title=bean.data.allsp.p_title;
							String p_photopic=bean.data.allsp.p_photopic;
							String pictype=bean.data.allsp.pictype;
							p_yfmb=bean.data.allsp.p_yfmb;
							n_bbjg=bean.data.allsp.p_bbjg;
							n_sum=bean.data.allsp.g_sum;
							String g_gwcgg=bean.data.allsp.g_gwcgg;
							
							tvChildNum.setText("×"+n_sum);
							
							tvStroeName.setText(dp_name);
							bt.display(ivStore, groupUrl+dp_pic);
							tvChildName.setText(p_title);
							// The product image URL joins the product prefix, the photo name,
							// "200" and pictype.
							bt.display(ivChildPic, childUrl+p_photopic+"200"+pictype);
							tvChildPrice.setText(n_bbjg);
							if(g_gwcgg!=null){
								tvChildClfy.setText(g_gwcgg);
							}
							//计算立即购买金额
							gds_totalprice=String.valueOf(Double.valueOf(n_bbjg)*n_sum);
							if(getDpCouponTotal!=null){
								if(Double.valueOf(getDpCouponTotal)>=Double.valueOf(gds_totalprice)){
									gds_totalprice="0.00";
								}else{
									gds_totalprice=String.valueOf(Double.valueOf(gds_totalprice)-Double.valueOf(getDpCouponTotal));
								}
							}
							total_price=Double.valueOf(gds_totalprice);
							//使用平台优惠券
							if(ptTotal!=null){
								if(total_price>=Double.valueOf(coupon_meet)){
									ptCouponUsed=true;
									if(Double.valueOf(ptTotal)>=total_price){
										total_price=0.00;//免费使用优惠券
									}else{
										total_price=total_price-Double.valueOf(ptTotal);//不能免费使用优惠券
									}
									Log.e("可以","可以");
								}else{
									ptCouponId=null;
									if(aoPtCouponData!=null&&aoPtCouponData.size()>0){
										for(int i=0;i<aoPtCouponData.size();i++){
											aoPtCouponData.get(i).setChecked(false);
										}
									}
									ptTotal="0.00";
									ptCouponUsed=false;
									tvPtCouponName.setText("无");
									Log.e("不可以","不可以");
								}
							}
							//计算金额
							//根默认选中的模板和价格
							ljgmList=(ArrayList<List<String>>) bean.data.allsp.freightprice;
							if(ljgmList!=null&&ljgmList.size()>0){
								if(mapNowCheck.size()>0){
									mapNowCheck.clear();
								}
									mapNowCheck.put(0, true);
									List<String> nowYfmbData=ljgmList.get(0);
									n_yfPrice=String.valueOf(nowYfmbData.get(1));
									n_yfName=nowYfmbData.get(0);
									tvYfType.setText(n_yfName+"："+n_yfPrice+"￥");
									total_price=total_price+Double.valueOf(n_yfPrice);
							}else{
								tvYfType.setText("包邮");
							}
							DecimalFormat df=new DecimalFormat("0.00");
							// The reduction is applied after freight, so it can absorb freight as
							// well: a total of 35.5 with a reduction of 40 shows 0.00.
							subtractJm();
							tvTalprice.setText(String.valueOf(df.format(total_price)));
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				dialog.dismiss();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(BlanceActivity.this, "网络出现状况，请检查网络后重新进入", 2000);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code: 100 carries the chosen address as JSON in "json", and 400
		// reloads the address list.
		switch (resultCode) {
		case 100: // 刷新参数
			// Blocks payment until the reload for the new city succeeds.
			netWorkTag = "0";
			Gson gson = new Gson();
			String addrJson = data.getStringExtra("json");
			AddrListBean bean = gson.fromJson(addrJson, AddrListBean.class);
			lLayHave.setVisibility(View.VISIBLE);
			lLayNone.setVisibility(View.GONE);
			order_province = bean.ad_sheng;
			String ad_sheng = bean.ad_sheng;
			String ad_shi = bean.ad_shi;
			String addr = bean.ad_adres;
			ad_sheng_id = bean.ad_sheng_id;
			ad_shi_id = bean.ad_shi_id;
			xm = bean.ad_xm;
			tell = bean.ad_tel;
			address = ad_sheng + " " + ad_shi + " " + addr;
			cityId = ad_shi_id;
			tvName.setText(xm);
			tvMobile.setText(tell);
			tvAddress.setText("收货地址：" + addr);
			if (type.equals("gwc")) {
				getBlanceInfo();
			} else {
				getNowBuyInfo(g_cpid,g_sum,g_cpgg,g_dpid);
			}
			break;
		case 400:
			getAddrList();
			break;
		default:
			break;
		}
	}

	// ---------------回调会调方法--------------------
	// 运费模板选择回调
	@Override
	public void upDatePrice(int groupPosition, int yfmbItem, int isCheckedItem) {
		Log.e("接收运费模板group", groupPosition + "");
		Log.e("child", yfmbItem + "");
		Log.e("isCheckItem", isCheckedItem + "");
		// The store must already have a checkMap entry; entries exist only for stores with freight
		// templates at load time. The put back stores the same instance.
		Map<Integer, Integer> tempMap = checkMap.get(groupPosition);
		tempMap.put(yfmbItem, isCheckedItem);
		checkMap.put(groupPosition, tempMap);
		calculate();
		groupJson();// 更新选择的运费模板
		cgpAdapter.notifyDataSetChanged();
	}
	/**
	 * 计算购物车总价，在使用平台优惠券的情况下减去优惠金额
	 */
	public void calculate() {
		Log.e("计算总价", "计算总价");
		// Recomputes everything from clearData and the current maps without changing the
		// selections: goods per store, the store coupon chosen in couponMap, the freight chosen in
		// checkMap, then the platform coupon.
		Double total = null;
		Double yfTotal = null;
		DecimalFormat df = new DecimalFormat("0.00");
		try {
			for (int i = 0; i < clearData.size(); i++) {
				Double spTotal = null;
				// 获取店铺对应的产品数据
				List<SpInfo> sonDatas = clearData.get(i).spinfo;

				// 遍历店铺优惠券
				int checkDpcpnsItem = 0;
				Double couponTotal = null;
				if (couponMap.containsKey(i)) {
					List<DpCoupon> tempCpnsData = clearData.get(i).dpcoupon;
					// The chosen coupon index in the store's dpcoupon list; it must be in range of
					// that list.
					int couponItem = couponMap.get(i);
					String couponPrice = tempCpnsData.get(couponItem).coupon_annul;
					if (checkDpcpnsItem == 0) {
						couponTotal = Double.valueOf(couponPrice);
					} else {
						couponTotal = couponTotal + Double.valueOf(couponPrice);
					}
				}

				// Reassigned before every use, so a value left over from the previous group is
				// never read.
				int checkItem = 0;
				// 判断默认运费模板价格
				for (int j = 0; j < sonDatas.size(); j++) {
					// 运费模板取值
					ArrayList<List<String>> mryfData = (ArrayList<List<String>>) sonDatas.get(j).freightprice;
					if (mryfData != null && mryfData.size() > 0) {
						// 第二层的map的checkItem
						if (checkMap.containsKey(i)) {
							Map<Integer, Integer> tempMap = checkMap.get(i);
							if (tempMap.containsKey(j)) {
								checkItem = tempMap.get(j);
								// Freight is counted only for groups that have a selection in
								// checkMap; element 1 of the chosen row is the price.
								String yfPrice = String.valueOf(mryfData.get(checkItem).get(1));
								if (yfTotal == null) {
									yfTotal = Double.valueOf(yfPrice);
								} else {
									yfTotal = yfTotal + Double.valueOf(yfPrice);
								}
							}
						}
					}
					// 计算总价
					// 遍历第二层数据集合
					List<ChildInfo> spDatas = sonDatas.get(j).sondata;
					for (int k = 0; k < spDatas.size(); k++) {
						Double price = Double.valueOf(spDatas.get(k).p_bbjg);
						int num = spDatas.get(k).g_sum;
						if (spTotal == null) {
							spTotal = price * num;
						} else {
							spTotal = spTotal + price * num;
						}
					}
				}
				// Same cap as in the initial load: the store discount cannot push a subtotal below
				// zero.
				if (couponTotal != null) { // 直接判断是否null 即可
					if (Double.valueOf(couponTotal) >= Double.valueOf(spTotal)) {
						spTotal = 0.00;
					} else {
						spTotal = Double.valueOf(spTotal) - Double.valueOf(couponTotal);
					}
				}
				// 累加店铺总价
				if (total == null) {
					total = spTotal;
				} else {
					total = total + Double.valueOf(spTotal);
				}
			}
			
			//使用平台优惠券
			if(ptTotal!=null){
				// Once a coupon has been dropped, ptTotal is "0.00" and ptCouponId null, so a
				// later run that meets the threshold sets ptCouponUsed true but subtracts nothing
				// and sends no id.
				if(total>=Double.valueOf(coupon_meet)){
					ptCouponUsed=true;
					Log.e("计算价格平台优惠券总价", total+"");
					if(Double.valueOf(ptTotal)>=total){
						total=0.00;
					}else{
						total=total-Double.valueOf(ptTotal);
					}
					tvTalprice.setText(String.valueOf(df.format(total)));
					Log.e("可以","可以");
				}else{
					ptCouponId=null;
					if(ptCouponData!=null&&ptCouponData.size()>0){
						for(int i=0;i<ptCouponData.size();i++){
							ptCouponData.get(i).setChecked(false);
						}
					}
					ptTotal="0.00";
					ptCouponUsed=false;
					tvPtCouponName.setText("无");
					Log.e("不可以","不可以");
				}
					
			}
			Log.e("yfTotal==", yfTotal+"");
			// Freight is added last, outside the discount logic.
			if(yfTotal!=null){
				total=total+yfTotal;
			}
			Log.e("计算总价total=", total+"");
			tvTalprice.setText(String.valueOf(df.format(total)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成提交订单所需的json
	 */
	public void groupJson() {
		// Output shape: one object per store with dpid, dpcouponid and allsp, where allsp holds
		// one object per SpInfo group with yfprice, yftype, msg, gwcid and yfmb.
		clearArray = new JSONArray();
		for (int i = 0; i < clearData.size(); i++) {
			JSONArray spArray = new JSONArray();
			JSONObject dpObj = new JSONObject();
			String dpcouponid = null;
			String dpid = clearData.get(i).dpinfo.dp_id;

			System.out.println("第" + i + "个店铺下的店铺id=" + dpid);

			List<DpCoupon> couponDatas = clearData.get(i).dpcoupon;
			if (couponDatas != null && couponDatas.size() > 0) {
				// Every pass repeats the same lookup, so the result is simply the coupon at the
				// couponMap index, or null when the store has no key.
				for (int j = 0; j < couponDatas.size(); j++) {
					if (couponMap.containsKey(i)) {
						int checkItem = couponMap.get(i);
						dpcouponid = couponDatas.get(checkItem).coupon_id;
					}
				}
			}

			List<SpInfo> spData = clearData.get(i).spinfo;
			for (int j = 0; j < spData.size(); j++) {
				JSONObject spObj = new JSONObject();

				ArrayList<List<String>> yfData = (ArrayList<List<String>>) spData.get(j).freightprice; // 判断勾选的状态
				if (yfData != null && yfData.size() > 0) {
					// 判断checkMap是否含有此键
					if (checkMap.containsKey(i)) {
						Map<Integer, Integer> tempMap = checkMap.get(i);
						// 如果含有，进行取值。否则会报错
						if (tempMap.containsKey(j)) {
							int checkItem = tempMap.get(j);
							// Element 1 of the chosen row is the price and element 0 the template
							// name, matching what calculate reads.
							String yfprice = String.valueOf(yfData.get(checkItem).get(1));
							String yftype = yfData.get(checkItem).get(0);
							try {
								if (yfprice != null) {
									spObj.put("yfprice", yfprice);
								}
								if (yftype != null) {
									spObj.put("yftype", yftype);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// 买家留言
				String msg = spData.get(j).msg;
				try {
					spObj.put("msg", msg);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// gwcid joins the group's cart ids with commas, while yfmb ends up holding the
				// template id of the last product in the group.
				String gwcIds = null;
				String yfmb = null;
				// 遍历产品
				List<SpInfo.ChildInfo> sonData = spData.get(j).sondata;
				for (int k = 0; k < sonData.size(); k++) {
					String gwcid = sonData.get(k).g_id;
					System.out.println("第" + i + "个店铺下的购物车id=" + gwcid);
					yfmb = sonData.get(k).p_yfmb;
					System.out.println("第" + i + "个店铺下的运费模板id=" + yfmb);

					if (gwcIds == null) {
						gwcIds = gwcid;
					} else {
						gwcIds = gwcIds + "," + gwcid;
					}
				}
				try {
					if (gwcIds != null) {
						spObj.put("gwcid", gwcIds);
					}
					if (yfmb != null) {
						spObj.put("yfmb", yfmb);
					}
					spArray.put(spObj);
					// These fields are written inside the group loop, so a store with no SpInfo
					// groups produces an empty object in the array.
					dpObj.put("dpid", dpid);
					if (dpcouponid != null) {
						dpObj.put("dpcouponid", dpcouponid);
					} else {
						dpObj.put("dpcouponid", "");
					}
					dpObj.put("allsp", spArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			try {
				clearArray.put(dpObj);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		System.out.println("组合后的结算json" + clearArray);
	}
	// 立即购买运费模板选择回调
	@Override
	public void nowUpDateChecked(int isCheckedItem) {
		// Single selection: the map is emptied before the new row is stored, so atOnceTotal later
		// finds exactly one key.
		if(mapNowCheck.size()>0){
			mapNowCheck.clear();
		}
		mapNowCheck.put(isCheckedItem, true);
		//计算重置金额，要考虑默认所选优惠券的情况，在使用的平台优惠券的情况下，减少将要支出的价格。
		n_yfName=ljgmList.get(isCheckedItem).get(0);
		n_yfPrice=String.valueOf(ljgmList.get(isCheckedItem).get(1));
		// Rebuilds the total in the same order as the other buy-now paths: store coupon with a
		// cap, platform discount with a zero floor, then freight, then the reduction.
		gds_totalprice=String.valueOf(Double.valueOf(n_bbjg)*n_sum);
		DecimalFormat df=new DecimalFormat("0.00");
		if(getDpCouponTotal!=null){
			if(Double.valueOf(getDpCouponTotal)>=Double.valueOf(gds_totalprice)){
				gds_totalprice="0.00";
			}else{
				gds_totalprice=String.valueOf(Double.valueOf(gds_totalprice)-Double.valueOf(getDpCouponTotal));
			}
		}
		total_price=Double.valueOf(gds_totalprice);
		if(ptTotal!=null){
			if(Double.valueOf(ptTotal)>=total_price){
				total_price=0.00;//免费使用优惠券
			}else{
				total_price=total_price-Double.valueOf(ptTotal);//不能免费使用优惠券
			}
		}
		tvYfType.setText(n_yfName+"："+n_yfPrice+"￥");
		total_price=total_price+Double.valueOf(n_yfPrice);
		subtractJm();
		tvTalprice.setText(String.valueOf(df.format(total_price)));
		if(penDialog!=null){
			penDialog.dismiss();
		}
	}
	//立即购买减去减免金额
	private void subtractJm(){
		// Parses the reduction from its label and floors the result at zero: 50 with a reduction
		// of 30 gives 20, and 25 with 30 gives 0.00.
		if(!tvJmPrice.getText().toString().equals("0.00")){
			Double jmjg=Double.valueOf(tvJmPrice.getText().toString());
			total_price=jmjg>=total_price?0.00:total_price-jmjg;
		}
	}
	//立即购买计算总价
	public void atOnceTotal(){
		DecimalFormat df=new DecimalFormat("0.00");
		// Repeats getNowBuyInfo's pricing using the current selections rather than the defaults,
		// so any coupon or freight change only has to call this method.
		gds_totalprice=String.valueOf(Double.valueOf(n_bbjg)*n_sum);
		if(getDpCouponTotal!=null){
			if(Double.valueOf(getDpCouponTotal)>=Double.valueOf(gds_totalprice)){
				gds_totalprice="0.00";
			}else{
				gds_totalprice=String.valueOf(Double.valueOf(gds_totalprice)-Double.valueOf(getDpCouponTotal));
			}
		}
		total_price=Double.valueOf(gds_totalprice);
		//使用平台优惠券
		if(ptTotal!=null){
			// The threshold test matches getNowBuyInfo; when it fails, the coupon is dropped and
			// the list hidden the next time the dialog opens.
			if(total_price>=Double.valueOf(coupon_meet)){
				ptCouponUsed=true;
				if(Double.valueOf(ptTotal)>=total_price){
					total_price=0.00;//免费使用优惠券
				}else{
					total_price=total_price-Double.valueOf(ptTotal);//不能免费使用优惠券
				}
				Log.e("可以","可以");
			}else{
				ptCouponId=null;
				if(aoPtCouponData!=null&&aoPtCouponData.size()>0){
					for(int i=0;i<aoPtCouponData.size();i++){
						aoPtCouponData.get(i).setChecked(false);
					}
				}
				ptTotal="0.00";
				ptCouponUsed=false;
				tvPtCouponName.setText("无");
				Log.e("不可以","不可以");
			}
		}
		if(ljgmList!=null&&ljgmList.size()>0){
			if(mapNowCheck!=null&&mapNowCheck.size()>0){
				// mapNowCheck holds one key, so the loop picks out the single chosen freight row.
				Iterator<Integer> iter=mapNowCheck.keySet().iterator();
				while(iter.hasNext()){
					int key=iter.next();
					List<String> nowYfmbData=ljgmList.get(key);
					n_yfPrice=String.valueOf(nowYfmbData.get(1));
					n_yfName=nowYfmbData.get(0);
				}
			}
			tvYfType.setText(n_yfName+"："+n_yfPrice+"￥");
			total_price=total_price+Double.valueOf(n_yfPrice);
			tvTalprice.setText(String.valueOf(df.format(total_price)));
		}else{
			tvYfType.setText("包邮");
		}
		// The reduction is applied after freight, as in the initial load.
		subtractJm();
		tvTalprice.setText(String.valueOf(df.format(total_price)));
	}
	@Override
	public void refreshMsg() {
		// Only the order JSON changes with the buyer message; the totals do not.
		groupJson();//更新买家留言
	}
	@Override
	public void useDpCoupon(String coupon_title, String coupon_id,int groupPosition,int childPosition,String dpId) {
		if(penDialog!=null){
			penDialog.dismiss();
		}
		// Only the coupon's index is stored; calculate and groupJson look up its amount and id
		// through couponMap.
		couponMap.put(groupPosition, childPosition);
		cgpAdapter.notifyDataSetChanged();
		calculate();
		groupJson();
	}
	@Override
	public void usePtCoupon(String coupon_title, String coupon_id,
			String ptcouponPrice,int position) {
		if(ptCouponData!=null&&ptCouponData.size()>0){
			for(int i=0;i<ptCouponData.size();i++){
				ptCouponData.get(i).setChecked(false);
			}
		}
		// position indexes ptCouponData. coupon_meet is not changed here, so calculate keeps
		// comparing against the threshold set at load.
		ptCouponData.get(position).setChecked(true);
		tvPtCouponName.setText(coupon_title);
		ptTotal=ptcouponPrice;
		ptCouponId=coupon_id;
		if(penDialog!=null){
			penDialog.dismiss();
		}
		cgpAdapter.notifyDataSetChanged();
		calculate();
		groupJson();
	}
	//立即购买店铺优惠券回调
	@Override
	public void atOnceDpCoupon(String coupon_title, String coupon_id,
			String atDpcouponPrice,int position) {
		if(getDpCouponData!=null&&getDpCouponData.size()>0){
			for(int i=0;i<getDpCouponData.size();i++){
				getDpCouponData.get(i).setChecked(false);
			}
		}
		// position indexes getDpCouponData; the amount from the adapter becomes the store discount
		// in atOnceTotal.
		getDpCouponData.get(position).setChecked(true);
		nowdpcouponId=coupon_id;
		tvLjgmDpyh.setText(coupon_title);
		getDpCouponTotal=atDpcouponPrice;
		if(penDialog!=null){
			penDialog.dismiss();
		}
		atOnceTotal();
	}
	/**
	 * Interface method with an empty body; this callback changes nothing.
	 */
	@Override
	public void useCkCoupon(String coupon_title, String coupon_id,int groupPosition,int childPosition,String dpId) {}
	//立即购买平台优惠券的回调
	@Override
	public void ljgmPtCoupon(String coupon_title, String coupon_id,
			String ptcouponPrice, int position) {
		if(aoPtCouponData!=null&&aoPtCouponData.size()>0){
			for(int i=0;i<aoPtCouponData.size();i++){
				aoPtCouponData.get(i).setChecked(false);
			}
		}
		// Mirrors usePtCoupon for the buy-now list, then reruns atOnceTotal, which checks the
		// threshold again.
		aoPtCouponData.get(position).setChecked(true);
		tvPtCouponName.setText(coupon_title);
		ptTotal=ptcouponPrice;
		ptCouponId=coupon_id;
		if(penDialog!=null){
			penDialog.dismiss();
		}
		atOnceTotal();
	}

	/**
	 * Cached in the row view's tag so that recycled rows skip the findViewById calls.
	 */
	public static class ViewHodler {
		public ImageView ivPic;//店铺图片
		public TextView tvStore;//店铺名称
		public LinearLayout lLayDpyhq;//店铺优惠券
		public TextView tvDpyhq;//店铺优惠券抵压金额
		public MyListView mvChild;//子列表
	}

	/**
	 * One row per store in the cart; each row hosts a nested list of that store's product groups.
	 */
	public class ClearGroupAdapter extends BaseAdapter {
		private Context context;
		private List<ClearShopCarBean.ClearDpInfo> groups;
		private HashMap<String, List<SpInfo>> childData;
		private HashMap<Integer, List<DpCoupon>> cpnsMap; // 优惠券信息
		// image地址
		private String groupUrl, childUrl;// 分别为店铺下的图片，产品下的图片
		private FinalBitmap bt;
		HashMap<Integer, Map<Integer, Integer>> checkMap;// 存储checked位置的map
		private HashMap<Integer, Integer> couponMap;// 存储优惠券位置 groupChecked

		public ClearGroupAdapter(Context context,
				List<ClearShopCarBean.ClearDpInfo> groups,
				HashMap<String, List<SpInfo>> childData,
				HashMap<Integer, List<DpCoupon>> cpnsMap, String groupUrl,
				String childUrl,HashMap<Integer, Map<Integer, Integer>> checkMap,
				HashMap<Integer, Integer> couponMap) {
			// 构造一个加载工具
			this.childUrl = childUrl;
			this.groupUrl = groupUrl;
			this.context = context;
			this.groups = groups;
			this.childData = childData;
			this.cpnsMap = cpnsMap;
			bt = FinalBitmap.create(context);
			this.checkMap=checkMap;
			this.couponMap=couponMap;
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHodler holder;
			// 加载布局文件
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_blance, null);
				holder = new ViewHodler();
				// 获取组件
				holder.ivPic = (ImageView) convertView.findViewById(R.id.img_bla_pic);
				holder.tvStore = (TextView) convertView.findViewById(R.id.txt_bla_name);
				holder.mvChild = (MyListView) convertView.findViewById(R.id.lv_bla_splist);
				holder.lLayDpyhq = (LinearLayout) convertView.findViewById(R.id.lLay_bal_dpcoupon);
				holder.tvDpyhq = (TextView)convertView.findViewById(R.id.tv_bal_dpcoupon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			bt.display(holder.ivPic, groupUrl + groups.get(position).dp_pic);
			holder.tvStore.setText(groups.get(position).dp_name);
			//设置优惠券金额
			List<DpCoupon> tempData=cpnsMap.get(position);
			// The coupon label uses the index stored in couponMap; a store without a key shows the
			// no-coupon label.
			if(couponMap.containsKey(position)){
				if(tempData!=null&&tempData.size()>0){
					int tempPosition=couponMap.get(position);
					holder.tvDpyhq.setText("单笔订单满"+tempData.get(tempPosition).coupon_meet+"免减"+tempData.get(tempPosition).coupon_annul);
					holder.tvDpyhq.setTextColor(Color.rgb(255, 86, 1));
				}
			}else{
				holder.tvDpyhq.setText("无");
			}
			if (groups != null && groups.size() > 0) {
				ClearShopCarBean.ClearDpInfo groupInfo = groups.get(position);
				List<SpInfo> child = childData.get(groupInfo.dp_id);
				// 获取子适配器
				ClearChildAdapter childAdapter=new ClearChildAdapter(context, child,
					position, childUrl, checkMap);
				childAdapter.setUpDatePriceInterface(BlanceActivity.this);
				childAdapter.setRefreshMsgInterface(BlanceActivity.this);
				holder.mvChild.setAdapter(childAdapter);
			}
			//设置优惠券点击事件,记录点击位置
			holder.lLayDpyhq.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String dpId=groups.get(position).dp_id;
					List<DpCoupon> tempList=cpnsMap.get(position);
					if(tempList!=null&&tempList.size()>0){
						dpCouponDialog(tempList, position,dpId);
					}else{
						CustomToast.showToast(BlanceActivity.this, "暂无可使用的店铺优惠券", 1500);
					}
				}
			});
			return convertView;
		}
	}

	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_detl_back:
				finish();
				break;
			case R.id.lLay_bal_adds: // 进入编辑地址类型为0
				Intent it_adds = new Intent(
						BlanceActivity.this,
						AddrListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "0");
				it_adds.putExtras(bundle);
				// Uses the same request code and "type" value as showHint; the chosen address
				// comes back through onActivityResult.
				startActivityForResult(it_adds, 100);
				break;
			case R.id.lLay_nowbuy_store://到店铺首页
				Intent itGoods=new Intent(BlanceActivity.this,BIZStoreActivity.class);
				Bundle bdStroe=new Bundle();
				// dp_id is filled only by a buy-now load.
				bdStroe.putString("sid", dp_id);
				itGoods.putExtras(bdStroe);
				startActivity(itGoods);
				break;
			case R.id.lLay_nowbuy_spdel://跳转到商品详情页
				if(g_cpid!=null&&!g_cpid.equals("")){
					Intent intent = new Intent(BlanceActivity.this, GoodsDetaileActivity.class);
					Bundle bundle2=new Bundle();
					bundle2.putString("goods_id", g_cpid);
					intent.putExtras(bundle2);
					startActivity(intent);
				}
				break;
			case R.id.lLay_bal_ljgmYfmb://立即购买运费模板
				//运费模板不是包邮的话
				if(!tvYfType.getText().toString().equals("包邮")){
					if(ljgmList!=null){
						showMenuWindow();
					}
				}
				break;
			case R.id.lLay_bal_store_ljgmCoupon://店铺优惠券
				//有优惠券才显示pop框
				if(getDpCouponData!=null&&getDpCouponData.size()>0){
					atOnceDpCouponDg();
				}else{ 
					CustomToast.showToast(BlanceActivity.this, "暂无可使用的店铺优惠券", 1500);
				}
				break;
			case R.id.edtTxt_bal_ljgmMsg://弹出留言对话框
				View view = View.inflate(BlanceActivity.this,
						R.layout.item_clear_comment, null);
				TextView tvYes = (TextView) view.findViewById(R.id.tv_dialog_itclear_yes);
				TextView tvNo = (TextView) view.findViewById(R.id.tv_dialog_itclear_no);
				final EditText edtMsg = (EditText) view.findViewById(R.id.edtTxt_itclear_msg);
				// The dialog starts from the current message; confirming writes it back to tvMsg,
				// where payOrder reads it.
				edtMsg.setText(tvMsg.getText().toString());
				final Dialog builder = new BaseDialog(BlanceActivity.this);
				builder.setContentView(view);
				builder.show();
				tvYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tvMsg.setText(edtMsg.getText().toString());
						builder.dismiss();
					}
				});
				tvNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
				break;
			case R.id.lLay_bal_ptyhq://平台优惠券
				// Cart mode uses ptCouponData and buy-now mode uses aoPtCouponData; each opens its
				// own dialog.
				if(type.equals("gwc")){
					if(ptCouponData!=null&&ptCouponData.size()>0){
						ptCouponDialog();
					}else{
						CustomToast.showToast(BlanceActivity.this, "暂无可使用的平台优惠券", 1500);
					}
				}else{
					//立即购买的平台优惠券逻辑部分
					if(aoPtCouponData!=null&&aoPtCouponData.size()>0){
						aoPtCouponDialog();
					}else{
						CustomToast.showToast(BlanceActivity.this, "暂无可使用的平台优惠券", 1500);
					}
				}
				break;
			case R.id.tv_to_pay: // 根据网络状况点击 马上付款

				// Payment requires a contact name, which is set only once an address is applied,
				// and a successful load.
				if (xm != null && !xm.equals("")) {
					if (netWorkTag.equals("1")) {
						if (type.equals("gwc")) {
							if(dialog!=null){
								dialog=new LoadingDialog(BlanceActivity.this);
							}
							// The loading dialog shown here is closed by the submit callback on
							// both success and failure.
							dialog.show();
							submitOrder();
						}else{
							if(dialog!=null){
								dialog=new LoadingDialog(BlanceActivity.this);
							}
							dialog.show();
							payOrder();
						}
					} else {
						CustomToast.showToast(BlanceActivity.this, "网络出现状况，请退出页面重新进入", 1500);
					}
				} else {
					CustomToast.showToast(BlanceActivity.this, "请添加地址",1000);
				}
				break;
			default:
				break;
			}
		}

	}

}
