/*
 * Holds the optional settings for one view in a list row (text, colour, visibility, background,
 * click handlers and an image to load) and applies only those that were set. Null references and
 * boxed Integers mark unset values, and background uses 0 for unset. ViewRuleSet keys these rules
 * by view id, calls apply on each matching view, and also reads the package-private
 * onClickListener and avatar fields.
 */
package com.fentetix.widget.listview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** What one view of a list row shows; only what was set is applied. */
public class ViewRule {

	/** An image to load into the view. */
	public static class ImageLoadOption {
		final ImageLoader loader;
		final String url;
		final DisplayImageOptions options;

		public ImageLoadOption(ImageLoader loader, String url, DisplayImageOptions options) {
			this.loader = loader;
			this.url = url;
			this.options = options;
		}
	}

	private String text;
	/**
	 * Boxed so that null can mean unset, since every int, including View.VISIBLE which is 0, is a
	 * real visibility.
	 */
	private Integer visible;
	private Integer textColor;
	/**
	 * 0 means no background change, so a rule cannot set a resource id of 0.
	 */
	private int background;
	View.OnClickListener onClickListener;
	private View.OnLongClickListener onLongClickListener;
	ImageLoadOption avatar;

	public static ViewRule instance() {
		return new ViewRule();
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setVisible(int visibility) {
		this.visible = visibility;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public void setBackground(int drawableRes) {
		this.background = drawableRes;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.onClickListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.onLongClickListener = listener;
	}

	public void setAvatar(ImageLoadOption avatar) {
		this.avatar = avatar;
	}

	/**
	 * Text and colour apply only to TextViews and the image only to ImageViews, so a setting on
	 * the wrong view type is skipped without notice. Listeners are only ever set and never
	 * cleared, so a rule without one leaves the view's earlier listener in place.
	 */
	void apply(View view) {
		if (text != null && view instanceof TextView) {
			((TextView) view).setText(text);
		}
		if (textColor != null && view instanceof TextView) {
			((TextView) view).setTextColor(textColor);
		}
		if (visible != null) {
			view.setVisibility(visible);
		}
		if (background != 0) {
			view.setBackgroundResource(background);
		}
		if (onClickListener != null) {
			view.setOnClickListener(onClickListener);
		}
		if (onLongClickListener != null) {
			view.setOnLongClickListener(onLongClickListener);
		}
		if (avatar != null && view instanceof ImageView) {
			avatar.loader.displayImage(avatar.url, (ImageView) view, avatar.options);
		}
	}
}
