package com.app.waiternet.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.base.BasePage;
import com.app.waiternet.page.ClifyPage;
import com.app.waiternet.page.HomePage;
import com.app.waiternet.page.ShopCartPage;
import com.app.waiternet.page.UserCentrePage;
import com.app.waiternet.utils.CacheUtils;

/**
 * Content of the main screen: home, categories, cart and me, one at a time, switched by the four
 * tabs at the bottom.
 */
public class ContentFragment extends BackHandledFragment {

	private FrameLayout flPage;
	private TextView[] tvTabs;
	private HomePage homePage;
	private ClifyPage clifyPage;
	private ShopCartPage shopCartPage;
	private UserCentrePage userCentrePage;
	private BasePage[] pages;
	/** Whether each page's initData has run; it must run only once, as it adds the page's content. */
	private boolean[] inited = new boolean[4];
	private int current = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content, container, false);
		flPage = (FrameLayout) view.findViewById(R.id.fl_content_page);
		tvTabs = new TextView[] { (TextView) view.findViewById(R.id.tv_content_home),
				(TextView) view.findViewById(R.id.tv_content_clify),
				(TextView) view.findViewById(R.id.tv_content_shopcar),
				(TextView) view.findViewById(R.id.tv_content_mine) };
		if (pages == null) {
			homePage = new HomePage(getActivity(), getFragmentManager());
			clifyPage = new ClifyPage(getActivity(), getFragmentManager());
			shopCartPage = new ShopCartPage(getActivity(), getFragmentManager());
			userCentrePage = new UserCentrePage(getActivity(), getFragmentManager());
			pages = new BasePage[] { homePage, clifyPage, shopCartPage, userCentrePage };
		}
		for (int i = 0; i < pages.length; i++) {
			View rootView = pages[i].rootView;
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			flPage.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			final int index = i;
			tvTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(index);
				}
			});
		}
		selectTab(current);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// MorePopWindow's "me" row stores centerId "1" before it brings MainActivity back.
		String centerId = CacheUtils.getString(getActivity(), "centerId", "");
		if ("1".equals(centerId)) {
			CacheUtils.putString(getActivity(), "centerId", "");
			showPage(3);
		} else {
			showPage(current);
		}
	}

	/**
	 * Shows one page; its data is loaded the first time, and refreshed when it is shown again.
	 */
	private void showPage(int index) {
		selectTab(index);
		if (!inited[index]) {
			inited[index] = true;
			pages[index].initData();
		} else {
			refreshPage(index);
		}
	}

	private void selectTab(int index) {
		current = index;
		for (int i = 0; i < pages.length; i++) {
			pages[i].rootView.setVisibility(i == index ? View.VISIBLE : View.GONE);
			tvTabs[i].setTextColor(i == index ? Color.rgb(255, 86, 1) : Color.rgb(51, 51, 51));
		}
	}

	/**
	 * Reloads what a page may have missed while another screen was shown: the unread marks, the
	 * cart, and the user after a log-in.
	 */
	private void refreshPage(int index) {
		switch (index) {
		case 0:
			homePage.sxwdNum();
			break;
		case 1:
			clifyPage.sxwdNum();
			break;
		case 2:
			shopCartPage.getData();
			break;
		case 3:
			userCentrePage.resumeSNum();
			userCentrePage.getUserInfo();
			userCentrePage.getAttentNum();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pages registered their "ShowNum" receivers on the activity.
		if (pages != null) {
			homePage.desUnRegist();
			clifyPage.desUnRegist();
			userCentrePage.desUnRegist();
		}
	}
}
