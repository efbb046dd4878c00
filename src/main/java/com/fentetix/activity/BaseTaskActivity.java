/*
 * Sends each request through the shared RequestManager, tagged with the task type, then hands the
 * answer to onTaskResult. Subclasses override onTaskResult and call it first so the base's toasts
 * still show.
 */
package com.fentetix.activity;

import android.text.TextUtils;

import com.fentetix.jiawo.R;
import com.fentetix.manager.RequestManager;
import com.fentetix.task.bean.BaseBean;

/** A screen that asks the server: each answer comes back in onTaskResult on the main thread. */
public class BaseTaskActivity extends BaseActivity {

	/** The answer being handed on came from a request that showed the progress dialog. */
	private boolean mResultHadDialog;

	public void requestAsync(int taskType, String url, Class<? extends BaseBean> beanClass, String... keyValues) {
		request(taskType, url, "POST", beanClass, false, keyValues);
	}

	public void requestAsync(int taskType, String url, Class<? extends BaseBean> beanClass, boolean showDialog,
			String... keyValues) {
		request(taskType, url, "POST", beanClass, showDialog, keyValues);
	}

	/**
	 * Sends no key-values and never shows the progress dialog.
	 */
	public void requestAsync(int taskType, String url, String httpMethod, Class<? extends BaseBean> beanClass) {
		request(taskType, url, httpMethod, beanClass, false);
	}

	private void request(final int taskType, String url, String method, Class<? extends BaseBean> beanClass,
			final boolean showDialog, String... keyValues) {
		if (showDialog) {
			showProgressDialog();
		}
		RequestManager.getInstance().requestAsync(url, method, beanClass, new RequestManager.Callback() {
			@Override
			public void onResult(BaseBean bean) {
				// Answers for a closing screen are dropped, so subclasses never handle one after
				// finish.
				if (isFinishing()) {
					return;
				}
				// Set before onTaskResult runs, so a screen that showed its own dialog, as
				// LoginActivity does, also gets the base's toasts.
				mResultHadDialog = showDialog || isProgressDialogShowing();
				if (showDialog) {
					dismissProgressDialog();
				}
				onTaskResult(taskType, bean);
			}
		}, keyValues);
	}

	/** For an answer the screen waited on with a dialog: no answer, or the server's refusal message. */
	public void onTaskResult(int taskType, BaseBean result) {
		// A refusal toast needs status 0 and a non-empty message; in every other case the screen
		// alone decides what to show.
		if (mResultHadDialog && result.isFailed()) {
			showToast(R.string.err_internet);
		} else if (mResultHadDialog && result.getStatus() == 0 && !TextUtils.isEmpty(result.getMsg())) {
			showToast(result.getMsg());
		}
	}
}
