/*
 * Displays one shop's storefront. It reads the shop id from the launching intent, taken from the
 * "sid" extra or from a view link's "shopid" query parameter, and then sends separate HTTP posts
 * for the shop info, the home page (banner carousel, two posters and three product grids), the
 * favourite state and coupon availability. The field indexYk records the selected tab and decides
 * what a pull-to-refresh or load-more reruns; the shared page counter is reset to 1 to replace a
 * list and incremented to append to it. The carousel advances itself every 4 seconds through a
 * Handler, while the scroll callback moves the search bar between two containers. A "ShowNum"
 * broadcast refreshes the unread badge, and onDestroy stops the carousel and unregisters that
 * receiver.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.BIZCnxhAdapter;
import com.app.waiternet.adapter.BIZCouponDrawBean;
import com.app.waiternet.adapter.BIZCplbAdapter;
import com.app.waiternet.adapter.BIZDztjAdapter;
import com.app.waiternet.adapter.BIZRxcpAdapter;
import com.app.waiternet.adapter.BIZTopAdverAdapter;
import com.app.waiternet.adapter.BIZZxsdAdapter;
import com.app.waiternet.adapter.BIZZxspAdapter;
import com.app.waiternet.bean.BIZAdverBean;
import com.app.waiternet.bean.BIZAdverGuessBean;
import com.app.waiternet.bean.BIZAdverHotsellBean;
import com.app.waiternet.bean.BIZAdverTopBean;
import com.app.waiternet.bean.BIZEncoreBean;
import com.app.waiternet.bean.BIZInfoBean;
import com.app.waiternet.bean.BIZSplbBean;
import com.app.waiternet.bean.BIZZxsdBean;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JudgeUtils;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.HorizontalScrollViewPager;
import com.app.waiternet.view.MyGridView;
import com.app.waiternet.view.MyScrollView;
import com.app.waiternet.widget.MorePopWindow;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener, which pins the search bar, and as the carousel's page listener,
 * which moves the indicator dots.
 */
public class BIZStoreActivity extends Activity implements MyScrollView.OnScrollListener,ViewPager.OnPageChangeListener{

	/** 初始化控件 **/
	private RelativeLayout relLayBack,relLayLbt;
	private ImageView ivHome, ivAll, ivZxsp, ivZxsd, ivMore, ivDptx,ivOne,ivTwo,ivThree,ivFore,ivGgo,ivGgt,ivTop,ivDown,ivNum;
	private TextView tvName,tvFssl,tvAll,tvQbbb,tvZxsp,tvZxsd,tvSearch,tvLxsj,tvDpjs,tvBbfl,tvYhq,tvCollect,tvZhsx,tvXlsx,tvXpsx,tvJgsx;
	private LinearLayout lLayHome,lLayQbbb,lLayZxsp,lLayZxsd,lLayTjsx,lLayDpsy,lLayJgsx,lLayMenu;
	private LinearLayout lLayStop,lLayStop2,lLayCollect;
	private FrameLayout flTop;
	private LoadingDialog dialog;
	private FinalBitmap bitmap;
	private MyGridView mgvRxcp,mgvDztj,mgvCnxh,mgvQbbb,mgvZxsp,mgvZxsd;
	private MyScrollView myScrollView;
	/**
	 * Bottom edge of the header frame in pixels, captured in onWindowFocusChanged; onScroll
	 * compares the scroll offset against it.
	 */
	private int searchLayoutTop;
	private LinearLayout lLaySearch,lLayClfy;
	/** 界面展示数据参数定义 **/
	private ArrayList<BIZAdverTopBean> adoData,adtData;
	private List<BIZAdverHotsellBean> hotData;
	private List<BIZEncoreBean> encData;
	private List<BIZAdverGuessBean> relatedData;
	/**
	 * At page 1 spData is replaced by the response list; on later pages loadQZData holds only the
	 * new page, which is then appended to spData or zxData.
	 */
	private List<BIZSplbBean.GetBIZSplb> spData,loadQZData;  //全部宝贝，加载页数数据
	private List<BIZZxsdBean.GetBIZZxsd> sdData,loadSDData;  //最新晒单，加载页数数据
	
	/** 轮播图定义参数 **/
	private HorizontalScrollViewPager viewPager;
	/**
	 * Main-thread handler used only to delay the refresh and load-more work posted from the swipe
	 * listener.
	 */
	private Handler handler_page;
	/**
	 * width is the screen width in pixels and sizes the two poster images; page is 1-based and
	 * shared by the all-products, newest-products and reviews requests, so switching tabs must
	 * reset it.
	 */
	private int width,page = 1;
	private LinearLayout ll_point_group; // 小圆点的容器
	private SwipyRefreshLayout swip_honepage;
	private List<BIZAdverTopBean> middleAdsDatas;
	/**
	 * Created on the first carousel load and reused afterwards; reloading clears its queue so that
	 * only one auto-advance chain runs at a time.
	 */
	private InternalHandler handler;
	/**
	 * Always an index into ll_point_group, in the range 0 to the banner count minus one.
	 */
	private int previousEnabledPointPosition;	// 原先处于被选中状态的小圆点位置
	// 自定义参数
	private int maxPage = 200;
	
	/**
	 * Adapter for the hot-selling grid, built from hotData, so grid positions match hotData
	 * indices.
	 */
	private BIZRxcpAdapter rxcpAdapter;
	/**
	 * sid is the shop id sent with every request; json keeps the raw shop-info response for the
	 * more menu and the intro page; dpIp is that response's first image prefix; tab ("0"/"1")
	 * toggles price direction; indexYk is the current tab ("0" home, "1" all, "2" newest, "3"
	 * reviews); order is the sort code sent to the list request.
	 */
	private String sid,user_dpmc,json,dpIp,tab = "0",indexYk = "0",order;
	private Context context;
	private MatchReceiveBroadCast mr;
	/**
	 * List behind the newest-products grid, replaced on page 1 and appended to on later pages.
	 */
	private List<BIZSplbBean.GetBIZSplb> zxData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bizstore);
		context = this;
		handler_page = new Handler();
		
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the display size once; later poster sizing relies on width being set before
		// getDpIndex returns.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		bitmap = FinalBitmap.create(context);
		// Views have to be bound before any request is sent, because every response callback
		// writes into these fields.
		viewInit();		
		// getParam runs first with the "sid" extra; resultDpShare then runs for link launches,
		// replaces sid with the link's shopid and sends the same requests again.
		getParam();
		resultDpShare();
		
		// Kept in a field so onDestroy can unregister the same instance.
		mr = new MatchReceiveBroadCast();
		IntentFilter filter=new IntentFilter();  
		filter.addAction("ShowNum");  
		registerReceiver(mr, filter);  
	}

	/**
	 * Binds every view, wires the swipe refresh for the current tab, and attaches click handlers
	 * that open goods details from the five product grids.
	 */
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_biz_back);
		relLayLbt = (RelativeLayout) findViewById(R.id.relLay_biz_pic);
		
		ivOne = (ImageView) findViewById(R.id.iv_biz_anmin_one);
		ivTwo = (ImageView) findViewById(R.id.iv_biz_anmin_two);
		ivThree = (ImageView) findViewById(R.id.iv_biz_anmin_three);
		ivFore = (ImageView) findViewById(R.id.iv_biz_anmin_fore);
		ivGgo = (ImageView) findViewById(R.id.iv_biz_ggo);
		ivGgt = (ImageView) findViewById(R.id.iv_biz_ggt);
		ivHome =(ImageView) findViewById(R.id.img_biz_home);
		ivAll = (ImageView) findViewById(R.id.img_biz_overhang);
		ivZxsp = (ImageView) findViewById(R.id.img_biz_zxsp);
		ivZxsd = (ImageView) findViewById(R.id.img_biz_evaluate);
		ivMore = (ImageView) findViewById(R.id.img_biz_more);
		ivNum = (ImageView) findViewById(R.id.iv_biz_num);
		
		lLayHome = (LinearLayout) findViewById(R.id.lLay_biz_home);
		lLayQbbb = (LinearLayout) findViewById(R.id.lLay_biz_qbbb);
		lLayZxsp = (LinearLayout) findViewById(R.id.lLay_biz_zxsp);
		lLayZxsd = (LinearLayout) findViewById(R.id.lLay_biz_zxsd);
		lLayTjsx = (LinearLayout) findViewById(R.id.lLay_biz_tjsx);
		lLayDpsy = (LinearLayout) findViewById(R.id.lLay_biz_dpsy);
		lLayClfy = (LinearLayout) findViewById(R.id.lLay_biz_select);
		lLayMenu = (LinearLayout) findViewById(R.id.lLay_biz_menu);
		
		tvName = (TextView) findViewById(R.id.tv_biz_dpmc);
		tvFssl = (TextView) findViewById(R.id.tv_biz_fssl);
		tvAll = (TextView) findViewById(R.id.tv_biz_all);
		tvQbbb = (TextView) findViewById(R.id.tv_biz_qbbb);
		tvZxsp = (TextView) findViewById(R.id.tv_biz_zxsp);
		tvZxsd = (TextView) findViewById(R.id.tv_biz_zxsd);
		tvSearch = (TextView) findViewById(R.id.txt_biz_search);
		tvLxsj = (TextView) findViewById(R.id.tv_biz_lxsj);
		tvDpjs = (TextView) findViewById(R.id.tv_biz_dpjs);
		tvBbfl = (TextView) findViewById(R.id.tv_biz_bbfl);
		tvYhq = (TextView) findViewById(R.id.tv_biz_yhq);
		
		tvZhsx = (TextView) findViewById(R.id.tv_biz_zhsx);
		tvXlsx = (TextView) findViewById(R.id.tv_biz_xlsx);
		tvXpsx = (TextView) findViewById(R.id.tv_biz_xpsx);
		tvJgsx = (TextView) findViewById(R.id.tv_biz_jgsx);
		
		ivTop = (ImageView) findViewById(R.id.iv_biz_jgTop);
		ivDown = (ImageView) findViewById(R.id.iv_biz_jgDown);
		ivDptx = (ImageView) findViewById(R.id.iv_biz_dptx);
		
		mgvRxcp = (MyGridView) findViewById(R.id.giv_biz_rxcp);
		mgvDztj = (MyGridView) findViewById(R.id.giv_biz_dztj);
		mgvCnxh = (MyGridView) findViewById(R.id.giv_biz_cnxh);
		mgvQbbb = (MyGridView) findViewById(R.id.giv_biz_qbbb);
		mgvZxsp = (MyGridView) findViewById(R.id.giv_biz_zxsp);
		mgvZxsd = (MyGridView) findViewById(R.id.giv_biz_zxsd);
		lLayJgsx = (LinearLayout) findViewById(R.id.lLay_biz_jgsx);
		
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		lLayStop = (LinearLayout) findViewById(R.id.lLay_biz_stop);
		flTop = (FrameLayout) findViewById(R.id.fl_biz_top);
		// 搜索框的控件
		lLayStop2 = (LinearLayout) findViewById(R.id.lLay_biz_stop2);
		lLaySearch = (LinearLayout) findViewById(R.id.lLay_biz_search);
		
		// 收藏的控件
		lLayCollect = (LinearLayout) findViewById(R.id.lLay_biz_collect);
		tvCollect = (TextView) findViewById(R.id.tv_biz_collect);

		// 广告轮播图集合
		viewPager = (HorizontalScrollViewPager) findViewById(R.id.vp_biz_page);
		ll_point_group = (LinearLayout) findViewById(R.id.ll_biz_group);
		
		// 下拉刷新
		swip_honepage = (SwipyRefreshLayout) findViewById(R.id.swip_biz_honepage);
		// The spinner shows from launch and is stopped by the getDpIndex callback on either
		// success or failure.
		swip_honepage.setRefreshing(true);
		swip_honepage.setRefreshEntry();
		// The index argument is ignored; only indexYk decides what reloads. Tab "1" requests type
		// "2" (all products) and tab "2" requests type "1" (newest).
		swip_honepage.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(int index) {
				// Refresh resets page to 1 after a 2-second delay, so the response replaces the
				// current list instead of appending to it.
				handler_page.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page = 1;
						if(indexYk.equals("0"))
						{
							getDpIndex(sid);
						}else if(indexYk.equals("1"))
						{
							getDpcpList("2");
						}else if(indexYk.equals("2"))
						{
							getDpcpList("1");
						}else
						{
							getDpZxsd();
						}
					}
				}, 2 * 1000);
				
			}
			
			@Override
			public void onLoad(int index) {
				handler_page.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Load-more moves to the next page; on the home tab nothing is paged, so
						// the spinner is only stopped.
						page ++;
						if(indexYk.equals("0"))
						{
							swip_honepage.setRefreshing(false);
						}else if(indexYk.equals("1"))
						{
							getDpcpList("2");
						}else if(indexYk.equals("2"))
						{
							getDpcpList("1");
						}else
						{
							getDpZxsd();
						}
						// Stops the spinner at once after sending the request; the request
						// callbacks also stop it when they finish.
						swip_honepage.setRefreshing(false);
					}
				}, 100);
			}
		});
		
		myScrollView.setOnScrollListener(this);
		// Each view gets its own onclick instance, which dispatches on the view id.
		relLayBack.setOnClickListener(new onclick());
		lLayHome.setOnClickListener(new onclick());
		lLayQbbb.setOnClickListener(new onclick());
		lLayZxsp.setOnClickListener(new onclick());
		lLayZxsd.setOnClickListener(new onclick());
		lLayCollect.setOnClickListener(new onclick());
		
		tvZhsx.setOnClickListener(new onclick());
		tvXlsx.setOnClickListener(new onclick());
		tvXpsx.setOnClickListener(new onclick());
		tvDpjs.setOnClickListener(new onclick());
		
		lLayJgsx.setOnClickListener(new onclick());
		lLayClfy.setOnClickListener(new onclick());
		tvSearch.setOnClickListener(new onclick());
		tvLxsj.setOnClickListener(new onclick());
		tvBbfl.setOnClickListener(new onclick());
		tvYhq.setOnClickListener(new onclick());
		
		ivGgo.setOnClickListener(new onclick());
		ivGgt.setOnClickListener(new onclick());
		ivMore.setOnClickListener(new onclick());
		// 热销产品跳转详情监听
		mgvRxcp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// hotData is the same list given to rxcpAdapter, so the clicked grid position
				// indexes it directly.
				String goodsId = hotData.get(position).p_id;
				Intent intent = new Intent(BIZStoreActivity.this,GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}});

		// 店长推荐跳转详情监听
		mgvDztj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String goodsId = encData.get(position).p_id;
				Intent intent = new Intent(BIZStoreActivity.this,GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}});

		// 猜你喜欢跳转详情监听
		mgvCnxh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String goodsId = relatedData.get(position).p_id;
				Intent intent = new Intent(BIZStoreActivity.this,GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		
		// 全部宝贝跳转详情监听
		mgvQbbb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// spData holds every loaded page in grid order, so this position stays valid after
				// appends.
				String goodsId = spData.get(position).p_id;
				Intent intent = new Intent(BIZStoreActivity.this,GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		
		// 最新商品跳转详情监听
		mgvZxsp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String goodsId = zxData.get(position).p_id;
				Intent intent = new Intent(BIZStoreActivity.this,GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		
	}
	// 判断是否通过链接进入店铺 
	public void resultDpShare()
	{
		// Acts only on a view action with a data URI carrying "shopid"; any other launch leaves
		// the sid set by getParam untouched.
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		 
			if (Intent.ACTION_VIEW.equals(action)) {
			    Uri uri = i_getvalue.getData();
			    if (uri != null) {
			      sid = uri.getQueryParameter("shopid");
			      Log.e("sid", "" + sid);
			      
			      if(sid!=null)
			      {
			    	  // 请求店铺信息
						if (dialog == null) {
							// Reuses the dialog already created by getParam, so one dialog covers
							// both request rounds.
							dialog = new LoadingDialog(context);
						}
						dialog.show();
						// Sends the same four requests as getParam, this time with the link's shop
						// id.
						getDpInfo(sid);
						// 请求店铺首页
						getDpIndex(sid);
						// 判断用户是否收藏该店铺
						String userid = CacheUtils.getString(context,"user_id", "");
						if (userid != null){
							collectStore("1");
						}
						//判断优惠券状态
						getDpCoupon();
			      }
			    }
			}
	}
	public void getParam() {
		// The value may be null when the activity was opened from a link; resultDpShare then
		// supplies the id.
		sid = getIntent().getStringExtra("sid");
		System.out.println("接受商家id:" + sid);
		// 请求店铺信息
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		// The dialog is dismissed by the getDpInfo or collectStore callback, whichever finishes
		// first.
		dialog.show();
		// These requests run concurrently and their responses can arrive in any order; each one
		// updates only its own views.
		getDpInfo(sid);
		// 请求店铺首页
		getDpIndex(sid);
		// 判断用户是否收藏该店铺
		String userid = CacheUtils.getString(context,"user_id", "");
		if (userid != null){
			collectStore("1");
		}
		//判断优惠券状态
		getDpCoupon();
	}

	// 判断店铺优惠券状态
	public void getDpCoupon(){
		// Asks whether the shop has coupons available to the current user.
		AjaxParams params = new AjaxParams();
		String userid = CacheUtils.getString(context, "user_id", "");
		// A logged-out user is sent as an empty user id rather than being left out.
		if (userid != null && !"".equals(userid)) {
			params.put("userid", userid);
		} else {
			params.put("userid", "");
		}
		params.put("dpid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czcoupon&a=couponreceive", params,
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("获取店铺优惠券服务端返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t, HttpResult.class);
							// The coupon entry is shown only when the result is "1" and the data
							// list is non-empty; otherwise it keeps its layout visibility.
							if (res.getResult().equals("1")) {
									BIZCouponDrawBean bean = gson.fromJson((String) t, BIZCouponDrawBean.class);
									if(bean.data!=null&&bean.data.size()>0){
										tvYhq.setVisibility(View.VISIBLE);
									}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};

					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(BIZStoreActivity.this.context, "网络出现状况，请检查网络",1500);
					};
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-reads the cached unread counts each time the screen returns to the foreground.
		sxwdNum("0");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 判断是否有系统消息，私信，好货联盟未读消息
	public boolean sxwdNum(String flag)
	{
		// Both counters come from the cache that other screens write to; nothing here fetches
		// them.
		String issNum = CacheUtils.getString(context, "issNum", "");
		String hdMsgNum = CacheUtils.getString(context, "hhlbMsgNum", "");
		boolean isTrue;
		// Returns true when issNum is non-empty or when hhlbMsgNum is non-null and not "0"; for
		// example issNum "" with hhlbMsgNum "0" gives false.
		if((issNum!=null&&!"".equals(issNum))||(!(hdMsgNum==null||hdMsgNum.equals("0")))){
			isTrue = true;
			// Flag "0" also shows or hides the badge view; flag "1" only reports the result and
			// leaves the view unchanged.
			if(flag.equals("0")&&ivNum!=null)
			{
				ivNum.setVisibility(View.VISIBLE);
			}
		}else
		{
			isTrue = false;
			if(flag.equals("0")&&ivNum!=null)
			{
				ivNum.setVisibility(View.GONE);
			}
		}
		return isTrue;
	}
	
	// 第一张海报栏监听 
		public void adverFirstListener() {
			// Uses only the first entry. Type "2" ignores the click; wl_type "1" opens goods
			// detail by wl_spid; any other wl_type opens the category listing, and only when both
			// wl_catid and wl_dpid are non-null.
			if(adoData != null && !adoData.isEmpty() && !adoData.get(0).type.equals("2")) {
				if(adoData.get(0).wl_type.equals("1")) {
					String goodsId = adoData.get(0).wl_spid;
					Intent intent = new Intent(context,GoodsDetaileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", goodsId);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					String flId = adoData.get(0).wl_catid;
					String dpId = adoData.get(0).wl_dpid;
					if(flId != null && dpId != null) {
						Intent intent = new Intent(context,BIZDpcpActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("dpfl", flId);
						bundle.putString("sid", dpId);
						bundle.putString("type", "1");
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}
		}
		// 第二张海报栏监听 
		public void adverSecondListener() {
			// Same rules as adverFirstListener, applied to the first entry of the second poster
			// group.
			if(adtData != null && !adtData.isEmpty() && !adtData.get(0).type.equals("2")) {
				if(adtData.get(0).wl_type.equals("1")) {
					String goodsId = adtData.get(0).wl_spid;
					Intent intent = new Intent(context,GoodsDetaileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", goodsId);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					String flId = adtData.get(0).wl_catid;
					String dpId = adtData.get(0).wl_dpid;
					if(flId != null && dpId != null) {
						Intent intent = new Intent(context,BIZDpcpActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("dpfl", flId);
						bundle.putString("sid", dpId);
						bundle.putString("type", "1");
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}
		}
	/**
	 * Registered for the "ShowNum" action in onCreate; every broadcast re-evaluates the badge.
	 */
	public class MatchReceiveBroadCast  extends BroadcastReceiver{  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			sxwdNum("0");
		}  
	}
	// 判断用户对该店铺收藏状态
	public void collectStore(final String option) {
		// Option "1" only queries the favourite state, while option "2" toggles it and reports the
		// new state in "data".
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("dp_id", sid);
		params.put("option", option);
		new FinalHttp().post("http://api.shop.example/index.php?m=Czmember&a=collectdp", params,
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("收藏商品返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							// In the response, "data" equal to "0" means not favourited and any
							// other value means favourited.
							if (res.getResult().equals("1")) {
								JSONObject job = new JSONObject((String) t);
								String data = job.getString("data");
								if (option.equals("1")) {
									if (data.equals("0")) {
										tvCollect.setText("收藏");
									} else {
										tvCollect.setText("已收藏");
									}
								} else {
									if (data.equals("0")) {
										// The follower count is changed locally instead of being
										// re-fetched: "12" becomes "11" on unfavourite or "13" on
										// favourite. Text that is not an integer throws, the
										// exception is caught, and the label is not updated.
										tvFssl.setText((Integer.valueOf(tvFssl.getText().toString()) -1)+"");
										tvCollect.setText("收藏");
										CustomToast.showToast(context, "取消收藏成功",1500);
									} else {
										tvFssl.setText((Integer.valueOf(tvFssl.getText()
												.toString()) + 1)+"");
										tvCollect.setText("已收藏");
										CustomToast.showToast(context, "收藏成功",1500);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissed after both parse success and failure, so a toggle started from
						// the favourite button always clears its dialog.
						if (dialog != null) {
							dialog.dismiss();
						}
					};

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null) {
							dialog.dismiss();
						}
					};
				});
	}

	// 获取店铺信息
	public void getDpInfo(String sid) {
		// Loads the shop name, avatar and follower count, and closes the activity when the shop is
		// frozen.
		AjaxParams params = new AjaxParams();
		// The shop id is sent under the "userid" key.
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czdpzs&a=dpinfo", params,
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("店铺信息返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							if (res.getResult().equals("1")) {
								// json and dpIp are set only on a "1" result; the more menu and
								// the shop intro both check them before opening.
								json = (String) t;
								JSONArray array = new JSONObject((String) t)
										.getJSONArray("imgprefix");
								dpIp = array.getString(0);

								BIZInfoBean bean = gson.fromJson((String) t,
										BIZInfoBean.class);
								if (bean.data != null) {
									// 如果 店铺状态为未冻结状态，展示数据，否则finish
									if (bean.data.user_isdj.equals("0")) {
										user_dpmc = bean.data.user_dpmc; // 店铺名
										if (user_dpmc != null
												&& !"".equals(user_dpmc)) {
											tvName.setText(user_dpmc);
										}

										String user_dppic = bean.data.user_dppic; // 店铺头像
										if (user_dppic != null
												&& !"".equals(user_dppic)) {
											bitmap.display(ivDptx, dpIp
													+ user_dppic);
										}

										String gzsum = bean.data.gzsum; // 店铺粉丝量
										if (gzsum != null && !"".equals(gzsum)) {
											tvFssl.setText(gzsum);
										}
									} else {
										CustomToast.showToast(context,
												"该店铺已被冻结", 1500);
										finish();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The dialog was created in getParam before any call to this method, so it
						// is non-null here.
						dialog.dismiss();
					};

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
					};
				});
	}

	// 获取店铺首页信息
	public void getDpIndex(String sid) {
		// Loads the home tab: banner carousel, two posters, and the hot-selling, recommended and
		// related grids.
		AjaxParams params = new AjaxParams();
		// The shop id is sent under the "userid" key.
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czdpzs&a=dpindex", params,
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("店铺首页信息返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							if (res.getResult().equals("1")) {
								JSONObject job = new JSONObject((String) t);
								// Image prefix 0 is joined with product image paths and prefix 1
								// with advert image paths.
								JSONArray array = job.getJSONArray("imgprefix");
								String prodIp = array.getString(0); // 产品地址
								String adverIp = array.getString(1); // 广告图片地址

								String data = job.getString("data");
								Log.e("data=", data);
								BIZAdverBean bean = gson.fromJson(data,
										BIZAdverBean.class);
								// The adver list is read by position: 0 feeds the carousel, 1 is
								// the first poster and 2 is the second poster; a shorter list
								// throws and the rest of the page is skipped.
								ArrayList<ArrayList<BIZAdverTopBean>> adverData = bean.adver;
								ArrayList<BIZAdverTopBean> lbData = adverData.get(0);
								adoData = adverData.get(1);
								// Sizes the poster view from the screen width before its image is
								// loaded.
								FitterBitmapUtils.BannerBitmap(width, ivGgo);
								if(adoData != null) {
									bitmap.display(ivGgo,adverIp+adoData.get(0).wl_pic);
								}
								
								adtData = adverData.get(2);
								FitterBitmapUtils.BannerBitmap(width, ivGgt);
								if(adtData != null) {
									bitmap.display(ivGgt,adverIp+adtData.get(0).wl_pic);
								}
								
								//轮播图方法
								processData(lbData, 0, adverIp);					

								// The prod object carries three lists, hotsell, encore and
								// related, each of which fills one grid when non-empty.
								BIZAdverBean.HotSellBean prodBean = bean.prod;
								hotData = prodBean.hotsell;
								// An empty or missing hotData list leaves the hot-selling grid
								// unset; the recommended and related grids are still built.
								if (hotData != null && hotData.size() > 0) {
									System.out.println("热销产品-"+hotData.get(0).p_title);
									rxcpAdapter = new BIZRxcpAdapter (context,hotData, prodIp);
									mgvRxcp.setAdapter(rxcpAdapter);
								}

								encData = bean.prod.encore;
								if (encData != null && encData.size() > 0) {
									BIZDztjAdapter dztjAdapter = new BIZDztjAdapter(
											context, encData, prodIp);
									mgvDztj.setAdapter(dztjAdapter);
								}

								relatedData = bean.prod.related;
								if (relatedData != null
										&& relatedData.size() > 0) {
									BIZCnxhAdapter cnxhAdapter = new BIZCnxhAdapter(
											context, relatedData, prodIp);
									mgvCnxh.setAdapter(cnxhAdapter);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Stops the spinner started in viewInit or by a pull-to-refresh.
						swip_honepage.setRefreshing(false);
					};
					
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						swip_honepage.setRefreshing(false);
						CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
					};
				});
	}

	/**
	 * Flags "1" to "4" select home, all products, newest products and reviews. Each branch
	 * highlights one tab in rgb(255,30,30), greys out the rest at rgb(51,51,51), and shows one
	 * content area and one indicator image.
	 */
	public void updateUI(String flag) {
		// 店铺首页
		if (flag.equals("1")) {
			// The home branch sends no request and shows the grids already loaded by getDpIndex.
			ivGgo.setVisibility(View.VISIBLE);
			relLayLbt.setVisibility(View.VISIBLE);
			ivHome.setBackgroundResource(R.drawable.icon_biz_dpsy);
			ivAll.setBackgroundResource(R.drawable.icon_biz_unqbbb);
			ivZxsp.setBackgroundResource(R.drawable.icon_biz_unzxcp);
			ivZxsd.setBackgroundResource(R.drawable.icon_biz_unzxsd);

			mgvQbbb.setVisibility(View.GONE);
			mgvZxsp.setVisibility(View.GONE);
			mgvZxsd.setVisibility(View.GONE);
			lLayDpsy.setVisibility(View.VISIBLE);
			lLayTjsx.setVisibility(View.GONE);
			ivOne.setVisibility(View.VISIBLE);
			ivTwo.setVisibility(View.GONE);
			ivThree.setVisibility(View.GONE);
			ivFore.setVisibility(View.GONE);

			tvAll.setTextColor(Color.rgb(255, 30, 30));
			tvQbbb.setTextColor(Color.rgb(51, 51, 51));
			tvZxsp.setTextColor(Color.rgb(51, 51, 51));
			tvZxsd.setTextColor(Color.rgb(51, 51, 51));

		} 
		// 全部宝贝
		else if (flag.equals("2")) {
			// Only this branch shows lLayTjsx, the sort bar used by updateICRUI.
			ivGgo.setVisibility(View.GONE);
			relLayLbt.setVisibility(View.GONE);
			ivHome.setBackgroundResource(R.drawable.icon_biz_undpsy);
			ivAll.setBackgroundResource(R.drawable.icon_biz_qbbb);
			ivZxsp.setBackgroundResource(R.drawable.icon_biz_unzxcp);
			ivZxsd.setBackgroundResource(R.drawable.icon_biz_unzxsd);

			mgvQbbb.setVisibility(View.VISIBLE);
			mgvZxsp.setVisibility(View.GONE);
			mgvZxsd.setVisibility(View.GONE);
			lLayDpsy.setVisibility(View.GONE);
			lLayTjsx.setVisibility(View.VISIBLE);
			ivOne.setVisibility(View.GONE);
			ivTwo.setVisibility(View.VISIBLE);
			ivThree.setVisibility(View.GONE);
			ivFore.setVisibility(View.GONE);

			tvAll.setTextColor(Color.rgb(51, 51, 51));
			tvQbbb.setTextColor(Color.rgb(255, 30, 30));
			tvZxsp.setTextColor(Color.rgb(51, 51, 51));
			tvZxsd.setTextColor(Color.rgb(51, 51, 51));
			// Callers reset page to 1 first, so the response replaces the all-products list.
			getDpcpList("2");
		} 
		// 最新商品
		else if (flag.equals("3")) {
			ivGgo.setVisibility(View.GONE);
			relLayLbt.setVisibility(View.GONE);
			ivHome.setBackgroundResource(R.drawable.icon_biz_undpsy);
			ivAll.setBackgroundResource(R.drawable.icon_biz_unqbbb);
			ivZxsp.setBackgroundResource(R.drawable.icon_biz_zxcp);
			ivZxsd.setBackgroundResource(R.drawable.icon_biz_unzxsd);

			mgvQbbb.setVisibility(View.GONE);
			mgvZxsd.setVisibility(View.GONE);
			mgvZxsp.setVisibility(View.VISIBLE);
			lLayDpsy.setVisibility(View.GONE);
			lLayTjsx.setVisibility(View.GONE);
			ivOne.setVisibility(View.GONE);
			ivTwo.setVisibility(View.GONE);
			ivThree.setVisibility(View.VISIBLE);
			ivFore.setVisibility(View.GONE);

			tvAll.setTextColor(Color.rgb(51, 51, 51));
			tvQbbb.setTextColor(Color.rgb(51, 51, 51));
			tvZxsp.setTextColor(Color.rgb(255, 30, 30));
			tvZxsd.setTextColor(Color.rgb(51, 51, 51));
			// Type "1" loads newest products into zxData.
			getDpcpList("1");
		} else {
			ivGgo.setVisibility(View.GONE);
			relLayLbt.setVisibility(View.GONE);
			ivHome.setBackgroundResource(R.drawable.icon_biz_undpsy);
			ivAll.setBackgroundResource(R.drawable.icon_biz_unqbbb);
			ivZxsp.setBackgroundResource(R.drawable.icon_biz_unzxcp);
			ivZxsd.setBackgroundResource(R.drawable.icon_biz_zxsd);

			mgvQbbb.setVisibility(View.GONE);
			mgvZxsd.setVisibility(View.VISIBLE);
			mgvZxsp.setVisibility(View.GONE);
			lLayDpsy.setVisibility(View.GONE);
			lLayTjsx.setVisibility(View.GONE);
			ivOne.setVisibility(View.GONE);
			ivTwo.setVisibility(View.GONE);
			ivThree.setVisibility(View.GONE);
			ivFore.setVisibility(View.VISIBLE);

			tvAll.setTextColor(Color.rgb(51, 51, 51));
			tvQbbb.setTextColor(Color.rgb(51, 51, 51));
			tvZxsp.setTextColor(Color.rgb(51, 51, 51));
			tvZxsd.setTextColor(Color.rgb(255, 30, 30));
			// Any flag other than "1" to "3" falls through to the reviews tab.
			getDpZxsd();
		}
	}

	/**
	 * Sets the sort for all products: "1" overall, "2" sales, "3" newest. Any other flag means
	 * price: order "4" when tab is "0" and "5" otherwise, with the arrow icons set to match. Each
	 * branch reloads the all-products list from page 1.
	 */
	public void updateICRUI(String flag) {
		// Resetting the page makes the re-sorted response replace the list instead of being
		// appended to the old order.
		page = 1;
		if (flag.equals("1")) {
			order = "1";
			tvZhsx.setTextColor(Color.rgb(255, 30, 30));
			tvXlsx.setTextColor(Color.rgb(51, 51, 51));
			tvXpsx.setTextColor(Color.rgb(51, 51, 51));
			tvJgsx.setTextColor(Color.rgb(51, 51, 51));

			ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_untop);
			ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_undown);
			getDpcpList("2");
		} else if (flag.equals("2")) {
			order = "2";
			tvZhsx.setTextColor(Color.rgb(51, 51, 51));
			tvXlsx.setTextColor(Color.rgb(255, 30, 30));
			tvXpsx.setTextColor(Color.rgb(51, 51, 51));
			tvJgsx.setTextColor(Color.rgb(51, 51, 51));

			ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_untop);
			ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_undown);
			getDpcpList("2");
		} else if (flag.equals("3")) {
			order = "3";
			tvZhsx.setTextColor(Color.rgb(51, 51, 51));
			tvXlsx.setTextColor(Color.rgb(51, 51, 51));
			tvXpsx.setTextColor(Color.rgb(255, 30, 30));
			tvJgsx.setTextColor(Color.rgb(51, 51, 51));

			ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_untop);
			ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_undown);
			
			getDpcpList("2");
		} else {
			// The click handler flips tab before calling this, so starting from "0" the first
			// price click gives tab "1" and order "5", and the next click gives tab "0" and order
			// "4".
			if (tab.equals("0")) {
				order = "4";
				ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_top);
				ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_undown);
			} else {
				order = "5";
				ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_untop);
				ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_down);
			}

			tvZhsx.setTextColor(Color.rgb(51, 51, 51));
			tvXlsx.setTextColor(Color.rgb(51, 51, 51));
			tvXpsx.setTextColor(Color.rgb(51, 51, 51));
			tvJgsx.setTextColor(Color.rgb(255, 30, 30));
			getDpcpList("2");
		}
	}
	
	/**
	 * 获取商品列表json
	 * @param tag (type = 1：最新商品，2：全部宝贝)
	 */
	public void getDpcpList(final String tag)
	{
		// Requests one page of products; tag "2" fills the all-products grid and any other tag
		// fills the newest grid.
		AjaxParams params = new AjaxParams();
		params.put("page",""+page);
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("type", tag);
		params.put("keyword", ""); // 搜索
		// Only the all-products request carries a sort; a null or empty order is sent as an empty
		// string.
		if(tag.equals("2"))
		{
			if(order != null && !"".equals(order)) {
				params.put("order", order);
				Log.e("order-", order);
			} else {
				params.put("order", "");
			}
		}

		// The page number is read when the request is built, so a later change to page does not
		// affect a request already in flight.
		new FinalHttp().post("http://api.shop.example/index.php?m=Czdpzs&a=dplist", params,
				new AjaxCallBack<Object>(){
					public void onSuccess(Object t) 
					{
						super.onSuccess(t);
						Log.e("商品列表返回结果", (String) t);
						Gson gson = new Gson();
						try{
							HttpResult res = gson.fromJson((String) t, HttpResult.class);
							if (res.getResult().equals("1")) 
							{
								JSONObject job = new JSONObject((String) t);
								JSONArray array = job.getJSONArray("imgprefix");
								String pictureIp = array.getString(0);

								BIZSplbBean bean = gson.fromJson((String) t, BIZSplbBean.class);
								if (bean.data != null) 
								{	
									// On page 1 the list and adapter are replaced. On later pages
									// the new items are appended and a new adapter is built over
									// the same list; for example 20 loaded plus 10 returned gives
									// 30 rows.
									if(page==1)
									{
										if(tag.equals("2"))
										{
											spData = bean.data;
											BIZCplbAdapter cpAdapter = new BIZCplbAdapter(context, spData,pictureIp);
											mgvQbbb.setAdapter(cpAdapter);
										}
										else
										{
											zxData = bean.data;
											BIZZxspAdapter zxAdapter = new BIZZxspAdapter(context, zxData,pictureIp);
											mgvZxsp.setAdapter(zxAdapter);
										}								
									}
									else
									{
										// An empty page adds nothing, and the grid is rebuilt with
										// the same rows.
										loadQZData = bean.data;
										if(tag.equals("2"))
										{
											spData.addAll(loadQZData);
											BIZCplbAdapter cpAdapter = new BIZCplbAdapter(context,spData, pictureIp);
											mgvQbbb.setAdapter(cpAdapter);
										}
										else
										{
											zxData.addAll(loadQZData);
											BIZZxspAdapter zxAdapter = new BIZZxspAdapter(context, zxData,pictureIp);
											mgvZxsp.setAdapter(zxAdapter);
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						swip_honepage.setRefreshing(false);
					};

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						swip_honepage.setRefreshing(false);
						CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
					};
				});
	}
	
	/**
	 * 获取最新晒单json
	 */
	public void getDpZxsd()
	{
		// Requests one page of the shop's latest reviews, using the shared page counter.
		AjaxParams params = new AjaxParams();
		params.put("page", page+"");
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");

		new FinalHttp().post("http://api.shop.example/index.php?m=Czdpzs&a=dpbask", params,new AjaxCallBack<Object>(){
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("最新晒单服务端返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					if (res.getResult().equals("1")) 
					{
						JSONObject job = new JSONObject((String) t);
						JSONArray array = job.getJSONArray("imgprefix");
						// Both image prefixes are passed to the adapter in the order the response
						// lists them.
						String userIp = array.getString(0);
						String ptIp = array.getString(1);

						BIZZxsdBean bean = gson.fromJson((String) t,BIZZxsdBean.class);
						if(bean.data != null)
						{
							// Same replace-then-append rule as the product lists: page 1 replaces
							// sdData, and later pages are added to it.
							if(page==1)
							{
								sdData = bean.data;
								BIZZxsdAdapter sdAdapter = new BIZZxsdAdapter(context, sdData,userIp,ptIp);
								mgvZxsd.setAdapter(sdAdapter);										
							}
							else
							{
								// A later page appends to sdData, which was filled by an earlier
								// page 1.
								loadSDData = bean.data;
								sdData.addAll(loadSDData);
								BIZZxsdAdapter sdAdapter = new BIZZxsdAdapter(context, sdData,userIp,ptIp);
								mgvZxsd.setAdapter(sdAdapter);	
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				swip_honepage.setRefreshing(false);
			};

			public void onFailure(Throwable t, int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				swip_honepage.setRefreshing(false);
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			};
		});
	}
	
	/**
	 * 处理广告轮播图数据
	 */

	@SuppressLint("InlinedApi")
	protected void processData(List<BIZAdverTopBean> data,int tag,String dpIp) 
	{
		// Only tag 0 (carousel) is handled; other tags do nothing.
		switch (tag) {
		case 0://加载轮播图
			Log.e("--", "--");
			// Stored so that onPageSelected and the auto-advance handler can take positions modulo
			// the banner count.
			middleAdsDatas=data;
			
			if(middleAdsDatas!=null&&middleAdsDatas.size()>0){
				BIZTopAdverAdapter naAdapter = new BIZTopAdverAdapter(context, data, dpIp);
				viewPager.setOnPageChangeListener(this);
				viewPager.setAdapter(naAdapter);
				// Clears the old dots first, so a refresh does not add a second set.
				ll_point_group.removeAllViews();
				for (int i = 0; i < middleAdsDatas.size(); i++) {
					ImageView iv_point = new ImageView(context);
					// One dot per banner, each 15 pixels apart, with the drawable's enabled state
					// marking the selected dot.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
					params.rightMargin = 15;
					iv_point.setLayoutParams(params);// 设置点的大小
					iv_point.setBackgroundResource(R.drawable.point_selsetor);
					ll_point_group.addView(iv_point);
					// The first dot starts selected to match the start item, which maps to banner
					// 0.
					if (i == 0) {
						iv_point.setEnabled(true);
					} else {
						iv_point.setEnabled(false);
					}
				}
				 // Starts near the middle of the virtual range, on a multiple of the banner count
				 // so it maps to banner 0: with 3 banners, 100 - 100 % 3 = 99, and 99 % 3 = 0.
				 int item = maxPage / 2 - maxPage / 2 % middleAdsDatas.size();
				 viewPager.setCurrentItem(item);
				 // Resets the tracked dot to 0 to match the start item.
				 previousEnabledPointPosition = 0;
				 ll_point_group.getChildAt(previousEnabledPointPosition).setEnabled(true);
				// Removing pending callbacks on reload keeps a second timer chain from speeding up
				// the carousel.
				if (handler == null) {
					handler = new InternalHandler();
					} else {
					handler.removeCallbacksAndMessages(null);
					}
					// The first advance happens 4 seconds after load; each later one is scheduled
					// by the handler itself.
					handler.postDelayed(new InternalRunnable(), 4000);
			}
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	class InternalHandler extends Handler {
		/**
		 * Records whether the previous step at the end of the range has already run, so that the
		 * next step jumps back to the middle start.
		 */
		int i = 0;
		@Override
		public void handleMessage(Message msg) {
			// The normal case moves one item forward; the special path runs only at the last
			// virtual item, index maxPage - 1.
			if (viewPager.getCurrentItem() + 1 == maxPage) {
				// 到最后一页时先翻到末尾，下一次再跳回中间位置
				if (i == 0) {
					// On the first hit at the end it asks for item maxPage and records the step.
					i++;
					viewPager.setCurrentItem(maxPage);
				} else {
					i = 0;
					// On the next hit it jumps back to the same middle start used by processData,
					// which again maps to banner 0.
					viewPager.setCurrentItem(maxPage / 2 - maxPage / 2 % middleAdsDatas.size());
				}
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			// Reschedules itself, so the chain runs until removeCallbacksAndMessages is called on
			// reload or in onDestroy.
			handler.postDelayed(new InternalRunnable(), 4000);
		}
	}

	/**
	 * Bridges the delayed post into a message so that each advance runs in handleMessage.
	 */
	class InternalRunnable implements Runnable {
		@Override
		public void run() {
			// Relies on handler having been created in processData before the first post.
			handler.sendEmptyMessage(0);
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// At the last virtual item the previous dot is reset to 0 before the new dot is selected.
		if (viewPager.getCurrentItem() + 1 == maxPage) {
			previousEnabledPointPosition = 0;
		}
		// Maps a virtual position to a banner: with 3 banners, position 100 selects dot 1.
		int myIndex = position % middleAdsDatas.size();
		// 设置当前选中的圆点为可用状态
		ll_point_group.getChildAt(myIndex).setEnabled(true);
		// 设置之前的圆点为不可用状态
		ll_point_group.getChildAt(previousEnabledPointPosition).setEnabled(
				false);
		// Remembered so that the next selection can disable this dot.
		previousEnabledPointPosition = myIndex;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Layout is measured once the window has focus, so getBottom gives a real value here
			// rather than 0.
			searchLayoutTop = flTop.getBottom();
		}
	}
	@Override
	public void onScroll(int scrollY) {
		// Moves the search bar into the pinned container once the scroll passes the header bottom,
		// and moves it back when scrolling above it.
		if (scrollY >= searchLayoutTop) {
			// The parent check avoids moving the bar on every scroll event; adding a view that
			// already has a parent throws IllegalStateException.
			if (lLaySearch.getParent() != lLayStop) {
				lLayStop2.removeView(lLaySearch);
				lLayStop.addView(lLaySearch);
			}
		} else {
			if (lLaySearch.getParent() != lLayStop2) {
				lLayStop.removeView(lLaySearch);
				lLayStop2.addView(lLaySearch);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 200 is the request code used when the shop intro page opens; on return the header and
		// favourite state reload whatever the result code.
		case 200:
		// 获取店铺信息
		getDpInfo(sid);
		// Only the query option "1" is used here, so the follower count is not changed.
		String userid = CacheUtils
					.getString(context, "user_id", "");
		// 判断用户对该店铺收藏状态
			if (userid != null) {
				collectStore("1");
			}
		break;
		}
	}
	class onclick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// Dispatches on the clicked view's id; ids not listed here are ignored.
			switch (v.getId()) 
			{
			//返回
			case R.id.relLay_biz_back:
				finish();
				break;

			// 搜索按钮
			case R.id.txt_biz_search:
				Intent itSear = new Intent(context, BIZSearchActivity.class);
				Bundle bdSear = new Bundle();
				bdSear.putString("sid", sid);
				itSear.putExtras(bdSear);
				startActivity(itSear);
				break;
			case R.id.lLay_biz_select: {
				Intent itClfy = new Intent(context, BIZDpCLfyActivity.class);
				Bundle bdClfy = new Bundle();
				bdClfy.putString("sid", sid);
				itClfy.putExtras(bdClfy);
				startActivity(itClfy);
			}
				break;
			case R.id.img_biz_more:
				// Passing "1" reads the unread state without touching the badge, and the result
				// only sets the flag given to the popup.
				if (sxwdNum("1")) {
					// The menu needs the shop-info response and image prefix, which getDpInfo sets
					// only on success.
					if (json != null && dpIp != null) {
						MorePopWindow morePopWindow = new MorePopWindow(
								BIZStoreActivity.this, true, "BIZSTORE", json,
								dpIp);
						morePopWindow.showPopupWindow(lLayMenu);
					} else {
						CustomToast.showToast(context, "网络请求失败，请刷新页面",1500);
					}
				} else {
					if (json != null && dpIp != null) {
						MorePopWindow morePopWindow = new MorePopWindow(
								BIZStoreActivity.this, false, "BIZSTORE",
								json, dpIp);
						morePopWindow.showPopupWindow(lLayMenu);
					} else {
						CustomToast.showToast(context, "网络请求失败，请刷新页面",1500);
					}
				}
				break;
			// 收藏
			case R.id.lLay_biz_collect:
				// Toggling requires a logged-in user; collectStore("2") flips the state and
				// updates the follower count.
				if (!JudgeUtils.Login(context)) {
					JudgeUtils.goTo(context, LoginActivity.class);
				} else {
					if (dialog != null) {
						dialog = new LoadingDialog(context);
					}
					dialog.show();
					collectStore("2");
				}
				break;
			// 首页按钮
			case R.id.lLay_biz_home:
				// Switching to home resets paging and sends no request.
				indexYk = "0";
				page = 1;
				updateUI("1");
				break;
			// 全部宝贝
			case R.id.lLay_biz_qbbb:
				indexYk = "1";
				page = 1;
				// Entering all products resets the sort to "1" (overall) before the list is
				// requested.
				order="1";
				updateUI("2");
				break;
			// 最新宝贝
			case R.id.lLay_biz_zxsp:
				indexYk = "2";
				page = 1;
				updateUI("3");
				break;
			// 最新晒单
			case R.id.lLay_biz_zxsd:
				indexYk = "3";
				page = 1;
				updateUI("4");
				break;
			// 综合排序
			case R.id.tv_biz_zhsx:
				updateICRUI("1");
				break;
			// 销量排序
			case R.id.tv_biz_xlsx:
				updateICRUI("2");
				break;
			// 新品排序
			case R.id.tv_biz_xpsx:
				updateICRUI("3");
				break;
			// 价格排序
			case R.id.lLay_biz_jgsx:
				// Flips the price direction before updateICRUI reads tab to choose order "4" or
				// "5".
				if (tab.equals("0")) {
					tab = "1";
				} else {
					tab = "0";
				}
				updateICRUI("4");
				break;
			// 第一张广告栏监听事件
			case R.id.iv_biz_ggo:
				adverFirstListener();
				break;
				
			// 第二张广告栏监听事件
			case R.id.iv_biz_ggt:
				adverSecondListener();
				break;

			case R.id.tv_biz_bbfl: {
				Intent intent = new Intent(context,BIZDpCLfyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sid", sid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
				break;
			// 店铺介绍
			case R.id.tv_biz_dpjs: {
				// The intro opens for a result so that onActivityResult can reload the header on
				// return.
				if (json != null) {
					Intent itDpjs = new Intent(context, BIZDpjsActivity.class);
					Bundle bdDpjs = new Bundle();
					bdDpjs.putString("sid", sid);
					itDpjs.putExtras(bdDpjs);
					startActivityForResult(itDpjs, 200);
				} else {
					CustomToast.showToast(context, "获取店铺信息失败，请检查网络重试",1500);
				}
			}
				break;
			// 联系商家
			case R.id.tv_biz_lxsj:
				String r_token = CacheUtils.getString(context, "r_token", "");
				// A chat needs both a login and a cached r_token; without either the login screen
				// opens.
				if (!JudgeUtils.Login(context) || r_token == null
						|| "".equals(r_token)) {
					JudgeUtils.goTo(context, LoginActivity.class);
				} else {
					if (RongIM.getInstance() != null) {

						// The chat targets the shop id, with a fixed title used until the shop
						// name has loaded.
						if (user_dpmc == null) {
							RongIM.getInstance().startPrivateChat(context, sid,
									"客服");
						} else {
							RongIM.getInstance().startPrivateChat(context, sid,
									user_dpmc);
						}
						Log.e("----", "聊");
					} else {
						CustomToast.showToast(context, "链接融云失败",1500);
					}
				}
				break;
			// 优惠券
			case R.id.tv_biz_yhq: {
				// Receiving coupons requires login; the coupon screen gets only the shop id.
				if (!JudgeUtils.Login(context)) {
					JudgeUtils.goTo(context, LoginActivity.class);
				} else {
					Intent intent = new Intent(context,BIZCouponDrawActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("sid", sid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
				break;
			default:
				break;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the carousel chain so that no further messages reach a destroyed activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// mr is set in onCreate, so the receiver registered there is unregistered here.
		if(mr!=null){
			unregisterReceiver(mr);	
		}
	}
	
}
