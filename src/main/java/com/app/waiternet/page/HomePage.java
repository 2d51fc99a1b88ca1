/*
 * Builds and drives a shopping app's home screen: it inflates the layout, binds every tile, banner
 * and grid, and fills them from two POST requests whose raw JSON is also kept in ACache for an
 * hour. The ad response holds an array of sub-arrays, and analyJson splits it by fixed position
 * into the carousel, tile rows, product grids and seven banners; it sets flag when parsing ends,
 * and tile and banner clicks do nothing until then. Clicks on tiles, banners and grid items all
 * resolve to a type code from "1" to "4" plus a matching id, which intentActivity or BannerIntent
 * turns into an activity launch. The carousel loops over a long virtual page range: an
 * InternalHandler advances it on a timer, and onPageSelected keeps the dot indicator in step. The
 * constructor also registers the push device, asks for a promotion dialog and listens for the
 * "ShowNum" broadcast to refresh the unread dot, so desUnRegist must be called when the page goes
 * away.
 */
package com.app.waiternet.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.waiternet.AdverHFiveActivity;
import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.KeyWordActivity;
import com.app.waiternet.LoginActivity;
import com.app.waiternet.MessageActivity;
import com.app.waiternet.PlatformEventActivity;
import com.app.waiternet.R;
import com.app.waiternet.SearchActivity;
import com.app.waiternet.adapter.HomeAdpicAdapter;
import com.app.waiternet.adapter.HomeTjprodAdapter;
import com.app.waiternet.adapter.HomezhprodAdapter;
import com.app.waiternet.base.BasePage;
import com.app.waiternet.bean.HomeEventBean;
import com.app.waiternet.bean.HomeGetAdpicBean;
import com.app.waiternet.bean.HomeTjprodBean;
import com.app.waiternet.bean.TestModel;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.app.waiternet.utils.ACache;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JudgeUtils;
import com.app.waiternet.utils.SystemBarTintManager;
import com.app.waiternet.view.HorizontalScrollViewPager;
import com.app.waiternet.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends BasePage implements ViewPager.OnPageChangeListener {
	private HorizontalScrollViewPager viewPager;
	private LinearLayout ll_point_group;
	/**
	 * Index of the dot that is currently enabled in ll_point_group, kept within 0 to size-1 of
	 * middleAdsDatas; onPageSelected disables it after enabling the next one.
	 */
	private int previousEnabledPointPosition;
	private List<HomeGetAdpicBean.getAdpicBean> middleAdsDatas;
	private List<HomeTjprodBean.GetTjprod> gtData;
	/**
	 * With four carousel images the start page is 75 - 75 % 4 = 72, which maps to image 0 and
	 * leaves 72 swipes to the left and 77 to the right before either end.
	 */
	private int maxPage = 150;// HomeAdpicAdapter's page count
	private HomeGuessAdapter hgsAdapter;
	/**
	 * Created on the first carousel load and reused afterwards; its pending callbacks are cleared
	 * on each reload and in desUnRegist, so only one auto-scroll chain runs at a time.
	 */
	private InternalHandler handler;
	private HomezhprodAdapter zhAdapter;
	private HomeTjprodAdapter htAdapter;
	/**
	 * Main-thread handler used only to delay the pull-to-refresh and load-more actions.
	 */
	private Handler handler_page;
	private DisplayMetrics dm;
	private int width;
	// 数据
	// 热卖猜你喜欢
	private List<HomeGetAdpicBean.getAdpicBean> guessData;
	// 四张图
	private List<HomeGetAdpicBean.getAdpicBean> models;
	// 男人必备
	private List<HomeGetAdpicBean.getAdpicBean> mustData;
	// 限时首发
	private List<HomeGetAdpicBean.getAdpicBean> timitData;
	// 横幅（men）
	private List<HomeGetAdpicBean.getAdpicBean> bgData;
	// 新品
	private List<HomeGetAdpicBean.getAdpicBean> zhData;
	// 七张横幅
	private HomeGetAdpicBean.getAdpicBean firstBean;
	/**
	 * The seven banner beans, from firstBean through sevenBean, are all set together from the
	 * eighth sub-array of the ad response; each banner click reads its own bean.
	 */
	private HomeGetAdpicBean.getAdpicBean secondBean;
	private HomeGetAdpicBean.getAdpicBean thirdBean;
	private HomeGetAdpicBean.getAdpicBean forthBean;
	private HomeGetAdpicBean.getAdpicBean fiveBean;
	private HomeGetAdpicBean.getAdpicBean sixBean;
	private HomeGetAdpicBean.getAdpicBean sevenBean;
	/**
	 * Type codes copied from the seven banner beans. BannerIntent tests them for null, so a banner
	 * clicked before any banner data has arrived does nothing.
	 */
	private String wl_lx_1;
	private String wl_lx_2;
	private String wl_lx_3;
	private String wl_lx_4;
	private String wl_lx_5;
	private String wl_lx_6;
	private String wl_lx_7;
	/**
	 * Static, so every HomePage instance shares one cache handle. It is assigned in initView,
	 * before any request whose callback writes to it is sent.
	 */
	private static ACache acache;
	/**
	 * Image URL prefix taken from the first entry of the ad response's imgprefix array; every ad
	 * image path is appended to it.
	 */
	private String adUrl;
	/**
	 * Receiver for the "ShowNum" broadcast, registered in the constructor and unregistered in
	 * desUnRegist.
	 */
	private MatchReceiveBroadCast mr;
	private Dialog dia;
	/**
	 * Image loader created in initView. showPacket uses it together with width, so the promotion
	 * response has to be handled after initView has run.
	 */
	private FinalBitmap bt;
	/**
	 * Stays null until analyJson has finished at least once; every tile and banner click checks it
	 * before it indexes into the parsed lists.
	 */
	private String flag;
	private String likeUrl;
	private String clfyUrl;

	/**
	 * Unregisters the broadcast receiver and drops every pending auto-scroll message, which stops
	 * the carousel timer. Android throws if a receiver that is not registered gets unregistered,
	 * and mr is not cleared here, so call this once for each registration.
	 */
	public void desUnRegist() {
		if(mr!=null){
			activity.unregisterReceiver(mr); 
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
	}

	public HomePage(FragmentActivity activity, FragmentManager fm) {
		super(activity, null);

		// The push SDK is initialised before its registration id is read, because the id comes
		// from that SDK.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(activity);
		// 获取注册ID
		JPushInterface.getRegistrationID(activity.getApplicationContext());

		String device_id = JPushInterface.getRegistrationID(activity
				.getApplicationContext());
		System.out.println("首页设备号---" + device_id);

		// The device is registered with the server only for a logged-in user with a non-empty push
		// id; otherwise nothing is sent, and nothing here retries later.
		if (JudgeUtils.Login(activity)) {
			if (device_id != null && !"".equals(device_id)) {
				registDevice(device_id);
			}
		}

		 // Asynchronous. If the server reports result "1", the callback opens the promotion dialog
		 // through showPacket.
		 getPacketStatus();
		 mr=new MatchReceiveBroadCast();
		 // Any broadcast with the action "ShowNum" reruns sxwdNum, which repaints the unread dot
		 // from the cached counts.
		 IntentFilter filter=new IntentFilter();
		 filter.addAction("ShowNum");
		 activity.registerReceiver(mr, filter);  

	}


	/**
	 * Works only on KitKat and later: it makes the status and navigation bars translucent and then
	 * paints both with one fixed tint colour through SystemBarTintManager. On older versions the
	 * bars are left unchanged.
	 */
	private void setSystemBarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(
					activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#ff5601"));
		}
	}

	/**
	 * Builds the page view once. It starts the update check, measures the screen, binds all views
	 * and listeners, then starts the ad request and loads the recommended list from cache or
	 * network. The returned view is shown while those requests are still running.
	 */
	@Override
	public View initView() {
		// 检测更新
		updateVersion();
        
		handler_page = new Handler();
		// The same loader later displays every tile, banner and dialog image.
		bt = FinalBitmap.create(activity);

		// 获取屏幕的宽和高
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// The screen width is stored as a string under "screenWidth" for other screens; the width
		// field itself sizes the tiles, banners and dialog here.
		CacheUtils.putString(activity, "screenWidth", width + "");

		Log.e("屏幕宽", width + "");

		View v = View.inflate(activity, R.layout.fragment_square, null);
		mgvGuess = (MyGridView) v.findViewById(R.id.mgv_guess);
		ivMsg = (ImageView) v.findViewById(R.id.img_home_msg);
		// Called as soon as ivMsg is bound, so the dot matches the cached counts before any
		// network result.
		sxwdNum();
		lLaySearch = (LinearLayout) v.findViewById(R.id.lLay_home_search);
		// 下拉刷新
		swip_honepage = (SwipyRefreshLayout) v
				.findViewById(R.id.swip_honepage);
		// 手动刷新
		swip_honepage.setRefreshing(true);
		//添加初始化的下拉刷新的箭头动画
		swip_honepage.setRefreshEntry();
		// Pull-to-refresh and load-more callbacks. The refresh spinner is shown at start and is
		// only hidden by getTjprod's callbacks or by the cached path below.
		swip_honepage.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(int index) {

				// Waits 2000 ms and then refetches both ads and recommendations. getAdpic never
				// touches the refresh state, so the spinner stops when getTjprod answers.
				handler_page.postDelayed(new Runnable() {

					@Override
					public void run() {
						getAdpic();
						getTjprod();

					}
				}, 2000);

			}

			@Override
			public void onLoad(int index) {
				// There is nothing to load at the bottom; the indicator is simply hidden after 100
				// ms.
				handler_page.postDelayed(new Runnable() {

					@Override
					public void run() {
						swip_honepage.setRefreshing(false);

					}
				}, 100);

			}
		});
		pbWait = (ProgressBar) v.findViewById(R.id.pb_home_wait);
		llayNullRoot = (LinearLayout) v.findViewById(R.id.llay_home_null_request);
		llayNullChild = (LinearLayout) v.findViewById(R.id.llay_home_null_child);
		
		// 得到界面的viewpager
		viewPager = (HorizontalScrollViewPager) v.findViewById(R.id.vp_home_page);
		// 得到存放rect点的线性布局
		ll_point_group = (LinearLayout) v.findViewById(R.id.ll_point_group);
		// 帆布商品展示
		ivOne = (ImageView) v.findViewById(R.id.img_tjpic_one);
		ivTwo = (ImageView) v.findViewById(R.id.img_tjpic_two);
		ivThree = (ImageView) v.findViewById(R.id.img_tjpic_three);
		ivFore = (ImageView) v.findViewById(R.id.img_tjpic_fore);
		// 热卖猜你喜欢
		mgvTj = (MyGridView) v.findViewById(R.id.mgv_tjprod);
		mgv_zhprod = (MyGridView) v.findViewById(R.id.mgv_zhprod);
		// 横幅
		ivBannerOne = (ImageView) v.findViewById(R.id.iv_home_banner_one);
		ivBannerTwo = (ImageView) v.findViewById(R.id.iv_home_banner_two);
		ivBannerThree = (ImageView) v.findViewById(R.id.iv_home_banner_three);
		ivBannerFore = (ImageView) v.findViewById(R.id.iv_home_banner_fore);
		ivBannerFive = (ImageView) v.findViewById(R.id.iv_home_banner_five);
		ivBannerSix = (ImageView) v.findViewById(R.id.iv_home_banner_six);
		ivBannerSeven = (ImageView) v.findViewById(R.id.iv_home_banner_seven);
		// 帅气男人必备（两种）
		ivMFirst = (ImageView) v.findViewById(R.id.img_must_first);
		ivMSend = (ImageView) v.findViewById(R.id.img_must_second);
		ivMThree = (ImageView) v.findViewById(R.id.img_must_three);
		ivMFore = (ImageView) v.findViewById(R.id.img_must_fore);
		ivMFive = (ImageView) v.findViewById(R.id.img_must_five);

		ivbgMFirst = (ImageView) v.findViewById(R.id.img_bg_first);
		ivbgMSend = (ImageView) v.findViewById(R.id.img_bg_second);
		ivbgMThree = (ImageView) v.findViewById(R.id.img_bg_three);
		ivbgMFore = (ImageView) v.findViewById(R.id.img_bg_fore);
		ivbgMFive = (ImageView) v.findViewById(R.id.img_bg_five);

		// 限时首发
		ivTFirst = (ImageView) v.findViewById(R.id.img_timit_first);
		ivTSecond = (ImageView) v.findViewById(R.id.img_timit_second);
		ivTthird = (ImageView) v.findViewById(R.id.img_timit_third);
		ivTFore = (ImageView) v.findViewById(R.id.img_timit_fore);

		// 监听事件
		ivBannerOne.setOnClickListener(new onclick());
		ivBannerTwo.setOnClickListener(new onclick());
		ivBannerThree.setOnClickListener(new onclick());
		ivBannerFore.setOnClickListener(new onclick());
		ivBannerFive.setOnClickListener(new onclick());
		ivBannerSix.setOnClickListener(new onclick());
		ivBannerSeven.setOnClickListener(new onclick());
		ivMsg.setOnClickListener(new onclick());
		lLaySearch.setOnClickListener(new onclick());
		// 帆布商品展示监听
		ivOne.setOnClickListener(new onclick());
		ivTwo.setOnClickListener(new onclick());
		ivThree.setOnClickListener(new onclick());
		ivFore.setOnClickListener(new onclick());
		// 帅气男人必备监听
		ivMFirst.setOnClickListener(new onclick());
		ivMSend.setOnClickListener(new onclick());
		ivMThree.setOnClickListener(new onclick());
		ivMFore.setOnClickListener(new onclick());
		ivMFive.setOnClickListener(new onclick());

		ivbgMFirst.setOnClickListener(new onclick());
		ivbgMSend.setOnClickListener(new onclick());
		ivbgMThree.setOnClickListener(new onclick());
		ivbgMFore.setOnClickListener(new onclick());
		ivbgMFive.setOnClickListener(new onclick());

		// 限时首发监听
		ivTFirst.setOnClickListener(new onclick());
		ivTSecond.setOnClickListener(new onclick());
		ivTthird.setOnClickListener(new onclick());
		ivTFore.setOnClickListener(new onclick());

		// 热卖猜你喜欢监听
		mgvTj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes guessData, the same list the mgvTj adapter was built from, so
				// both stay aligned until the next ad response replaces them.
				String tj1_wl_lx = guessData.get(position).wl_lx;
				String tj1_wl_endid = guessData.get(position).wl_endid;
				String tj1_wl_linkid = guessData.get(position).wl_linkid;
				String tj1_wl_prodid = guessData.get(position).wl_prodid;
				String tj1_wl_url = guessData.get(position).wl_url;

				intentActivity(tj1_wl_lx, tj1_wl_endid, tj1_wl_linkid,
						tj1_wl_prodid, tj1_wl_url);
			}
		});
		//空页面刷新按钮点击事件
		llayNullRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the retry content for the spinner and refetches; if the request fails
				// again, getTjprod's failure callback shows the retry content once more.
				llayNullChild.setVisibility(View.GONE);
				pbWait.setVisibility(View.VISIBLE);
				getAdpic();
				getTjprod();
			}
		});
		mgv_zhprod.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// zhData is set only when the ad response has a sixth sub-array, and this grid
				// only gets an adapter in that case.
				String tj2_wl_lx = zhData.get(position).wl_lx;
				String tj2_wl_endid = zhData.get(position).wl_endid;
				String tj2_wl_linkid = zhData.get(position).wl_linkid;
				String tj2_wl_prodid = zhData.get(position).wl_prodid;
				String tj2_wl_url = zhData.get(position).wl_url;

				intentActivity(tj2_wl_lx, tj2_wl_endid, tj2_wl_linkid,
						tj2_wl_prodid, tj2_wl_url);
			}
		});

		// Must be assigned before getAdpic or getTjprod, because their success callbacks write to
		// this cache.
		acache = ACache.get(activity);
		if (acache == null) {
			Log.e("初始化空", "yes");
		}
		acache.getAsString("adverKey");
		// Ads are always fetched from the network when the view is built, whatever is cached.
		getAdpic();
		// A recommendation response cached within its one-hour lifetime is parsed directly with no
		// request; when it has expired or was never stored, getTjprod fetches it instead.
		String tj = acache.getAsString("homeTj");
		if (tj != null && !"".equals(tj)) {
			Gson gson = new Gson();
			analyTj(tj, gson);
			swip_honepage.setRefreshing(false);
			swip_honepage.setVisibility(View.VISIBLE);
			llayNullRoot.setVisibility(View.GONE);
		} else {
			getTjprod();
		}

		return v;
	}

	private ImageView ivThree;
	private ImageView ivFore;

	private ImageView ivOne;
	private ImageView ivTwo;
	private MyGridView mgvGuess;
	private LinearLayout llayNullRoot, llayNullChild;
	private ProgressBar pbWait;
	private SwipyRefreshLayout swip_honepage;
	private ImageView ivTSecond;
	private ImageView ivTthird;
	private ImageView ivTFore;
	private MyGridView mgvTj;
	private MyGridView mgv_zhprod;
	private ImageView ivMFore;
	private ImageView ivMFive;
	private ImageView ivMSend;
	private ImageView ivMThree;
	private ImageView ivMFirst;
	private ImageView ivBannerOne;
	private ImageView ivBannerTwo;
	private ImageView ivBannerThree;
	private ImageView ivBannerFore;
	private ImageView ivBannerFive;
	private ImageView ivBannerSix;
	private ImageView ivBannerSeven;
	private ImageView ivTFirst;
	private ImageView ivMsg;
	private ImageView ivbgMFirst;
	private ImageView ivbgMSend;
	private ImageView ivbgMThree;
	private ImageView ivbgMFore;
	private ImageView ivbgMFive;
	private LinearLayout lLaySearch;

	/*
	 * 注册极光推送设备号
	 */
	public void registDevice(String device_id) {
		// Posts the push id, the cached user_id (empty if none) and two fixed app identifiers. The
		// reply is only logged, and a parse failure is printed and ignored.
		AjaxParams params = new AjaxParams();
		params.put("pushid", device_id);
		params.put("userid", CacheUtils.getString(activity, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czreg&a=registDevice", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("传入设备号返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							// Only result "1" produces a success log; any other result passes
							// silently.
							if (res.getResult().equals("1")) {
								Log.e("传入成功", "传入设备号成功");

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure shows a 1.5-second toast; the registration is not
						// retried.
						CustomToast.showToast(activity, "网络出现状况，请检查网络",
								1500);
					}
				});

	}

	// 首页消息图标小红点
	public void sxwdNum() {
		// 站内信和订单小红点
		String issNum = CacheUtils.getString(activity, "issNum", "");
		// Two cached counters drive the dot; both default to an empty string when they have never
		// been stored.
		String hdMsgNum = CacheUtils.getString(activity, "hhlbMsgNum", "");

		// The unread drawable shows if issNum is non-empty or hhlbMsgNum is anything but "0". With
		// nothing cached, hdMsgNum is "" and is not "0", so the dot shows unread; only an empty
		// issNum together with hhlbMsgNum exactly "0" gives the read drawable.
		if ((issNum != null && !"".equals(issNum))
				|| (hdMsgNum != null && !hdMsgNum.equals("0"))) {
			Log.e("首页判断成功", hdMsgNum);
			// The broadcast can arrive before initView has bound ivMsg, so the view is
			// null-checked.
			if (ivMsg != null) {
				ivMsg.setBackgroundResource(R.drawable.home_point_unread);
			}
		} else {
			Log.e("首页判断失败", hdMsgNum);
			if (ivMsg != null) {
				ivMsg.setBackgroundResource(R.drawable.home_point_read);
			}
		}
	}

	/*
	 * 检测更新
	 */
	public void updateVersion() {
		System.out.println("banben更新");
		// Registers a listener for the update check. When no update exists it does nothing; when
		// one exists it shows a dialog whose single button starts the download.
		PgyUpdateManager.register(activity, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(final String result) {
				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				new AlertDialog.Builder(activity)
						.setTitle("更新+")
						.setMessage("线上伙计APP有新版本了，赶快更新吧！")
						.setNegativeButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Log.i("yang",
												"更新地址：" + appBean
														.getDownloadURL());
										Log.i("yang",
												"更新Note：" + appBean
														.getReleaseNote());
										Log.i("yang",
												"更新Code：" + appBean
														.getVersionCode());
										Log.i("yang",
												"更新Name：" + appBean
														.getVersionName());

										// The download starts only from the button; dismissing the
										// dialog in any other way skips the update.
										UpdateManagerListener.startDownloadTask(activity,
												appBean.getDownloadURL());
									}
								}).show();
			}

			@Override
			public void onNoUpdateAvailable() {
			}
		});
	}

	/**
	 * Shared click dispatcher for the search bar, the message icon, the four tiles, the two
	 * five-image rows, the four limited-time tiles and the seven banners. Every data tile reads a
	 * fixed index, so a list with fewer entries than its tiles would throw on click.
	 */
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 跳转到keywordActivity
			case R.id.lLay_home_search:
				Intent itSear = new Intent(activity, KeyWordActivity.class);
				activity.startActivity(itSear);
				break;
			case R.id.img_home_msg:
				// Messages open only when the user is logged in and a non-empty r_token is cached;
				// otherwise the login screen opens.
				String r_token = CacheUtils.getString(activity, "r_token", "");
				if (JudgeUtils.Login(activity) && r_token != null && !"".equals(r_token)) {
					Intent itPoint = new Intent(activity, MessageActivity.class);
					Bundle bdPoint = new Bundle();
					bdPoint.putString("title", "消息");
					itPoint.putExtras(bdPoint);
					activity.startActivity(itPoint);
				} else {
					JudgeUtils.goTo(activity, LoginActivity.class);
				}

				break;
			case R.id.iv_home_banner_one:
				BannerIntent(wl_lx_1, firstBean);
				break;
			case R.id.img_tjpic_one:
				// models comes from the second sub-array, and this tile reads entry 0 of it.
				if (flag != null) {
					String tj1_wl_lx = models.get(0).wl_lx;
					String tj1_wl_endid = models.get(0).wl_endid;
					String tj1_wl_linkid = models.get(0).wl_linkid;
					String tj1_wl_prodid = models.get(0).wl_prodid;
					String tj1_wl_url = models.get(0).wl_url;

					intentActivity(tj1_wl_lx, tj1_wl_endid, tj1_wl_linkid,
							tj1_wl_prodid, tj1_wl_url);
				}
				break;
			case R.id.img_tjpic_two:
				if (flag != null) {
					String tj2_wl_lx = models.get(1).wl_lx;
					String tj2_wl_endid = models.get(1).wl_endid;
					String tj2_wl_linkid = models.get(1).wl_linkid;
					String tj2_wl_prodid = models.get(1).wl_prodid;
					String tj2_wl_url = models.get(1).wl_url;

					intentActivity(tj2_wl_lx, tj2_wl_endid, tj2_wl_linkid,
							tj2_wl_prodid, tj2_wl_url);
				}

				break;
			case R.id.img_tjpic_three:
				if (flag != null) {
					String tj3_wl_lx = models.get(2).wl_lx;
					String tj3_wl_endid = models.get(2).wl_endid;
					String tj3_wl_linkid = models.get(2).wl_linkid;
					String tj3_wl_prodid = models.get(2).wl_prodid;
					String tj3_wl_url = models.get(2).wl_url;

					intentActivity(tj3_wl_lx, tj3_wl_endid, tj3_wl_linkid,
							tj3_wl_prodid, tj3_wl_url);
				}

				break;
			case R.id.img_tjpic_fore:
				if (flag != null) {
					String tj4_wl_lx = models.get(3).wl_lx;
					String tj4_wl_endid = models.get(3).wl_endid;
					String tj4_wl_linkid = models.get(3).wl_linkid;
					String tj4_wl_prodid = models.get(3).wl_prodid;
					String tj4_wl_url = models.get(3).wl_url;

					intentActivity(tj4_wl_lx, tj4_wl_endid, tj4_wl_linkid,
							tj4_wl_prodid, tj4_wl_url);
				}
				break;
			case R.id.iv_home_banner_two:
				BannerIntent(wl_lx_2, secondBean);
				break;
			case R.id.iv_home_banner_three:
				BannerIntent(wl_lx_3, thirdBean);
				break;
			case R.id.img_must_first:
				if (flag != null) {
					String wz0_wl_lx = mustData.get(0).wl_lx;
					String wz0_wl_endid = mustData.get(0).wl_endid;
					String wz0_wl_linkid = mustData.get(0).wl_linkid;
					String wz0_wl_prodid = mustData.get(0).wl_prodid;
					String wz0_wl_url = mustData.get(0).wl_url;

					intentActivity(wz0_wl_lx, wz0_wl_endid, wz0_wl_linkid,
							wz0_wl_prodid, wz0_wl_url);
				}

				break;
			case R.id.img_must_second:
				if (flag != null) {
					String wz1_wl_lx = mustData.get(1).wl_lx;
					String wz1_wl_endid = mustData.get(1).wl_endid;
					String wz1_wl_linkid = mustData.get(1).wl_linkid;
					String wz1_wl_prodid = mustData.get(1).wl_prodid;
					String wz1_wl_url = mustData.get(1).wl_url;

					intentActivity(wz1_wl_lx, wz1_wl_endid, wz1_wl_linkid,
							wz1_wl_prodid, wz1_wl_url);
				}

				break;
			case R.id.img_must_three:
				if (flag != null) {
					String wz2_wl_lx = mustData.get(2).wl_lx;
					String wz2_wl_endid = mustData.get(2).wl_endid;
					String wz2_wl_linkid = mustData.get(2).wl_linkid;
					String wz2_wl_prodid = mustData.get(2).wl_prodid;
					String wz2_wl_url = mustData.get(2).wl_url;

					intentActivity(wz2_wl_lx, wz2_wl_endid, wz2_wl_linkid,
							wz2_wl_prodid, wz2_wl_url);
				}

				break;
			case R.id.img_must_fore:
				if (flag != null) {
					String wz3_wl_lx = mustData.get(3).wl_lx;
					String wz3_wl_endid = mustData.get(3).wl_endid;
					String wz3_wl_linkid = mustData.get(3).wl_linkid;
					String wz3_wl_prodid = mustData.get(3).wl_prodid;
					String wz3_wl_url = mustData.get(3).wl_url;

					intentActivity(wz3_wl_lx, wz3_wl_endid, wz3_wl_linkid,
							wz3_wl_prodid, wz3_wl_url);
				}

				break;
			case R.id.img_must_five:
				if (flag != null) {
					String wz4_wl_lx = mustData.get(4).wl_lx;
					String wz4_wl_endid = mustData.get(4).wl_endid;
					String wz4_wl_linkid = mustData.get(4).wl_linkid;
					String wz4_wl_prodid = mustData.get(4).wl_prodid;
					String wz4_wl_url = mustData.get(4).wl_url;

					intentActivity(wz4_wl_lx, wz4_wl_endid, wz4_wl_linkid,
							wz4_wl_prodid, wz4_wl_url);
				}

				break;
			case R.id.iv_home_banner_fore:
				BannerIntent(wl_lx_4, forthBean);
				break;
			case R.id.img_timit_first:
				if (flag != null) {
					String xs0_wl_lx = timitData.get(0).wl_lx;
					String xs0_wl_endid = timitData.get(0).wl_endid;
					String xs0_wl_linkid = timitData.get(0).wl_linkid;
					String xs0_wl_prodid = timitData.get(0).wl_prodid;
					String xs0_wl_url = timitData.get(0).wl_url;

					intentActivity(xs0_wl_lx, xs0_wl_endid, xs0_wl_linkid,
							xs0_wl_prodid, xs0_wl_url);
				}

				break;
			case R.id.img_timit_second:
				if (flag != null) {
					String xs1_wl_lx = timitData.get(1).wl_lx;
					String xs1_wl_endid = timitData.get(1).wl_endid;
					String xs1_wl_linkid = timitData.get(1).wl_linkid;
					String xs1_wl_prodid = timitData.get(1).wl_prodid;
					String xs1_wl_url = timitData.get(1).wl_url;

					intentActivity(xs1_wl_lx, xs1_wl_endid, xs1_wl_linkid,
							xs1_wl_prodid, xs1_wl_url);
				}

				break;
			case R.id.img_timit_third:
				if (flag != null) {
					String xs2_wl_lx = timitData.get(2).wl_lx;
					String xs2_wl_endid = timitData.get(2).wl_endid;
					String xs2_wl_linkid = timitData.get(2).wl_linkid;
					String xs2_wl_prodid = timitData.get(2).wl_prodid;
					String xs2_wl_url = timitData.get(2).wl_url;

					intentActivity(xs2_wl_lx, xs2_wl_endid, xs2_wl_linkid,
							xs2_wl_prodid, xs2_wl_url);
				}

				break;
			case R.id.img_timit_fore:
				if (flag != null) {
					String xs3_wl_lx = timitData.get(3).wl_lx;
					String xs3_wl_endid = timitData.get(3).wl_endid;
					String xs3_wl_linkid = timitData.get(3).wl_linkid;
					String xs3_wl_prodid = timitData.get(3).wl_prodid;
					String xs3_wl_url = timitData.get(3).wl_url;

					intentActivity(xs3_wl_lx, xs3_wl_endid, xs3_wl_linkid,
							xs3_wl_prodid, xs3_wl_url);
				}

				break;
			case R.id.iv_home_banner_five:
				BannerIntent(wl_lx_5, fiveBean);
				break;
			case R.id.iv_home_banner_six:
				BannerIntent(wl_lx_6, sixBean);
				break;
			case R.id.img_bg_first:
				// bgData is also checked because it is assigned only when the ad response has a
				// seventh sub-array.
				if (flag != null && bgData != null) {
					String bg_wz0_wl_lx = bgData.get(0).wl_lx;
					String bg_wz0_wl_endid = bgData.get(0).wl_endid;
					String bg_wz0_wl_linkid = bgData.get(0).wl_linkid;
					String bg_wz0_wl_prodid = bgData.get(0).wl_prodid;
					String bg_wz0_wl_url = bgData.get(0).wl_url;

					intentActivity(bg_wz0_wl_lx, bg_wz0_wl_endid,
							bg_wz0_wl_linkid, bg_wz0_wl_prodid, bg_wz0_wl_url);
				}

				break;
			case R.id.img_bg_second:
				if (flag != null && bgData != null) {
					String bg_wz1_wl_lx = bgData.get(1).wl_lx;
					String bg_wz1_wl_endid = bgData.get(1).wl_endid;
					String bg_wz1_wl_linkid = bgData.get(1).wl_linkid;
					String bg_wz1_wl_prodid = bgData.get(1).wl_prodid;
					String bg_wz1_wl_url = bgData.get(1).wl_url;

					intentActivity(bg_wz1_wl_lx, bg_wz1_wl_endid,
							bg_wz1_wl_linkid, bg_wz1_wl_prodid, bg_wz1_wl_url);
				}

				break;
			case R.id.img_bg_three:
				if (flag != null && bgData != null) {
					String bg_wz2_wl_lx = bgData.get(2).wl_lx;
					String bg_wz2_wl_endid = bgData.get(2).wl_endid;
					String bg_wz2_wl_linkid = bgData.get(2).wl_linkid;
					String bg_wz2_wl_prodid = bgData.get(2).wl_prodid;
					String bg_wz2_wl_url = bgData.get(2).wl_url;

					intentActivity(bg_wz2_wl_lx, bg_wz2_wl_endid,
							bg_wz2_wl_linkid, bg_wz2_wl_prodid, bg_wz2_wl_url);
				}

				break;
			case R.id.img_bg_fore:
				if (flag != null && bgData != null) {
					String bg_wz3_wl_lx = bgData.get(3).wl_lx;
					String bg_wz3_wl_endid = bgData.get(3).wl_endid;
					String bg_wz3_wl_linkid = bgData.get(3).wl_linkid;
					String bg_wz3_wl_prodid = bgData.get(3).wl_prodid;
					String bg_wz3_wl_url = bgData.get(3).wl_url;

					intentActivity(bg_wz3_wl_lx, bg_wz3_wl_endid,
							bg_wz3_wl_linkid, bg_wz3_wl_prodid, bg_wz3_wl_url);
				}

				break;
			case R.id.img_bg_five:
				if (flag != null && bgData != null) {
					String bg_wz4_wl_lx = bgData.get(4).wl_lx;
					String bg_wz4_wl_endid = bgData.get(4).wl_endid;
					String bg_wz4_wl_linkid = bgData.get(4).wl_linkid;
					String bg_wz4_wl_prodid = bgData.get(4).wl_prodid;
					String bg_wz4_wl_url = bgData.get(4).wl_url;

					intentActivity(bg_wz4_wl_lx, bg_wz4_wl_endid,
							bg_wz4_wl_linkid, bg_wz4_wl_prodid, bg_wz4_wl_url);
				}

				break;
			case R.id.iv_home_banner_seven:
				BannerIntent(wl_lx_7, sevenBean);
				break;
			}

		}

	}

	/**
	 * Routes a banner click by its type code: "3" opens search with the bean's wl_endid as catId,
	 * "1" opens goods detail with wl_prodid, "2" opens a store with wl_linkid, and "4" hands the
	 * bean's wl_url to intentActivity. Null or other codes, and any click before flag is set, do
	 * nothing.
	 */
	public void BannerIntent(String wl_lx, HomeGetAdpicBean.getAdpicBean model) {
		if (flag != null) {
			if (wl_lx != null && wl_lx.equals("3")) {
				String wl_endid = model.wl_endid;
				Intent intent = new Intent(activity, SearchActivity.class);
				Bundle bd1 = new Bundle();
				bd1.putString("catId", wl_endid);
				intent.putExtras(bd1);
				activity.startActivity(intent);
			} else if (wl_lx != null && wl_lx.equals("1")) {
				String wl_prodid = model.wl_prodid;

				Intent intent = new Intent(activity, GoodsDetaileActivity.class);
				Bundle bd2 = new Bundle();
				bd2.putString("goods_id", wl_prodid);

				intent.putExtras(bd2);
				activity.startActivity(intent);
			} else if (wl_lx != null && wl_lx.equals("2")) {
				String wl_linkid = model.wl_linkid;
				String isLogin = CacheUtils.getString(activity, "user_id", "");
				if (isLogin == null) {
					Intent itALogin = new Intent(activity,
							LoginActivity.class);
					activity.startActivity(itALogin);
				} else {
					Intent it3 = new Intent(activity, BIZStoreActivity.class);
					Bundle bd3 = new Bundle();
					bd3.putString("sid", wl_linkid);
					it3.putExtras(bd3);
					activity.startActivity(it3);
				}
			} else if (wl_lx != null && wl_lx.equals("4")) {
				// intentActivity needs only the type and the url for code "4", so the other ids
				// are passed as null.
				intentActivity(wl_lx, null, null, null, model.wl_url);
			}
		}
	}

	/**
	 * Asks the server whether the cached user should see a promotion, sending user_id (empty if
	 * none) and the fixed app identifiers. A network failure is ignored.
	 */
	public void getPacketStatus() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(activity, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czredpacket&a=getstate", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("获取红包状态返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							// With result "1" the reply is parsed again as HomeEventBean for the
							// image and the target url; any parse error or missing data is printed
							// and no dialog appears.
							if (res.getResult().equals("1")) {
								HomeEventBean bean = gson.fromJson((String) t,
										HomeEventBean.class);
								String img = bean.data.img;
								final String url = bean.data.url;
								showPacket(img, url);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}


	/**
	 * Shows the promotion as a custom dialog: the close button cancels it, and tapping the image
	 * opens PlatformEventActivity with url and then dismisses it.
	 */
	public void showPacket(String img, final String url) {
		dia = new Dialog(activity, R.style.edit_AlertDialog_style);
		dia.setContentView(R.layout.activity_start_dialog);
		Button mClose_btn = (Button) dia.findViewById(R.id.btn_close);
		ImageView ivBg = (ImageView) dia.findViewById(R.id.start_img);
		FitterBitmapUtils.EventBitmap(width, ivBg);
		bt.display(ivBg, img);
		mClose_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dia.cancel();
			}
		});
		ivBg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The value "nourl" marks a promotion with no target: the image does nothing, and
				// only the close button closes the dialog.
				if (url != null && !url.equals("nourl")) {
					Intent intent = new Intent(activity, PlatformEventActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					activity.startActivity(intent);
					dia.dismiss();
				}
			}
		});
		dia.show();
		// Touches outside the dialog do not close it, so the close button or the image is the only
		// way out.
		dia.setCanceledOnTouchOutside(false);
		Window w = dia.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// The window is 80% of the screen width and 1.5 times that in height; a 1080-pixel screen
		// gives 864 by 1296.
		lp.width = (int) (width * 0.8);
		lp.height = (int) (width * 0.8 * 3.0 / 2.0);
		dia.onWindowAttributesChanged(lp);
	}

	/**
	 * Same routing as BannerIntent, using loose ids: "3" search by wl_endid, "2" store by
	 * wl_linkid, "1" goods detail by wl_prodid, "4" AdverHFiveActivity with wl_url. wl_lx must not
	 * be null, since equals is called on it, and unknown codes do nothing.
	 */
	public void intentActivity(String wl_lx, String wl_endid,
			String wl_linkid, String wl_prodid, String wl_url) {
		if (wl_lx.equals("3")) {
			Intent intent = new Intent(activity, SearchActivity.class);
			Bundle bd1 = new Bundle();
			bd1.putString("catId", wl_endid);
			intent.putExtras(bd1);
			activity.startActivity(intent);
		} else if (wl_lx.equals("2")) {

			Intent it3 = new Intent(activity, BIZStoreActivity.class);
			Bundle bd3 = new Bundle();
			bd3.putString("sid", wl_linkid);
			it3.putExtras(bd3);
			activity.startActivity(it3);

		} else if (wl_lx.equals("1")) {

			Intent intent = new Intent(activity, GoodsDetaileActivity.class);
			Bundle bd2 = new Bundle();
			bd2.putString("goods_id", wl_prodid);
			intent.putExtras(bd2);
			activity.startActivity(intent);
		} else if (wl_lx.equals("4")) {
			Intent intent = new Intent(activity, AdverHFiveActivity.class);
			Bundle bd4 = new Bundle();
			bd4.putString("url", wl_url);
			intent.putExtras(bd4);
			activity.startActivity(intent);
		}
	}

	/*
	 * 获取轮播图
	 */
	public void getAdpic() {

		// Posts only the two fixed app identifiers. No failure callback is given, so after a
		// network error the carousel and tiles keep whatever they showed before.
		AjaxParams params = new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czhome&a=indexadlist", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("轮播图返回结果", (String) t);
						try {

							Gson gson = new Gson();
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							if (res.getResult().equals("1")) {

								// The raw response is kept for 60 * 60 = 3600 seconds, and it is
								// cached before parsing, so it is stored even if analyJson then
								// fails.
								acache.put("adverKey", (String) t, 60 * 60);
								analyJson((String) t);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Splits the ad response into its sections by position: 0 carousel, 1 four tiles, 2 hot grid,
	 * 3 five-image row, 4 limited-time tiles, 5 new-product grid, 6 second five-image row, 7 seven
	 * banners. Sections 0 to 4 are read unconditionally, while 5 to 7 are read only if the array
	 * is long enough.
	 */
	public void analyJson(String t) {
		String data;
		try {
			data = new JSONObject(t).getString("data");
			ArrayList<String> templist = new ArrayList<String>();
			// The response is parsed a second time to read the image prefix that every section
			// uses.
			adUrl = new JSONObject(t).getJSONArray("imgprefix").getString(0);
			Log.e("adUrl", adUrl);
			// 新建JsonParser对象
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(data);
			JsonArray jsonArray = null;
			if (el.isJsonArray()) {
				jsonArray = el.getAsJsonArray();
			}

			// Each sub-array is turned back into its JSON text so that getData can parse it on its
			// own into beans.
			java.util.Iterator<JsonElement> it = jsonArray.iterator();
			while (it.hasNext()) {
				JsonElement e = it.next();
				templist.add(e.toString());
			}
			List<HomeGetAdpicBean.getAdpicBean> gaData = getData(templist
					.get(0));
			// The four tiles read entries 0 to 3, so this section needs at least four items.
			models = getData(templist.get(1));
			// 四张图加载
			bt.display(ivOne, adUrl + models.get(0).wl_pic);
			bt.display(ivTwo, adUrl + models.get(1).wl_pic);
			bt.display(ivThree, adUrl + models.get(2).wl_pic);
			bt.display(ivFore, adUrl + models.get(3).wl_pic);
			guessData = getData(templist.get(2));
			// templist.size() > 5 means a sixth sub-array exists; if not, zhData keeps its value
			// from an earlier response.
			if (templist.size() > 5) {
				zhData = getData1(templist.get(5));
			}
			// 热卖猜你喜欢加载（两种样式）
			if (guessData != null) {
				// Grid adapters are rebuilt on every response, so a refresh replaces the grid
				// contents instead of adding to them.
				htAdapter = new HomeTjprodAdapter(activity, guessData, width,adUrl);
				mgvTj.setAdapter(htAdapter);
			}
			if (zhData != null) {
				zhAdapter = new HomezhprodAdapter(activity, zhData, width,adUrl);
				mgv_zhprod.setAdapter(zhAdapter);
			}

			// The limited-time tiles are filled only inside this block, so they depend on the
			// five-image row being present.
			mustData = getData(templist.get(3));
			// 男人必备
			if (mustData != null) {
				// 设置
				FitterBitmapUtils.PlayBoyBitmap(width, ivMFirst);
				FitterBitmapUtils.PlayBoyBitmap(width, ivMSend);
				FitterBitmapUtils.PlayBoyBitmap(width, ivMThree);
				FitterBitmapUtils.PlayBoyBitmap(width, ivMFore);
				FitterBitmapUtils.PlayBoyBitmap(width, ivMFive);

				bt.display(ivMFirst, adUrl + mustData.get(0).wl_pic);
				bt.display(ivMSend, adUrl + mustData.get(1).wl_pic);
				bt.display(ivMThree, adUrl + mustData.get(2).wl_pic);
				bt.display(ivMFore, adUrl + mustData.get(3).wl_pic);
				bt.display(ivMFive, adUrl + mustData.get(4).wl_pic);

				// 限时首发
				timitData = getData(templist.get(4));

				if (timitData != null) {
					bt.display(ivTFirst, adUrl + timitData.get(0).wl_pic);
					bt.display(ivTSecond, adUrl + timitData.get(1).wl_pic);
					bt.display(ivTthird, adUrl + timitData.get(2).wl_pic);
					bt.display(ivTFore, adUrl + timitData.get(3).wl_pic);
				}
			}

			// 男人区域
			if (templist.size() > 6) {
				// When a newer response has no seventh sub-array, bgData and its images from the
				// previous response stay in place.
				bgData = getData(templist.get(6));
			}

			if (bgData != null) {
				// 设置
				FitterBitmapUtils.PlayBoyBitmap(width, ivbgMFirst);
				FitterBitmapUtils.PlayBoyBitmap(width, ivbgMSend);
				FitterBitmapUtils.PlayBoyBitmap(width, ivbgMThree);
				FitterBitmapUtils.PlayBoyBitmap(width, ivbgMFore);
				FitterBitmapUtils.PlayBoyBitmap(width, ivbgMFive);

				bt.display(ivbgMFirst, adUrl + bgData.get(0).wl_pic);
				bt.display(ivbgMSend, adUrl + bgData.get(1).wl_pic);
				bt.display(ivbgMThree, adUrl + bgData.get(2).wl_pic);
				bt.display(ivbgMFore, adUrl + bgData.get(3).wl_pic);
				bt.display(ivbgMFive, adUrl + bgData.get(4).wl_pic);

			}
			// 七个横幅区域
			if (templist.size() > 7) {
				List<HomeGetAdpicBean.getAdpicBean> adData = getData(templist
						.get(7));
				// The seven banners read entries 0 to 6, so this section needs seven items.
				if (adData != null) {
					// 七张横幅处理
					firstBean = adData.get(0);
					secondBean = adData.get(1);
					thirdBean = adData.get(2);
					forthBean = adData.get(3);
					fiveBean = adData.get(4);
					sixBean = adData.get(5);
					sevenBean = adData.get(6);

					// 获取七个横幅的wl_lx
					wl_lx_1 = firstBean.wl_lx;
					wl_lx_2 = secondBean.wl_lx;
					wl_lx_3 = thirdBean.wl_lx;
					wl_lx_4 = forthBean.wl_lx;
					wl_lx_5 = fiveBean.wl_lx;
					wl_lx_6 = sixBean.wl_lx;
					wl_lx_7 = sevenBean.wl_lx;

					FitterBitmapUtils.BannerBitmap(width, ivBannerOne);
					FitterBitmapUtils.BannerBitmap(width, ivBannerTwo);
					FitterBitmapUtils.BannerBitmap(width, ivBannerThree);
					FitterBitmapUtils.BannerBitmap(width, ivBannerFore);
					FitterBitmapUtils.BannerBitmap(width, ivBannerFive);
					FitterBitmapUtils.BannerBitmap(width, ivBannerSix);
					FitterBitmapUtils.BannerBitmap(width, ivBannerSeven);

					bt.display(ivBannerOne, adUrl + firstBean.wl_pic);
					bt.display(ivBannerTwo, adUrl + secondBean.wl_pic);
					bt.display(ivBannerThree, adUrl + thirdBean.wl_pic);
					bt.display(ivBannerFore, adUrl + forthBean.wl_pic);
					bt.display(ivBannerFive, adUrl + fiveBean.wl_pic);
					bt.display(ivBannerSix, adUrl + sixBean.wl_pic);
					bt.display(ivBannerSeven, adUrl + sevenBean.wl_pic);

				}
			}
			// 上面轮播图
			if (gaData != null) {
				processData(gaData, 0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached after a caught JSONException. Other runtime exceptions skip this line and
		// fall through to getAdpic's catch, which leaves flag as it was.
		flag = "1";

	}

	/**
	 * Parses one JSON array text into ad beans, one Gson conversion per element and in the same
	 * order; an empty array gives an empty list.
	 */
	public List<HomeGetAdpicBean.getAdpicBean> getData(String t) {
		Gson gson = new Gson();
		ArrayList<HomeGetAdpicBean.getAdpicBean> templist = new ArrayList<HomeGetAdpicBean.getAdpicBean>();
		// 新建JsonParser对象
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(t);
		JsonArray jsonArray = null;
		if (el.isJsonArray()) {
			jsonArray = el.getAsJsonArray();
		}

		java.util.Iterator<JsonElement> it = jsonArray.iterator();
		while (it.hasNext()) {
			JsonElement e = it.next();
			HomeGetAdpicBean.getAdpicBean field = gson.fromJson(e,
					HomeGetAdpicBean.getAdpicBean.class);
			templist.add(field);
		}
		return templist;
	}

	/**
	 * Same steps as getData; its result feeds only the new-product grid.
	 */
	public List<HomeGetAdpicBean.getAdpicBean> getData1(String t1) {
		Gson gson = new Gson();
		ArrayList<HomeGetAdpicBean.getAdpicBean> templist1 = new ArrayList<HomeGetAdpicBean.getAdpicBean>();
		// 新建JsonParser对象
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(t1);
		JsonArray jsonArray = null;
		if (el.isJsonArray()) {
			jsonArray = el.getAsJsonArray();
		}

		java.util.Iterator<JsonElement> it = jsonArray.iterator();
		while (it.hasNext()) {
			JsonElement e = it.next();
			HomeGetAdpicBean.getAdpicBean field = gson.fromJson(e,
					HomeGetAdpicBean.getAdpicBean.class);
			templist1.add(field);
		}
		return templist1;
	}

	/**
	 * Same array-to-list conversion as getData, but each element becomes a TestModel.
	 */
	public List<TestModel> getlist(String t) {
		Gson gson = new Gson();
		ArrayList<TestModel> templist = new ArrayList<TestModel>();
		// 新建JsonParser对象
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(t);
		JsonArray jsonArray = null;
		if (el.isJsonArray()) {
			jsonArray = el.getAsJsonArray();
		}

		java.util.Iterator<JsonElement> it = jsonArray.iterator();
		while (it.hasNext()) {
			JsonElement e = it.next();
			TestModel field = gson.fromJson(e, TestModel.class);
			templist.add(field);
		}
		return templist;
	}

	/**
	 * Fetches the recommended list with the fixed app identifiers. Every reply stops the refresh
	 * spinner, and a failure switches the page to its retry view.
	 */
	public void getTjprod() {

		AjaxParams params = new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czhome&a=tjprod", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("猜您喜欢返回结果", (String) t);

						Gson gson = new Gson();
						HttpResult res = gson.fromJson((String) t,
								HttpResult.class);
						// Only result "1" shows the content, caches the raw reply for an hour and
						// fills the grid; any other result just stops the spinner.
						if (res.getResult().equals("1")) {
							swip_honepage.setVisibility(View.VISIBLE);
							llayNullRoot.setVisibility(View.GONE);
							acache.put("homeTj", (String) t, 60 * 60);
							analyTj((String) t, gson);
						}
						 swip_honepage.setRefreshing(false);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Hides the content and spinner and shows the tappable retry view, whose
						// click handler in initView requests again.
						swip_honepage.setRefreshing(false);
						llayNullRoot.setVisibility(View.VISIBLE);
						swip_honepage.setVisibility(View.GONE);
						pbWait.setVisibility(View.GONE);
						llayNullChild.setVisibility(View.VISIBLE);
						CustomToast.showToast(activity, "网络出现状况，请检查网络", 1000);
					}
				});
	}

	/**
	 * Reads the image prefix into likeUrl, then maps the reply to HomeTjprodBean and builds a
	 * fresh HomeGuessAdapter for mgvGuess. Exceptions are printed and swallowed.
	 */
	public void analyTj(String t, Gson gson) {
		try {

			likeUrl = new JSONObject(t).getJSONArray("imgprefix").getString(0);
			HomeTjprodBean bean = gson.fromJson(t, HomeTjprodBean.class);

			// An empty or missing list leaves the previous grid and gtData in place.
			if (bean.data != null && bean.data.size() > 0) {
				gtData = bean.data;
				hgsAdapter = new HomeGuessAdapter(activity, gtData, width,likeUrl);
				mgvGuess.setAdapter(hgsAdapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only tag 0, the top carousel, is handled; other tags do nothing.
	 */
	@SuppressLint("InlinedApi")
	protected void processData(List<HomeGetAdpicBean.getAdpicBean> data,
			int tag) {
		switch (tag) {
		case 0:
			middleAdsDatas = data;
			if (middleAdsDatas != null && middleAdsDatas.size() > 0) {
				HomeAdpicAdapter naAdapter = new HomeAdpicAdapter(activity, data,adUrl);
				viewPager.setOnPageChangeListener(this);
				viewPager.setAdapter(naAdapter);

				// The dots are rebuilt on each load, so their count always equals the number of
				// carousel images.
				ll_point_group.removeAllViews();
				for (int i = 0; i < middleAdsDatas.size(); i++) {

					// 给线性布局添加point
					ImageView iv_point = new ImageView(activity);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					params.rightMargin = 15;
					iv_point.setLayoutParams(params);
					// The selector drawable shows enabled and disabled dots differently; only the
					// dot for the current image is enabled.
					iv_point.setBackgroundResource(R.drawable.point_selsetor);
					ll_point_group.addView(iv_point);
					if (i == 0) {
						iv_point.setEnabled(true);
					} else {
						iv_point.setEnabled(false);
					}
				}

				// The start page is the largest multiple of the image count not above 75; with
				// three images 75 % 3 = 0 gives 75, and with four images it gives 72, both mapping
				// to image 0.
				int item = maxPage / 2 - maxPage / 2
						% (middleAdsDatas.size());
				viewPager.setCurrentItem(item);

				// Jumping to the start page fires onPageSelected; resetting here makes dot 0
				// current whatever that call recorded.
				previousEnabledPointPosition = 0;

				ll_point_group.getChildAt(previousEnabledPointPosition)
						.setEnabled(true);

				// Reusing the handler and clearing its queue keeps a refresh from starting a
				// second auto-scroll chain.
				if (handler == null) {
					handler = new InternalHandler();
				} else {
					handler.removeCallbacksAndMessages(null);
				}

				// The first automatic advance comes after 5 seconds; InternalHandler schedules
				// each following one 4 seconds apart.
				handler.postDelayed(new InternalRunnable(), 5000);
			}

			break;

		default:
			break;
		}
	}

	// 绑定viewpager的滑动的监听
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Moves the enabled dot to the image for the new page. On the last page, 149,
	 * previousEnabledPointPosition is reset to 0 first, so dot 0 is the one that gets disabled.
	 */
	@Override
	public void onPageSelected(int position) {
		if (viewPager.getCurrentItem() + 1 == maxPage) {
			previousEnabledPointPosition = 0;
		}
		// Virtual pages repeat the images, so the dot index is the remainder; with four images,
		// page 73 lights dot 1.
		int myIndex = position % (middleAdsDatas.size());
		ll_point_group.getChildAt(myIndex).setEnabled(true);
		ll_point_group.getChildAt(previousEnabledPointPosition).setEnabled(
				false);
		previousEnabledPointPosition = myIndex;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Sends an empty message to the handler, so each scroll step runs inside handleMessage.
	 */
	class InternalRunnable implements Runnable {

		@Override
		public void run() {

			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Advances the carousel one page per message and schedules the next step 4 seconds later, so
	 * the chain continues until its callbacks are removed.
	 */
	@SuppressLint("HandlerLeak")
	class InternalHandler extends Handler {

		/**
		 * Step counter for the last page. The first tick there asks for page maxPage and sets it
		 * to 1; a later tick that still finds the last page jumps back to the aligned middle and
		 * resets it to 0.
		 */
		int i = 0;

		@Override
		public void handleMessage(Message msg) {

			if (viewPager.getCurrentItem() + 1 == maxPage) {
				if (i == 0) {
					++i;
					viewPager.setCurrentItem(maxPage);
				} else {
					i = 0;
					viewPager.setCurrentItem(maxPage / 2 - maxPage / 2
							% (middleAdsDatas.size()));
				}
			} else {
				// Normal case: move one page to the right.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}

			handler.postDelayed(new InternalRunnable(), 4000);
		}
	}

	/**
	 * Holds the child views of one item_home_guess row, so a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHodler {

		public ImageView ivPic;
		public TextView tvName;
		public TextView tvDiy;
		public TextView tvPrice;
		public TextView tvNum;
		public ImageView ivMore;
		public LinearLayout lLayDg;
		public TextView tvAddr;
		public TextView tvPopName;
		public TextView tvLike;
		public TextView tvSame;
		public LinearLayout lLayGroup;

	}

	/**
	 * Adapter for the recommended grid. Each row shows one product and a hidden action panel; the
	 * choose flag on each item decides which single panel is open.
	 */
	public class HomeGuessAdapter extends BaseAdapter {
		private Context context;
		private List<HomeTjprodBean.GetTjprod> gtData;
		private FinalBitmap bt;
		private int width;
		private String likeUrl;

		public HomeGuessAdapter(Context context,
				List<HomeTjprodBean.GetTjprod> tjData, int width,String likeUrl) {
			this.likeUrl=likeUrl;
			this.context = context;
			this.gtData = tjData;
			// The adapter creates its own loader from the context it was given.
			bt = FinalBitmap.create(context);
			this.width = width;
		}

		@Override
		public int getCount() {
			return gtData.size();
		}

		@Override
		public Object getItem(int position) {
			return gtData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHodler holder;
			// A new row is inflated only when no recycled view is offered; otherwise its holder is
			// read back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_home_guess,
						null);
				holder = new ViewHodler();
				holder.ivPic = (ImageView) convertView
						.findViewById(R.id.img_guess_pic);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.txt_guess_name);
				holder.tvDiy = (TextView) convertView
						.findViewById(R.id.txt_guess_diy);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.txt_guess_price);
				holder.tvNum = (TextView) convertView
						.findViewById(R.id.txt_guess_num);
				holder.ivMore = (ImageView) convertView
						.findViewById(R.id.img_guess_more);
				holder.lLayDg = (LinearLayout) convertView
						.findViewById(R.id.lLay_guess_dialog);
				holder.tvAddr = (TextView) convertView
						.findViewById(R.id.txt_guess_addr);
				holder.tvPopName = (TextView) convertView
						.findViewById(R.id.txt_guess_title);
				holder.tvLike = (TextView) convertView
						.findViewById(R.id.txt_guess_like);
				holder.tvSame = (TextView) convertView
						.findViewById(R.id.txt_guess_same);
				holder.lLayGroup = (LinearLayout) convertView
						.findViewById(R.id.lLay_guess_group);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			// 默认影藏
			if (gtData.get(position).isChoose()) {
				holder.lLayDg.setVisibility(View.VISIBLE);
			} else {
				holder.lLayDg.setVisibility(View.GONE);
			}

			FitterBitmapUtils.GuessBitmap(width, holder.ivPic);
			// The image URL is likeUrl, then p_photopic, then the literal "200", then pictype,
			// joined with no separators.
			bt.display(holder.ivPic, likeUrl + gtData.get(position).p_photopic+"200"+gtData.get(position).pictype);
			holder.tvName.setText(gtData.get(position).p_title);
			holder.tvPrice.setText(gtData.get(position).p_bbjg);

			holder.tvAddr.setText(gtData.get(position).p_fhdq);

			holder.tvPopName.setText(gtData.get(position).p_title);
			// A p_spyf of "1" selects the first shipping label; any other value selects the
			// second.
			if (gtData.get(position).p_spyf.equals("1")) {
				holder.tvDiy.setText("包邮");
			} else {
				holder.tvDiy.setText("不包邮");
			}

			final ViewHodler hodler = holder;

			// Tapping the open panel clears every item's flag and hides this panel directly,
			// without a data-set refresh.
			holder.lLayDg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < gtData.size(); i++) {
						gtData.get(i).setChoose(false);
					}
					hodler.lLayDg.setVisibility(View.GONE);
				}
			});
			// Opens this item's panel and closes every other one, or closes all panels when this
			// one is already open; both paths rebind the grid.
			holder.ivMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!gtData.get(position).choose) {
						for (int i = 0; i < gtData.size(); i++) {
							gtData.get(i).setChoose(false);
						}
						gtData.get(position).setChoose(true);
						// Refreshes through the outer hgsAdapter field, which analyTj sets to this
						// adapter when it builds the grid.
						hgsAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < gtData.size(); i++) {
							gtData.get(i).setChoose(false);
						}
						hgsAdapter.notifyDataSetChanged();
					}

				}
			});

			// Tapping the row body opens the goods detail for the item's p_id.
			holder.lLayGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String p_id = gtData.get(position).p_id;
					Intent intent = new Intent(context,
							GoodsDetaileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", p_id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			// The like and same buttons both open search with the product title.
			holder.tvLike.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = gtData.get(position).p_title;
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			holder.tvSame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = gtData.get(position).p_title;
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	// 接收ShowNum广播，刷新未读小红点
	public class MatchReceiveBroadCast extends BroadcastReceiver {

		/**
		 * Repaints the unread dot whenever a "ShowNum" broadcast arrives; the intent contents are
		 * not read.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			sxwdNum();
		}
	}

}
