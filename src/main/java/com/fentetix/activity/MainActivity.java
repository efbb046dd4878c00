/*
 * Once the login check passes, builds the tab bar, starts two daemon service actions, shows the
 * requested tab and asks the server for the unread counts. Only the recommend and mail tabs hold
 * fragments, which are created on first selection and then hidden and shown; the search and more
 * tabs open another screen or a dialog instead. A broadcast receiver either closes the screen or
 * asks again for the counts. Each successful answer updates static fields that the badge reads.
 * Keys go first to the fragment on show.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fentetix.fragment.BaseFragment;
import com.fentetix.fragment.MailFragment;
import com.fentetix.fragment.RecommendFragment;
import com.fentetix.jiawo.R;
import com.fentetix.service.DaemonService;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailUnReadCount;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.dialog.CustomDialog;

/** The main screen: recommend and mail tabs, search settings, and the list of the other screens. */
public class MainActivity extends BaseTaskActivity implements View.OnClickListener {

	public static final String EXTRA_TAB = "extra_tab_index";
	public static final int TAB_RECOMMEND = 0;
	public static final int TAB_SEARCH = 1;
	public static final int TAB_MAIL = 2;
	public static final int TAB_MORE = 3;

	/**
	 * Static, so the counts outlive this screen; each successful unread-count answer overwrites
	 * them.
	 */
	public static int unreadCountMail = 0;
	public static int unreadCountAdmin = 0;

	/**
	 * An index here is a tab number, TAB_RECOMMEND 0 through TAB_MORE 3, matched to
	 * main_tabs_titles by the same index.
	 */
	private static final int[] TAB_IDS = { R.id.tabBtnRecommend, R.id.tabBtnSearch, R.id.tabBtnMail, R.id.tabBtnMe };

	/**
	 * Indexed by tab number; only slots 0 and 2 are ever filled, since tabs 1 and 3 return before
	 * the fragment code.
	 */
	private final BaseFragment[] mFragments = new BaseFragment[3];
	/**
	 * -1 until the first tab is shown, so the first selectTab has no fragment to hide.
	 */
	private int mCurrentTab = -1;
	private TextView mTxtUnReadMail;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action reaching this receiver is the unread-count request action
			// registered in onCreate.
			if ("action_close_main".equals(intent.getAction())) {
				finish();
			} else {
				requestAsync(TaskKey.EMAIL_UNREAD_COUNT, "email/unread-count.do", EmailUnReadCount.class);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When signed out, the screen is already finishing; returning skips the layout, the
		// receiver and the requests, and onDestroy depends on that.
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.main_activity);
		String[] titles = getResources().getStringArray(R.array.main_tabs_titles);
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView tab = (TextView) findViewById(TAB_IDS[i]);
			tab.setText(titles[i]);
			tab.setOnClickListener(this);
		}
		mTxtUnReadMail = (TextView) findViewById(R.id.txtUnReadMail);
		IntentFilter filter = new IntentFilter("action_close_main");
		filter.addAction("action_request_unread_count");
		registerReceiver(mReceiver, filter);
		startDaemon(DaemonService.ACTION_GET_SYS_PROPERTY);
		startDaemon(DaemonService.ACTION_RECOMMEND_CHECK);
		// Falls back to the recommend tab when the intent names none.
		selectTab(getIntent().getIntExtra(EXTRA_TAB, TAB_RECOMMEND));
		requestAsync(TaskKey.EMAIL_UNREAD_COUNT, "email/unread-count.do", EmailUnReadCount.class);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent that names a tab changes it, and selectTab ignores the tab already shown.
		if (intent.hasExtra(EXTRA_TAB)) {
			selectTab(intent.getIntExtra(EXTRA_TAB, TAB_RECOMMEND));
		}
	}

	@Override
	protected void onDestroy() {
		// mTxtUnReadMail is set only on a run that also called registerReceiver, so it tells
		// whether there is a receiver to unregister.
		if (mTxtUnReadMail != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	private void startDaemon(String action) {
		startService(new Intent(this, DaemonService.class).putExtra(DaemonService.EXTRA_ACTION, action));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	/** Shows tab 0 or 2; tab 1 opens the search settings and tab 3 the list of other screens. */
	private void selectTab(int index) {
		if (index == TAB_SEARCH) {
			gotoActivity(new Intent(this, SearchSettingActivity.class), ActivityAnim.ENTER_LEFT);
			return;
		}
		if (index == TAB_MORE) {
			showMoreDialog();
			return;
		}
		// Reselecting the shown content tab does nothing. Search and more are checked first
		// because they never become the current tab.
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0) {
			// Hiding the mail tab leaves its delete mode, as the back key does there.
			mFragments[mCurrentTab].onKeyDown(KeyEvent.KEYCODE_BACK);
			transaction.hide(mFragments[mCurrentTab]);
		}
		// The first selection adds the fragment; later ones show it again and call
		// onRefreshTitleBar, which a newly added fragment does not get here.
		if (mFragments[index] == null) {
			mFragments[index] = index == TAB_MAIL ? new MailFragment() : new RecommendFragment();
			transaction.add(R.id.tabcontent, mFragments[index]);
		} else {
			transaction.show(mFragments[index]);
			mFragments[index].onRefreshTitleBar(this);
		}
		transaction.commit();
		// Marks only the chosen tab's view selected: with index 2 the mail view is selected and
		// the other three are cleared.
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		mCurrentTab = index;
	}

	private void showMoreDialog() {
		final String[] items = { getString(R.string.txt_me_chpwd), getString(R.string.txt_tityle_sayHi),
				getString(R.string.txt_me_about) };
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getResources().getStringArray(R.array.main_tabs_titles)[TAB_MORE]);
		// which is the item position: 0 opens password change in modify mode, 1 the say-hi list,
		// and anything else the about screen.
		builder.setItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				if (which == 0) {
					intent = new Intent(MainActivity.this, PasswordModifyActivity.class);
					intent.putExtra(PasswordModifyActivity.EXTRA_TYPE, PasswordModifyActivity.TYPE_MODIFY);
				} else if (which == 1) {
					intent = new Intent(MainActivity.this, SayHiListActivity.class);
				} else {
					intent = new Intent(MainActivity.this, AboutActivity.class);
				}
				gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			}
		});
		builder.create().show();
	}

	/** The mail tab's badge: the unread mails, hidden at none. */
	public void refreshUnReadCount() {
		if (mTxtUnReadMail == null) {
			return;
		}
		// The text is set even at zero, and the badge is then hidden.
		mTxtUnReadMail.setText(StringTool.getUnReadCount(unreadCountMail));
		mTxtUnReadMail.setVisibility(unreadCountMail > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		if (taskType == TaskKey.EMAIL_UNREAD_COUNT && result.isStatusSuccess()) {
			EmailUnReadCount bean = (EmailUnReadCount) result;
			// Stored before refreshUnReadCount, which reads unreadCountMail; the mail fragment is
			// refreshed only once it exists.
			unreadCountAdmin = bean.getData().getAdminCount();
			unreadCountMail = bean.getData().getReceiveCount();
			refreshUnReadCount();
			if (mFragments[TAB_MAIL] != null) {
				((MailFragment) mFragments[TAB_MAIL]).refreshUnReadCount();
			}
		}
	}

	@Override
	public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {
		// The shown fragment may consume the key; only when it returns false does the key go on to
		// the default handling.
		if (mCurrentTab >= 0 && mFragments[mCurrentTab].onKeyDown(keyCode)) {
			return true;
		}
		return super.onKeyDownPrepared(keyCode, event);
	}
}
