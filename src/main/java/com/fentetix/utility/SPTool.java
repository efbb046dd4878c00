/*
 * Reads and writes typed values in one private SharedPreferences file, fetched from the app
 * context on every call. Every put commits before returning, so a read right after it sees the new
 * value. getUserIdAppKey builds per-member keys to pass to these methods.
 */
package com.fentetix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentetix.system.FenteTix;

/** The app's one SharedPreferences file. */
public class SPTool {

	private static final String FILE_NAME = "fentetix";

	private static SharedPreferences sp() {
		return FenteTix.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return sp().getString(key, def);
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public static int getInt(String key, int def) {
		return sp().getInt(key, def);
	}

	public static long getLong(String key, long def) {
		return sp().getLong(key, def);
	}

	public static void put(String key, String value) {
		// commit writes on the calling thread and returns only when done. Its boolean result is
		// not checked.
		sp().edit().putString(key, value).commit();
	}

	public static void put(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public static void put(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public static void put(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	/** The key joined with the signed-in member's id, so each member keeps its own value. */
	public static String getUserIdAppKey(String key) {
		// With user id 42 the key "notice" becomes "notice_42". While signed out it becomes
		// "notice_", one key shared by all signed-out use.
		return key + "_" + (FenteTix.loginAccount == null ? "" : FenteTix.loginAccount.getUserId());
	}
}
