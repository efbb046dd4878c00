/*
 * One screen serves two flows chosen by the EXTRA_TYPE extra: setting a new password after
 * recovery by a mobile verification code, or changing it with the old password. onCreate turns the
 * first field into either a numeric code field or a masked old-password field, and finishes at
 * once for an unknown type or a recovery without a mobile number. The setting button checks both
 * fields, shows a progress dialog and sends an async request whose TaskKey brings the reply back
 * to onTaskResult. A successful change clears the local login and opens the entry screen; a
 * successful recovery returns to login.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.jiawo.R;
import com.fentetix.manager.AccountManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PasswordModifyBean;
import com.fentetix.task.bean.PasswordModifyByMobileBean;
import com.fentetix.utility.SPTool;

/**
 * 修改密码 / 找回密码后设置新密码
 */
public class PasswordModifyActivity extends BaseTaskActivity implements
		View.OnClickListener {

	public final static String TYPE_MODIFY = "type_modify";

	/**
	 * TYPE_RECONVER and TYPE_MODIFY are the only EXTRA_TYPE values onCreate accepts; any other
	 * value, or none, finishes the activity.
	 */
	public final static String TYPE_RECONVER = "type_reconver";
	public final static String EXTRA_TYPE = "extra_type";
	/**
	 * Required when EXTRA_TYPE is TYPE_RECONVER, and sent to the server as the mobile parameter.
	 */
	public final static String EXTRA_MOBILE_NUMBER = "extra_mobile_number";

	private View mBtnSetting;
	private CheckBox mCheckBoxShowPwd;

	// 密码
	private EditText mEditNewPassword;
	// 旧密码、验证码
	private EditText mEditVerificationCode;

	// "type_modify"->修改密码 ；"type_reconver"->找回密码
	private String mType;

	// 手机号
	private String mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_modify_by_mobile_activity);
		visibleTitleBar();
		setLeftBackButton();
		setTitleText(R.string.txt_setting_pwd);

		mEditVerificationCode = (EditText) findViewById(R.id.editVerificationCode);
		mEditNewPassword = (EditText) this.findViewById(R.id.editNewPassword);
		mCheckBoxShowPwd = (CheckBox) findViewById(R.id.checkShowPwd);
		mBtnSetting = findViewById(R.id.btnSetting);
		mCheckBoxShowPwd.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);

		mType = getIntent().getStringExtra(EXTRA_TYPE);
		mMobile = getIntent().getStringExtra(EXTRA_MOBILE_NUMBER);
		// In recovery mode an empty or absent mobile number finishes the screen, because the
		// request could not name an account.
		if (TYPE_RECONVER.equals(mType)) {
			if (TextUtils.isEmpty(mMobile)) {
				finish();
			} else {
				mEditVerificationCode
						.setInputType(InputType.TYPE_CLASS_NUMBER);
				mEditVerificationCode
						.setHint(R.string.txt_verification_code_hint);
			}

		} else if (TYPE_MODIFY.equals(mType)) {
			// The old-password field starts masked or plain to match the checkbox, the same rule
			// onClick applies when the box is toggled.
			if (mCheckBoxShowPwd.isChecked()) {
				mEditVerificationCode
						.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				mEditVerificationCode
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			mEditVerificationCode
					.setHint(R.string.txt_old_pwd_hint);

			// A stored initial password for the logged-in user is filled in as the old password,
			// with the cursor at its end and focus on the new-password field, so the user only has
			// to type the new one.
			String initPwd = AccountDao.getInstance().findInitalPwd(
					FenteTix.loginAccount.getUserId());
			if (!TextUtils.isEmpty(initPwd)) {
				mEditVerificationCode.setText(initPwd);
				mEditVerificationCode.setSelection(initPwd.length());
				mEditNewPassword.requestFocus();
			}
		} else {
			finish();
		}
	}

	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.checkShowPwd:
			// ** 显示密码
			if (mCheckBoxShowPwd.isChecked()) {
				mEditNewPassword
						.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				mEditNewPassword
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Changing the input type can move the cursor, so a focused field has its selection
			// put back at the end of its text.
			if (mEditNewPassword.isFocused()) {
				mEditNewPassword.setSelection(mEditNewPassword.getText()
						.toString().length());
			}
			// ** 修改密码显示
			if (TYPE_MODIFY.equals(mType)) {
				// Only in modify mode does the checkbox also unmask the first field; in recovery
				// mode it stays a numeric code field.
				if (mCheckBoxShowPwd.isChecked()) {
					mEditVerificationCode
							.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mEditVerificationCode
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				if (mEditVerificationCode.isFocused()) {
					mEditVerificationCode.setSelection(mEditVerificationCode
							.getText().toString().length());
				}
			}
			break;
		case R.id.btnSetting:
			// ** 设置密码
			if (TYPE_RECONVER.equals(mType)) {
				settingReconver();
			} else if (TYPE_MODIFY.equals(mType)) {
				settingPwd();
			}

			break;
		}
	}

	/**
	 * 密码找回
	 */
	private void settingReconver() {
		// ** 设置密码
		String checkCode = mEditVerificationCode.getText().toString();
		String password = mEditNewPassword.getText().toString();

		// ** 判断验证码输入有效性
		if (TextUtils.isEmpty(checkCode)) {
			mEditVerificationCode.setError(getString(R.string.err_can_not_empty));
			mEditVerificationCode.requestFocus();
			return;
		}
		// ** 判断密码输入有效性
		if (TextUtils.isEmpty(password)) {
			mEditNewPassword.setError(getString(R.string.err_can_not_empty));
			mEditNewPassword.requestFocus();
			return;
		}
		// The length must be 6 to 20 characters inclusive: 5 characters fail and 20 pass.
		if (password.length() < 6
				|| password.length() > 20) {
			mEditNewPassword.setError(getString(R.string.err_password_len));
			mEditNewPassword.requestFocus();
			return;
		}
		// The dialog stays up until onTaskResult dismisses it for this task key.
		showProgressDialog(R.string.alert_opering);

		// Parameters are alternating name/value pairs: mobile, verifyCode, newPassword.
		String[] params = new String[] { "mobile", mMobile, "verifyCode",
				checkCode, "newPassword", password };
		// The key must match its case in onTaskResult.
		requestAsync(TaskKey.ACCOUNT_PASSWORD_MODIFY_BY_MOBILE,
				"account/password-modify-by-mobile.do",
				PasswordModifyByMobileBean.class, params);
	}

	/**
	 * Modify-mode counterpart of settingReconver, with the same empty checks and the same 6 to 20
	 * length rule, but the first field is sent as oldPassword and no mobile number is included.
	 */
	private void settingPwd() {
		// ** 设置密码
		String newPassword = mEditNewPassword.getText().toString();
		String oldPwd = mEditVerificationCode.getText().toString();
		// 判断旧密码
		if (TextUtils.isEmpty(oldPwd)) {
			mEditVerificationCode.setError(getString(R.string.err_can_not_empty));
			mEditVerificationCode.requestFocus();
			return;
		}

		// ** 判断新密码输入有效性
		if (TextUtils.isEmpty(newPassword)) {
			mEditNewPassword.setError(getString(R.string.err_can_not_empty));
			mEditNewPassword.requestFocus();
			return;
		}
		if (newPassword.length() < 6
				|| newPassword.length() > 20) {
			mEditNewPassword.setError(getString(R.string.err_password_len));
			mEditNewPassword.requestFocus();
			return;
		}
		showProgressDialog(R.string.alert_opering);
		String[] params = new String[] { "oldPassword", oldPwd,
				"newPassword", newPassword };
		// The key must match its case in onTaskResult.
		requestAsync(TaskKey.ACCOUNT_PASSWORD_MODIFY,
				"account/password-modify.do", PasswordModifyBean.class, params);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		switch (taskType) {
		case TaskKey.ACCOUNT_PASSWORD_MODIFY:
			// On failure only the dialog is dismissed, and the user stays here to retry.
			if (result.isStatusSuccess()) {
				PasswordModifyBean data = (PasswordModifyBean) result;
				showToast(
						R.drawable.ic_toast_success,
						R.string.alert_password_set_success);
				// ** 记住密码时保存新密码
				String newPassword = "";
				// The new password from the response is kept only when the remember-password
				// preference is on, which counts as on when unset; otherwise an empty string is
				// stored.
				if (SPTool.getBoolean("key_is_remeber_pwd", true)) {
					newPassword = data.getData().getPassword();
				}
				// ** 发送退出
				sendBroadcast(new Intent("action_close_main"));
				// ** 重置在线状态为离线
				AccountDao.getInstance().modifyOnlinePwd(newPassword, false);
				// ** 清除图片
				this.getImageLoader().clearMemoryCache();

				// The stored password and online flag are updated before logout, and then the
				// entry screen opens with FLAG_ACTIVITY_CLEAR_TOP while this activity finishes.
				AccountManager.getInstance().logout();
				// ** 跳转
				Intent intent = new Intent(this, EnteryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				gotoActivityAndFinish(intent);
			}
			dismissProgressDialog();
			break;
		case TaskKey.ACCOUNT_PASSWORD_MODIFY_BY_MOBILE:
			// Unlike the modify case, the dialog is dismissed before the status is checked.
			dismissProgressDialog();
			// ** 密码重置成功，返回登录
			if (result.isStatusSuccess()) {
				showToast(R.drawable.ic_toast_success,
						R.string.alert_password_set_success);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// If LoginActivity is already in the task, CLEAR_TOP closes the screens above it,
				// this one included.
				gotoActivity(intent);
			}
			break;
		}

	}
}
