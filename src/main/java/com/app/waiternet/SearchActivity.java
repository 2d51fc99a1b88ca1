/*
 * Lets the user search products and shows the results in a grid that switches between a two-column
 * card layout and a one-column list. Results come from one of two server requests: getKeyGoods
 * when the search box holds text, and getGoods for category and filter browsing. Both requests
 * share the page, sorttype, flag, url and gshData fields: page 1 replaces the results and builds a
 * fresh adapter, and later pages append to the same list. The launching intent picks the first
 * load: a ready-made JSON result, a title to search for, or a plain category load. Popups change
 * the sort order, the filters and the search type, and a "ShowNum" broadcast or a resume refreshes
 * the message dot.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.app.waiternet.bean.ClifyGroupBean.GetClifyGroup.ClifyChild;
import com.app.waiternet.bean.SearchFSBean;
import com.app.waiternet.bean.SearchGoodsBean;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout.OnRefreshListener;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyGridView;
import com.app.waiternet.widget.MorePopWindow;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 *
 */
public class SearchActivity extends BaseActivity {

	private RelativeLayout relLayBack;// 返回按钮
	private TextView tvXl;// 销量
	private GridView gvGoods;// 商品显示

	private EditText edtTxtSearch;
	private ImageView ivMenu;// 菜单按钮
	private LinearLayout lLayZh;// 综合布局
	private TextView tvZh;// 综合
	private ImageView ivZh;// 综合箭头

	private TextView tvSx;// 筛选
	private ImageView ivSx;// 筛选箭头
	private LinearLayout lLaySx;// 筛选布局
	private LinearLayout lLayCly;// 类型布局
	private LinearLayout lLayAll;// 所有布局
	private ImageView ivMore;// 右上角更多
	private TextView tvClfy;// 更多界面分类
	private ImageView ivNum;// 是否有消息提示
	private LinearLayout lLayMenu;// 更多菜单弹出的锚点控件

	private List<SearchFSBean.GetSearchFirst> gsfData;// 一级分类对像
	private List<SearchFSBean.GetSearchSecond> gssData;// 二级分类对像

	private PopupWindow popupwindow;// 自定义类型选择
	/**
	 * Final category id from the intent's "catId" extra; getGoods sends it as "catid" only when it
	 * is non-null.
	 */
	private String zjflId;// 最终分类id
	private ArrayList<ClifyChild> list;// 子分类对像
	private GridViewAdapter gridViewAdapter;// 分类适配器
	/**
	 * cat_id of the subcategory chosen in the filter popup; null means none, and getGoods then
	 * sends an empty string.
	 */
	private String searchid;// 二级分类的id

	private GridView lvFt;
	/**
	 * Layout mode: "0" is the two-column grid backed by SearGoodsAdapter, "1" is the single-column
	 * list backed by SearGoodsListAdapter.
	 */
	private String flag = "0";// 显示不同界面的标记
	/**
	 * Search type sent only by getKeyGoods; "1" means goods, and it becomes "2" only when an
	 * intent carrying a JSON result says so.
	 */
	private String catid = "1";// 默认搜索类型（商品）
	/**
	 * Current results. The adapters keep a reference to this same list, so the addAll on later
	 * pages shows up after notifyDataSetChanged without building a new adapter.
	 */
	private List<SearchGoodsBean.GetSearchGoods> gshData = new ArrayList<SearchGoodsBean.GetSearchGoods>();// 搜索商品解析对像
	ViewHolder viewHolder = null;
	private TextView txt_first_name;
	/**
	 * Price bounds are kept as the typed strings; null means unset, and getGoods then sends "0".
	 */
	private String priceDown;// 最低价格
	private String priceTop;// 最高价格
	private String cat_name;
	private String cat_id;
	private SearGoodsAdapter sgAdapter;
	private SearGoodsListAdapter sglAdapter;
	private Handler handler_page;
	/**
	 * One-based page number, reset to 1 by new searches, sorts and filters and raised by pull-up
	 * loading.
	 */
	private int page=1;
	/**
	 * Sort code sent with both requests: "0" composite, "1" price low to high, "2" price high to
	 * low, "3" credit, "4" sales.
	 */
	private String sorttype="0";//综合排序
	private LoadingDialog dialog;
	/**
	 * First element of the "imgprefix" array in the latest response; each adapter prepends it to
	 * every image path.
	 */
	private String url;//获取图片前缀
    /**
     * Display name of the chosen subcategory, shown again when the filter popup reopens.
     */
    private String name;//分类搜索名称
    private TextView tvFilName;
    private SwipyRefreshLayout swip_honepage;
    private List<SearchGoodsBean.GetSearchGoods> loadData;//加载更多数据
    private MatchReceiveBroadCast mr;//广播接受者
    /**
     * Scroll state of gvGoods, saved on every scroll-state change and restored after the layout is
     * switched.
     */
    private Parcelable state;//适配器状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		
		// Created on the UI thread so the delayed refresh and load actions run there and can touch
		// views.
		handler_page = new Handler();
		viewInit();// 实例化一些控件
		// Must come after viewInit because it writes into edtTxtSearch and tvClfy, and getKeyGoods
		// reads the search box.
		getParam();
		 // Each "ShowNum" broadcast re-runs sxwdNum("0") to show or hide the message dot.
		 mr=new MatchReceiveBroadCast();
		 IntentFilter filter=new IntentFilter();
	      filter.addAction("ShowNum");
	      registerReceiver(mr, filter);
	}
	
	//注销广播
	protected void onDestroy() {
	      super.onDestroy();
	      if(mr!=null){
	            unregisterReceiver(mr);
	      }
	}
	/**
	 * 实例化一些控件
	 */
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_sear_back);
		tvXl = (TextView) findViewById(R.id.txt_sear_xl);
		gvGoods = (GridView) findViewById(R.id.gv_sear_goods);
		edtTxtSearch = (EditText) findViewById(R.id.edtTxt_search_goods);
		ivMenu = (ImageView) findViewById(R.id.img_sear_menu);
		lLayZh = (LinearLayout) findViewById(R.id.lLay_sear_zh);
		tvZh = (TextView) findViewById(R.id.txt_sear_zh);
		ivZh = (ImageView) findViewById(R.id.img_sear_zh);
		tvSx = (TextView) findViewById(R.id.txt_sear_sx);
		ivSx = (ImageView) findViewById(R.id.img_sear_sx);
		lLaySx = (LinearLayout) findViewById(R.id.lLay_sear_sx);
		lLayCly = (LinearLayout) findViewById(R.id.lLay_sear_cly);
		lLayAll = (LinearLayout) findViewById(R.id.lLay_search_all);
		ivMore = (ImageView) findViewById(R.id.img_search_more);
		ivNum = (ImageView) findViewById(R.id.iv_search_num);
		tvClfy = (TextView) findViewById(R.id.txt_sear_cat);
		lLayMenu = (LinearLayout) findViewById(R.id.lLay_sear_menu);

		// Each control gets its own onclick instance, which dispatches on the view id, so sharing
		// one instance would behave the same.
		ivMore.setOnClickListener(new onclick());
		lLayZh.setOnClickListener(new onclick());
		ivMenu.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		tvXl.setOnClickListener(new onclick());
		lLaySx.setOnClickListener(new onclick());
		lLayCly.setOnClickListener(new onclick());
		gvGoods.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The state is saved whenever scrolling starts or stops, so the layout toggle in
				// onclick can return the user to the same position.
				state=gvGoods.onSaveInstanceState();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	   swip_honepage=(SwipyRefreshLayout)findViewById(R.id.swip_sear_honepage);
	   swip_honepage.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(int index) {
				 // Pull-down refresh waits 2000 ms, then reloads page 1 through the request that
				 // matches the box. The box text is not trimmed here, so text made only of spaces
				 // still routes to getKeyGoods.
				 handler_page.postDelayed(new Runnable() {
						@Override
						public void run() {
							page = 1;
							if (!edtTxtSearch.getText().toString().equals("")) {
								getKeyGoods();
								 } else {
									 getGoods();
								 }
						}
					}, 2000);
			}
			
			@Override
			public void onLoad(int index) {
				 handler_page.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Pull-up load waits 100 ms and asks for the next page; for example,
							// page 2 becomes 3, and the success callback appends those items to
							// gshData.
							page = page + 1;
							if (!edtTxtSearch.getText().toString().equals("")) {
								getKeyGoods();
								 } else {
									 getGoods();
								 }
						}
					}, 100);
			}
		});

		// 编辑框监听事件
		edtTxtSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isTrue = false;
				String searchStr = edtTxtSearch.getText().toString().trim();
				// Responds to the keyboard's search action or an Enter key; event can be null for
				// editor actions, so it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A blank query shows a toast instead of sending a request, and the action is
					// still consumed.
					if (searchStr != null && !"".equals(searchStr)) {
						if (dialog == null) {
							dialog = new LoadingDialog(SearchActivity.this);
						}
						dialog.show();
						// A new keyword search always restarts from page 1 so the callback
						// replaces the list instead of appending.
						page = 1;
						getKeyGoods();
						isTrue = true;
					} else {
						CustomToast.showToast(SearchActivity.this,
								"请输入搜索内容", 1000);
						isTrue = true;
					}
				}

				// Returning true consumes the action; any other action id returns false so the
				// default editor handling continues.
				return isTrue;
			}
		});
		// gridview item点击监听
		gvGoods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				    // position indexes gshData directly, which is the list the current adapter
				    // displays, so the row and the product id match.
				    String p_id = gshData.get(position).p_id;// 商品id
					Intent intent = new Intent(SearchActivity.this,
							GoodsDetaileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", p_id);
					intent.putExtras(bundle);
					startActivity(intent);

			}
		});
		// Starts empty; getParam then replaces it with the intent's "list" extra, which may be
		// null, and getProdcat skips the adapter in that case.
		list = new ArrayList<>();
	}
	
	/**
	 * 获取传过来的值
	 */
	public void getParam() {
		try {
			Intent intent = getIntent();
			// Subcategories for the filter popup's grid, passed by the caller as a serializable
			// list.
			list = (ArrayList<ClifyChild>) intent
					.getSerializableExtra("list");
			// "catId" (final category id) and "catid" (search type) are separate extras that
			// differ only in case.
			zjflId = intent.getStringExtra("catId");
			cat_name = intent.getStringExtra("cat_name");//频道分类名称
			cat_id = intent.getStringExtra("catid");
			System.out.println("接收终极分类id"+zjflId);
			String json=intent.getStringExtra("json");//分类跳转的解析
			String title=intent.getStringExtra("title");//字符串搜索条件
			// The loading dialog is shown before branching; the request callbacks or showJson
			// dismiss it when the first load finishes.
			if(dialog==null){
                dialog=new LoadingDialog(SearchActivity.this);
			}
			dialog.show();
			// Three entry modes in priority order: a ready JSON result is rendered directly, a
			// title alone starts a keyword search, and otherwise a category load runs.
			if(json!=null){
				if(title!=null){
					edtTxtSearch.setText(title);
				}
				// The "catid" extra selects the type label and catid; values other than "1" or "2"
				// leave the defaults in place.
				if (cat_id.equals("1")) {
					tvClfy.setText("商品");
					catid = "1";
				}
				if (cat_id.equals("2")) {
					tvClfy.setText("店铺");
					catid = "2";
				}
				Log.e("--直接复制", "---");
				showJson(json);
			}else if(title!=null){
				Log.e("22", "22");
				edtTxtSearch.setText(title);
				if(dialog==null){
					dialog=new LoadingDialog(SearchActivity.this);
				}
				dialog.show();
					   getKeyGoods();
			}else{
			   getGoods();
			   Log.e("--获取商品详情", "---");
			}
			
		   } catch (Exception e) {
			e.printStackTrace();
		  }
     }
	
	@SuppressLint({ "InlinedApi", "InflateParams" })
	public void initmPopupWindow() {
		// Builds the search-type chooser, which offers goods or stores, below the top bar.
		View customView = getLayoutInflater().inflate(
				R.layout.pop_search_bas, null,
				false);
		
		// Wrap-content sizing lets the popup take the size of its small menu layout.
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupwindow.showAsDropDown(lLayAll, 0, 5);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true); 
		popupwindow.setAnimationStyle(R.style.AnimTools);
		
		// 设置按钮的点击事件
		LinearLayout text_popc_baby = (LinearLayout) customView
				.findViewById(R.id.text_popc_baby);
		LinearLayout text_popc_store = (LinearLayout) customView
				.findViewById(R.id.text_popc_store);
		
		text_popc_baby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing goods only sets catid and the label; the next keyword search uses it,
				// and no request is sent here.
				catid="1";
				tvClfy.setText("商品");
				popupwindow.dismiss();
			}
		});
		
		text_popc_store.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Choosing stores opens a separate store search screen instead of setting catid to
				// "2".
				popupwindow.dismiss();
				Intent intent=new Intent(SearchActivity.this, DpSearchResultActivity.class);
				startActivity(intent);
				
			}
		});

      // A touch anywhere on the popup content dismisses it and clears the field, so the next tap
      // on the type selector builds a new popup. Returning false lets the option rows still
      // receive their clicks.
      customView.setOnTouchListener(new OnTouchListener() {
	    	@SuppressLint("ClickableViewAccessibility")
		@Override
			public boolean onTouch(View v, MotionEvent event) {
	    		if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
	}

	/***
	 * 弹出综合排序菜单
	 */
	private void showPopUp(View v) {

		// Sort menu; each option sets tvZh, sorttype and a new request.
		View view = View.inflate(this, R.layout.pop_search_zh, null);// 获取布局
		TextView tvPZh = (TextView) view.findViewById(R.id.txt_pop_zh);// 综合
		TextView tvPDat = (TextView) view.findViewById(R.id.txt_pop_dat);// 价格从低到高
		TextView tvPTad = (TextView) view.findViewById(R.id.txt_pop_tad);// 价格从高到底
		TextView tvPGonor = (TextView) view.findViewById(R.id.txt_pop_honor);// 信用排序
		ImageView ivPZh = (ImageView) view.findViewById(R.id.img_pop_zh);// 综合后打勾图标
		ImageView ivPDat = (ImageView) view.findViewById(R.id.img_pop_dat);// 价格从低到高勾图标
		ImageView ivPTad = (ImageView) view.findViewById(R.id.img_pop_tad);// 价格从高到底的勾图标
		ImageView ivPGonor = (ImageView) view.findViewById(R.id.img_pop_honor);// 信用排序勾图标

		// Full-size popup that is focusable and dismissed by outside touches.
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			view.measure(0, 0);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAsDropDown(v);

		// The current tvZh label decides which option is highlighted: red text and a visible check
		// for the match, dark grey with no check for the rest. Any label that is not one of the
		// first three falls through to the credit style.
		if (tvZh.getText().toString().equals("综合排序")) {// 如果当前勾选的排序方式是默认综合排序先初始化一些样式
			tvPZh.setTextColor(Color.rgb(255, 30, 30));
			ivPZh.setVisibility(View.VISIBLE);

			tvPDat.setTextColor(Color.rgb(51, 51, 51));
			ivPDat.setVisibility(View.GONE);

			tvPTad.setTextColor(Color.rgb(51, 51, 51));
			ivPTad.setVisibility(View.GONE);

			tvPGonor.setTextColor(Color.rgb(51, 51, 51));
			ivPGonor.setVisibility(View.GONE);

		} else if (tvZh.getText().toString().equals("价格从低到高")) {// 价格从低到高的样式

			tvPZh.setTextColor(Color.rgb(51, 51, 51));
			ivPZh.setVisibility(View.GONE);

			tvPDat.setTextColor(Color.rgb(255, 30, 30));
			ivPDat.setVisibility(View.VISIBLE);

			tvPTad.setTextColor(Color.rgb(51, 51, 51));
			ivPTad.setVisibility(View.GONE);

			tvPGonor.setTextColor(Color.rgb(51, 51, 51));
			ivPGonor.setVisibility(View.GONE);

		} else if (tvZh.getText().toString().equals("价格从高到低")) {// 价格从高到低的样式

			tvPZh.setTextColor(Color.rgb(51, 51, 51));
			ivPZh.setVisibility(View.GONE);

			tvPDat.setTextColor(Color.rgb(51, 51, 51));
			ivPDat.setVisibility(View.GONE);

			tvPTad.setTextColor(Color.rgb(255, 30, 30));
			ivPTad.setVisibility(View.VISIBLE);

			tvPGonor.setTextColor(Color.rgb(51, 51, 51));
			ivPGonor.setVisibility(View.GONE);

		} else {// 信用排序的样式
			tvPZh.setTextColor(Color.rgb(51, 51, 51));
			ivPZh.setVisibility(View.GONE);

			tvPDat.setTextColor(Color.rgb(51, 51, 51));
			ivPDat.setVisibility(View.GONE);

			tvPTad.setTextColor(Color.rgb(51, 51, 51));
			ivPTad.setVisibility(View.GONE);

			tvPGonor.setTextColor(Color.rgb(255, 30, 30));
			ivPGonor.setVisibility(View.VISIBLE);
		}

		// 综合排序点击事件
		tvPZh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvZh.setText("综合排序");
				popupWindow.dismiss();
				// "0" is the composite sort code; the request is routed by whether the search box
				// holds text, as in the refresh handlers.
				sorttype="0";
				if (!edtTxtSearch.getText().toString().equals("")) {
				   getKeyGoods();
				} else {
					getGoods();
				}
			}
		});
		
		//价格从低到高点击事件
		tvPDat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvZh.setText("价格从低到高");
				popupWindow.dismiss();
				// "1" sorts by price from low to high.
				sorttype="1";
				if (!edtTxtSearch.getText().toString().equals("")) {
					   getKeyGoods();
					} else {
						getGoods();
					}
			}
		});
		//价格从高到低点击事件
		tvPTad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvZh.setText("价格从高到低");
				popupWindow.dismiss();
				// "2" sorts by price from high to low.
				sorttype="2";
				if (!edtTxtSearch.getText().toString().equals("")){
					getKeyGoods();
					} else {
						getGoods();
					}
			}
		});
		//信用排序点击事件
		tvPGonor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvZh.setText("信用排序");
				popupWindow.dismiss();
				// "3" sorts by credit.
				sorttype="3";
				if (!edtTxtSearch.getText().toString().equals("")) {
					   getKeyGoods();
					} else {
						getGoods();
					}
			}
		});
	}

	/**
	 * 点击筛选弹出筛选界面
	 */
     @SuppressLint("InflateParams")
	public void showPop(View v) {

		// The filter popup is inflated fresh each time; lvFt and tvFilName are repointed to its
		// views so GridViewAdapter can update the label.
		View view = View.inflate(this, R.layout.dialog_home_more, null);// 获取布局
		lvFt = (GridView) view.findViewById(R.id.listview_item_gridview);// 分类gridview
		txt_first_name = (TextView) view.findViewById(R.id.txt_first_name);// 一级分类名称
		txt_first_name.setText(cat_name);
		
		final EditText edtTxtDown=(EditText)view.findViewById(R.id.edtTxt_down_price);
		final EditText edtTxtTop=(EditText)view.findViewById(R.id.edtTxt_top_price);
		// Earlier bounds are shown again only when both are set; the reset button and the sales
		// and composite tabs clear them to null.
		if(priceDown!=null&&priceTop!=null){
			edtTxtDown.setText(priceDown);
			edtTxtTop.setText(priceTop);
		}
		tvFilName=(TextView)view.findViewById(R.id.txt_search_scly);//标记所选分类
		// Shows the subcategory chosen earlier, which GridViewAdapter also highlights through
		// searchid.
		if(name!=null){
			tvFilName.setText(name);
		}
		Button btnSure=(Button)view.findViewById(R.id.btn_search_sure);
		Button btnRest=(Button)view.findViewById(R.id.btn_search_rest);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		view.measure(0, 0);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// The category grid is filled before the popup is shown.
		getProdcat(popupWindow);// 填充分类数据
		popupWindow.showAsDropDown(v);// 在控件下方弹出界面
		
		btnSure.setOnClickListener(new OnClickListener() {//筛选条件确定按钮
			
			@Override
			public void onClick(View v) {
				// Applies only when a subcategory is chosen or both price fields are filled; for
				// example, a low price of "10" with an empty high price and no subcategory shows
				// the toast instead.
				if(searchid!=null||(!"".equals(edtTxtDown.getText().toString())&& !"".equals(edtTxtTop.getText().toString()))){
					page=1;
					// Fields are stored even when empty, so a subcategory with blank prices sends
					// ksjg and jsjg as "" rather than the "0" used for null.
					priceDown=edtTxtDown.getText().toString();
					priceTop=edtTxtTop.getText().toString();
					if(dialog==null){
						dialog=new LoadingDialog(SearchActivity.this);
					}
					dialog.show();
					// Filters always go through getGoods, which also sends the current keyword
					// text.
					getGoods();
					popupWindow.dismiss();
				}else{
					CustomToast.showToast(SearchActivity.this, "请输入或选择筛选条件", 1000);
				}
			}
		});
		
		btnRest.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset clears every filter field but sends no request; redrawing the grid returns
				// all chips to the unselected style because searchid is now null.
				searchid=null;
				name=null;
				priceDown=null;
				priceTop=null;
				edtTxtDown.setText("");
				edtTxtTop.setText("");
				tvFilName.setText("");
				if(gridViewAdapter!=null){
					 gridViewAdapter.notifyDataSetChanged();
				}
				
			}
		});
		
	}


     /**
	 * 填充分类数据
	 */
	public void getProdcat(PopupWindow pop) {

		// With no subcategory list the grid gets no adapter and the popup shows only the price
		// fields.
		if (list != null) {
			gridViewAdapter = new GridViewAdapter(SearchActivity.this, list, pop);
			lvFt.setAdapter(gridViewAdapter);// 给gridview填充适配器
		}
	}
     
     /**
 	 * 获取关键字搜索商品
 	 */
 	public void getKeyGoods() {
 		// Keyword search that sends the untrimmed box text with catid, page and sorttype.
 		AjaxParams params = new AjaxParams();
 		params.put("keywords", edtTxtSearch.getText().toString());
 		params.put("catid", catid);
 		params.put("page", page+"");
 		params.put("appid", "YOUR_APP_ID");
 		params.put("appselect", "YOUR_APP_SELECT");
 		params.put("sorttype", sorttype);
 		FinalHttp fh = new FinalHttp();
 		fh.post("http://api.shop.example/index.php?m=Czsearchnew&a=slist", params, new AjaxCallBack<Object>() {
 					@Override
 					public void onSuccess(Object t) {
 						super.onSuccess(t);
 					   Log.e("服务端返回结果", (String)t);
                        Gson gson=new Gson();
                        try {
                        	  // The body is parsed twice: first as HttpResult to read result and
                        	  // data, then as SearchGoodsBean for the product items.
                        	  HttpResult res=gson.fromJson((String)t, HttpResult.class);
                       	     String result=res.getResult();
                       	     Object data=res.getData();
                               // A missing data field is treated as no results. Data present with
                               // a result other than "1", or an empty item list, changes nothing
                               // but still stops the spinner below.
                               if(data!=null){
                       	          if(result.equals("1")){
                                     SearchGoodsBean bean=gson.fromJson((String)t, SearchGoodsBean.class);
                                     if(bean.data!=null&&bean.data.size()>0){
                                    	 JSONObject json=new JSONObject((String)t);
                               		     // The image prefix is read only when items came back, and
                               		     // it replaces url before any adapter is built.
                               		     JSONArray array=json.getJSONArray("imgprefix");
                               		      url=array.getString(0);
                                        // Page 1 replaces gshData and builds an adapter for the
                                        // current layout. Later pages add to the list that adapter
                                        // already holds and only notify it.
                                        if(page==1){
                                     	   gshData=bean.data;
                                     	   gvGoods.setVisibility(View.VISIBLE);
                                     	   if(flag.equals("0")){
                                     		  gvGoods.setNumColumns(2);
                                     		  sgAdapter=new SearGoodsAdapter(SearchActivity.this, gshData,url);
                                     		  gvGoods.setAdapter(sgAdapter);
                                     	   }else{
                                     		  gvGoods.setNumColumns(1);
                                     		  sglAdapter=new SearGoodsListAdapter(SearchActivity.this, gshData,url);
                                     		  gvGoods.setAdapter(sglAdapter);
                                     	   }
 			                           }else{
 			                        	  loadData=bean.data;
 			                        	  gshData.addAll(loadData);
 			                        	  if(flag.equals("0")){
                                     	  sgAdapter.notifyDataSetChanged();
 			                        	  }else{
 			                        	  sglAdapter.notifyDataSetChanged();
 			                        	  }
 			                           }
                                     }
                          	  }				
                          }else{
                        	    // On page 1 the grid is hidden with a "no results" toast; on later
                        	    // pages it stays and a "no more data" toast appears.
                        	    if(page==1){
               					    gvGoods.setVisibility(View.GONE);
               					    CustomToast.showToast(SearchActivity.this, "没有搜索到相关结果", 1500);
               				    }else{
               					  CustomToast.showToast(SearchActivity.this, "没有更多数据", 1500);
               				    }
                        }
                     } catch (Exception e) {
           				e.printStackTrace();
           			}
                        swip_honepage.setRefreshing(false);
                        if(dialog!=null){
                        	dialog.dismiss();
                        }
 					}

 					@Override
 					public void onFailure(Throwable t, int errorNo, String strMsg) {

 						super.onFailure(t, errorNo, strMsg);
 						swip_honepage.setRefreshing(false);
 						if(dialog!=null){
                        	dialog.dismiss();
                        }
 						CustomToast.showToast(SearchActivity.this, "网络出现状况，请检查网络", 1000);
 					}
 				});
 	} 
     
 	/**
 	 * 获取商品数据
 	 */
 	public void getGoods() {
 		// Category and filter search. It adds the final category id, the chosen subcategory and
 		// the price range to the keyword, page and sort fields.
 		AjaxParams params = new AjaxParams();
 		if (zjflId != null) {
 			params.put("catid", zjflId);
 		}
 		params.put("page", page+"");
 		params.put("appid", "YOUR_APP_ID");
 		params.put("appselect", "YOUR_APP_SELECT");
 		params.put("keywords", edtTxtSearch.getText().toString());
 		params.put("sorttype", sorttype);
 		// Null filters are sent as fixed defaults; for example, with nothing chosen the request
 		// carries searchid "", ksjg "0" and jsjg "0".
 		if(searchid==null){
 			params.put("searchid", "");
 		}else{
 			params.put("searchid", searchid);
 		}
 		
 		if(priceDown==null){
 			params.put("ksjg", 0+"");
 		}else{
 			params.put("ksjg", priceDown);
 		}
 		
 		if(priceTop==null){
 			params.put("jsjg", 0+"");
 		}else{
 			params.put("jsjg", priceTop);
 		}
 	
 	
 		FinalHttp fh = new FinalHttp();
 		fh.post("http://api.shop.example/index.php?m=Czsearchnew&a=clist", params, new AjaxCallBack<Object>() {
 					@Override
 					public void onSuccess(Object t) {
 						super.onSuccess(t);
 						Log.e("服务端返回结果", (String)t);
 						Gson gson=new Gson();
 						  try {
							HttpResult rest=gson.fromJson((String)t, HttpResult.class);
							String result=rest.getResult();
							Object data=rest.getData();
							  if(data!=null){
			                       	          if(result.equals("1")){
			                       	        	  // Unlike getKeyGoods, the image prefix is read
			                       	        	  // before the item check, so a successful body
			                       	        	  // without "imgprefix" throws and is handled by the
			                       	        	  // catch below.
			                       	        	  JSONObject json=new JSONObject((String)t);
						                     		  JSONArray array=json.getJSONArray("imgprefix");
						                     		  url=array.getString(0);
						                     		  SearchGoodsBean bean=gson.fromJson((String)t, SearchGoodsBean.class);
						                              if(bean.data!=null&&bean.data.size()>0){
						                      	          // Page 1 replaces the list and adapter, and later
						                      	          // pages append, in the same way as in getKeyGoods.
						                      	          if(page==1){
						                      	               gshData=bean.data;
						                      	               gvGoods.setVisibility(View.VISIBLE);
						                      	               if(flag.equals("0")){
						                      		                gvGoods.setNumColumns(2);
						                      		                sgAdapter=new SearGoodsAdapter(SearchActivity.this, gshData,url);
						                      		                gvGoods.setAdapter(sgAdapter);
						                      		                sgAdapter.notifyDataSetChanged();
						                      	               }else{
						                      		                gvGoods.setNumColumns(1);
						                      		                sglAdapter=new SearGoodsListAdapter(SearchActivity.this, gshData,url);
						                      		                gvGoods.setAdapter(sglAdapter);
						                      		                sglAdapter.notifyDataSetChanged();
						                      	                }
						 			                      }else{
						 			                           loadData=bean.data;
						 			                           gshData.addAll(loadData);
						 			                         if(flag.equals("0")){
							                                     sgAdapter.notifyDataSetChanged();
						 			                              }else{
						 			                                 sglAdapter.notifyDataSetChanged();
						 			                            }
						 			                        }
						                       } 
			                       	  }
			                        }else{
			                        	    // Same empty-result handling as the keyword search:
			                        	    // the grid is hidden on page 1, and later pages show a
			                        	    // "no more data" toast.
			                        	    if(page==1){
			               					    gvGoods.setVisibility(View.GONE);
			               					    CustomToast.showToast(SearchActivity.this, "没有搜索到相关结果", 1500);
			               				    }else{
			               					  CustomToast.showToast(SearchActivity.this, "没有更多数据", 1500);
			               				    }
			                        }
						  } catch (Exception e) {
							e.printStackTrace();
						}
						  swip_honepage.setRefreshing(false);
						  if(dialog!=null){
	                        	dialog.dismiss();
	                        }
 					}

 					@Override
 					public void onFailure(Throwable t, int errorNo, String strMsg) {

 						// On a network failure the refresh animation and dialog stop and a toast
 						// is shown, the same as in getKeyGoods.
 						super.onFailure(t, errorNo, strMsg);
 						swip_honepage.setRefreshing(false);
 						if(dialog!=null){
                        	dialog.dismiss();
                        }
 						CustomToast.showToast(SearchActivity.this, "网络出现状况，请检查网络", 1000);
 					}
 				});
 	} 
	
	/**
	 * 解析json数据
	 */
	public void showJson(String json) {
		// Renders a result body passed in by the caller, with the same "imgprefix" and data layout
		// as the server responses, as if it were page 1.
		Log.e("接收的json", json);
		Gson gson=new Gson();
		try {
			JSONObject obj=new JSONObject(json);
			JSONArray array=obj.getJSONArray("imgprefix");
			url=array.getString(0);
			SearchGoodsBean bean=gson.fromJson(json, SearchGoodsBean.class);
			   // An empty item list leaves the grid as it was and only closes the dialog.
			   if(bean.data!=null&&bean.data.size()>0){
				   gshData=bean.data;
				   if(flag.equals("0")){
					   gvGoods.setNumColumns(2);
					   sgAdapter=new SearGoodsAdapter(SearchActivity.this,gshData,url);
					   gvGoods.setAdapter(sgAdapter);
				   }else{
					   gvGoods.setNumColumns(1);
					   sglAdapter=new SearGoodsListAdapter(SearchActivity.this,gshData,url);
					   gvGoods.setAdapter(sglAdapter);
				   }
			   }
			   // Closes the dialog that getParam opened before calling here.
			   dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 是否有消息提示
	 */
	public boolean sxwdNum(String flag){
		// Reads two cached message counters; the dot is hidden only when issNum is empty or null
		// and hhlbMsgNum is null or "0".
		String issNum=CacheUtils.getString(SearchActivity.this, "issNum", "");
		String hdMsgNum=CacheUtils.getString(SearchActivity.this, "hhlbMsgNum", "");
		boolean isTrue;
		// For example, issNum "" with hhlbMsgNum "0" returns false and hides the dot, while issNum
		// "3" returns true.
		if((issNum==null||"".equals(issNum))&&(hdMsgNum==null||hdMsgNum.equals("0"))){
			// flag "0" also updates ivNum, while flag "1" only answers the question, which the
			// more-menu click uses.
			if(flag.equals("0")){
				if(ivNum!=null){
					 ivNum.setVisibility(View.GONE);
				}
			}
			isTrue=false;
		}else{
			if(flag.equals("0")){
				if(ivNum!=null){
				   ivNum.setVisibility(View.VISIBLE);
				}
			}
			isTrue=true;
		}
		return isTrue;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-checks the counters each time the screen returns to the foreground.
		sxwdNum("0");
	}
	/***
	 * 设置监听事件
	 * 
	 */
	class onclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener class serves every header control by switching on the clicked view's
			// id.
			switch (v.getId()) {
			case R.id.relLay_sear_back:// 返回按钮
				finish();
				break;
			case R.id.lLay_sear_cly:
				// A tap on the type selector closes an open chooser; otherwise it builds and shows
				// a new one.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					return;
				} else {
					initmPopupWindow();// 自定义类型选择
					popupwindow.showAsDropDown(v, 0, 5);
				}
				break;
			case R.id.img_search_more:
			    // The more menu is told whether messages are waiting and is anchored to lLayMenu.
			    if(sxwdNum("1")){
			    	MorePopWindow morePopWindow=new MorePopWindow(SearchActivity.this, true, "", null, null);
	 			    morePopWindow.showPopupWindow(lLayMenu);
	 		   }else{
  		             MorePopWindow morePopWindow=new MorePopWindow(SearchActivity.this, false, "", null, null);
      	 		     morePopWindow.showPopupWindow(lLayMenu);
      	 		} 
				break;
			case R.id.lLay_sear_zh:// 综合
				// The composite tab clears every filter and resets the page, then opens the sort
				// menu; the request is sent only when an option is picked.
				page=1;
				searchid=null;
				name=null;
				priceDown=null;
				priceTop=null;
				// Highlights this tab in red and returns the sales and filter tabs to grey.
				tvZh.setTextColor(Color.rgb(255, 30, 30));
				ivZh.setBackgroundResource(R.drawable.icon_down_arrow_red);

				tvXl.setTextColor(Color.rgb(51, 51, 51));
				tvSx.setTextColor(Color.rgb(51, 51, 51));
				ivSx.setBackgroundResource(R.drawable.icon_down_arrow);
				showPopUp(lLayZh);// 弹出popupwindow
				break;
			case R.id.txt_sear_xl:// 销量
				// The sales tab clears the filters, sets sort code "4" and reloads through
				// getGoods, which still carries any keyword in the box.
				page=1;
				searchid=null;
				name=null;
				priceDown=null;
				priceTop=null;
				tvZh.setTextColor(Color.rgb(51, 51, 51));
				ivZh.setBackgroundResource(R.drawable.icon_down_arrow);

				tvXl.setTextColor(Color.rgb(255, 30, 30));
				tvSx.setTextColor(Color.rgb(51, 51, 51));
				ivSx.setBackgroundResource(R.drawable.icon_down_arrow);
				sorttype="4";
				getGoods();
				break;
			case R.id.lLay_sear_sx:
				// The filter tab only restyles the tabs and opens the popup; existing filters are
				// kept so they appear again.
				tvZh.setTextColor(Color.rgb(51, 51, 51));
				ivZh.setBackgroundResource(R.drawable.icon_down_arrow);

				tvXl.setTextColor(Color.rgb(51, 51, 51));
				tvSx.setTextColor(Color.rgb(255, 30, 30));
				ivSx.setBackgroundResource(R.drawable.icon_down_arrow_red);
				showPop(lLaySx);// 弹出自定义对话框
				break;
			case R.id.img_sear_menu:
				// Toggles the layout. It builds a new adapter of the other kind over the same
				// gshData and url, and restores the saved scroll state so the position carries
				// over.
				if (flag.equals("0")) {
					flag = "1";
					ivMenu.setBackgroundResource(R.drawable.icon_ver);
					gvGoods.setNumColumns(1);
					sglAdapter=new SearGoodsListAdapter(SearchActivity.this, gshData,url);
					gvGoods.setAdapter(sglAdapter);
					if(state!=null){
						gvGoods.onRestoreInstanceState(state);
					}
				} else {
					flag = "0";
					ivMenu.setBackgroundResource(R.drawable.icon_hor);
					gvGoods.setNumColumns(2);
					sgAdapter=new SearGoodsAdapter(SearchActivity.this, gshData,url);
					gvGoods.setAdapter(sgAdapter);
					if(state!=null){
						gvGoods.onRestoreInstanceState(state);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	   /**
		 * 列表展示适配器
		 *
		 */
		public class SearGoodsListAdapter extends BaseAdapter {

			private Context context;
			private List<SearchGoodsBean.GetSearchGoods> gshData;
			private FinalBitmap bt;
			private String url;
			  
			   /**
			    * Holds the caller's list reference rather than a copy, so items the activity
			    * appends appear after notifyDataSetChanged.
			    */
			   public SearGoodsListAdapter(Context context,List<SearchGoodsBean.GetSearchGoods> gshData,String url){
					 this.url=url;
					 this.context=context;
					 this.gshData=gshData;
					 bt=FinalBitmap.create(context);
				 }
			   
			@Override
			public int getCount() {
				return gshData.size();
			}

			@Override
			public Object getItem(int position) {
				return gshData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup view) {
                 ListHodler holder;
				// Row views are recycled through the ViewHolder pattern; the holder is inflated
				// once and stored in the view tag.
				if(convertView==null){
					convertView=View.inflate(context, R.layout.item_search_list, null);
					holder=new ListHodler();
					holder.ivPic=(ImageView)convertView.findViewById(R.id.img_list_pic);//图片
					holder.tvName=(TextView)convertView.findViewById(R.id.txt_list_name);//名称
					holder.tvDiy=(TextView)convertView.findViewById(R.id.txt_list_yyj);//是否包邮
					holder.tvPrice=(TextView)convertView.findViewById(R.id.txt_list_price);//价格
					holder.tvNum=(TextView)convertView.findViewById(R.id.txt_list_num);//销量
					holder.ivMore=(ImageView)convertView.findViewById(R.id.img_list_more);//更多
					holder.lLayMore=(LinearLayout)convertView.findViewById(R.id.lLay_slist_dialog);
					holder.tvTitle=(TextView)convertView.findViewById(R.id.txt_slist_title);//标题
					convertView.setTag(holder);
				}else{
					holder=(ListHodler) convertView.getTag();
				}
				// Each item's choose flag decides whether its overlay panel shows; rows are
				// recycled, so the panel is reset on every bind.
				if(gshData.get(position).isChoose()){
					holder.lLayMore.setVisibility(View.VISIBLE);
				}else{
					holder.lLayMore.setVisibility(View.GONE);
				}
				
				// The image address is prefix + p_photopic + "400" + pictype; for example, prefix
				// "P/", photo "a" and type ".jpg" give "P/a400.jpg".
				bt.display(holder.ivPic, url+gshData.get(position).p_photopic+"400"+gshData.get(position).pictype);
				holder.tvName.setText(gshData.get(position).p_title);
				holder.tvPrice.setText(gshData.get(position).p_bbjg);
				holder.tvTitle.setText(gshData.get(position).p_title);
				// p_spyf "1" shows the free-shipping label, and any other value shows the not-free
				// label.
				if(gshData.get(position).p_spyf.equals("1")){
					holder.tvDiy.setText("包邮");
				}else{
					holder.tvDiy.setText("不包邮");
				}
				
				holder.tvNum.setText("销量："+gshData.get(position).p_xl);
				
				// Tapping "more" on a row that is already open closes all rows. Otherwise all
				// flags are cleared and only this row is set, so at most one overlay is open. Both
				// adapters are notified because they show the same item objects.
				holder.ivMore.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(gshData.get(position).isChoose()){
							for(int i=0;i<gshData.size();i++){
								  gshData.get(i).setChoose(false);
							}
							sglAdapter.notifyDataSetChanged();
							if(sgAdapter!=null){
							   sgAdapter.notifyDataSetChanged();
							}
						}else{
							for(int i=0;i<gshData.size();i++){
								  gshData.get(i).setChoose(false);
							}
							gshData.get(position).setChoose(true);
							sglAdapter.notifyDataSetChanged();
							if(sgAdapter!=null){
							   sgAdapter.notifyDataSetChanged();
							}
						}
						
					}
				});
				
				// Tapping the overlay hides it at once and clears all flags; only the grid adapter
				// is notified because this row was hidden directly.
				holder.lLayMore.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder.lLayMore.setVisibility(View.GONE);
						for(int i=0;i<gshData.size();i++){
							  gshData.get(i).setChoose(false);
						}
						if(sgAdapter!=null){
							   sgAdapter.notifyDataSetChanged();
							}
					}
				});
				return convertView;
			}
		}
		
		//列表实例化
		public static class ListHodler{
			public ImageView ivPic;//图片
			public TextView tvName;//名称
			public TextView tvDiy;//是否包邮
			public TextView tvPrice;//价格
			public TextView  tvNum;//销量
			public ImageView ivMore;//更多
			public LinearLayout lLayMore;
			public TextView tvTitle;
		 }
	
		/**
		 * 商品展示适配器
		 *
		 */
		public class SearGoodsAdapter extends BaseAdapter {

			private Context context;
			private List<SearchGoodsBean.GetSearchGoods> gshData;
			private FinalBitmap bt;
			private String url;
			/**
			 * Screen width in pixels, read once from the activity's display and passed to
			 * FitterBitmapUtils for each image.
			 */
			private int width;//屏幕的宽 
			
			 /**
			  * The context must be an Activity because it is cast to reach the window manager.
			  */
			 public SearGoodsAdapter(Context context,List<SearchGoodsBean.GetSearchGoods> gshData,String url){
				 this.url=url;
				 this.context=context;
				 bt=FinalBitmap.create(context);
				 this.gshData=gshData;
				 DisplayMetrics dm = new DisplayMetrics();
				 ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				 width=dm.widthPixels;
			 }
			@Override
			public int getCount() {
				return gshData.size();
			}

			@Override
			public Object getItem(int position) {
				return gshData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				GridHodler holder;
				if(convertView==null){
					convertView=View.inflate(context, R.layout.item_search_goods, null);
					holder=new GridHodler();
					holder.ivPic=(ImageView)convertView.findViewById(R.id.img_sear_pic);//图片
					holder.tvName=(TextView)convertView.findViewById(R.id.txt_sear_name);//名称
					holder.tvDiy=(TextView)convertView.findViewById(R.id.txt_sear_diy);//是否包邮
					holder.tvPrice=(TextView)convertView.findViewById(R.id.txt_sear_price);//价格
					holder.tvNum=(TextView)convertView.findViewById(R.id.txt_sear_num);//销量
					holder.ivMore=(ImageView)convertView.findViewById(R.id.img_sear_more);//更多
					holder.lLayMore=(LinearLayout) convertView.findViewById(R.id.lLay_sgridview_dialog);
					holder.tvAddr=(TextView)convertView.findViewById(R.id.txt_sear_addr);
					holder.tvTitle=(TextView)convertView.findViewById(R.id.txt_sgridview_title);
					holder.tvLike=(TextView)convertView.findViewById(R.id.txt_sgridview_like);//猜你喜欢
					holder.tvMore=(TextView)convertView.findViewById(R.id.txt_sgridview_more);//更多好货
					convertView.setTag(holder);
				}else{
					holder=(GridHodler) convertView.getTag();
				}
				
				// Same overlay rule as the list adapter: the choose flag shows or hides the panel
				// on every bind.
				if(gshData.get(position).isChoose()){
					holder.lLayMore.setVisibility(View.VISIBLE);
				}else{
					holder.lLayMore.setVisibility(View.GONE);
				}
				
				// Sizes the image view from the screen width before the image is loaded into it.
				FitterBitmapUtils.SearchBitmap(width, holder.ivPic);
				bt.display(holder.ivPic, url+gshData.get(position).p_photopic+"400"+gshData.get(position).pictype);
				holder.tvName.setText(gshData.get(position).p_title);
				holder.tvTitle.setText(gshData.get(position).p_title);
				holder.tvPrice.setText(gshData.get(position).p_bbjg);
				holder.tvAddr.setText(gshData.get(position).p_fhdq);
				if(gshData.get(position).p_spyf.equals("1")){
					holder.tvDiy.setText("包邮");
				}else{
					holder.tvDiy.setText("不包邮");
				}
				holder.tvNum.setText("销量："+gshData.get(position).p_xl);
				
				holder.ivMore.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Same toggle as the list rows: a second tap closes every overlay, and a
						// tap on another row moves the single open overlay there.
						if(gshData.get(position).isChoose()){
							for(int i=0;i<gshData.size();i++){
								  gshData.get(i).setChoose(false);
							}
							sgAdapter.notifyDataSetChanged();
							if(sglAdapter!=null){
							   sglAdapter.notifyDataSetChanged();
							}
						}else{
							for(int i=0;i<gshData.size();i++){
								  gshData.get(i).setChoose(false);
							}
							gshData.get(position).setChoose(true);
							sgAdapter.notifyDataSetChanged();
							if(sglAdapter!=null){
							   sglAdapter.notifyDataSetChanged();
							}
						}
					}
				});
				
				// Clears every flag and hides this panel, then tells the list adapter so both
				// layouts agree.
				holder.lLayMore.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						for(int i=0;i<gshData.size();i++){
							  gshData.get(i).setChoose(false);
						}
					 holder.lLayMore.setVisibility(View.GONE);
					 if(sglAdapter!=null){
							sglAdapter.notifyDataSetChanged();
					 }
					}
				});
				// "Guess you like" and "more good items" both open a new search screen with this
				// product's title as the "title" extra, which getParam turns into a keyword
				// search.
				holder.tvLike.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					  String title=gshData.get(position).p_title;
						Intent intent=new Intent(context, SearchActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("title", title);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				holder.tvMore.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String title=gshData.get(position).p_title;
						Intent intent=new Intent(context, SearchActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("title", title);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				return convertView;
			}
		}
		
		//商品展示实例化
		public static class GridHodler{
			public ImageView ivPic;//图片
			public TextView tvName;//名称
			public TextView tvDiy;//是否包邮
			public TextView tvPrice;//价格
			public TextView  tvNum;//销量
			public ImageView ivMore;//更多
			public LinearLayout lLayMore;
			public TextView tvAddr;//地址
			public TextView tvTitle;//标题
			public TextView tvLike;
			public TextView tvMore;
		 }
	
	/**
	 * 二级分类的适配器
	 * 
	 */
	public class GridViewAdapter extends BaseAdapter {

		private Context context;
		private List<ClifyChild> gssData;
		private PopupWindow pop;

		public GridViewAdapter(Context context, List<ClifyChild> gssData,PopupWindow pop) {
			this.context = context;
			this.gssData = gssData;
			this.pop = pop;
		}

		@Override
		public int getCount() {
			return gssData.size();
		}

		@Override
		public Object getItem(int position) {
			return gssData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each chip reuses a holder stored in the recycled view's tag.
			ViewHodler holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_search_second, null);
				holder = new ViewHodler();
				holder.tvSName = (TextView) convertView.findViewById(R.id.txt_second_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
            // The chip whose cat_id equals searchid gets the filled background and white text, and
            // every other chip gets the outlined background and grey text.
            if(searchid!=null&& gssData.get(position).cat_id.equals(searchid)){
            	holder.tvSName.setBackgroundResource(R.drawable.corners);
            	holder.tvSName.setTextColor(Color.rgb(255, 255, 255));
            }else{
            	holder.tvSName.setBackgroundResource(R.drawable.cornerss);
            	holder.tvSName.setTextColor(Color.rgb(170, 170, 170));
            }
            holder.tvSName.setText(gssData.get(position).cat_name);
		
			holder.tvSName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  // Choosing a chip stores its id and name, updates the label in the open filter
				  // popup, and redraws through gridViewAdapter, the adapter that getProdcat
				  // assigned, so the highlight moves.
				  searchid=gssData.get(position).cat_id;
				  name=gssData.get(position).cat_name;
				  tvFilName.setText(name);
				  gridViewAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	   public static class ViewHodler{
		   public TextView tvSName;
	   }
   
	/**
	 * Binds the category grid and the first-level name views found in a given layout.
	 */
	class ViewHolder {

		MyGridView gridView;//显示分类
		TextView tvFName;//一级分类名称

	    public ViewHolder(View view) {
			gridView = (MyGridView) view
					.findViewById(R.id.listview_item_gridview);
			tvFName = (TextView) view.findViewById(R.id.txt_first_name);
		}	
	}
    
    /**
     * 接受广播做响应的处理
     *
     */
    public class MatchReceiveBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each "ShowNum" broadcast re-evaluates the cached counters and updates the message
			// dot.
			sxwdNum("0");
		}
    	
    }
}
