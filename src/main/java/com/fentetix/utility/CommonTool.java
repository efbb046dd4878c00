/*
 * Small static helpers over the app's global state: the package name, today's date, the member's
 * work city and the lock flag.
 */
package com.fentetix.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.fentetix.system.FenteTix;

public class CommonTool {

	public static String getPackageName() {
		return FenteTix.appContext.getPackageName();
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		// A new formatter on each call, in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The signed-in member's work city, or "" before sign-in. */
	public static String getWorkCity() {
		if (FenteTix.loginAccount == null || FenteTix.loginAccount.getWorkCity() == null) {
			return "";
		}
		return FenteTix.loginAccount.getWorkCity();
	}

	/** The member's account is locked (1). */
	public static boolean isLocked(int locked) {
		return locked == 1;
	}
}
