/*
 * Small text helpers for profiles and badges: a gender code read from profile text or digits, the
 * matching pronoun, and null-safe and blank-safe string checks. Gender text resources come from
 * the app-wide context.
 */
package com.fentetix.utility;

import android.text.TextUtils;

import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;

public class StringTool {

	public static boolean isMale(int gender) {
		return gender == AccountLoginBean.Data.GENDER_MALE;
	}

	/** A profile's gender text ("男"/"女") or code. */
	public static boolean isMale(String gender) {
		return getGender(gender) == AccountLoginBean.Data.GENDER_MALE;
	}

	/**
	 * Tries the male text first, then the female text, then a plain number. For example " 2 "
	 * trims and parses to 2, while empty or unparseable input yields 0.
	 */
	public static int getGender(String gender) {
		if (TextUtils.isEmpty(gender)) {
			return 0;
		}
		if (gender.contains(FenteTix.appContext.getString(R.string.txt_male))) {
			return AccountLoginBean.Data.GENDER_MALE;
		}
		if (gender.contains(FenteTix.appContext.getString(R.string.txt_female))) {
			return AccountLoginBean.Data.GENDER_FEMALE;
		}
		try {
			return Integer.parseInt(gender.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 他 for a male, 她 otherwise. */
	public static String getThirdPerson(int gender) {
		// Anything that is not the male code, including 0 for an unreadable gender, gets the
		// female pronoun.
		return FenteTix.appContext.getString(isMale(gender) ? R.string.txt_he : R.string.txt_she);
	}

	public static String getThridPerson(String gender) {
		return getThirdPerson(getGender(gender));
	}

	public static String getNonNullString(String str) {
		return str == null ? "" : str;
	}

	/** The badge text: the count, or 99+ past 99. */
	public static String getUnReadCount(int count) {
		// 100 shows "99+" and 99 shows "99". Negative counts pass through unchanged.
		return count > 99 ? "99+" : String.valueOf(count);
	}

	public static boolean isEmpty(String str) {
		// Unlike TextUtils.isEmpty, whitespace-only text such as " " counts as empty.
		return str == null || str.trim().length() == 0;
	}
}
