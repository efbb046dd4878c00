/*
 * Stacks a hidden text header above a view made by the subclass, and turns a downward drag into a
 * refresh when the drag starts while the subclass reports the view is at its start.
 * onInterceptTouchEvent takes the gesture, then onTouchEvent moves between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH by drag distance, and letting go while armed enters REFRESHING. Every state
 * change goes through setState, which sets the header text, tells the pull listener and, on
 * REFRESHING, calls the refresh listener. The owner must call onRefreshComplete to return to
 * RESET.
 */
package com.fentetix.widget.listview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.jiawo.R;

/**
 * A refreshable view with a header: pulling down from the start past the header's height and
 * letting go refreshes it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Pull distance (px) that arms the refresh. */
	private static final int RELEASE_DISTANCE = 60;

	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private final TextView mHeader;
	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;
	/**
	 * Y of the touch-down that may start a pull. -1 means no pull is tracked, which also makes
	 * onTouchEvent decline events.
	 */
	private float mDownY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(android.view.Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Called from this constructor, so a subclass's own field initialisers have not yet run
		// when createRefreshableView executes.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the view all the height the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The view is scrolled to its start, so a pull down is a refresh pull. */
	protected abstract boolean isReadyForPullStart();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public State getState() {
		return mState;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** Shows the refreshing header and tells the refresh listener, as a pull would. */
	public void startRefresh() {
		// onRefresh is called synchronously from here, so calling startRefresh inside onRefresh
		// would recurse.
		setState(State.REFRESHING);
	}

	public void onRefreshComplete() {
		// RESET hides the header and notifies no listener.
		setState(State.RESET);
	}

	private void setState(State state) {
		mState = state;
		switch (state) {
		case RESET:
			mHeader.setVisibility(GONE);
			break;
		case PULL_TO_REFRESH:
			showHeader(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			showHeader(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			showHeader(R.string.pull_to_refresh_refreshing_label);
			break;
		}
		// RESET never reaches the pull listener, so the pull listener cannot see a pull end or a
		// refresh finish.
		if (state != State.RESET && mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, mMode);
		}
		if (state == State.REFRESHING && mOnRefreshListener != null) {
			// The refresh listener runs after the header already shows the refreshing text.
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void showHeader(int textRes) {
		mHeader.setText(textRes);
		mHeader.setVisibility(VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting while refreshing leaves the list to scroll normally, and a drag cannot
		// start a second refresh.
		if (mMode != Mode.PULL_FROM_START || mState == State.REFRESHING) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a down at the start arms tracking. Otherwise -1 leaves the later moves with the
			// child.
			mDownY = isReadyForPullStart() ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mDownY >= 0) {
			// Any downward movement takes over the gesture. Upward or zero movement leaves it with
			// the child, but mDownY stays set, so a later downward move still takes it.
			return event.getY() - mDownY > 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDownY < 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// For example, with the down at 200, a move to 250 is 50 px, under 60, so
			// PULL_TO_REFRESH. A move to 265 arms RELEASE_TO_REFRESH, and dragging back under 60
			// disarms it.
			State next = event.getY() - mDownY >= RELEASE_DISTANCE ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			// setState runs only when the state actually changes, so listeners hear each
			// transition once rather than on every move.
			if (next != mState) {
				setState(next);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			// Letting go while armed starts the refresh; otherwise the header hides.
			setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
			return true;
		}
		// Other actions are consumed while a pull is tracked.
		return true;
	}
}
