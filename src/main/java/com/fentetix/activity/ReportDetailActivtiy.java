/*
 * Sends a user report with a free-text detail for a reason already chosen on the report list. The
 * target user id and the reason come from the extras extra_user_id and extra_data. The report
 * button posts both along with the typed detail. On success a toast is shown and
 * finishActivityClearTop is called with ReportListActivtiy; on failure the server message is shown
 * if present.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;

public class ReportDetailActivtiy extends BaseTaskActivity implements View.OnClickListener {

	private String userId;
	private String reason;

	private EditText editReportDetail;
	private View btnReport;

	@Override
	public void onClick(View v) {
		if (btnReport == v) {
			// The detail text is sent as typed, even when it is empty.
			requestAsync(TaskKey.USER_REPORT, "user/report.do", BaseBean.class,
					"userId", userId, "reason", reason, "detail",
					editReportDetail.getText().toString());
			showProgressDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isAccountLogin()) {
			userId = getIntent().getStringExtra("extra_user_id");
			reason = getIntent().getStringExtra("extra_data");
			// finish() does not end onCreate, so the views below are still set up when either
			// extra is missing.
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(reason)) {
				finish();
			}

			setContentView(R.layout.report_detail_activity);
			visibleTitleBar();
			setTitleText(R.string.txt_report);
			setLeftBackButton(true);

			editReportDetail = (EditText) findViewById(R.id.editReportDetail);
			btnReport = findViewById(R.id.btnReport);
			btnReport.setOnClickListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTaskResult(int taskTag, BaseBean bean) {
		super.onTaskResult(taskTag, bean);
		switch (taskTag) {
		// This key pairs with the report request in onClick.
		case TaskKey.USER_REPORT:
			if (bean.isStatusSuccess()) {
				showToast(R.drawable.ic_toast_success, R.string.txt_report_success);
				finishActivityClearTop(ReportListActivtiy.class);
			} else if (!TextUtils.isEmpty(bean.getMsg())) {
				showToast(bean.getMsg());
			}
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}
}
