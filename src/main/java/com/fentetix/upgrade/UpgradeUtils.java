package com.fentetix.upgrade;

import android.content.Context;

import com.fentetix.task.bean.VersionBean;

/** The app's update check. */
public class UpgradeUtils {

	/** newer is a higher dotted version than current ("1.10" > "1.9"). */
	public static boolean isVersionUpgrade(String current, String newer) {
		if (current == null || newer == null) {
			return false;
		}
		String[] a = current.trim().split("\\.");
		String[] b = newer.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return y > x;
			}
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void checkAppUpgrade(Context context, VersionBean bean, boolean silent, boolean tellNewest) {
	}
}
