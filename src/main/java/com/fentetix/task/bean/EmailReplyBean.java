/*
 * Answer to a mail reply, carrying the mail's details as MailDetailBean.MailDetail.
 */
package com.fentetix.task.bean;

public class EmailReplyBean extends BaseBean {

	private MailDetailBean.MailDetail data;

	public MailDetailBean.MailDetail getData() {
		return data;
	}
}
