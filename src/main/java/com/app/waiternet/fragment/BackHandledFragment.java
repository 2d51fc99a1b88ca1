package com.app.waiternet.fragment;

import android.support.v4.app.Fragment;

import com.app.waiternet.MainActivity;

/**
 * A fragment shown by MainActivity; when it starts it makes itself the activity's selected
 * fragment.
 */
public class BackHandledFragment extends Fragment {

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setSelectedFragment(this);
		}
	}
}
