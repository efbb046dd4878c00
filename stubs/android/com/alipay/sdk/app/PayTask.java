package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the payment service's client SDK, which can't be had here: the payment service
 * is a host. It answers every order unpaid (result status 6001); only a test's own call to
 * setPaidForTest makes it answer paid (9000).
 */
public class PayTask {

	private static boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** Pays the order (blocking): the service's result string with its resultStatus. */
	public String pay(String orderInfo) {
		return paidForTest ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
