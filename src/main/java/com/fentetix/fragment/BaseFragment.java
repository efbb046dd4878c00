/*
 * Base for the app's fragments. It reaches its host through getBaseActivity and can point at a
 * parent fragment set with setBaseFragment. Its key and title-bar hooks do nothing until a
 * subclass overrides them.
 */
package com.fentetix.fragment;

import android.support.v4.app.Fragment;

import com.fentetix.activity.BaseActivity;
import com.fentetix.widget.DeleteModeChangeListener;

/** A screen part hosted by a BaseActivity, or by another fragment that sets itself as base. */
public class BaseFragment extends Fragment {

	protected DeleteModeChangeListener mDeleteModeChangeListener;

	private BaseFragment mBaseFragment;

	public BaseActivity getBaseActivity() {
		// Returns null while the fragment is not attached, since getActivity does.
		return (BaseActivity) getActivity();
	}

	public BaseFragment getBaseFragment() {
		return mBaseFragment;
	}

	public void setBaseFragment(BaseFragment baseFragment) {
		mBaseFragment = baseFragment;
	}

	public void setDeleteModeChangeListener(DeleteModeChangeListener listener) {
		mDeleteModeChangeListener = listener;
	}

	/** The host hands the key on; true when this fragment used it. */
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	/** Sets the host's title bar for this fragment. */
	public void onRefreshTitleBar(BaseActivity baseActivity) {
	}
}
