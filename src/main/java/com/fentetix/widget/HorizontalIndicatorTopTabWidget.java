/*
 * Every child inflated into this row becomes a tab. onFinishInflate wires click listeners that
 * report the child's index, and setSelection marks exactly one child selected. A tap does not
 * change the selection; the listener has to call setSelection itself.
 */
package com.fentetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A row of tabs (its children); the selected one is marked, a tap is reported. */
public class HorizontalIndicatorTopTabWidget extends LinearLayout {

	public interface OnTabClickListener {
		void onTabClick(int selectIndex, View tabView);
	}

	private OnTabClickListener mOnTabClickListener;

	public HorizontalIndicatorTopTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			// The index is captured per child at inflation, so tabs added later get no click
			// listener.
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTabClickListener != null) {
						mOnTabClickListener.onTabClick(index, v);
					}
				}
			});
		}
		// The first tab starts selected. An index outside the children leaves every tab
		// unselected.
		setSelection(0);
	}

	public void setSelection(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		mOnTabClickListener = listener;
	}
}
