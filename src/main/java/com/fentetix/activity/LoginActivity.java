/*
 * Checks both fields, sends the login request and, on success, stores the member and opens the
 * main screen with CLEAR_TOP before finishing itself. The account and password are kept in fields
 * because the answer arrives later in onTaskResult, and saveLogin needs them then.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fentetix.db.dao.AccountDao;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.SPTool;

/** Sign in with an account and password. */
public class LoginActivity extends BaseTaskActivity implements View.OnClickListener {

	private EditText mEditAccount;
	private EditText mEditPwd;
	private String mAccount;
	private String mPassword;

	/**
	 * Must open while signed out, so the base login check is turned off.
	 */
	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		visibleTitleBar();
		setLeftBackButton();
		setTitleText(R.string.btn_login);
		mEditAccount = (EditText) findViewById(R.id.editLoginAccount);
		mEditPwd = (EditText) findViewById(R.id.editPwd);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.txtRetrievePwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txtRetrievePwd) {
			gotoActivity(new Intent(this, PasswordReconverActivity.class), ActivityAnim.ENTER_LEFT);
			return;
		}
		// Only the account is trimmed; the password is sent exactly as typed, spaces included.
		mAccount = mEditAccount.getText().toString().trim();
		mPassword = mEditPwd.getText().toString();
		if (TextUtils.isEmpty(mAccount)) {
			showToast(R.string.signup_account_null);
		} else if (TextUtils.isEmpty(mPassword)) {
			showToast(R.string.signup_password_null);
		} else {
			hideKeyboard();
			showProgressDialog(R.string.alert_logining);
			requestAsync(TaskKey.ACCOUNT_LOGIN, "account/login.do", AccountLoginBean.class, "account", mAccount, "password", mPassword);
		}
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		// Runs first so the base toasts a network failure or the server's message. The generic
		// failed toast below only covers a refusal that came with no message, so no message shows
		// twice.
		super.onTaskResult(taskType, result);
		if (taskType == TaskKey.ACCOUNT_LOGIN) {
			// The dialog was shown here rather than through requestAsync's showDialog, so this
			// screen has to dismiss it itself.
			dismissProgressDialog();
			if (result.isStatusSuccess()) {
				saveLogin(mAccount, mPassword, (AccountLoginBean) result);
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				gotoActivityAndFinish(intent);
			} else if (!result.isFailed() && TextUtils.isEmpty(result.getMsg())) {
				showToast(R.string.err_login_failed);
			}
		}
	}

	/** Makes the answer's member the signed-in one and keeps the account as the device's online one. */
	static void saveLogin(String account, String password, AccountLoginBean bean) {
		// The signed-in member is set first, then the same data is stored with the account,
		// password and initial-password flag.
		FenteTix.loginAccount = bean.getData();
		AccountDao.getInstance().saveOnline(account, password, bean.isInitalPwd(), bean.getData());
		SPTool.put("key_login_gender", bean.getData().getGender());
	}
}
