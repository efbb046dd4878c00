/*
 * Asks the signed-in member for whichever of education, marriage and salary the profile lacks,
 * then sends them. onCreate requests the profile, and onTaskResult shows only the rows whose value
 * is empty. A row click opens a choice dialog that writes the picked text into the row's value
 * view. submit gathers the visible values as key/value pairs for the modify request, and a
 * successful answer clears the per-user completion flag and closes the screen. ROWS and FIELDS are
 * matched by index, so both must keep the same order.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.dialog.CustomDialog;

/** Asks for the profile fields the member still lacks, then saves them. */
public class UserProfileComplateActivtiy extends BaseTaskActivity implements View.OnClickListener {

	/** The rows: layout, value view, choices, and the field sent. */
	private static final int[][] ROWS = { { R.id.layoutEducational, R.id.txtEducational, R.array.education },
			{ R.id.layoutMaritalHistory, R.id.txtMaritalHistory, R.array.marriage },
			{ R.id.layoutSalary, R.id.txtSalary, R.array.income } };
	/**
	 * FIELDS[i] names the field sent for ROWS[i]; for example, the salary row at index 2 sends
	 * "salary".
	 */
	private static final String[] FIELDS = { "education", "marriage", "salary" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.user_profile_complate_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_complete_info);
		for (int[] row : ROWS) {
			findViewById(row[0]).setOnClickListener(this);
		}
		findViewById(R.id.btnComplete).setOnClickListener(this);
		requestAsync(TaskKey.USER_PROFILE, "user/profile.do", UserProfileBean.class, true, "userId", FenteTix.loginAccount.getUserId());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnComplete) {
			submit();
			return;
		}
		// A loop over ROWS is used because the ids come from that table; at most one row matches a
		// click.
		for (final int[] row : ROWS) {
			if (row[0] == v.getId()) {
				final String[] choices = getResources().getStringArray(row[2]);
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.txt_please_select);
				// The picked text itself, not its index, goes into the value view, and submit
				// later sends that text.
				builder.setItems(choices, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((TextView) findViewById(row[1])).setText(choices[which]);
					}
				});
				builder.create().show();
			}
		}
	}

	/** Sends the shown fields; each must be chosen. */
	private void submit() {
		// Grows by two entries per visible row: with education and salary shown, it ends as
		// {education, value, salary, value}.
		String[] keyValues = new String[0];
		for (int i = 0; i < ROWS.length; i++) {
			// Hidden rows already had a value on the server, so they are skipped rather than
			// checked.
			if (findViewById(ROWS[i][0]).getVisibility() == View.VISIBLE) {
				String value = ((TextView) findViewById(ROWS[i][1])).getText().toString();
				// One empty visible row stops the whole send, so nothing partial is posted.
				if (TextUtils.isEmpty(value)) {
					showToast(R.string.txt_please_select);
					return;
				}
				String[] more = new String[keyValues.length + 2];
				System.arraycopy(keyValues, 0, more, 0, keyValues.length);
				more[keyValues.length] = FIELDS[i];
				more[keyValues.length + 1] = value;
				keyValues = more;
			}
		}
		requestAsync(TaskKey.USER_PROFILE_MODIFY, "user/profile-modify.do", BaseBean.class, true, keyValues);
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		if (taskType == TaskKey.USER_PROFILE && result.isStatusSuccess()) {
			UserProfileBean.Data data = ((UserProfileBean) result).getData();
			String[] values = { data.getEducation(), data.getMarriage(), data.getSalary() };
			boolean lacking = false;
			for (int i = 0; i < ROWS.length; i++) {
				// The visibility set here is what submit later uses to decide which fields to
				// check and send.
				findViewById(ROWS[i][0]).setVisibility(TextUtils.isEmpty(values[i]) ? View.VISIBLE : View.GONE);
				lacking |= TextUtils.isEmpty(values[i]);
			}
			// Nothing to ask: go on as 完成 would.
			if (!lacking) {
				submit();
			}
		} else if (taskType == TaskKey.USER_PROFILE_MODIFY && result.isStatusSuccess()) {
			SPTool.put("key_is_complate_user_profile" + FenteTix.loginAccount.getUserId(), false);
			finish(ActivityAnim.EXIT_RIGHT);
		}
	}
}
