/*
 * Watches its own height and posts MSG_RESIZE_SMALLER to the bound handler whenever it shrinks,
 * such as when the keyboard opens.
 */
package com.fentetix.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A root layout that tells its handler (message 115) when it shrinks, as when the keyboard opens. */
public class ResizeLayout extends LinearLayout {

	public static final int MSG_RESIZE_SMALLER = 115;

	private Handler mUiHandler;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindUiHandler(Handler handler) {
		mUiHandler = handler;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh > 0 skips the first layout from zero height, and growth sends nothing. For example,
		// 1200 to 700 posts the message and 700 to 1200 does not.
		if (mUiHandler != null && oldh > 0 && h < oldh) {
			mUiHandler.sendEmptyMessage(MSG_RESIZE_SMALLER);
		}
	}
}
