/*
 * Maps numeric detail keys to display labels, some as fixed text and some as app string resources,
 * and filters row values so only labelled, filled-in rows show. The table belongs to each
 * instance, so every new object reads the resources again from the app-wide context when it is
 * built.
 */
package com.fentetix.utility;

import android.text.TextUtils;
import android.util.SparseArray;

import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;

/** The labels of a member's detail rows, by the keys the profile screen asks with. */
public class ThirdDataTools {

	/**
	 * Int keys stay unboxed in the SparseArray. A key that was never put has no label.
	 */
	private final SparseArray<String> labels = new SparseArray<String>();

	public ThirdDataTools() {
		labels.put(32, "喜欢的运动");
		labels.put(33, "喜欢的食物");
		labels.put(34, "喜欢的书籍");
		labels.put(36, "喜欢的电影");
		labels.put(37, "喜欢的节目");
		labels.put(38, "喜欢的活动");
		labels.put(39, "喜欢的地方");
		labels.put(40, "喜欢的宠物");
		labels.put(53, string(R.string.txt_age));
		labels.put(54, string(R.string.txt_height));
		labels.put(55, string(R.string.txt_educational));
		labels.put(56, string(R.string.txt_userProfile_workCity));
		labels.put(57, string(R.string.txt_salary));
		labels.put(58, string(R.string.txt_userProfile_occupation));
		labels.put(59, "毕业学校");
		labels.put(60, "家乡");
		labels.put(61, string(R.string.txt_marital_history));
		labels.put(63, string(R.string.txt_userProfile_introduce));
		labels.put(64, string(R.string.txt_userProfile_base));
		labels.put(65, "兴趣爱好");
		labels.put(66, string(R.string.txt_userProfile_mate));
	}

	private static String string(int res) {
		return FenteTix.appContext.getString(res);
	}

	public String getLabel(int key) {
		// An unknown key returns "", which verifyLabels treats as a row without a label.
		return labels.get(key, "");
	}

	/** The value when the row has a label and the value is filled in; "" otherwise. */
	public String verifyLabels(int key, String value) {
		// A value counts as not filled in when it is null, blank, or equal after trimming to the
		// app's not-entered text. For example, key 53 with " " gives "", and an unknown key gives
		// "" whatever its value.
		if (TextUtils.isEmpty(getLabel(key)) || StringTool.isEmpty(value)
				|| value.trim().equals(string(R.string.txt_uninput))) {
			return "";
		}
		return value;
	}
}
