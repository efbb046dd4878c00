/*
 * Answer to a password recovery request; the forward value in its data tells which way the account
 * was reached.
 */
package com.fentetix.task.bean;

public class PasswordRecoverBean extends BaseBean {

	public static class Data {
		/** 1 the account is an email, 2 a mobile that got a code. */
		private int forward;

		public int getForward() {
			return forward;
		}
	}

	private Data data;

	public Data getData() {
		return data;
	}
}
