/*
 * Answer listing the mail template texts as plain strings; null when the JSON has none.
 */
package com.fentetix.task.bean;

import java.util.List;

public class EmailTemplateBean extends BaseBean {

	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
