/*
 * Shows the user's collection screen as two swipeable pages, labelled 商品 and 店铺, under a scrolling
 * tab strip. onCreate joins a ScrollIndicatorView and a ViewPager through IndicatorViewPager, and
 * MyAdapter supplies both the tab views and one CollectContentFragment per page. The "type" extra
 * picks the page shown first, and the back bar closes the screen. onResume and onPause report the
 * screen to MobclickAgent.
 */
package com.app.waiternet;

import android.content.Intent;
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

import com.app.waiternet.viewpager.CollectContentFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户收藏
 */
public class UserCollectActivity extends FragmentActivity {
	private RelativeLayout relLayBack;
	private ScrollIndicatorView scrollIndicatorView;
	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;
	/**
	 * The tab count comes from this array: size is taken from its length, so adding a name adds a
	 * page, and tabIcons is read at the same position.
	 */
	private String[] names = { "商品", "店铺"};
	private int[] tabIcons = { R.drawable.tab_selecter,
			R.drawable.tab_selecter, R.drawable.tab_selecter,
			R.drawable.tab_selecter, R.drawable.tab_selecter };
	/**
	 * Computed once when the field is set up, from names.length, so it is 2; MyAdapter.getCount
	 * returns it.
	 */
	private int size = names.length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_collect);
		Intent intent = this.getIntent();
		String type = intent.getStringExtra("type");
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_collect_back);
		ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_collect_viewPager);
		scrollIndicatorView =(ScrollIndicatorView) findViewById(R.id.moretab_collect_indicator);
		scrollIndicatorView.setBackgroundResource(R.color.white);
		// The highlight is drawn behind the selected tab and is 12dp shorter and narrower than the
		// tab; at density 2 a 100px-tall tab gets a 76px-tall bar.
		scrollIndicatorView.setScrollBar(new DrawableBar(this,R.color.p_transparent,
				ScrollBar.Gravity.CENTENT_BACKGROUND) {
			// 计算高
			@Override
			public int getHeight(int tabHeight) {
				return tabHeight - dipToPix(12);
			}

			// 计算宽
			@Override
			public int getWidth(int tabWidth) {
				return tabWidth - dipToPix(12);
			}
		});
		// With two pages, a limit of 2 keeps both fragments alive while swiping.
		viewPager.setOffscreenPageLimit(2);
		indicatorViewPager = new IndicatorViewPager(
				scrollIndicatorView, viewPager);
		inflate = LayoutInflater.from(getApplicationContext());
		indicatorViewPager.setAdapter(new MyAdapter(
				getSupportFragmentManager()));
		// "type" must parse as an int from 0 to size-1; "1" opens the 店铺 page, and false skips the
		// scroll animation.
		indicatorViewPager.setCurrentItem(Integer.valueOf(type),false);
		relLayBack.setOnClickListener(new onclick());
	}
	
	/**
	 * dip转为PX
	 */
	private int dipToPix(float dip) {
		// applyDimension multiplies dip by the display density and the cast truncates the result,
		// so 12dp at density 1.5 gives 18px.
		int size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
						.getDisplayMetrics());
		return size;
	}

	// 顶部的MyAdapter
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return size;
		}

		/**
		 * 滚动indicator 返回View:提供indicator的指示物
		 */
		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// A new tab view is inflated only when no recycled view is passed in; the layout's
			// root must be a TextView for the cast below.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top3,
						container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(names[position % names.length]);
			// The icon is placed below the text, as the bottom compound drawable.
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					tabIcons[position]);
			int padding = dipToPix(10f);
			textView.setPadding(padding, 0, padding, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// A new fragment is built on every call, and it receives the page position under the
			// key intent_int_index.
			CollectContentFragment fragment = new CollectContentFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("intent_int_index", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// 这是ViewPager适配器的特点
			// 有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED，
			// 表示数据没变化不用更新。
			// notifyDataChange的时候重新调用getViewForPage
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	/**
	 * Only the back bar is registered with this listener, so any other id falls through to
	 * default.
	 */
	class onclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_collect_back:
				finish();
				break;
			default:
				break;
			}
		};
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pause and resume calls are paired so MobclickAgent can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
