/*
 * Shows the user's orders in five swipeable tabs, one per order state. onCreate wires a
 * ScrollIndicatorView to a ViewPager through IndicatorViewPager. MyAdapter supplies both the tab
 * labels and a FragmentUserOrder for each page. The tab to open first comes from the "type" intent
 * extra, read as a tab index. The back area finishes the activity, and onResume/onPause report
 * page time to the analytics agent.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.viewpager.FragmentUserOrder;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;

public class UserOrderListActivity extends FragmentActivity {
	/**
	 * Tab labels indexed by position: 0 all, 1 awaiting payment, 2 awaiting shipment, 3 awaiting
	 * receipt, 4 awaiting review.
	 */
	private String names[] = { "全部", "待付款", "待发货", "待收货", "待评价" };
	private int tabIcons[] = { R.drawable.tab_selecter,
			R.drawable.tab_selecter, R.drawable.tab_selecter,
			R.drawable.tab_selecter, R.drawable.tab_selecter };
	private RelativeLayout relLayBack;
	private IndicatorViewPager indicatorViewPager;
	private ScrollIndicatorView scrollIndicatorView ;
	private LayoutInflater inflate;
	/**
	 * Tab count returned by getCount; names and tabIcons each hold five entries, so positions must
	 * stay within 0 to 4.
	 */
	private int size = 5;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_order_list);
		//跳转过来的订单切换页面
		String type = getIntent().getStringExtra("type");
		
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_user_odl_back);
		ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_user_viewPager);
		scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.moretab_user_indicator);
		scrollIndicatorView.setBackgroundResource(R.color.white);
		// The transparent drawable sits behind the selected tab, and the overrides shrink it by
		// 12dp on each axis; a 100px-wide tab at density 2 gives a 100 - 24 = 76px bar.
		scrollIndicatorView.setScrollBar(new DrawableBar(UserOrderListActivity.this, R.color.p_transparent,ScrollBar.Gravity.CENTENT_BACKGROUND) {
			@Override
			public int getHeight(int tabHeight) {
				return tabHeight - dipToPix(12);
			}

			@Override
			public int getWidth(int tabWidth) {
				return tabWidth - dipToPix(12);
			}
		});

		// Two pages are kept on each side of the current one, so from the middle tab (index 2) all
		// five fragments, indices 0 to 4, stay attached.
		viewPager.setOffscreenPageLimit(2); // 该参数保证：滑动ViewPager标签的时候，不重新初始化页面
		indicatorViewPager = new IndicatorViewPager(scrollIndicatorView,
				viewPager);

		// Shared by getViewForTab to inflate tab views.
		inflate = LayoutInflater.from(getApplicationContext());

		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());

		indicatorViewPager.setAdapter(adapter);
		
		// The extra is parsed as a decimal tab index, so "2" opens the awaiting-shipment tab;
		// false jumps straight there without the scroll animation.
		indicatorViewPager.setCurrentItem(Integer.valueOf(type), false);
		
		// 监听
		relLayBack.setOnClickListener(new onclick());
	}

	/**
	 * 把dip转换为像素
	 */
	private int dipToPix(float dip) {
		// applyDimension multiplies by screen density and the cast truncates, so 12dp at density
		// 1.5 gives 18px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
		return size;
	}

	/**
	 * 友盟统计，用于统计页面并且统计时长
	 */
	protected void onPause() {
		super.onPause();
		// Must pair with the onResume call below so the analytics agent can time the page.
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	/**
	 * 订单分页布局适配器（5个tab布局）
	 */
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public View getViewForTab(int position, View convertView,ViewGroup container) {
			// A recycled tab view is reused as is; the root of tab_top3 must be a TextView because
			// of the cast below.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top3, container, false);
			}
			TextView textView = (TextView) convertView;
			// The modulo keeps the index inside names; with size 5 it leaves the position
			// unchanged.
			textView.setText(names[position % names.length]);
			// The selector drawable goes in the bottom slot, below the label.
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,tabIcons[position]);
			int padding = dipToPix(10);
			textView.setPadding(padding, 0, padding, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Every call builds a new fragment, and the position travels as "intent_int_index" so
			// the fragment can tell which order state it shows.
			FragmentUserOrder uOrderList = new FragmentUserOrder();
			Bundle bd1 = new Bundle();
	        bd1.putInt("intent_int_index", position);
	        uOrderList.setArguments(bd1);
			return uOrderList;
		}	
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page whenever the adapter
			// reports a data change.
			return PagerAdapter.POSITION_NONE;
		}

	}

	/************************************************* view的点击事件 *************************************************************/
	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_user_odl_back://返回键
				UserOrderListActivity.this.finish();
				break;
			default:
				break;
			}
		}

	}
}
