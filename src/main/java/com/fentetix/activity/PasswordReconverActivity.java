/*
 * First step of password recovery: the user enters an account, and the server's reply decides the
 * next step. A forward value of 2 opens PasswordModifyActivity in recovery mode, 1 only shows an
 * email notice, and any other value shows the server's message if there is one.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PasswordRecoverBean;

public class PasswordReconverActivity extends BaseTaskActivity implements
		View.OnClickListener {
	private EditText mEditAccount;
	private View mBtnNext;

	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnNext:
			// Emptiness is checked on the trimmed text, but the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(mEditAccount.getText().toString().trim())) {
				mEditAccount.setError(getString(R.string.err_can_not_empty));
			} else {
				showProgressDialog(R.string.alert_opering);
				String[] params = new String[] { "account",
						mEditAccount.getText().toString() };
				// The key must match its case in onTaskResult.
				requestAsync(TaskKey.ACCOUNT_PASSWORD_RECOVER,
						"account/password-recover.do",
						PasswordRecoverBean.class, params);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_recover_activity);
		visibleTitleBar();
		setLeftBackButton();
		setTitleText(R.string.txt_retrieve_pwd);
		mEditAccount = (EditText) this.findViewById(R.id.editAccountId);
		mBtnNext = this.findViewById(R.id.btnNext);
		mBtnNext.setOnClickListener(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		switch (taskType) {
		case TaskKey.ACCOUNT_PASSWORD_RECOVER:
			dismissProgressDialog();
			// Only status 1 continues; any other status just closes the dialog and leaves the user
			// on this screen.
			if (result.getStatus() == 1) {
				PasswordRecoverBean data = (PasswordRecoverBean) result;
				// 移动电话
				if (2 == data
						.getData().getForward()) {
					showToast(R.string.alert_retrieve_mobile);
					// ** 调到设置密码
					Intent intent = new Intent(this,
							PasswordModifyActivity.class);
					// The entered account is passed as the mobile number, which
					// PasswordModifyActivity needs in recovery mode or it finishes at once.
					intent.putExtra(PasswordModifyActivity.EXTRA_MOBILE_NUMBER,
							mEditAccount.getText().toString());
					intent.putExtra(PasswordModifyActivity.EXTRA_TYPE,
							PasswordModifyActivity.TYPE_RECONVER);
					gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);

				} else if (1 == data
						.getData().getForward()) {
					// 邮箱
					showToast(R.string.alert_retrieve_email);
				} else if (!TextUtils.isEmpty(data.getMsg())) {
					showToast(data.getMsg());
				}
			}
			break;
		}
	};

}
