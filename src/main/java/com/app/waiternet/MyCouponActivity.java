/*
 * Shows a coupon screen with two tabs, store and platform, each backed by a FragmentUserCoupon
 * page. IndicatorViewPager links the tab strip to the pager, and its adapter creates one tab view
 * and one fragment per position. The page index reaches each fragment as the "intent_int_index"
 * argument. Umeng analytics is told of every pause and resume, and the back button closes the
 * screen.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.viewpager.FragmentUserCoupon;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;

/**
 * @Title: 优惠券页面
 */
public class MyCouponActivity extends FragmentActivity {

    private RelativeLayout relLayBack;//返回键
    private ScrollIndicatorView scrollIndicatorView;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    /**
     * names, tabIcons and size must agree. size sets the tab count and names is indexed modulo its
     * length, but tabIcons is indexed directly, so raising size without adding icons would throw.
     */
    private String[] names = new String[]{"店铺优惠券","平台优惠券"};
    private int[] tabIcons = new int[]{R.drawable.tab_anim_selecter,
            R.drawable.tab_anim_selecter};
    private int size = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_coupon);

        //获取传递过来的值
        String type = getIntent().getStringExtra("type");

        relLayBack = (RelativeLayout) findViewById(R.id.relLay_coupon_back);
        
        ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_coupon_viewPager);
        scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.moretab_coupon_indicator);
        scrollIndicatorView.setBackgroundResource(R.color.white);

        // The slide bar is a transparent drawable behind the selected tab, inset by 12dp in both
        // height and width. For example, a 48dp tab at density 2 is 96px tall and gets a 72px bar.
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
        
        // With only two pages, a limit of one keeps both fragments alive while switching between
        // them.
        viewPager.setOffscreenPageLimit(1);
        
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        // Must be set before setAdapter, since getViewForTab inflates tab views with it.
        inflate = LayoutInflater.from(getApplicationContext());
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        indicatorViewPager.setCurrentItem(0, false);//默认显示第几个页面
        
        //点击事件
        MyCouponActivity.onclick c = new onclick();
        relLayBack.setOnClickListener(c);
    }
    /**
     * Converts dp to pixels for this display and truncates the result; 10dp at density 2.75 is
     * 27.5px, returned as 27.
     */
    private int dipToPix(float dip) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
        return size;
    }
    
    
    /**
     * 优惠券标签页适配器
     */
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
            if (convertView == null) {
                // A tab view passed in as convertView is reused, so its text, icon and padding are
                // reset on every call.
                convertView = inflate.inflate(R.layout.tab_top3, container,false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(names[position%names.length]);
            // Places the icon below the tab text.
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,tabIcons[position]);
            int padding = dipToPix(10);
            textView.setPadding(padding,0,padding,0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is built for each position and receives only its index.
            FragmentUserCoupon item = new FragmentUserCoupon();
            Bundle bundle = new Bundle();
            bundle.putInt("intent_int_index", position);
            item.setArguments(bundle);
            return item;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page when the data set is reported
            // changed, instead of keeping the existing fragments.
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }
    
    @Override  
    protected void onPause() {  
        super.onPause();  
        // The Umeng pause and resume calls are paired with the activity lifecycle.
        MobclickAgent.onPause(this);  
    }  
  
    @Override  
    protected void onResume(){  
        super.onResume();  
        MobclickAgent.onResume(this);  
    }
    
    /**
     * 点击事件
     */
    class onclick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.relLay_coupon_back://返回键
                    MyCouponActivity.this.finish();
                    break;          
            }
        }
    }
}
