/*
 * Answer to a password change, carrying a password string in its data.
 */
package com.fentetix.task.bean;

public class PasswordModifyBean extends BaseBean {

	public static class Data {
		private String password;

		public String getPassword() {
			return password;
		}
	}

	private Data data;

	public Data getData() {
		return data;
	}
}
