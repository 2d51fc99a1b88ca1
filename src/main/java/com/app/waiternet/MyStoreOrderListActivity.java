/*
 * Hosts eight order-status tabs in a scrolling indicator over a ViewPager, where each page is a
 * FragmentMyStoreOrder that receives its index in its arguments. The adapter is created only after
 * getOrderNum(0) succeeds, which first writes the fetched counts into the labels of tabs 2 and 3.
 * Fragments report back through notifyCount, which fetches the counts again and notifies the
 * existing adapter so the tab labels are rebuilt. Pause and resume are forwarded to MobclickAgent.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.MyStoreOrderNum;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.viewpager.FragmentMyStoreOrder;
import com.google.gson.Gson;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyStoreOrderListActivity extends FragmentActivity implements FragmentMyStoreOrder.UpdateCountInterface{

	private RelativeLayout relLayBack;
	/**
	 * Entries 2 and 3 are overwritten with counts, e.g. a sendsum of "5" turns entry 2 into
	 * "未发货(5)".
	 */
	private String[] names = {"全部","未付款","未发货","退款中","待评价","已发货","已完成","已关闭"};
	private int[] tabIcons = {R.drawable.tab_selecter,R.drawable.tab_selecter,R.drawable.tab_selecter,R.drawable.tab_selecter,R.drawable.tab_selecter,R.drawable.tab_selecter,R.drawable.tab_selecter,R.drawable.tab_selecter};
	/**
	 * Page count returned by the adapter; it must not exceed tabIcons.length, because
	 * getViewForTab indexes tabIcons by position without wrapping.
	 */
	private int size = 8;
	
	
	private ScrollIndicatorView scrollIndicatorView;
	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;
	private MyAdapter adapter;
	
	private String p_userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_my_store_order_list);
		
		p_userid = CacheUtils.getString(this, "user_id", "");
		
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_mystore_odl_back);
		
		ViewPager viewPager = (ViewPager)findViewById(R.id.moretab_viewPager);
		scrollIndicatorView = (ScrollIndicatorView)findViewById(R.id.moretab_indicator);
		
		scrollIndicatorView.setBackgroundResource(R.color.white);
		// The background bar is drawn 12 dip narrower and 12 dip shorter than its tab.
		scrollIndicatorView.setScrollBar(new DrawableBar(this, R.color.p_transparent, ScrollBar.Gravity.CENTENT_BACKGROUND) {
			@Override
			public int getHeight(int tabHeight) {
				return tabHeight - dipToPix(12);
			}

            @Override
            public int getWidth(int tabWidth) {
                return tabWidth - dipToPix(12);
            }
		});
		
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
		inflate = LayoutInflater.from(getApplicationContext());
		
		// The pager stays empty until this request succeeds, because the adapter is only created
		// in its success path.
		getOrderNum(0);
		
		//返回
		relLayBack.setOnClickListener(new onclick());
	}
	
	/**
	 * 获取退款中和未发货的订单数量
	 */
	public void getOrderNum(final int currentIndex){
		// A currentIndex of 0 builds a new adapter and selects page 0 without animation; any other
		// value only notifies the adapter that already exists.
		AjaxParams params = new AjaxParams();
		params.put("userid", p_userid);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://api.shop.example/index.php?m=Czdpfb&a=ordercount", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				Log.e("获取数量服务端返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();
					if (result.equals("1")) {
						MyStoreOrderNum bean = gson.fromJson((String) t, MyStoreOrderNum.class);
						// Counts are used exactly as the server sends them, as strings.
						String sendNum = bean.data.sendsum;
						Log.e("sendNum", sendNum);
						String afterNum = bean.data.aftersum;
						Log.e("afterNum", afterNum);
						names[2] = "未发货("+sendNum+")";
						names[3] = "退款中("+afterNum+")";
						if (currentIndex == 0) {
							adapter = new MyAdapter(getSupportFragmentManager());
							indicatorViewPager.setAdapter(adapter);
							indicatorViewPager.setCurrentItem(currentIndex, false);
						}else {
							adapter.notifyDataSetChanged();
							Log.e("notify", "notify");
						}
					}
				} catch (Exception e) {
					// A parse failure is only logged, so the labels and pages stay as they were.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(MyStoreOrderListActivity.this, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView==null) {
				convertView = inflate.inflate(R.layout.tab_top3, container,false);
			}
			TextView textView=(TextView)convertView;
			// The modulo keeps the label index inside names even if size grows beyond it.
			textView.setText(names[position%names.length]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,tabIcons[position]);
			int padding=dipToPix(10);
            textView.setPadding(padding,0,padding,0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// A new fragment is built for each page, with this activity registered as its count
			// callback and its position stored under "intent_int_index".
			FragmentMyStoreOrder fragment=new FragmentMyStoreOrder();
			fragment.setUpdateCountInterface(MyStoreOrderListActivity.this);
			Bundle bundle=new Bundle();
			bundle.putInt("intent_int_index", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed on
			// notifyDataSetChanged, so pages and tab labels are rebuilt with the new counts.
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	private int dipToPix(float dip){
		// Converts dip to pixels for this display and truncates to int, e.g. 12 dip at density 2.0
		// gives 24 px.
		int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
		return result;
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back button closes the screen; no other view uses this listener.
			case R.id.relLay_mystore_odl_back:
				finish();
				break;

			default:
				break;
			}
		}
		
	}

	@Override
	public void notifyCount(int tabIndex) {
		Log.e("tabIndex==", ""+tabIndex);
		// Refreshes the counts; the index a fragment reports decides whether the adapter is
		// rebuilt (0) or only notified.
		getOrderNum(tabIndex);
	}
}
