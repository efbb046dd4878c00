/*
 * The mail tab. The first time its activity is created, it adds MailInboxFragment into its
 * layoutContent and makes itself the inbox's base fragment. Whenever it sets the title bar, it
 * rebuilds the title from the third tab title plus MainActivity.unreadCountMail. It passes key
 * presses on to the inbox.
 */
package com.fentetix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.jiawo.R;

/** The mail tab: hosts the inbox and shows its unread count in the title. */
public class MailFragment extends BaseFragment {

	private MailInboxFragment mInboxFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mail_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The null check keeps a second onActivityCreated on the same instance from adding another
		// inbox.
		if (mInboxFragment == null) {
			mInboxFragment = new MailInboxFragment();
			mInboxFragment.setBaseFragment(this);
			getFragmentManager().beginTransaction().add(R.id.layoutContent, mInboxFragment).commit();
		}
		onRefreshTitleBar(getBaseActivity());
	}

	@Override
	public void onRefreshTitleBar(BaseActivity baseActivity) {
		super.onRefreshTitleBar(baseActivity);
		baseActivity.visibleTitleBar();
		refreshUnReadCount();
	}

	public void refreshUnReadCount() {
		if (getBaseActivity() == null) {
			return;
		}
		// Index 2 is the entry this tab takes from main_tabs_titles. The suffix is added only for
		// a count above zero; for example, 3 unread gives the title followed by the unit text
		// formatted with 3.
		String title = getResources().getStringArray(R.array.main_tabs_titles)[2];
		if (MainActivity.unreadCountMail > 0) {
			title += getString(R.string.txt_unread_count_title_uinit, MainActivity.unreadCountMail);
		}
		getBaseActivity().setTitleText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return mInboxFragment != null && mInboxFragment.onKeyDown(keyCode);
	}
}
