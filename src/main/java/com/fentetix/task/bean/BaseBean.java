/*
 * Base of every answer bean; Gson fills status and msg from the JSON. A status missing from the
 * JSON stays 0 and so reads as refused.
 */
package com.fentetix.task.bean;

/**
 * Common part of every server answer: status 1 success, 2 last page, 3 empty, 0 refused with msg,
 * -1 set by the client when no readable answer came.
 */
public class BaseBean {

	/**
	 * Set by RequestManager when no bean could be read; isFailed tests for it.
	 */
	public static final int STATUS_FAILED = -1;

	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isStatusSuccess() {
		return status == 1;
	}

	public boolean isStatusEndPage() {
		return status == 2;
	}

	public boolean isStatusEmpty() {
		return status == 3;
	}

	public boolean isFailed() {
		return status == STATUS_FAILED;
	}

	@Override
	public String toString() {
		return "status=" + status + ", msg=" + msg;
	}
}
