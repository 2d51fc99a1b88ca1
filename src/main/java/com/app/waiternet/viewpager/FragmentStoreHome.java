/*
 * A lazily built tab of a seller's store screen that shows one of four layouts, picked by an
 * integer index from its arguments. The four layouts are the shop front page (banner carousel, two
 * ad images and three product grids), a sortable full product list, a newest-products grid, or a
 * buyer-posts grid. onCreateViewLazy binds the views, then getParam reads the index and the seller
 * id, and updateUI toggles visibility and fires one POST. Each asynchronous callback parses the
 * reply with Gson and org.json, takes image URL prefixes from the "imgprefix" array, and binds an
 * adapter to a grid. The banner cycles through a wide range of virtual pages: InternalHandler
 * reposts itself every 4 seconds, onPageSelected keeps the dot row in step, and onDestroyView
 * cancels pending posts.
 */
package com.app.waiternet.viewpager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.adapter.BIZCnxhAdapter;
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
import com.app.waiternet.bean.BIZSplbBean;
import com.app.waiternet.bean.BIZZxsdBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.HorizontalScrollViewPager;
import com.app.waiternet.view.MyGridView;
import com.google.gson.Gson;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the page-change listener so processData can register this fragment on the banner
 * pager and onPageSelected can move the dot indicator.
 */
public class FragmentStoreHome extends LazyFragment implements
		ViewPager.OnPageChangeListener {
	/**
	 * Argument key for the integer tab index; getParam turns it into the string "0" to "3" that
	 * updateUI compares against.
	 */
	public static final String INTENT_INT_INDEX = "intent_int_index";
	/**
	 * Flipped by the price click before updateICRUI("4") runs; "0" leads to order "4" and "1" to
	 * order "5".
	 */
	private String tab = "0"; // 价格升降序排列，0为降序
	private String sid;
	private String titleSy;
	private HorizontalScrollViewPager viewPager;
	private LinearLayout ll_point_group;
	private MyGridView mgvZxsp; // 最新商品数据
	private MyGridView mgvQbbb; // 全部爆款
	private TextView tvZhsx; // 综合排序
	private TextView tvXlsx; // 销量
	private TextView tvXpsx; // 新品
	private TextView tvJgsx; // 价格
	private ImageView ivTop;
	private ImageView ivDown;
	/**
	 * Sort code sent only with type "2" list requests; stays null until a sort label is tapped, in
	 * which case an empty order is sent.
	 */
	private String order;
	/**
	 * Screen width in pixels, handed to FitterBitmapUtils.BannerBitmap to size the first ad image
	 * before it loads.
	 */
	private int width;
	private RelativeLayout relLayLbt; // 轮播图
	private LinearLayout lLayDpsy; // 店铺首页
	private LinearLayout lLayTjsx; // 筛选
	private LinearLayout lLayNull; // 最信晒单为空时
	private MyGridView mgvZxsd; // 最新晒单
	/**
	 * Each list is replaced together with the adapter built from it, because the grid click
	 * handlers index into these lists by grid position.
	 */
	private List<BIZZxsdBean.GetBIZZxsd> sdData;
	private List<BIZSplbBean.GetBIZSplb> spData;
	private List<BIZSplbBean.GetBIZSplb> zxData;

	private List<BIZAdverHotsellBean> hotData; // 热销产品的数据源
	private MyGridView mgvRxcp; // 热销产品
	private BIZRxcpAdapter rxcpAdapter; // 热销产品适配器
	private ImageView ivGgo; // 广告栏 1
	private ImageView ivGgt; // 广告 2

	private List<BIZEncoreBean> encData;
	private MyGridView mgvDztj; // 店长推荐
	private List<BIZAdverGuessBean> relatedData;
	private MyGridView mgvCnxh; // 猜你喜欢

	private FinalBitmap bitmap;

	private List<BIZAdverTopBean> middleAdsDatas;
	/**
	 * Index of the dot currently enabled, always within 0 to the banner count minus one once
	 * processData has run.
	 */
	private int previousEnabledPointPosition;
	/**
	 * Created on the first banner load and reused afterwards; InternalRunnable posts to it, so it
	 * must exist before any runnable is scheduled.
	 */
	private InternalHandler handler;
	/**
	 * Size of the virtual page range for the banner; starting near half of it lets the user swipe
	 * both ways. With 3 pictures the start is 100 - 100 % 3 = 99, and 99 % 3 = 0, so the first
	 * picture and first dot line up.
	 */
	private int maxPage = 200;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_store_home);
		// Read here because getDpIndex's callback needs it later to size the ad image.
		width = getResources().getDisplayMetrics().widthPixels;
		bitmap = FinalBitmap.create(getActivity());
		// Views must be bound before getParam, because updateUI changes their visibility at once
		// and the network callbacks set adapters on them.
		viewInit();
		getParam(); // 拿到tabIndex值和商家碓ID值
	}

	public void viewInit() {
		viewPager = (HorizontalScrollViewPager) findViewById(R.id.vp_dpsy_page); // 轮播图
		ll_point_group = (LinearLayout) findViewById(R.id.ll_dpsy_group); // 轮播图展示点
		mgvRxcp = (MyGridView) findViewById(R.id.giv_dpsy_rxcp); // 热销产品
		mgvDztj = (MyGridView) findViewById(R.id.giv_dpsy_dztj); // 店长推荐
		mgvCnxh = (MyGridView) findViewById(R.id.giv_dpsy_cnxh); // 猜你喜欢
		mgvQbbb = (MyGridView) findViewById(R.id.giv_dpsy_qbbb); // 全部爆款
		mgvZxsp = (MyGridView) findViewById(R.id.giv_dpsy_zxsp); // 最新商品
		mgvZxsd = (MyGridView) findViewById(R.id.giv_dpsy_zxsd); // 最新晒单数据
		tvZhsx = (TextView) findViewById(R.id.tv_dpsy_zhsx);
		tvXlsx = (TextView) findViewById(R.id.tv_dpsy_xlsx);
		tvXpsx = (TextView) findViewById(R.id.tv_dpsy_xpsx);
		tvJgsx = (TextView) findViewById(R.id.tv_dpsy_jgsx);
		ivTop = (ImageView) findViewById(R.id.iv_dpsy_jgTop);
		ivDown = (ImageView) findViewById(R.id.iv_dpsy_jgDown);

		relLayLbt = (RelativeLayout) findViewById(R.id.relLay_dpsy_pic);
		lLayDpsy = (LinearLayout) findViewById(R.id.lLay_dpsy_dpsy);
		lLayTjsx = (LinearLayout) findViewById(R.id.lLay_dpsy_tjsx);
		lLayNull = (LinearLayout) findViewById(R.id.lLay_dpsy_null);
		ivGgo = (ImageView) findViewById(R.id.iv_dpsy_ggo);
		ivGgt = (ImageView) findViewById(R.id.iv_dpsy_ggt);

		// 监听
		tvZhsx.setOnClickListener(new onClick());
		tvXlsx.setOnClickListener(new onClick());
		tvXpsx.setOnClickListener(new onClick());
		// The listener sits on the price layout rather than on tvJgsx, so a tap on the arrows
		// counts too; onClick matches this layout id.
		findViewById(R.id.lLay_dpsy_jgsx).setOnClickListener(new onClick());
		mgvQbbb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position maps straight into spData, the list the current mgvQbbb
				// adapter was built from.
				String goodsId = spData.get(position).p_id;

				Intent intent = new Intent(getActivity(),
						GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mgvZxsp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same lookup as above, but against zxData, which backs the newest-products grid.
				String goodsId = zxData.get(position).p_id;

				Intent intent = new Intent(getActivity(),
						GoodsDetaileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	public void getParam() {
		// Bundle.getInt yields 0 when the key is absent, so a missing index falls through to the
		// front-page layout.
		titleSy = String.valueOf(getArguments().getInt(INTENT_INT_INDEX)); // 接收tabInde
		System.out.println("接收tabIndex=" + titleSy);
		sid = getArguments().getString("sid"); // 接收商家碓id
		System.out.println("接受商家id:" + sid);
		updateUI(titleSy);// 根据tabIndex更新界面
	}

	/**
	 * Flags "1" to "3" set order to the same value; any other flag means price sort, with order
	 * "4" when tab is "0" and "5" otherwise. The chosen label turns orange, the rest gray, the
	 * arrows are reset, and the type "2" list is always fetched again.
	 */
	public void updateICRUI(String flag) {
		if (flag.equals("1")) { // 综合排序
			order = "1";
			tvZhsx.setTextColor(Color.rgb(255, 86, 1));
			tvXlsx.setTextColor(Color.rgb(51, 51, 51));
			tvXpsx.setTextColor(Color.rgb(51, 51, 51));
			tvJgsx.setTextColor(Color.rgb(51, 51, 51));
			ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_untop);
			ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_undown);
			getDpcpList("2");
		} else if (flag.equals("2")) { // 销量升降序
			order = "2";
			tvZhsx.setTextColor(Color.rgb(51, 51, 51));
			tvXlsx.setTextColor(Color.rgb(255, 86, 1));
			tvXpsx.setTextColor(Color.rgb(51, 51, 51));
			tvJgsx.setTextColor(Color.rgb(51, 51, 51));
			ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_untop);
			ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_undown);
			getDpcpList("2");
		} else if (flag.equals("3")) { // 新品由高到低排序
			order = "3";
			tvZhsx.setTextColor(Color.rgb(51, 51, 51));
			tvXlsx.setTextColor(Color.rgb(51, 51, 51));
			tvXpsx.setTextColor(Color.rgb(255, 86, 1));
			tvJgsx.setTextColor(Color.rgb(51, 51, 51));
			ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_untop);
			ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_undown);
			getDpcpList("2");
		} else { // 根据价格排序
			// tab has already been flipped by the click, so starting from "0" the first price tap
			// makes tab "1", sends order "5" and lights the down arrow; a second tap sends order
			// "4".
			if (tab.equals("0")) { // 降序
				order = "4";
				ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_top);
				ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_undown);
			} else { // 升序排列
				order = "5";
				ivTop.setBackgroundResource(R.drawable.icon_biz_arrow_untop);
				ivDown.setBackgroundResource(R.drawable.icon_biz_arrow_down);
			}
			tvZhsx.setTextColor(Color.rgb(51, 51, 51));
			tvXlsx.setTextColor(Color.rgb(51, 51, 51));
			tvXpsx.setTextColor(Color.rgb(51, 51, 51));
			tvJgsx.setTextColor(Color.rgb(255, 86, 1));
			getDpcpList("2");
		}
	}

	/**
	 * "0" shows the front page and calls getDpIndex; "1" shows the sort bar with the full list
	 * (type 2); "2" shows newest products (type 1); any other value shows buyer posts. lLayNull
	 * starts hidden in every branch; only getDpZxsd shows it.
	 */
	public void updateUI(String flag) { // 默认授0
		if (flag.equals("0")) {
			ivGgo.setVisibility(View.VISIBLE);
			relLayLbt.setVisibility(View.VISIBLE);
			mgvQbbb.setVisibility(View.VISIBLE);
			mgvZxsp.setVisibility(View.GONE);
			mgvZxsd.setVisibility(View.GONE);
			lLayDpsy.setVisibility(View.VISIBLE);
			lLayTjsx.setVisibility(View.GONE);
			lLayNull.setVisibility(View.GONE);
			getDpIndex(sid);
		} else if (flag.equals("1")) {
			ivGgo.setVisibility(View.GONE);
			relLayLbt.setVisibility(View.GONE);
			mgvQbbb.setVisibility(View.VISIBLE);
			mgvZxsp.setVisibility(View.GONE);
			mgvZxsd.setVisibility(View.GONE);
			lLayDpsy.setVisibility(View.GONE);
			lLayTjsx.setVisibility(View.VISIBLE);
			lLayNull.setVisibility(View.GONE);
			// On first entry order is still null, so this request goes out with an empty order.
			getDpcpList("2"); // 爆款产品类型是2
		} else if (flag.equals("2")) {
			ivGgo.setVisibility(View.GONE);
			relLayLbt.setVisibility(View.GONE);
			mgvQbbb.setVisibility(View.GONE);
			mgvZxsd.setVisibility(View.GONE);
			mgvZxsp.setVisibility(View.VISIBLE);
			lLayDpsy.setVisibility(View.GONE);
			lLayTjsx.setVisibility(View.GONE);
			lLayNull.setVisibility(View.GONE);
			getDpcpList("1"); // 最新商品的类型是1
		} else {
			ivGgo.setVisibility(View.GONE);
			relLayLbt.setVisibility(View.GONE);
			mgvQbbb.setVisibility(View.GONE);
			mgvZxsd.setVisibility(View.VISIBLE);
			mgvZxsp.setVisibility(View.GONE);
			lLayDpsy.setVisibility(View.GONE);
			lLayTjsx.setVisibility(View.GONE);
			lLayNull.setVisibility(View.GONE);
			getDpZxsd();
		}
	}

	/**
	 * tag becomes the "type" parameter and also decides which grid and backing list a successful
	 * reply replaces. On result "1" the first imgprefix entry is passed to the adapter as the
	 * picture prefix. Null data keeps the old adapter, parse errors are caught and printed, and
	 * network failure shows a 1500 ms toast.
	 */
	public void getDpcpList(final String tag) {
		AjaxParams params = new AjaxParams();
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("type", tag);
		Log.e("type", tag);
		params.put("keyword", "");
		if (tag.equals("2")) {
			// Only type "2" carries an order; a null or empty value is sent as an empty string
			// rather than left out.
			if (order != null && !"".equals(order)) {
				params.put("order", order);
				Log.e("order-", order);
			} else {
				params.put("order", "");
			}
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(
				"http://api.store.example/index.php?m=Czdpzs&a=dplist",
				params, new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Log.e("商品列表返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							// Any result other than "1" is dropped without a message, leaving the
							// grid as it was.
							if (result.equals("1")) {
								JSONObject job = new JSONObject((String) t);
								JSONArray array = job
										.getJSONArray("imgprefix");
								String pictureIp = array.getString(0);
								BIZSplbBean bean = gson.fromJson((String) t,
										BIZSplbBean.class);
								if (bean.data != null) {
									if (tag.equals("2")) { // 全部爆款
										spData = bean.data;
										BIZCplbAdapter cpAdapter = new BIZCplbAdapter(
												getActivity(), spData,
												pictureIp);
										mgvQbbb.setAdapter(cpAdapter);
									} else { // 最新商品
										zxData = bean.data;
										BIZZxspAdapter zxAdapter = new BIZZxspAdapter(
												getActivity(), zxData,
												pictureIp);
										mgvZxsp.setAdapter(zxAdapter);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(getActivity(), "网络出现状况，请检查网络",
								1500);
					}
				});
	}

	/**
	 * On success the first imgprefix entry goes to the adapter as userIp and the second as ptIp.
	 * Null data or an empty list hides the grid and shows the lLayNull placeholder. Non-null data
	 * with a result other than "1" changes nothing.
	 */
	public void getDpZxsd() {
		AjaxParams params = new AjaxParams();
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(
				"http://api.store.example/index.php?m=Czdpzs&a=dpbask",
				params, new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Log.e("最新晒单服务端返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							Object data = res.getData();
							// data is checked before result, so a reply with null data shows the
							// placeholder whatever its result code is.
							if (data != null) {
								if (result.equals("1")) {
									JSONObject job = new JSONObject((String) t);
									JSONArray array = job
											.getJSONArray("imgprefix"); // 图片Url
									String userIp = array.getString(0);
									String ptIp = array.getString(1);
									BIZZxsdBean bean = gson.fromJson(
											(String) t, BIZZxsdBean.class);
									if (bean.data != null
											&& bean.data.size() > 0) {
										// sdData is kept in a field alongside the adapter built
										// from it.
										sdData = bean.data;
										BIZZxsdAdapter sdAdapter = new BIZZxsdAdapter(
												getActivity(), sdData, userIp,
												ptIp);
										mgvZxsd.setAdapter(sdAdapter);
									} else { // 等于空时
										Log.e("----空", "空");
										mgvZxsd.setVisibility(View.GONE);
										lLayNull.setVisibility(View.VISIBLE);
									}
								}
							} else {
								mgvZxsd.setVisibility(View.GONE);
								lLayNull.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(getActivity(), "网络出现状况，请检查网络",
								1500);
					}
				});

	}

	/**
	 * The "data" object is parsed on its own into BIZAdverBean. bean.adver holds three lists:
	 * index 0 feeds the banner and indexes 1 and 2 feed the two ad images. The first imgprefix
	 * entry prefixes product pictures and the second prefixes ads and banner pictures.
	 */
	public void getDpIndex(String sid) {
		AjaxParams params = new AjaxParams();
		params.put("userid", sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(
				"http://api.store.example/index.php?m=Czdpzs&a=dpindex",
				params, new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Log.e("店铺首页信息返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							if (result.equals("1")) {
								JSONObject job = new JSONObject((String) t);
								JSONArray array = job
										.getJSONArray("imgprefix");
								String prodIp = array.getString(0); // 产品图片
																	// Url
								String adverIp = array.getString(1); // 广告图片Url
								// getString returns the nested object as JSON text so Gson can map
								// it without the outer wrapper fields.
								String data = job.getString("data");
								Log.e("data=", data);
								BIZAdverBean bean = gson.fromJson(data,
										BIZAdverBean.class);
								ArrayList<ArrayList<BIZAdverTopBean>> adverData = bean.adver;
								ArrayList<BIZAdverTopBean> lbData = adverData
										.get(0); // 轮播图广告数据
								adoData = adverData.get(1); // 广告1数据
								// The ad view is sized from the screen width before the image
								// request, so the layout is fixed whether or not a picture
								// arrives.
								FitterBitmapUtils.BannerBitmap(width, ivGgo);
								if (adoData != null && adoData.size() > 0) {
									bitmap.display(ivGgo, adverIp
											+ adoData.get(0).wl_pic);
								}
								adtData = adverData.get(2); // 广告2数据
								if (adtData != null) {
									bitmap.display(ivGgt, adverIp
											+ adtData.get(0).wl_pic);
								}
								
								// 设置轮播图数据
								processData(lbData, 0, adverIp);

								BIZAdverBean.HotSellBean prodBean = bean.prod;
								hotData = prodBean.hotsell; // 热销产品
								// The size check governs only the log line below; the hot-sell
								// adapter is built from whatever hotData holds.
								if (hotData != null && hotData.size() > 0)
								System.out.println("热销产品-"
										+ hotData.get(0).p_title);
								rxcpAdapter = new BIZRxcpAdapter(getActivity(),
										hotData, prodIp);
								mgvRxcp.setAdapter(rxcpAdapter);
								// 设置店长推荐数据
								encData = bean.prod.encore;
								// The recommended and liked grids keep their previous adapters
								// when their lists are null or empty.
								if (encData != null && encData.size() > 0) {
									BIZDztjAdapter dztjAdapter = new BIZDztjAdapter(
											getActivity(), encData, prodIp);
									mgvDztj.setAdapter(dztjAdapter);
								}

								// 设置猜你喜欢数据
								relatedData = bean.prod.related;
								if (relatedData != null
										&& relatedData.size() > 0) {
									BIZCnxhAdapter cnxhAdapter = new BIZCnxhAdapter(
											getActivity(), relatedData,
											prodIp);
									mgvCnxh.setAdapter(cnxhAdapter);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(getActivity(), "网络出现状况，请检查网络",
								1500);
					}
				});
	}

	/**
	 * Filled by getDpIndex from positions 1 and 2 of the ad lists; kept as fields so they outlive
	 * the callback.
	 */
	private ArrayList<BIZAdverTopBean> adoData; // 广告1数据源
	private ArrayList<BIZAdverTopBean> adtData; // 广告2数据源

	/**
	 * Dispatches by view id. The price case flips tab before calling updateICRUI("4"); the "4"
	 * only selects the price branch, which then picks order "4" or "5" from tab.
	 */
	class onClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_dpsy_zhsx:
				updateICRUI("1");
				break;
			case R.id.tv_dpsy_xlsx:
				updateICRUI("2");
				break;
			case R.id.tv_dpsy_xpsx:
				updateICRUI("3");
				break;
			case R.id.lLay_dpsy_jgsx:
				if (tab.equals("0")) { // 降序
					tab = "1";
				} else { // 升序排列
					tab = "0";
				}
				updateICRUI("4");
				break;
			}
		}
	}

	/**
	 * Advances the banner one page per message. When the next page would equal maxPage, the first
	 * arrival asks for page maxPage and sets i. The next arrival in that branch resets i and jumps
	 * to the aligned middle page, 99 for 3 pictures. Every message posts a fresh InternalRunnable
	 * 4000 ms later, so the loop runs until removeCallbacksAndMessages clears it.
	 */
	@SuppressLint("HandlerLeak")
	class InternalHandler extends Handler {
		/**
		 * Alternates between 0 and 1, and only inside the last-page branch.
		 */
		int i = 0;

		@Override
		public void handleMessage(Message msg) {
			if (viewPager.getCurrentItem() + 1 == maxPage) {
				if (i == 0) {
					i++;
					viewPager.setCurrentItem(maxPage);
				} else {
					i = 0;
					viewPager
							.setCurrentItem((maxPage / 2) - (maxPage / 2)
									% middleAdsDatas.size());
				}
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}

			// update in 4 seconds
			handler.postDelayed(new InternalRunnable(), 4000);
		}
	}

	/**
	 * Each run sends an empty message 0, so every tick goes through handleMessage on the handler's
	 * thread.
	 */
	class InternalRunnable implements Runnable {
		@Override
		public void run() {
			// InternalHandler sends message to the queue.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Only tag 0 does work: it sets the banner adapter, rebuilds one dot per picture, starts at an
	 * aligned middle page and starts the 4-second loop. A null or empty list returns early, before
	 * any of that.
	 */
	@SuppressLint("InlinedApi")
	protected void processData(List<BIZAdverTopBean> data, int tag,
			String dpIp) {
		switch (tag) {
		case 0:
			Log.e("--", "--");
			middleAdsDatas = data;
			if (middleAdsDatas == null || middleAdsDatas.size() <= 0) {
				return;
			}

			BIZTopAdverAdapter naAdapter = new BIZTopAdverAdapter(
					getActivity(), data, dpIp);
			// The listener is registered before the adapter and before setCurrentItem, so the jump
			// to the start page also reaches onPageSelected.
			viewPager.setOnPageChangeListener(this);
			viewPager.setAdapter(naAdapter);

			// *** Initialize Point Mark Views *** //
			ll_point_group.removeAllViews();

			for (int i = 0; i < middleAdsDatas.size(); i++) {
				// One point per banner picture
				ImageView iv_point = new ImageView(getActivity());
				LinearLayout.LayoutParams params;
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.rightMargin = 15;
				iv_point.setLayoutParams(params);

				// Set the corresponding background
				iv_point.setBackgroundResource(R.drawable.point_selsetor);
				ll_point_group.addView(iv_point);// Add point to point set

				// Only the first dot starts enabled, matching the aligned start page.
				if (i == 0) {
					iv_point.setEnabled(true);
				} else {
					iv_point.setEnabled(false);
				}
			}

			// Start near the middle, aligned to the first picture, so the pager can scroll both ways
			int currentItem = (maxPage / 2)
					- (maxPage / 2) % middleAdsDatas.size();
			// For 4 pictures this is 100 - 100 % 4 = 100, and 100 % 4 = 0, so the first picture
			// shows with dot 0.
			viewPager.setCurrentItem(currentItem);

			// Reset after the jump so dot tracking agrees with the aligned start page.
			previousEnabledPointPosition = 0;
			ll_point_group.getChildAt(previousEnabledPointPosition).setEnabled(
					true);

			// An existing handler has its pending posts cleared first, so reloading the front page
			// does not leave two 4-second loops running.
			if (handler == null) {
				handler = new InternalHandler();
			} else {
				handler.removeCallbacksAndMessages(null);
			}
			// The first tick is delayed, so the start page stays visible for 4 seconds before
			// auto-scrolling begins.
			handler.postDelayed(new InternalRunnable(), 4000);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelling pending posts here stops the loop from driving a pager whose view is gone.
		super.onDestroyView();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Maps the virtual page to a dot with a modulo, enables that dot, disables the one enabled
	 * before, and records the new index. At the last virtual page the previous index is first
	 * reset to 0.
	 */
	@Override
	public void onPageSelected(int positionInVp) {
		if (viewPager.getCurrentItem() + 1 == maxPage) {
			previousEnabledPointPosition = 0;
		}
		if (middleAdsDatas != null && ll_point_group != null) {
			// For example, page 101 with 3 pictures gives 101 % 3 = 2, the third dot.
			int myIndex = positionInVp % middleAdsDatas.size();
			ll_point_group.getChildAt(myIndex).setEnabled(true);
			ll_point_group.getChildAt(previousEnabledPointPosition).setEnabled(
					false);

			previousEnabledPointPosition = myIndex;
		}
	}
}
