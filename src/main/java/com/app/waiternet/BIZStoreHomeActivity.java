/*
 * Shows one shop's home screen. The shop id comes from the "sid" extra and is shared by every
 * request, tab and button. On creation it loads the shop's name, picture and follower count, and
 * asks whether the shop is already in the user's favourites; both requests use one lazily created
 * LoadingDialog. Four tabs, each a FragmentStoreHome given its index and sid, sit in a ViewPager
 * driven by a scroll indicator. The buttons lead to search, contact, shop introduction and
 * categories, or toggle the favourite. The introduction button relies on json, which is set only
 * by a successful info request.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.BIZInfoBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JudgeUtils;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.viewpager.FragmentStoreHome;
import com.google.gson.Gson;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIZStoreHomeActivity extends FragmentActivity{

	private Context context;
	private FinalBitmap bitmap;
	private LoadingDialog dialog;
	
	//头部
	private RelativeLayout relLayBack;
	private TextView tvSearch;
	
	//数据
	private TextView tvName;
	private TextView tvFssl;
	private ImageView ivDptx;
	private TextView tvCollect;
	private TextView tvLxsj, tvDpjs, tvBbfl;
	private LinearLayout lLayCollect;
	
	//所有店铺信息
	private String json;
	
	private String sid;
	
	//导航条
	private ScrollIndicatorView scrollIndicatorView;
	private IndicatorViewPager indicatorViewPager;
	/**
	 * Tab titles in page order. getViewForTab looks them up by position.
	 */
	private String[] names = { "店铺首页", "全部宝贝", "最新商品", "最新晒单" };
	private LayoutInflater inflate;
	/**
	 * One drawable per tab, indexed directly by position, so it must hold at least getCount()
	 * entries.
	 */
	private int[] tabIcons = {
			R.drawable.tab_selecter, R.drawable.tab_selecter,
			R.drawable.tab_selecter, R.drawable.tab_selecter };
	/**
	 * Page count returned by getCount. It matches the four names and the four icons.
	 */
	private int size = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bizstore_home);

		// context must be set before getParam, which builds the dialog with it.
		context = this;
		bitmap = FinalBitmap.create(context);

		// Both requests start here, before the views are looked up below. This relies on their
		// callbacks arriving after onCreate has assigned tvName, ivDptx, tvFssl and tvCollect.
		getParam();

		relLayBack = (RelativeLayout) findViewById(R.id.relLay_dpsy_back);

		tvSearch = (TextView) findViewById(R.id.txt_dpsy_search);

		tvName = (TextView) findViewById(R.id.tv_dpsy_dpmc);
		tvFssl = (TextView) findViewById(R.id.tv_dpsy_fssl);
		ivDptx = (ImageView) findViewById(R.id.iv_dpsy_dptx);
		tvCollect = (TextView) findViewById(R.id.tv_dpsy_collect);
		tvLxsj = (TextView) findViewById(R.id.tv_dpsy_lxsj);
		tvDpjs = (TextView) findViewById(R.id.tv_dpsy_dpjs);
		tvBbfl = (TextView) findViewById(R.id.tv_dpsy_bbfl);
		
		lLayCollect = (LinearLayout) findViewById(R.id.lLay_dpsy_collect);

		//获取ViewPager
		ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_dpsy_viewPager);
		//从布局文件中获取滚动指示器
		scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.moretab_dpsy_indicator);
		scrollIndicatorView.setBackgroundResource(R.color.white);
		// The bar is a transparent drawable drawn as a centred tab background. It is 12dp smaller
		// than the tab in each direction, so a 48dp-high tab gets a 36dp-high bar.
		scrollIndicatorView.setScrollBar(new DrawableBar(this, R.color.p_transparent,
		ScrollBar.Gravity.CENTENT_BACKGROUND) {
			@Override
			public int getHeight(int tabHeight) {
				return tabHeight - dipToPix(12);
			}

			@Override
			public int getWidth(int tabWidth) {
				return tabWidth - dipToPix(12);
			}
		});
		// Keeps up to two pages on each side of the current one alive. From the second tab, all
		// four stay in memory.
		viewPager.setOffscreenPageLimit(2);
		indicatorViewPager = new IndicatorViewPager(scrollIndicatorView,viewPager);
		inflate = LayoutInflater.from(getApplicationContext());
		//顶部导航条
		indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

		// Every clickable view gets its own onclick instance; one switch on the view id decides
		// what each does.
		relLayBack.setOnClickListener(new onclick());
		tvSearch.setOnClickListener(new onclick());
		tvLxsj.setOnClickListener(new onclick());
		tvDpjs.setOnClickListener(new onclick());
		tvBbfl.setOnClickListener(new onclick());
		
		lLayCollect.setOnClickListener(new onclick());
		
	}
	
	public void getParam(){
		sid = getIntent().getStringExtra("sid");
		System.out.println("接受商家id:"+sid);
		// Created only if still null. The favourite button reuses the same instance later.
		if(dialog==null){
			dialog = new LoadingDialog(context);
		}
		dialog.show();
		getDpInfo(sid);
		// Option "1" only asks whether the shop is already a favourite and updates the label; it
		// does not change anything.
		if(CacheUtils.getString(context, "user_id", "")!=null){
			collectStore("1");
		}
	}
	
	/**
	 * Converts dp to pixels with the screen density, cutting off any fraction. For example, 12dp
	 * at density 1.5 gives 18px.
	 */
	private int dipToPix(float dip){
		int size=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
		return size;
	}

	/**
	 * Posts the shop id. When result is "1", it keeps the raw body in json for the introduction
	 * screen. The first "imgprefix" entry becomes the prefix joined to user_dppic to form the
	 * picture address. Name, picture and follower count are set only when non-empty.
	 */
	public void getDpInfo(String sid) {
		AjaxParams params = new AjaxParams();
		params.put("userid", sid);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");

		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpzs&a=dpinfo", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("店铺信息返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							if (res.getResult().equals("1")) {
								json = (String) t;
								JSONObject jsPre = new JSONObject((String) t);
								JSONArray jsPrefix = jsPre.getJSONArray("imgprefix");
								// An empty or missing imgprefix array throws here. The catch below
								// swallows it, so nothing is shown, but the dialog is still
								// dismissed.
								String dpIp = jsPrefix.getString(0);
								BIZInfoBean bean = gson.fromJson((String) t,
										BIZInfoBean.class);
								if (bean.data != null) {
									// user_isdj must be "0" for the shop to be shown. Any other
									// value shows a toast and closes the screen.
									if(bean.data.user_isdj.equals("0")){
										String dpName = bean.data.user_dpmc;
										if(dpName!=null&&!"".equals(dpName)){
											tvName.setText(dpName);
										}
										String dpTx = bean.data.user_dppic;
										if(dpTx!=null&&!"".equals(dpTx)){
											bitmap.display(ivDptx, dpIp+dpTx);
										}
										String fssl = bean.data.gzsum;
										if(fssl!=null&&!"".equals(fssl)){
											tvFssl.setText(fssl);
										}
									}else{
										CustomToast.showToast(context, "该店铺已被冻结", 1500);
										finish();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
					}
				});

	}

	/**
	 * The server answers with data "0" when the shop is not a favourite, and anything else when it
	 * is. That value sets the label for both options. With option "2" it also picks the toast, so
	 * "0" after a toggle means the favourite was removed.
	 */
	public void collectStore(final String option){
		AjaxParams params = new AjaxParams();
		//option为1时只显示店铺是否已收藏，为2时执行收藏操作
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("dp_id", sid);
		params.put("option", option);
		
		FinalHttp fh = new FinalHttp();
		
		fh.post("http://api.shop.example/index.php?m=Czmember&a=collectdp", params,new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("收藏商品返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t,HttpResult.class);
					if (res.getResult().equals("1")) {
						JSONObject object = new JSONObject((String) t);
						String data = object.getString("data");
						if(option.equals("1")){
							if(data.equals("0")){
								tvCollect.setText("收藏");
							}else{
								tvCollect.setText("已收藏");
							}
						}else{
							if(data.equals("0")){
								tvCollect.setText("收藏");
								CustomToast.showToast(context, "取消收藏成功", 1500);
							}else{
								tvCollect.setText("已收藏");
								CustomToast.showToast(context, "收藏成功", 1500);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both start-up requests share this dialog. Whichever finishes first hides it
				// while the other may still be running.
				if(dialog!=null){
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		
		});
	}
	
	/**
	 * The contact and favourite actions need a logged-in user and send others to LoginActivity.
	 * The introduction action needs json, meaning shop info has loaded; otherwise it shows a
	 * network toast.
	 */
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_dpsy_back:
				finish();
				break;
			case R.id.txt_dpsy_search:
				Intent itSear = new Intent(context, BIZSearchActivity.class);
				Bundle bdSear = new Bundle();
				bdSear.putString("sid", sid);
				itSear.putExtras(bdSear);
				startActivity(itSear);
				break;
			case R.id.lLay_dpsy_collect:
				if(JudgeUtils.Login(context)){
					if(dialog==null){
						dialog = new LoadingDialog(context);
					}
					dialog.show();
					collectStore("2");
				}else{
					JudgeUtils.goTo(context, LoginActivity.class);
				}
				break;
			case R.id.tv_dpsy_lxsj:
				if(JudgeUtils.Login(context)){
					Intent itGoods = new Intent(context, SendMsgActivity.class);
					Bundle bdLxsj = new Bundle();
					bdLxsj.putString("sid", sid);
					itGoods.putExtras(bdLxsj);
					startActivity(itGoods);
				}else{
					JudgeUtils.goTo(context, LoginActivity.class);
				}
				break;
			case R.id.tv_dpsy_dpjs:
				if(json!=null){
					Intent itDpjs = new Intent(context, BIZDpjsActivity.class);
					Bundle bdDpjs = new Bundle();
					bdDpjs.putString("json", json);
					bdDpjs.putString("sid", sid);
					itDpjs.putExtras(bdDpjs);
					startActivity(itDpjs);
				}else{
					CustomToast.showToast(context, "获取店铺信息失败，请检查网络重试", 1500);
				}
				break;
			case R.id.tv_dpsy_bbfl:
				Intent intent=new Intent(context, BIZDpCLfyActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("sid", sid);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		}
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}									

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top3, container, false);
			}
			TextView textView = (TextView) convertView;
			// The modulo keeps the title lookup inside names even if getCount grows. tabIcons has
			// no such guard.
			textView.setText(names[position % names.length]);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, tabIcons[position]);

			int padding = dipToPix(10);
			textView.setPadding(padding, 0, padding, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Each page gets a fresh fragment. Its index travels as "intent_int_index", together
			// with the shop id.
			FragmentStoreHome fragmentStoreHome = new FragmentStoreHome();

			Bundle bundle = new Bundle();
			bundle.putInt("intent_int_index", position);
			bundle.putString("sid", sid);
			fragmentStoreHome.setArguments(bundle);
			
			return fragmentStoreHome;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on a data refresh, so
			// fragments are rebuilt instead of kept.
			return FragmentStatePagerAdapter.POSITION_NONE;
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng analytics pause and resume calls are paired across the lifecycle so session
		// time is tracked for this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
