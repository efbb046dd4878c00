/*
 * Answer with two unread counts, one for admin mail and one for received mail; both stay 0 when
 * the JSON omits them.
 */
package com.fentetix.task.bean;

public class EmailUnReadCount extends BaseBean {

	public static class Data {
		private int adminCount;
		private int receiveCount;

		public int getAdminCount() {
			return adminCount;
		}

		public int getReceiveCount() {
			return receiveCount;
		}
	}

	private Data data;

	public Data getData() {
		return data;
	}
}
