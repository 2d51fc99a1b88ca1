/*
 * Lets the user pick a three-level product category from a list sorted by spelled initial letter,
 * with a letter side bar, a pinned section header and a text filter. Each level is a new instance
 * of this activity: grade 1 and 2 clicks start the next level, passing did, xid and catName in the
 * extras. A grade 3 click posts the chosen id through getGrade, and a result of "4" caches the
 * selection, returns result code 200 with catName and ids, and calls CacheActivity.finishActivity.
 * SourceDateList is shared state: every loader rebuilds it, and the filter, scroll header and
 * SectionIndexer methods all read it.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.app.waiternet.bean.MyStoreGetGSNumBean;
import com.app.waiternet.store.utils.CharacterParser;
import com.app.waiternet.store.utils.ClearEditText;
import com.app.waiternet.store.utils.GetGroupMemberBean;
import com.app.waiternet.store.utils.PinyinComparator;
import com.app.waiternet.store.utils.SideBar;
import com.app.waiternet.store.utils.SortGroupMemberAdapter;
import com.app.waiternet.utils.CacheActivity;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 点击编辑中的产品分类
 */
public class MyStoreClfyActivity extends BaseActivity implements SectionIndexer{

	private TextView dialog;
	private ListView sortListView;
	private SideBar sideBar;
	private SortGroupMemberAdapter adapter;
	private ClearEditText mClearEditText;
	private LinearLayout titleLayout;
	private TextView title;
	/**
	 * Index of the first visible row at the last onScroll call; starting at -1 makes the first
	 * call always set the header title.
	 */
	private int lastFirstVisibleItem = -1;
	private TextView tvSave,tvNofriends;
	/**
	 * did and xid are the chosen first- and second-level category ids; ids is the comma-joined
	 * path built from them.
	 */
	private String did,xid,ids;
	private ProgressBar pbWait;
	private String catName,catId;
	private LoadingDialog dg;
	private RelativeLayout relLayBack;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;



	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;


	/**
	 * Full sorted list from the last successful load; stays null until a load succeeds, which the
	 * filter watcher checks.
	 */
	private List<GetGroupMemberBean.GroupMemberBean> SourceDateList;
	/**
	 * Level of this screen, parsed from the "grade" extra: 1, 2 or 3.
	 */
	private int grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_clfy);
		// Registers this screen with CacheActivity, whose finishActivity is called once a
		// third-level category is confirmed.
		CacheActivity.addActivity(this);
		viewInit();
		// Runs after viewInit because it shows pbWait and the load fills sortListView, both found
		// there.
		getParam();
	}

	/**
	 * 控件初始化
	 */
	public void viewInit(){
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title_layout_catalog);
		pbWait = (ProgressBar) findViewById(R.id.pb_msclfy_wait);
		tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_msclfy_back);
		tvSave = (TextView) findViewById(R.id.tv_msclfy_save);
		//实例化汉字转拼音类  
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);


		// The side bar shows the touched letter in this overlay view.
		sideBar.setTextView(dialog);

		//设置右侧触摸监听  
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override  
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置  
				if(adapter != null){
					// Letter sections are keyed by char code, so touching "B" searches for 66; -1
					// means no category starts with that letter and the list is not moved.
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						sortListView.setSelection(position);
					}
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override  
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row shown at position, from the filtered list when a filter is typed.
				GetGroupMemberBean.GroupMemberBean item = (GetGroupMemberBean.GroupMemberBean) adapter.getItem(position);
				// Grades 1 and 2 drill down by starting a new instance one level deeper; grade 3
				// confirms the final choice instead.
				if(grade!=3){
					if(grade==1){
						did = item.getCat_id();
						ids = item.getCat_id();
					}else if(grade==2){
						xid = item.getCat_id();
						// Example: first level did "3" and clicked id "17" give ids "3,17".
						ids = did + "," + item.getCat_id();
					}
					// Each level stacks another instance of this activity, so did chosen at grade
					// 1 travels in the extras to grades 2 and 3.
					Intent intent = new Intent(MyStoreClfyActivity.this, MyStoreClfyActivity.class);
					Bundle bundle = new Bundle(); 
					if(grade==1){
						bundle.putString("grade","2");
					}else if(grade==2){
						bundle.putString("grade","3");
					}
					bundle.putString("did", did);
					bundle.putString("xid", xid);
					bundle.putString("ids",xid);
					if(grade==1){
						bundle.putString("catName",item.getCat_name());
					}else if(grade==2){
						bundle.putString("catName", catName + "-" + item.getCat_name());
					}

					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// Builds the full path label from the label passed in, e.g. "Food-Drinks" plus
					// "Tea" gives "Food-Drinks-Tea".
					catName = getIntent().getStringExtra("catName") + "-" + item.getCat_name();
					catId = item.getCat_id();
					// The loading dialog is created once and reused on later clicks.
					if(dg==null){
						dg = new LoadingDialog(MyStoreClfyActivity.this);
					}
					dg.show();
					// The dialog stays up until getGrade's callback dismisses it.
					getGrade(catId);
				}
			}
		});


		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表  
				if(SourceDateList!=null){
					titleLayout.setVisibility(View.GONE);
					filterData(s.toString());
				}

			}  

			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override  
			public void afterTextChanged(Editable s) {
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		relLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


	}

	/**
	 * 接收上页传递的grade，did，xid，ids，catName
	 */
	public void getParam(){
		Intent intent = getIntent();
		// The launching intent must carry "grade" as a numeric string; Integer.parseInt throws
		// NumberFormatException for null or non-digits.
		grade= Integer.parseInt(intent.getStringExtra("grade"));
		did = intent.getStringExtra("did");
		xid = intent.getStringExtra("xid");
		ids = intent.getStringExtra("ids");
		catName=intent.getStringExtra("catName");
		if(catName!=null){
			Log.e("接收分类组名称",catName);
		}

		pbWait.setVisibility(View.VISIBLE);
		// Every grade is loaded here; getFirstGrade sends the parameters that grade needs.
		getFirstGrade();
	}

	/**
	 * Posts the chosen third-level id; only a result field equal to "4" finishes the selection,
	 * any other result just dismisses the dialog and leaves the list open.
	 */
	private void getGrade(String catid) {      //传id--获取分类信息

		AjaxParams params = new AjaxParams();
		params.put("catid",catid);
		params.put("appid","YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();

		fh.post("http://api.store.example/index.php?m=Czdpfb&a=getcat", params, new AjaxCallBack<Object>() {

			@Override 
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("判断是否有规格属性返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					// Any parse error or missing field falls into the catch below, so the dialog
					// is still dismissed after it.
					if (res.getResult().equals("4")) {       //当有商品规格属性时
						MyStoreGetGSNumBean bean = gson.fromJson(
								(String) t, MyStoreGetGSNumBean.class);
						String ggNum = bean.data.ggsum;
						String bxsxsum = bean.data.bxsxsum;
						CacheUtils.putBoolean(MyStoreClfyActivity.this,"flag",true);
						CacheUtils.putString(MyStoreClfyActivity.this,"catName",catName);
						CacheUtils.putString(MyStoreClfyActivity.this,"catId",catId);
						CacheUtils.putString(MyStoreClfyActivity.this,"mark","1");
						CacheUtils.putString(MyStoreClfyActivity.this,"ggNum",ggNum);
						CacheUtils.putString(MyStoreClfyActivity.this,"sxNum",bxsxsum);
						// Example: did "3", xid "17" and catid "42" give ids "3,17,42", which is
						// both cached and returned.
						ids = did + "," + xid + "," + catid;
						CacheUtils.putString(MyStoreClfyActivity.this,"ids",ids);
						Intent intent = new Intent();
						Log.e("catName=",catName);
						Log.e("bxsxsum=",bxsxsum);
						intent.putExtra("catName",catName);
						intent.putExtra("ids",ids);
						Log.e("传入的ids",ids);
						// Result code 200 with catName and ids is what the caller receives once
						// CacheActivity finishes the stacked screens.
						setResult(200, intent);
						CacheActivity.finishActivity();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null only if getGrade were called without the item click that creates the
				// dialog.
				if(dg!=null){
					dg.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(dg!=null){
					dg.dismiss();
				}
				CustomToast.showToast(MyStoreClfyActivity.this,"网络不可用，请重新选择",1500);

			}
		});
	}

	public void onChange(){
		// Installed after each successful load, since the listener reads SourceDateList and
		// assumes it is set.
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//列表为空或位置越界时不处理
				if(firstVisibleItem >= SourceDateList.size()){
					return;
				}
				//获取水平分割线的位置（当前分类）
				int section = getSectionForPosition(firstVisibleItem);
				//获得下一项对应的分类（最后一项时取当前分类）
				int nextSection = firstVisibleItem + 1 < SourceDateList.size()
						? getSectionForPosition(firstVisibleItem+1) : section;
				//获得下一节的列表位置
				int nextSecPosition = getPositionForSection(nextSection);
				// The header text and margin are reset only when the top row changes, not on every
				// pixel of scrolling.
				if(firstVisibleItem != lastFirstVisibleItem){
					//设置titleLayout显示的位置
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					//title显示title名称
					title.setText(SourceDateList.get(getPositionForSection(section)).getSortLetters());
				}
				//下一节的位置等于当前的位置+1的时候
				if(nextSecPosition == firstVisibleItem + 1){
					//取列表中第一个可见的子view
					View childView = view.getChildAt(0);
					// getChildAt(0) can be null while the list has no laid-out rows.
					if(childView != null){
						//titleLayout布局的高度
						int titleHeight = titleLayout.getHeight();
						//childView view的底部的水平线的值
						int bottom = childView.getBottom();
						//取边距样式
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
						//if语句用于解决遮挡的问题
						if(bottom < titleHeight){
							// Pushes the header up as the next section arrives: a 40 px header
							// over a row ending at 25 px gives topMargin -15.
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						}else{
							// Once the next section's row is below the header height, the margin
							// is reset so the header sits flush again.
							if(params.topMargin != 0){
								//当滑动列表时，头部分类有两个，我们只显示一个
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}

				// Stored so the next call can tell whether the top row changed.
				lastFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	/**
	 * @Title: getFirstGrade
	 * @Description: 按当前级别获取分类列表
	 * @return void
	 */
	public void getFirstGrade() {

		AjaxParams params = new AjaxParams();
		// Grade 1 sends only the grade; grade 2 adds did; any other grade sends did and xid as
		// well.
		if(grade==1){
			params.put("grade",grade+"");
		}else if(grade==2){
			params.put("grade",grade+"");
			params.put("did",did);
		}else{
			params.put("grade",grade+"");
			params.put("did",did);
			params.put("xid",xid);
		}
		params.put("appid","YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");

		FinalHttp fh = new FinalHttp();

		fh.post("http://api.store.example/index.php?m=Czdpfb&a=getcat", params, new AjaxCallBack<Object>() {

									@SuppressLint("DefaultLocale")
									@Override
									public void onSuccess(Object t) {
										super.onSuccess(t);
										Log.e("获取一级分类返回结果", (String) t);
										Gson gson = new Gson();
										try {
											HttpResult res = gson.fromJson((String) t, HttpResult.class);
											if (res.getResult().equals("1")) {
												GetGroupMemberBean bean = gson.fromJson(
												(String) t, GetGroupMemberBean.class);
												if(bean.data!= null) {

													// The list is replaced, not appended to, so
													// reloading never duplicates rows.
													SourceDateList = new ArrayList<>();
													// The sort letter is the first character of the
													// spelled name, uppercased; a name starting with a
													// digit or symbol gets "#". An empty spelled name
													// makes substring throw, which the catch below
													// absorbs with the list left as built so far.
													for (int j = 0; j < bean.data.size(); j++) {
														GetGroupMemberBean.GroupMemberBean groupBean = new GetGroupMemberBean.GroupMemberBean();
														String sortString = characterParser.getSelling(bean.data.get(j)
																.getCat_name()).substring(0, 1).toUpperCase();
														groupBean.setCat_id(bean.data.get(j).getCat_id());
														groupBean.setCat_name(bean.data.get(j).getCat_name());
														if (sortString.matches("[A-Z]")) {
															groupBean.setSortLetters(sortString.toUpperCase());
														} else {
															groupBean.setSortLetters("#");
														}
														SourceDateList.add(groupBean);
														//根据a-z进行排序源数据  
														Collections.sort(SourceDateList, pinyinComparator);
														Log.e("SourceDateList.size", "" + SourceDateList.size());
														// The adapter is rebuilt on the new list, so any
														// earlier filtered view is dropped.
														adapter = new SortGroupMemberAdapter(MyStoreClfyActivity.this, SourceDateList);
														sortListView.setAdapter(adapter);
													}
												// Runs only when data was present; pbWait is hidden
												// below for every outcome, including parse errors.
												onChange();

												}
											}
										}catch (Exception e) {
											e.printStackTrace();
										}
										// Hidden whether the result matched "1", failed to parse
										// or carried no data.
										pbWait.setVisibility(View.GONE);
                    }


									@Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										pbWait.setVisibility(View.GONE);
										CustomToast.showToast(MyStoreClfyActivity.this, "网络出现状况，请检查网络", 1500);
									}

								}

		);
	}

	/**
	 * @Title: getSecondGrade
	 * @Description: 获取二级分类
	 * @return void
	 */
	public void getSecondGrade() {
		// Sends the grade and did only, then builds, sorts and shows the list the same way
		// getFirstGrade does.
		AjaxParams params = new AjaxParams();
		params.put("grade",grade+"");
		params.put("did",did);
		params.put("appid","YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.store.example/index.php?m=Czdpfb&a=getcat", params, new AjaxCallBack<Object>() {

					@Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("二级分类服务端返回结果", (String) t);
                        Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson(
							(String) t, HttpResult.class);
							if (res.getResult().equals("1")) {
								GetGroupMemberBean bean = gson.fromJson(
										(String) t, GetGroupMemberBean.class);
								// With null data the existing list and adapter are left unchanged.
								if(bean.data!= null){

									SourceDateList = new ArrayList<>();
									for(int j=0;j<bean.data.size();j++)
									{
										GetGroupMemberBean.GroupMemberBean groupBean = new GetGroupMemberBean.GroupMemberBean();
										String sortString =  characterParser.getSelling(bean.data.get(j)
												.getCat_name()).substring(0,1).toUpperCase();
										groupBean.setCat_id(bean.data.get(j).getCat_id());
										groupBean.setCat_name(bean.data.get(j).getCat_name());
										if(sortString.matches("[A-Z]"))
										{
											groupBean.setSortLetters(sortString.toUpperCase());
										}else{
											groupBean.setSortLetters("#");
										}
										SourceDateList.add(groupBean);
										//根据a-z进行排序源数据  
										Collections.sort(SourceDateList,pinyinComparator);
										Log.e("SourceDateList.size", ""+SourceDateList.size());
										adapter = new SortGroupMemberAdapter(MyStoreClfyActivity.this, SourceDateList);
										sortListView.setAdapter(adapter);
									}
									onChange();

								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						pbWait.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						pbWait.setVisibility(View.GONE);
						CustomToast.showToast(MyStoreClfyActivity.this,"网络出现状况，请检查网络",1000);
					}
				}

		);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// An empty filter reuses SourceDateList itself, so the sort below reorders the shared list
		// in place.
		List<GetGroupMemberBean.GroupMemberBean> filterDateList = new ArrayList<GetGroupMemberBean.GroupMemberBean>();

		// TextUtils.isEmpty covers both null and an empty string.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
			tvNofriends.setVisibility(View.GONE);
		}else{
			filterDateList.clear();
			for(GetGroupMemberBean.GroupMemberBean sortModel : SourceDateList){
				String name = sortModel.getCat_name();
				// A row matches if the typed text appears anywhere in its name or begins its
				// spelled name, so "cha" can match a name spelled "chaye".
				if(name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序  
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter now shows filterDateList, which is why item clicks read from the adapter,
		// not from SourceDateList.
		adapter.updateListView(filterDateList);
		// The "no results" label shows only when nothing matched.
		if(filterDateList.size()==0){
			tvNofriends.setVisibility(View.VISIBLE);
		}else{
			tvNofriends.setVisibility(View.GONE);
		}
	}


	@Override 
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the row's sort letter, e.g. 'C' gives 67; it always reads
		// SourceDateList, even while a filter is shown.
		return SourceDateList.get(position).getSortLetters().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose sort letter matches; the list is sorted by letter,
		// so this is the start of that section.
		for(int i=0;i<SourceDateList.size();i++){
			String sortStr = SourceDateList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section){
				return i;
			}
		}
		// -1 when no row has that letter; the side bar listener checks for it before scrolling.
		return -1;
	}


}
