/*
 * Lists report reasons as tappable rows for the user named by extra_user_id. Row labels come from
 * the report_text array, and each row's reason value comes from report_values at the same index.
 * Tapping row 0, 3 or 4 posts the report straight away. Any other row opens ReportDetailActivtiy
 * with the reason and user id so that a detail can be typed.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;

public class ReportListActivtiy extends BaseTaskActivity {

	/**
	 * Row labels; their count sets how many rows are built.
	 */
	String[] itemTexts;
	/**
	 * Reason values sent to the server, read by index, so this array must be at least as long as
	 * itemTexts.
	 */
	String[] itemValues;
	String userId;
	private LinearLayout layoutItems;

	private View buildItemView(int position, String reason) {
		View view = getLayoutInflater().inflate(R.layout.report_item, null);
		((TextView) view.findViewById(R.id.txtReport))
				.setText(itemTexts[position]);
		view.setTag(reason);

		// 适配背景
		if (itemTexts.length == 1) {
			view.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else {
			if (position == 0) {
				view.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			} else if (position == itemTexts.length - 1) {
				view.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
			} else {
				view.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			}
		}

		view.setOnClickListener(new ItemClickListener(position, reason));
		return view;
	}

	private void buildReportItems() {
		for (int i = 0; i < itemTexts.length; i++) {
			layoutItems.addView(buildItemView(i, itemValues[i]));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isAccountLogin()){
			setContentView(R.layout.report_list_activity);
			visibleTitleBar();
			setTitleText(R.string.txt_report);
			setLeftBackButton(true);

			layoutItems = (LinearLayout) findViewById(R.id.layoutItems);

			// find string array
			itemTexts = getResources().getStringArray(R.array.report_text);
			itemValues = getResources().getStringArray(R.array.report_values);

			// Rows are built before userId is read, but the click listeners read the field only
			// when a row is tapped, by which time it is set.
			buildReportItems();

			userId = getIntent().getStringExtra("extra_user_id");
			if (TextUtils.isEmpty(userId)) {
				finish();
			}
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
		// Receives the results of the direct reports posted from row clicks.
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

	class ItemClickListener implements View.OnClickListener {

		int position;
		/**
		 * Reason value for this row, sent as the report reason or passed on as extra_data.
		 */
		String tag;

		ItemClickListener(int position, String tag) {
			this.tag = tag;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only rows 0, 3 and 4 report without a detail; the choice is made by position, so
			// reordering the arrays changes which reasons ask for a detail.
			if (position == 0 || position == 3 || position == 4) {
				requestAsync(TaskKey.USER_REPORT, "user/report.do",BaseBean.class, "userId",userId,"reason",tag);
				showProgressDialog();
			} else {
				Intent detail = new Intent(ReportListActivtiy.this,
						ReportDetailActivtiy.class);
				detail.putExtra("extra_data", tag);
				detail.putExtra("extra_user_id", userId);
				gotoActivity(detail, ActivityAnim.ENTER_LEFT);
			}
		}
	}

}
