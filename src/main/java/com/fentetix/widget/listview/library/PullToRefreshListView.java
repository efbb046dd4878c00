/*
 * Supplies a ListView as the refreshable view and decides from its scroll position whether a pull
 * can start. It watches scrolling and calls the last-item listener when the final row comes into
 * view. The adapter, selection and footer-divider setters forward to the inner list.
 */
package com.fentetix.widget.listview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView that refreshes on a pull from its top and tells when its last row shows. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mLastVisible;
			private int mLastTotal;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// For example, with first 15, visible 6 and total 21, 21 >= 21, so the last row
				// shows. An empty list, with total 0, never counts.
				boolean lastVisible = total > 0 && first + visible >= total;
				// Also when a page arrived while the last row stayed on screen.
				if (lastVisible && (!mLastVisible || total != mLastTotal) && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
				// With 21 rows and the end on screen, the listener fires once, and further scrolls
				// stay silent until the total changes.
				mLastVisible = lastVisible;
				mLastTotal = total;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// The framework's list id lets code that looks up android.R.id.list find this view.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// Ready when the list has no children, or when position 0 is first and its top has not
		// scrolled above the top padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void setFooterDividersEnabled(boolean enabled) {
		getRefreshableView().setFooterDividersEnabled(enabled);
	}
}
