/*
 * Builds sized image URLs by putting a suffix before the file extension. It also spots the
 * server's default avatar by substring and picks a gender-matched placeholder drawable.
 */
package com.fentetix.utility;

import android.text.TextUtils;

import com.fentetix.jiawo.R;

public class UrlTool {

	/** The server gives members without a photo this avatar. */
	public static final String DEFAULT_AVATAR = "default_avatar";

	/** a/b.png with type s gives a/b_s.png: the size the server serves under that name. */
	public static String transformUrl(String url, String type) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(type)) {
			return url;
		}
		int slash = url.lastIndexOf('/');
		int dot = url.lastIndexOf('.');
		// When there is no dot, or the last dot comes before the last slash (a dot in a host or
		// folder), the suffix goes at the end. For example "a.b/c" with "s" gives "a.b/c_s".
		if (dot <= slash) {
			return url + "_" + type;
		}
		return url.substring(0, dot) + "_" + type + url.substring(dot);
	}

	public static boolean isDefaultAvatar(String url) {
		return !TextUtils.isEmpty(url) && url.contains(DEFAULT_AVATAR);
	}

	public static int getDefaultAvatar1FormGender(int gender) {
		return StringTool.isMale(gender) ? R.drawable.ic_male_1 : R.drawable.ic_female_1;
	}
}
