package com.app.waiternet.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.KeyWordActivity;
import com.app.waiternet.LoginActivity;
import com.app.waiternet.MessageActivity;
import com.app.waiternet.R;
import com.app.waiternet.SearchActivity;
import com.app.waiternet.adapter.ClfyThirdAdapter;
import com.app.waiternet.adapter.ClifyChildAdapter;
import com.app.waiternet.adapter.HomeCfyAdapter;
import com.app.waiternet.base.BasePage;
import com.app.waiternet.bean.ClfyAdverBean;
import com.app.waiternet.bean.ClfySecondBean;
import com.app.waiternet.bean.ClifyGroupBean;
import com.app.waiternet.bean.GetCfy;
import com.app.waiternet.store.utils.CharacterParser;
import com.app.waiternet.store.utils.ClearEditText;
import com.app.waiternet.store.utils.ClfyThirdBean;
import com.app.waiternet.store.utils.GetGroupMemberBean;
import com.app.waiternet.store.utils.GetGroupMemberBean.GroupMemberBean;
import com.app.waiternet.store.utils.PinyinComparator;
import com.app.waiternet.store.utils.SideBar;
import com.app.waiternet.store.utils.SideBar.OnTouchingLetterChangedListener;
import com.app.waiternet.utils.ACache;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JudgeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Category page with three levels: a first-level list on the left, a second-level grid beside it,
 * and a third-level list shown in a popup with a letter index and filter box. Tapping an entry in
 * the second-level grid is handled by its adapter.
 */
public class ClifyPage extends BasePage {

	private List<GetCfy> gcData;
	private List<ClfySecondBean.GetClfySecond> gcsData;
	private List<GetGroupMemberBean.GroupMemberBean> gctData;
	private List<GetGroupMemberBean.GroupMemberBean> shownData;
	private PopupWindow popupWindow;
	private ClearEditText mClearEditText;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private ListView sortListView;
	private LinearLayout titleLayout;
	private TextView title;
	private TextView tvNofriends;

	/**
	 * 上次第一个可见元素
	 */
	private int lastFirstVisibleItem = -1;
	private PopupWindow popupwindow;
	private LinearLayout lLayBas;
	private TextView tvBas;
	private ImageView ivMore;
	private ImageView ivNum;
	private ProgressBar pgbWait;
	private GridView lvGroup;
	private ListView mlvFirst;
	private ClifyChildAdapter groupAdapter;
	private List<ClifyGroupBean.GetClifyGroup> groupData;
	private ClfySecondAdapter cftAdapter;
	private HomeCfyAdapter hcAdapter;
	private ClfyThirdAdapter ctdAdapter;
	private ProgressBar pbWait;
	private TextView dialog;
	private SideBar sideBar;
	private TextView tvSearch;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	private ImageView ivAdver;
	private String type;
	private String dpid;
	private String catId;
	private String prodid;
	private LinearLayout lLayAll;
	private MatchReceiveBroadCast mr;
	/**
	 * Static, so every instance shares the cache set by the most recent constructor call.
	 */
	private static ACache acache;
	private FinalBitmap bitmap;
	private int width;

	/**
	 * Registers a receiver for the "ShowNum" action here. desUnRegist must be called later to
	 * unregister it, or the receiver stays registered on the activity.
	 */
	public ClifyPage(FragmentActivity activity, FragmentManager fm) {
		super(activity, null);

		acache = ACache.get(activity);

		bitmap = FinalBitmap.create(activity);
		// 获取当前设备分辨率
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels. It sizes the side popup and the banner image.
		width = dm.widthPixels;

		Log.e("onCreat", "onCreat");
		mr = new MatchReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ShowNum");
		activity.registerReceiver(mr, filter);
	}

	@Override
	public void initData() {
		Log.e("initData", "initData");
		View v = View.inflate(activity, R.layout.fragment_clify, null);
		lLayBas = (LinearLayout) v.findViewById(R.id.lLay_clfy_cat);
		lLayAll = (LinearLayout) v.findViewById(R.id.lLayAll);
		tvBas = (TextView) v.findViewById(R.id.txt_clfy_cat);
		ivMore = (ImageView) v.findViewById(R.id.img_clfy_more);
		ivNum = (ImageView) v.findViewById(R.id.iv_clfy_num);
		pgbWait = (ProgressBar) v.findViewById(R.id.pgb_clfy_wait);
		tvSearch = (TextView) v.findViewById(R.id.txt_clfy_search);
		mlvFirst = (ListView) v.findViewById(R.id.mlv_first);
		ivAdver = (ImageView) v.findViewById(R.id.iv_clfy_adver);
		lvGroup = (GridView) v.findViewById(R.id.mgv_group);

		this.gcData = new ArrayList<GetCfy>();

		lLayBas.setOnClickListener(new onclick());
		tvSearch.setOnClickListener(new onclick());
		ivMore.setOnClickListener(new onclick());
		ivAdver.setOnClickListener(new onclick());

		// Selecting a first-level category marks it in isCheckMap, shows its second-level grid
		// from the cache or the server, and loads its banner.
		mlvFirst.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// isCheckMap holds exactly one entry, the selected position mapped to true, which
				// HomeCfyAdapter reads to highlight the row.
				if (isCheckMap != null && isCheckMap.size() > 0) {
					isCheckMap.clear();
				}
				isCheckMap.put(position, true);

				if (hcAdapter != null) {
					hcAdapter.notifyDataSetChanged();
				}

				String catid = gcData.get(position).getCat_id();

				// Hidden until analyGroupJson has data, so the grid of the previously selected
				// category is not shown while loading.
				lvGroup.setVisibility(View.GONE);

				// The cache key is the category id plus "group", matching the key written in
				// getGroupList.
				String groupJson = acache.getAsString(catid + "group");

				if (groupJson != null && !"".equals(groupJson)) {
					Gson gson = new Gson();
					analyGroupJson(groupJson, gson);

				} else {
					pgbWait.setVisibility(View.VISIBLE);
					getGroupList(catid);
				}

				getAdver(catid);

			}
		});

		// Only the first-level categories are requested here. The second level and the banner
		// follow once the first entry is known.
		getCfy();

		flContent.addView(v);
	}

	/**
	 * 初始化popupWindow
	 * 
	 * @param catid
	 * @param catName
	 */
	@SuppressLint("InflateParams")
	protected void initPopupWindow(String catid, String catName) {
		View popupWindowView = activity.getLayoutInflater().inflate(
				R.layout.popwidow_in_righttoleft, null);

		// 创建PopupWindow对象
		if (Location.BOTTOM.ordinal() == from) {
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			Log.e("---", "---");
		} else {
			// Two thirds of the screen width. The division is integer and happens first, so 1080
			// gives 720 and 1000 gives 666.
			popupWindow = new PopupWindow(popupWindowView, width / 3 * 2,
					LayoutParams.MATCH_PARENT, true);
			Log.e("+++", "+++");
		}

		if (Location.LEFT.ordinal() == from) {
			// 设置popWindow弹出窗体动画效果
			popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
		}

		// 实例化一个ColorDrawable颜色为白色
		ColorDrawable dw = new ColorDrawable(Color.WHITE);

		// 设置SelectPicPopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);

		if (Location.LEFT.ordinal() == from) {
			popupWindow
					.showAtLocation(activity.getWindow().getDecorView(),
							Gravity.LEFT, 0, 500);
		} else if (Location.RIGHT.ordinal() == from) {
			popupWindow
					.showAtLocation(activity.getWindow().getDecorView(),
							Gravity.RIGHT, 0,
							500);
		} else if (Location.BOTTOM.ordinal() == from) {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);

		}

		// Dims the activity window while the popup is open. popupDismissListener restores full
		// opacity.
		backgroundAlpha(0.5f);

		popupWindow.setOnDismissListener(new popupDismissListener());

		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sortListView = (ListView) popupWindowView
				.findViewById(R.id.country_lvcountry);
		titleLayout = (LinearLayout) popupWindowView
				.findViewById(R.id.title_layout);
		title = (TextView) popupWindowView
				.findViewById(R.id.title_layout_catalog);
		sideBar = (SideBar) popupWindowView.findViewById(R.id.sidrbar);
		tvNofriends = (TextView) popupWindowView
				.findViewById(R.id.title_layout_no_friends);
		pbWait = (ProgressBar) popupWindowView
				.findViewById(R.id.pb_msclfy_wait);
		dialog = (TextView) popupWindowView.findViewById(R.id.dialog);
		TextView tvTitle = (TextView) popupWindowView
				.findViewById(R.id.tv_popwindow_title);
		LinearLayout llayTitle = (LinearLayout) popupWindowView
				.findViewById(R.id.llay_title);
		tvTitle.setText(catName);

		mClearEditText = (ClearEditText) popupWindowView
				.findViewById(R.id.filter_edit);
		sideBar.setTextView(dialog);
		llayTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (ctdAdapter != null) {
					// The section is the first char of the touched letter. -1 means no entry
					// starts with it, so the list is not moved.
					int position = ctdAdapter.getPositionForSection(s
							.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}

				}

			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				// 隐藏标题
				if (gctData != null) {
					titleLayout.setVisibility(View.GONE);
					filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String catId = shownData.get(position).getCat_id();

				Intent intent = new Intent(activity, SearchActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("catId", catId);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});

		// pbWait stays visible until getThirdCat's callback hides it on both success and failure.
		pbWait.setVisibility(View.VISIBLE);
		getThirdCat(catid);
	}

	/**
	 * 设置窗口背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * An ordinal of Location.
	 */
	private int from = Location.LEFT.ordinal();

	class popupDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Shows the unread badge when "issNum" is non-empty or "hhlbMsgNum" is not "0", and hides it
	 * otherwise. ivNum is null before initData, so both paths check it.
	 */
	public void sxwdNum() {
		String issNum = CacheUtils.getString(activity, "issNum", "");
		String hdMsgNum = CacheUtils.getString(activity, "hhlbMsgNum", "");
		if ((issNum != null && !"".equals(issNum))
				|| (hdMsgNum != null && !hdMsgNum.equals("0"))) {
			Log.e("首页判断成功", hdMsgNum);
			if (ivNum != null) {
				ivNum.setVisibility(View.VISIBLE);
			}

		} else {
			Log.e("首页判断失败", hdMsgNum);
			if (ivNum != null) {
				ivNum.setVisibility(View.GONE);
			}

		}
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	public void initmPopupWindow() {
		// 自定义布局
		View customView = activity.getLayoutInflater().inflate(
				R.layout.pop_search_bas, null, false);
		// 创建PopupWindow实例，宽高自适应
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 弹出在顶部布局下面
		popupwindow.showAsDropDown(lLayAll, 0, 5);

		// A background drawable is set so that touches outside the popup can dismiss it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());

		popupwindow.setFocusable(true);

		// 动画效果
		popupwindow.setAnimationStyle(R.style.AnimTools);

		LinearLayout text_popc_baby = (LinearLayout) customView
				.findViewById(R.id.text_popc_baby);
		LinearLayout text_popc_store = (LinearLayout) customView
				.findViewById(R.id.text_popc_store);

		text_popc_baby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The label text chosen here decides the "catId" sent to KeyWordActivity in
				// onclick.
				tvBas.setText("商品");
				popupwindow.dismiss();

			}
		});
		text_popc_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tvBas.setText("店铺");
				popupwindow.dismiss();
			}
		});

		customView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸时关闭窗口
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

	}

	/**
	 * 获取一级分类
	 */
	public void getCfy() {
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		new FinalHttp().post(
				"http://api.shop-service.example/index.php?m=Czprod&a=getonecate",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("分类返回结果", (String) t);
						try {
							Gson gson = new Gson();
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							if (res.getResult().equals("1")) {
								JSONArray arr = new JSONObject((String) t)
										.getJSONArray("data");
								// Inserted before the loop so that position 0, selected below, is
								// this entry.
								gcData.add(0, new GetCfy("999", "热门推荐"));

								for (int i = 0; i < arr.length(); i++) {
									JSONObject oo = arr.getJSONObject(i);
									gcData.add(new GetCfy(oo
											.getString("cat_id"), oo
											.getString("cat_name")));
								}
								// Resets the selection to position 0 to match the adapter created
								// next.
								if (isCheckMap.size() > 0) {
									isCheckMap.clear();
								}
								isCheckMap.put(0, true);
								hcAdapter = new HomeCfyAdapter(activity,
										gcData, isCheckMap);
								mlvFirst.setAdapter(hcAdapter);
								String _id = gcData.get(0).getCat_id();

								String groupJson = acache
										.getAsString(_id + "group");
								if (groupJson != null
										&& !"".equals(groupJson)) {
									analyGroupJson(groupJson, gson);
								} else {
									pgbWait.setVisibility(View.VISIBLE);
									getGroupList(_id);
								}
								getAdver(_id);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast
								.showToast(activity, "网络出现状况，请检查网络", 1000);

					}
				});
	}

	/**
	 * 获取第二集分类
	 * 
	 * @param _id
	 */
	public void getGroupList(final String _id) {
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("id", _id);
		Log.e("传入分类id", _id);

		new FinalHttp()
				.post("http://api.shop-service.example/index.php?m=Czprod&a=gettwocate",
						params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								Log.e("2.3级返回结果", (String) t);
								Gson gson = new Gson();
								try {
								HttpResult res = gson.fromJson((String) t,
										HttpResult.class);
								if (res.getResult().equals("1")) {

									// Only successful responses are cached, under id + "group",
									// with an expiry argument of 2 * 60 = 120.
									acache.put(_id + "group", (String) t, 2 * 60);

									analyGroupJson((String) t, gson);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
								pgbWait.setVisibility(View.GONE);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								pgbWait.setVisibility(View.GONE);
								CustomToast.showToast(activity, "网络出现状况，请检查网络",
										1000);

							}
						});
	}

	/**
	 * json must carry an "imgprefix" array, whose first element is the image URL prefix, plus a
	 * "data" list. Any parse failure is caught and only printed, leaving the grid as it was.
	 */
	public void analyGroupJson(String json, Gson gson) {
		try {
			String clfyUrl = new JSONObject(json).getJSONArray("imgprefix")
					.getString(0);
			ClifyGroupBean bean = gson.fromJson(json, ClifyGroupBean.class);
			if (bean.data != null && bean.data.size() > 0) {
				groupData = bean.data;
				groupAdapter = new ClifyChildAdapter(activity, groupData,
						clfyUrl);
				lvGroup.setAdapter(groupAdapter);
				lvGroup.setVisibility(View.VISIBLE);
			} else {
				// With no entries, the old list is emptied in place, so the current adapter shows
				// an empty grid.
				if (groupData != null) {
					groupData.clear();
				}
				groupAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取二级分类
	 * 
	 * @param _id
	 */
	public void getSecondList(String _id) {
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("catid", _id);
		new FinalHttp().post(
				"http://api.shop-service.example/index.php?m=Czprod&a=scat",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("获取二级分类结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							if (res.getResult().equals("1")) {
								String ip = new JSONObject((String) t)
										.getJSONArray("imgprefix").getString(0);
								ClfySecondBean bean = gson.fromJson(
										(String) t, ClfySecondBean.class);
								if (bean.data != null && bean.data.size() > 0) {
									gcsData = bean.data;
									cftAdapter = new ClfySecondAdapter(activity,
											gcsData, ip);
								} else {
									if (gcsData != null) {
										gcsData.clear();
									}
									if (cftAdapter != null) {
										cftAdapter.notifyDataSetChanged();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						pgbWait.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						pgbWait.setVisibility(View.GONE);
						CustomToast
								.showToast(activity, "网络出现状况，请检查网络", 1000);

					}
				});
	}

	/**
	 * 获取广告图
	 */
	public void getAdver(String catid) {
		AjaxParams params = new AjaxParams();
		params.put("catid", catid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		new FinalHttp().post(
				"http://api.shop-service.example/index.php?m=Czprod&a=hotad",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("广告服务端返回结果", (String) t);
						Gson gson = new Gson();

						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();

							Object data = res.getData();
							// Banner fields are kept in type, dpid, catId and prodid for the click
							// handler. They keep the previous banner's values when the response
							// has no data.
							if (data != null && result.equals("1")) {
								String adIp = new JSONObject((String) t)
										.getJSONArray("imgprefix").getString(0);
								ClfyAdverBean bean = gson.fromJson((String) t,
										ClfyAdverBean.class);
								if (bean.data != null) {
									String photopic = bean.data.photopic;
									type = bean.data.type;
									dpid = bean.data.dpid;
									catId = bean.data.catid;
									prodid = bean.data.prodid;
									// Sizes ivAdver from the screen width before the image loads.
									FitterBitmapUtils.ClfyBannerBitmap(width,
											ivAdver);
									// The full image URL is the imgprefix element followed by
									// photopic.
									bitmap.display(ivAdver, adIp + photopic);
									Log.i("ClifyPage", adIp + photopic);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(activity, "网络出现状况，请检查网络",
								1500);

					}
				});
	}

	/**
	 * 获取三级列表
	 * 
	 * @param catid
	 */
	public void getThirdCat(final String catid) {
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("catid", catid);
		new FinalHttp().post(
				"http://api.shop-service.example/index.php?m=Czprod&a=tcat",
				params, new AjaxCallBack<Object>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("三级列表返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							if (res.getResult().equals("1")) {
								String ip = new JSONObject((String) t)
										.getJSONArray("imgprefix").getString(0);
								ClfyThirdBean bean = gson.fromJson((String) t,
										ClfyThirdBean.class);
								// Rebuilds gctData from scratch. An empty response leaves the
								// previous list and adapter in place.
								if (bean.data != null && bean.data.size() > 0) {

									gctData = new ArrayList<GetGroupMemberBean.GroupMemberBean>();
									for (int i = 0; i < bean.data.size(); i++) {
										Log.e("--循环", "====");
										GroupMemberBean groupBean = new GroupMemberBean();

										groupBean
												.setCat_did(bean.data.get(i).cat_did);
										groupBean
												.setCat_pic(bean.data.get(i).cat_pic);
										groupBean
												.setCat_xid(bean.data.get(i).cat_xid);
										groupBean
												.setCat_orderid(bean.data
														.get(i).cat_orderid);
										groupBean
												.setCat_date(bean.data
														.get(i).cat_date);
										// 汉字转换成拼音
										String pinyin = characterParser
												.getSelling(bean.data.get(i).cat_name);
										// The first pinyin letter, uppercased, decides the
										// section. Anything outside A to Z falls into "#".
										String sortString = pinyin.substring(0,
												1).toUpperCase();

										groupBean
												.setCat_id(bean.data.get(i).cat_id);
										groupBean.setCat_name(bean.data.get(i)

												.getCat_name());

										// 正则表达式，判断首字母是否是英文字母
										if (sortString.matches("[A-Z]")) {
											Log.e("--a-z", "====");
											groupBean.setSortLetters(sortString
													.toUpperCase());
										} else {
											Log.e("--#", "====");
											groupBean.setSortLetters("#");
										}

										gctData.add(groupBean);

										// Sorting inside the loop keeps gctData ordered after
										// every add. The result equals one sort after the loop.
										Collections.sort(gctData, pinyinComparator);

									}
									shownData = gctData;
									ctdAdapter = new ClfyThirdAdapter(activity,
											gctData, ip);
									sortListView.setAdapter(ctdAdapter);
									// The scroll listener reads gctData, so it is attached only
									// after the list has entries.
									onChange();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						pbWait.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						pbWait.setVisibility(View.GONE);
						CustomToast
								.showToast(activity, "网络出现状况，请检查网络", 1000);

					}
				});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();
		if (TextUtils.isEmpty(filterStr)) {
			// The same list object as gctData, not a copy, so the sort below reorders gctData too.
			filterDateList = gctData;
			tvNofriends.setVisibility(View.GONE);
		} else {
			filterDateList.clear();
			for (GroupMemberBean sortModel : gctData) {
				String name = sortModel.getCat_name();
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}

		}

		Collections.sort(filterDateList, pinyinComparator);
		// Only the adapter's list and shownData are replaced. gctData keeps all entries, so
		// clearing the box brings them back.
		ctdAdapter.updateListView(filterDateList);
		shownData = filterDateList;

		if (filterDateList.size() == 0) {
			tvNofriends.setVisibility(View.VISIBLE);
		} else {
			tvNofriends.setVisibility(View.GONE);
		}

	}

	public Object[] getSections() {
		return null;
	}

	// 列表滑动时更新顶部悬浮的分类标题
	public void onChange() {
		// 列表监听滑动事件
		sortListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 获取第一个可见item的分类字母
				int section = getSectionForPosition(firstVisibleItem);
				int nextSecPosition=0;
				// With a single entry there is no item at firstVisibleItem + 1, so nextSecPosition
				// stays 0.
				if(gctData.size()>1){
					// 获取下一个item的分类字母
					int nextSection = getSectionForPosition(firstVisibleItem + 1);
					// 获取下一个item所在分类字母的Ascii码的起始位置
					nextSecPosition = getPositionForSection(+nextSection);
				}
				// 判断滑动到的item是否和第一个一样
				if (firstVisibleItem != lastFirstVisibleItem) {
					MarginLayoutParams params = (MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(gctData.get(getPositionForSection(section))
							.getSortLetters());
				}
				// The next row starts a new section, so the header is moved up by as much as the
				// current row's bottom overlaps it.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						MarginLayoutParams params = (MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							// Negative while overlapping. For example, titleHeight 40 and bottom
							// 25 give a top margin of -15.
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}


	/**
	 * Returns the char code of the entry's sort letter, for example 65 for "A" or 35 for "#".
	 * position must be within gctData.
	 */
	public int getSectionForPosition(int position) {
		Log.e("--position", position + "");
		Log.e("gctData.size", gctData.size() + "");
		return gctData.get(position).getSortLetters().charAt(0);
	}


	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// 遍历gctData，返回首个匹配该分类字母的位置，没有则返回-1
		for (int i = 0; i < gctData.size(); i++) {
			String sortStr = gctData.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			{
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	public static class ViewHodler {
		public TextView tvName;
		public ImageView ivPic;
	}

	/**
	 * Adapter for the second-level list. Each image URL is ip followed by the entry's cat_pic. It
	 * uses the outer FinalBitmap to load images.
	 */
	public class ClfySecondAdapter extends BaseAdapter {

		private Context context;
		private List<ClfySecondBean.GetClfySecond> gcsData;
		private String ip;

		public ClfySecondAdapter(Context context,
				List<ClfySecondBean.GetClfySecond> gcsData, String ip) {
			super();
			this.context = context;
			this.gcsData = gcsData;
			this.ip = ip;
		}

		@Override
		public int getCount() {
			return gcsData.size();
		}

		@Override
		public Object getItem(int position) {
			return gcsData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Reuses the holder stored in the tag of a recycled row, so rows are inflated only
			// when convertView is null.
			ViewHodler holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_clify_group, null);
				holder = new ViewHodler();

				holder.tvName = (TextView) convertView.findViewById(R.id.txt_ithird_name);
				holder.ivPic = (ImageView) convertView.findViewById(R.id.img_ithird_pic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			holder.tvName.setText(gcsData.get(position).cat_name);
			bitmap.display(holder.ivPic, ip + gcsData.get(position).cat_pic);

			return convertView;
		}
	}

	public enum Location {
		LEFT, RIGHT, TOP, BOTTOM;
	}

	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lLay_clfy_cat:

				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					initmPopupWindow();
				}
				break;
			case R.id.txt_clfy_search:

				Intent itSearch = new Intent(activity, KeyWordActivity.class);

				Bundle bundle = new Bundle();

				// "1" is sent for the goods label and "2" for anything else, including the store
				// label.
				if (tvBas.getText().toString().equals("商品")) {
					bundle.putString("catId", "1");
				} else {
					bundle.putString("catId", "2");
				}

				itSearch.putExtras(bundle);
				activity.startActivity(itSearch);

				break;
			case R.id.img_clfy_more:
				String r_token = CacheUtils.getString(activity, "r_token", "");
				// Opens login unless the user is logged in and a non-empty "r_token" is stored.
				if (!JudgeUtils.Login(activity) || r_token == null
						|| "".equals(r_token)) {
					JudgeUtils.goTo(activity, LoginActivity.class);
				} else {
					Intent itPoint = new Intent(activity, MessageActivity.class);
					Bundle bdPoint = new Bundle();
					bdPoint.putString("title", "消息");
					itPoint.putExtras(bdPoint);
					activity.startActivity(itPoint);
				}

				break;
			case R.id.iv_clfy_adver:

				// type is null until a banner has loaded, so taps before then do nothing. "1"
				// opens goods detail, "2" opens the category search, and any other value opens the
				// store.
				if (type != null) {
					if (type.equals("1")) {
						Intent intent = new Intent(activity,
								GoodsDetaileActivity.class);
						Bundle bd2 = new Bundle();
						bd2.putString("goods_id", prodid);
						intent.putExtras(bd2);
						activity.startActivity(intent);
					} else if (type.equals("2")) {

						Intent intent = new Intent(activity,
								SearchActivity.class);
						Bundle bd1 = new Bundle();
						bd1.putString("catId", catId);
						intent.putExtras(bd1);
						activity.startActivity(intent);

					} else {
						Intent it3 = new Intent(activity,
								BIZStoreActivity.class);
						Bundle bd3 = new Bundle();
						bd3.putString("sid", dpid);

						it3.putExtras(bd3);

						activity.startActivity(it3);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Must run when the page is torn down, to pair with the registerReceiver call in the
	 * constructor.
	 */
	public void desUnRegist() {
		if (popupwindow != null) {
			popupwindow.dismiss();
		}
		if (mr != null) {
			activity.unregisterReceiver(mr);
		}

	}

	// 广播接收，刷新未读消息提示
	public class MatchReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			sxwdNum();
		}
	}
}
