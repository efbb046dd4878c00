/*
 * Looks each SmartBar method up by name at run time. Any exception is swallowed, from a missing
 * method to a null actionBar, so callers need no device checks.
 */
package com.fentetix.smartbar;

import android.app.ActionBar;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * The SmartBar of one maker's phones, reached by reflection: absent elsewhere, where these
 * report false and do nothing.
 */
public class SmartBarUtils {

	public static boolean hasSmartBar() {
		try {
			Method method = Build.class.getMethod("hasSmartBar");
			return (Boolean) method.invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	public static void setActionBarTabsShowAtBottom(ActionBar actionBar, boolean showAtBottom) {
		invoke(actionBar, "setTabsShowAtBottom", showAtBottom);
	}

	public static void setActionBarViewCollapsable(ActionBar actionBar, boolean collapsable) {
		invoke(actionBar, "setActionBarViewCollapsable", collapsable);
	}

	private static void invoke(ActionBar actionBar, String name, boolean value) {
		try {
			// The setter must take a primitive boolean; the value is boxed for invoke and unboxed
			// again by reflection.
			actionBar.getClass().getMethod(name, boolean.class).invoke(actionBar, value);
		} catch (Exception e) {
		}
	}
}
