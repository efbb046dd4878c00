/*
 * Builds each style's DisplayImageOptions on first request and keeps it in an EnumMap, so later
 * calls return the same object.
 */
package com.fentetix.manager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fentetix.jiawo.R;

import java.util.EnumMap;

/** The display options of each kind of image the screens show. */
public class ImageOptionsManager {

	public enum ImageOptionsStyle {
		COMMON_IMAGE, ROUND_AVATAR_MALE, ROUND_AVATAR_FEMALE, RIGHT_AVATAR_MALE, RIGHT_AVATAR_FEMALE, AVATAR_RECOMMEND
	}

	private static final EnumMap<ImageOptionsStyle, DisplayImageOptions> options =
			new EnumMap<ImageOptionsStyle, DisplayImageOptions>(ImageOptionsStyle.class);

	/**
	 * Synchronized so two threads never build the same style twice. Male and female avatar styles
	 * show their gender's placeholder while loading, for an empty uri and on failure; other styles
	 * show the load-failed image. Only the ROUND styles add a displayer that rounds corners with
	 * radius 10.
	 */
	public static synchronized DisplayImageOptions getOptions(ImageOptionsStyle style) {
		DisplayImageOptions result = options.get(style);
		if (result == null) {
			int placeholder;
			switch (style) {
			case ROUND_AVATAR_MALE:
			case RIGHT_AVATAR_MALE:
				placeholder = R.drawable.ic_male_1;
				break;
			case ROUND_AVATAR_FEMALE:
			case RIGHT_AVATAR_FEMALE:
				placeholder = R.drawable.ic_female_1;
				break;
			default:
				placeholder = R.drawable.ic_loadimage_failed;
			}
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showStubImage(placeholder)
					.showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory();
			if (style == ImageOptionsStyle.ROUND_AVATAR_MALE || style == ImageOptionsStyle.ROUND_AVATAR_FEMALE) {
				builder.displayer(new RoundedBitmapDisplayer(10));
			}
			result = builder.build();
			options.put(style, result);
		}
		return result;
	}
}
