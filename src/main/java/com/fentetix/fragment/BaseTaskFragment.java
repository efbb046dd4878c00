/*
 * Sends requests through RequestManager as POST and hands each answer to onTaskResult, optionally
 * behind the host's progress dialog. The base onTaskResult shows a network error or the server's
 * message for answers the user was waiting on. Subclasses call it first and then handle their own
 * task types.
 */
package com.fentetix.fragment;

import android.text.TextUtils;

import com.fentetix.jiawo.R;
import com.fentetix.manager.RequestManager;
import com.fentetix.task.bean.BaseBean;

/** A fragment that asks the server: each answer comes back in onTaskResult while it is attached. */
public class BaseTaskFragment extends BaseFragment {

	/**
	 * Set just before each onTaskResult call, so it describes only the answer being handled now.
	 */
	private boolean mResultHadDialog;

	public void requestAsync(int taskType, String url, Class<? extends BaseBean> beanClass, String... keyValues) {
		requestAsync(taskType, url, beanClass, false, keyValues);
	}

	public void requestAsync(final int taskType, String url, Class<? extends BaseBean> beanClass,
			final boolean showDialog, String... keyValues) {
		if (showDialog && getBaseActivity() != null) {
			getBaseActivity().showProgressDialog();
		}
		RequestManager.getInstance().requestAsync(url, "POST", beanClass, new RequestManager.Callback() {
			@Override
			public void onResult(BaseBean bean) {
				// An answer that arrives after the fragment has left its activity is dropped
				// without calling onTaskResult.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// An answer counts as waited on when this request showed the dialog or when a
				// dialog is still showing.
				mResultHadDialog = showDialog || getBaseActivity().isProgressDialogShowing();
				if (showDialog) {
					getBaseActivity().dismissProgressDialog();
				}
				onTaskResult(taskType, bean);
			}
		}, keyValues);
	}

	/** For an answer the screen waited on with a dialog: no answer, or the server's refusal message. */
	public void onTaskResult(int taskType, BaseBean result) {
		if (mResultHadDialog && result.isFailed()) {
			getBaseActivity().showToast(R.string.err_internet);
		} else if (mResultHadDialog && result.getStatus() == 0 && !TextUtils.isEmpty(result.getMsg())) {
			getBaseActivity().showToast(result.getMsg());
		}
	}
}
