/*
 * Builds every screen inside one shared frame layout and gives subclasses helpers on top of it.
 * onCreate inflates the frame and finds its bars, so a subclass must call super.onCreate before
 * setContentView, which then fills only the content area. A static list holds each live screen
 * from onCreate to onDestroy, and finishActivityClearTop walks it newest first. A subclass changes
 * the login check, the window title and key handling by overriding isActivityCheckLogin,
 * isWindowNoTitle or onKeyDownPrepared, and sets up the bars with the title helpers.
 */
package com.fentetix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;

import java.util.ArrayList;

/**
 * Every screen's base: the shared frame (title bar, second title bar, content, bottom delete
 * button), toasts, progress, keyboard, navigation and the image loader.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * ENTER_UP picks the upward entry animation in gotoActivity; every other value, EXIT_RIGHT
	 * included, gets the left entry there.
	 */
	public enum ActivityAnim {
		ENTER_LEFT, ENTER_UP, EXIT_RIGHT
	}

	/** The open screens, oldest first. */
	private static final ArrayList<BaseActivity> sActivities = new ArrayList<BaseActivity>();

	/**
	 * setContentView replaces this area's children, so it must be found in onCreate before any
	 * subclass layout is set.
	 */
	private ViewGroup mContentLayout;
	private View mTitleBar;
	private View mSecondTitleBar;
	private View mBottomButtonLayout;
	private TextView mTxtTitle;
	private TextView mTxtSecondTitle;
	private Button mBtnTitleLeft;
	private Button mBtnTitleRight;
	private ImageView mImgTitleLeft;
	private ImageView mImgTitleRight;
	/**
	 * Created on first use and then reused, with its message replaced on each show.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * The last plain toast, kept so the next one can cancel it.
	 */
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is added, so this comes before
		// the frame layout is set.
		if (isWindowNoTitle()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		// Registered before the layout, so every created screen, even one that finishes at once in
		// the login check, stays in the list until onDestroy removes it.
		sActivities.add(this);
		// The super call is needed here because this class's own setContentView puts layouts
		// inside the frame's content area instead of replacing the frame.
		super.setContentView(R.layout.base_layout);
		mContentLayout = (ViewGroup) findViewById(R.id.base_content_layout);
		mTitleBar = findViewById(R.id.layout_title_root);
		mSecondTitleBar = findViewById(R.id.layoutSecondTitleBar);
		mBottomButtonLayout = findViewById(R.id.layoutBottomButton);
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtSecondTitle = (TextView) findViewById(R.id.txtSecondTitle);
		mBtnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		mBtnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		mImgTitleLeft = (ImageView) findViewById(R.id.imgTitleLeft);
		mImgTitleRight = (ImageView) findViewById(R.id.imgTitleRight);
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still open so it does not outlive the window it belongs to.
		dismissProgressDialog();
		sActivities.remove(this);
		super.onDestroy();
	}

	/** Puts the layout into the frame's content area. */
	@Override
	public void setContentView(int layoutResID) {
		// Clearing first means a second call swaps the screen's layout instead of stacking both.
		mContentLayout.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mContentLayout, true);
	}

	public void setContentViewVisible(boolean visible) {
		mContentLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Screens that must open while signed out override this to return false.
	 */
	protected boolean isActivityCheckLogin() {
		return true;
	}

	protected boolean isWindowNoTitle() {
		return true;
	}

	/** True when a member is signed in; a screen that checks login otherwise goes to the entry screen. */
	public boolean isAccountLogin() {
		if (FenteTix.loginAccount != null) {
			return true;
		}
		if (isActivityCheckLogin()) {
			// CLEAR_TOP brings an existing entry screen forward and closes the screens above it.
			// This screen also finishes, and callers return from onCreate on false so they build
			// no layout.
			startActivity(new Intent(this, EnteryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing through onKeyDownPrepared lets a subclass take a key first and fall back to
		// super.onKeyDownPrepared for the default handling.
		return onKeyDownPrepared(keyCode, event);
	}

	public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// ---- title bars ----

	public void visibleTitleBar() {
		mTitleBar.setVisibility(View.VISIBLE);
	}

	public void invisibleTitleBar() {
		mTitleBar.setVisibility(View.GONE);
	}

	public void setTitleText(int resId) {
		mTxtTitle.setText(resId);
	}

	public void setTitleText(String text) {
		mTxtTitle.setText(text);
	}

	public void setLeftBackButton() {
		setLeftBackButton(true);
	}

	/**
	 * The listener is set whatever visible is. The keyboard is hidden before finishing so it is
	 * not left over the screen below.
	 */
	public void setLeftBackButton(boolean visible) {
		mBtnTitleLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
		mBtnTitleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish(ActivityAnim.EXIT_RIGHT);
			}
		});
	}

	/**
	 * The image's parent is made visible, not the image itself, so its container in the frame is
	 * what shows.
	 */
	public void setLeftImageView(int drawableRes, OnClickListener listener) {
		mImgTitleLeft.setImageResource(drawableRes);
		mImgTitleLeft.setOnClickListener(listener);
		((View) mImgTitleLeft.getParent()).setVisibility(View.VISIBLE);
	}

	public void setRightImageView(int drawableRes, OnClickListener listener) {
		mImgTitleRight.setImageResource(drawableRes);
		mImgTitleRight.setOnClickListener(listener);
		((View) mImgTitleRight.getParent()).setVisibility(View.VISIBLE);
	}

	public void setRightButton(int textRes, OnClickListener listener) {
		setRightButton(getString(textRes), listener);
	}

	public void setRightButton(String text, OnClickListener listener) {
		mBtnTitleRight.setText(text);
		mBtnTitleRight.setOnClickListener(listener);
		mBtnTitleRight.setVisibility(View.VISIBLE);
	}

	public void setRightButtonVisible(boolean visible) {
		mBtnTitleRight.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void visibleSecondTitleBar() {
		mSecondTitleBar.setVisibility(View.VISIBLE);
	}

	public void invisibleSecondTitleBar() {
		mSecondTitleBar.setVisibility(View.GONE);
	}

	public void setSecondTitleBarOnClick(OnClickListener listener) {
		mSecondTitleBar.setOnClickListener(listener);
	}

	public void setSecondTitleText(String text) {
		mTxtSecondTitle.setText(text);
	}

	public void visibleBottomButton() {
		mBottomButtonLayout.setVisibility(View.VISIBLE);
	}

	public void invisibleBottomButton() {
		mBottomButtonLayout.setVisibility(View.GONE);
	}

	public void setDeleteButtonOnClick(OnClickListener listener) {
		findViewById(R.id.btnDelete).setOnClickListener(listener);
	}

	// ---- progress and toasts ----

	public void showProgressDialog() {
		showProgressDialog(R.string.alert_loading);
	}

	public void showProgressDialog(int msgRes) {
		// A closing screen gets no dialog, so a late caller cannot show one on a window that is
		// going away.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			// Cancelable, so the back key can close the dialog; nothing here cancels the request
			// it covers, which still reaches onTaskResult.
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(getString(msgRes));
		mProgressDialog.show();
	}

	public boolean isProgressDialogShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog was ever made or it is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showToast(int msgRes) {
		showToast(getString(msgRes));
	}

	/** One text toast at a time: a refusal the base shows and the screen repeats shows once. */
	public void showToast(String msg) {
		// Cancelling the previous toast makes a quick second message replace the first instead of
		// queueing after it.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showToast(int iconRes, int msgRes) {
		showToast(iconRes, getString(msgRes));
	}

	/** A toast with an icon beside the text. */
	public void showToast(int iconRes, String msg) {
		// A fresh custom-view toast each time; it is not kept in mToast, so a later plain toast
		// does not cancel it.
		View view = getLayoutInflater().inflate(R.layout.toast_icon_layout, null);
		((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconRes);
		((TextView) view.findViewById(R.id.toast_msg)).setText(msg);
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public void hideKeyboard() {
		// Only a focused view has a window token to hide the keyboard from; without focus nothing
		// happens.
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Shows the keyboard for editText, forced when force is set. */
	public void showKeyboard(EditText editText, boolean force) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
				force ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
	}

	// ---- navigation ----

	public void gotoActivity(Intent intent) {
		startActivity(intent);
	}

	public void gotoActivity(Intent intent, ActivityAnim anim) {
		startActivity(intent);
		// The screen below keeps the persistent animation while the new one enters; the transition
		// call has to follow startActivity to apply to it.
		if (anim == ActivityAnim.ENTER_UP) {
			overridePendingTransition(R.anim.activity_enter_up, R.anim.activity_persistent);
		} else {
			overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_persistent);
		}
	}

	public void gotoActivityAndFinish(Intent intent) {
		startActivity(intent);
		finish();
	}

	/**
	 * anim is not read: the leaving screen always slides out to the right while the one below
	 * stays put.
	 */
	public void finish(ActivityAnim anim) {
		finish();
		overridePendingTransition(R.anim.activity_persistent, R.anim.activity_exit_right);
	}

	/** Closes this screen and every screen above the newest cls, cls included. */
	public void finishActivityClearTop(Class<?> cls) {
		// Walks newest to oldest, finishing each screen until one whose exact class is cls has
		// been finished; a subclass of cls does not match. With screens Main, Login, PhotoGallary,
		// PhotoView and cls PhotoGallary, PhotoView and PhotoGallary close and the others stay. If
		// no screen matches, every screen in the list is finished. finish does not remove entries,
		// so the list stays the same during the walk.
		for (int i = sActivities.size() - 1; i >= 0; i--) {
			BaseActivity activity = sActivities.get(i);
			activity.finish();
			if (activity.getClass() == cls) {
				break;
			}
		}
	}

	// ---- images ----

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public DisplayImageOptions getImageOptions(ImageOptionsManager.ImageOptionsStyle style) {
		return ImageOptionsManager.getOptions(style);
	}
}
