/*
 * Decides the first screen at launch. With an account already in FenteTix.loginAccount it routes
 * at once; otherwise it reads the online account saved in AccountDao and signs in again with it. A
 * missing account and a refused login both lead to EnteryActivity. route opens MainActivity on a
 * tab chosen from extra_activity_from, opens SaleActivity on top for a sales notification, and
 * then closes this screen.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.jiawo.R;
import com.fentetix.receiver.PushType;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;

/**
 * The launcher: signs in again with the saved online account, or opens the entry screen; a
 * notification's extra_activity_from picks the screen to show then.
 */
public class WelcomeActivity extends BaseTaskActivity {

	/**
	 * Holds {account, password} from findOnline, so that onTaskResult can save the login with the
	 * same values.
	 */
	private String[] mSavedAccount;

	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// Logged before any routing, so the event counts whether or not the sign-in succeeds.
		String event = getIntent().getStringExtra("extra_umeng_event");
		if (!TextUtils.isEmpty(event)) {
			MobclickAgent.onEvent(this, event);
		}
		if (FenteTix.loginAccount != null) {
			route();
			return;
		}
		mSavedAccount = AccountDao.getInstance().findOnline();
		if (mSavedAccount == null) {
			gotoActivityAndFinish(new Intent(this, EnteryActivity.class));
		} else {
			requestAsync(TaskKey.ACCOUNT_LOGIN, "account/login.do", AccountLoginBean.class, "account", mSavedAccount[0], "password",
					mSavedAccount[1]);
		}
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		if (taskType == TaskKey.ACCOUNT_LOGIN) {
			if (result.isStatusSuccess()) {
				LoginActivity.saveLogin(mSavedAccount[0], mSavedAccount[1], (AccountLoginBean) result);
				route();
			} else {
				gotoActivityAndFinish(new Intent(this, EnteryActivity.class));
			}
		}
	}

	/** Opens the main screen on the tab the notification is for (TYPE_MAIL mail, else recommend), and the sale for TYPE_SALES_ACTIVITY. */
	private void route() {
		Intent main = new Intent(this, MainActivity.class);
		int from = getIntent().getIntExtra("extra_activity_from", 0);
		main.putExtra(MainActivity.EXTRA_TAB, from == PushType.TYPE_MAIL ? MainActivity.TAB_MAIL : MainActivity.TAB_RECOMMEND);
		// MainActivity starts before SaleActivity, so the sale screen opens above it and going
		// back lands on the main screen.
		startActivity(main);
		if (from == PushType.TYPE_SALES_ACTIVITY) {
			Intent sale = new Intent(this, SaleActivity.class);
			sale.putExtra("extra_activity_type", getIntent().getStringExtra("extra_activity_type"));
			sale.putExtra("extra_activity_detail_id", getIntent().getStringExtra("extra_activity_detail_id"));
			startActivity(sale);
		}
		finish();
	}
}
