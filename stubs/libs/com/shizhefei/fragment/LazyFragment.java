// Replaces shizhefei's com.shizhefei.fragment.LazyFragment (outside library, not served by any
// registry): a support Fragment that makes its content only when it is first shown, in
// onCreateViewLazy; in a ViewPager that is when its page becomes the current one.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
	private LayoutInflater inflater;
	private FrameLayout root;
	private View contentView;
	private Bundle savedState;
	private boolean created;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.savedState = savedInstanceState;
		root = new FrameLayout(inflater.getContext());
		if (getUserVisibleHint()) {
			createLazy();
		}
		return root;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && root != null) {
			createLazy();
		}
	}

	private void createLazy() {
		if (!created) {
			created = true;
			onCreateViewLazy(savedState);
		}
	}

	/** Makes the content (setContentView) when the fragment is first shown. */
	protected void onCreateViewLazy(Bundle savedInstanceState) {
	}

	public void setContentView(int layoutResID) {
		setContentView(inflater.inflate(layoutResID, root, false));
	}

	public void setContentView(View view) {
		root.removeAllViews();
		root.addView(view);
		contentView = view;
	}

	public View getContentView() {
		return contentView;
	}

	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		root = null;
		contentView = null;
		created = false;
	}
}
