/*
 * Thin wrappers over android.util.Log: debug lines print only while the static ENABLE_D flag is
 * true, and error lines always print.
 */
package com.fentetix.utility;

import android.util.Log;

/** Log output, switched off by ENABLE_D for debug lines. */
public class Print {

	public static boolean ENABLE_D = true;

	public static void d(String tag, String msg) {
		if (ENABLE_D) {
			// String.valueOf turns a null message into the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
