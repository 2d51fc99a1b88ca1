/*
 * Inflates the base_page layout once when built and exposes the host activity, fragment manager,
 * root view and content frame as public fields.
 */
package com.app.waiternet.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.app.waiternet.R;

public class BasePage {

    public FragmentManager fm;
    public Activity activity;
    public View rootView;
    public FrameLayout flContent;

    public BasePage(FragmentActivity activity, FragmentManager fm) {
        this.activity = activity;
        this.fm = fm;
        // Runs after activity is set, because inflation needs it; an overriding initView runs
        // before any subclass field initializers.
        this.rootView = initView();
    }

    public View initView() {
        View view = View.inflate(activity, R.layout.base_page, null);
        flContent = (FrameLayout) view.findViewById(R.id.fl_base_pager_content);

        return view;
    }

    public void initData() {

    }

}
