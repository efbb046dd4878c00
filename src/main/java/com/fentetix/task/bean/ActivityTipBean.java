/*
 * Server answer with a tip's content, its activity type, the button text and an activity detail
 * id, read by Gson under these field names.
 */
package com.fentetix.task.bean;

public class ActivityTipBean extends BaseBean {

	private String content;
	private String activityType;
	private String btnTxt;
	private String activityDetailId;

	public String getContent() {
		return content;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getBtnTxt() {
		return btnTxt;
	}

	public String getActivityDetailId() {
		return activityDetailId;
	}
}
