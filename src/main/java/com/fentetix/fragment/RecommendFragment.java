/*
 * Shows recommended users as swipeable cards in a ViewPager, one card per user with avatar,
 * nickname, VIP badge and distance. While mData holds any cards, it ends with a sentinel load
 * item; swiping onto that item requests the next page through queryRecommend. onTaskResult then
 * removes the sentinel, appends new users that have avatars, re-appends the sentinel, and fills
 * the held load-page views if the user is sitting on it. Buttons and taps send a say-hi request,
 * open a mail composer or open a profile. A sale banner and a one-time auto-say-hi ad are driven
 * by per-user SPTool flags, and every async result comes back through onTaskResult keyed by
 * TaskKey.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.SaleActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.ActivityTipBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.RecommendBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.LocationTools;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

import java.util.ArrayList;

public class RecommendFragment extends BaseTaskFragment implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "RecommendFragment";
	private static final boolean DEBUG = true;

	/**
	 * Index of the selected card in mData. onCreate sets it to 0 and onPageSelected updates it;
	 * click and touch handlers read it to find the current user.
	 */
	private int mCurrentPosition = -1;
	private ArrayList<RecommendBean.Recommended> mData = new ArrayList<RecommendBean.Recommended>();
	/**
	 * Last page number requested; queryRecommend increments it before each request.
	 */
	private int mIndexPage = 0;
	/**
	 * Total page count from the first recommend response; 0 means no response yet, which also
	 * stops onPageSelected from requesting more.
	 */
	private int mPageCount = 0;
	private ImagePagerAdapter mImagePagerAdapter;
	private ViewPager mViewPager;
	private View mBtnSayHi;
	private View mBtnWriteEmail;
	private View mLoadView;
	private View mToast;
	private Animation mToastAnimationIn;
	private Animation mToastAnimationOut;
	ViewGroup mRootView;
	private View layoutSale;
	private View layoutAutoSayHiAd;
	private View imgCloseAutoSayHiAd;
	private ImageView imgIcon;
	private ImageView imgClose;
	private TextView txtProcess;
	private TextView txtSaleDetail;
	private ActivityTipBean tipBean;

	/**
	 * Sentinel card with userId "loadItem". It is kept as the last element of mData and is found
	 * by equals both in the pager and in the handlers.
	 */
	private RecommendBean.Recommended mLoadPageItem;                            // 加载项

	/**
	 * Reset in onCreateView so onResume hides the title bar once for each new view.
	 */
	private boolean mIsInitTitleBar = false;
	private Handler mUiHandler = new Handler();

	/**
	 * Views of the load page captured in instantiateItem. onTaskResult refills them with the user
	 * who takes over that position, then clears them to null.
	 */
	private ImageView mLoadImageView;
	private ProgressBar mLoadProgress;

	private TextView mLoadNickname;
	private TextView mLoadDistance;
	private ImageView mLoadVip;

	/**
	 * 创建加载项
	 */
	private RecommendBean.Recommended createLoadItem() {
		RecommendBean.Recommended item = new RecommendBean.Recommended();
		item.setUserId("loadItem");
		return item;
	}

	/**
	 * 获取View ,通过findViewById()
	 */
	private void findViews() {
		mBtnSayHi = mRootView.findViewById(R.id.btnSayHi);
		mBtnWriteEmail = mRootView.findViewById(R.id.btnWriteEmail);

		// Male accounts get a different drawable for the mail button; other accounts keep the
		// layout's default.
		if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
			((ImageView) mBtnWriteEmail).setImageResource(R.drawable.bg_recommend_mail_male_selector);
		}

		mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPagerPhoto);
		mLoadView = mRootView.findViewById(R.id.loadView);
		mToast = mRootView.findViewById(R.id.layoutToast);
		mToast.setVisibility(View.GONE);

		layoutSale = mRootView.findViewById(R.id.layoutSale);
		imgIcon = (ImageView) mRootView.findViewById(R.id.imgIcon);
		imgClose = (ImageView) mRootView.findViewById(R.id.imgClose);
		txtProcess = (TextView) mRootView.findViewById(R.id.txtProcess);
		txtSaleDetail = (TextView) mRootView.findViewById(R.id.txtSaleDetail);

		layoutAutoSayHiAd = mRootView.findViewById(R.id.layoutAutoSayHiAd);
		imgCloseAutoSayHiAd  = mRootView.findViewById(R.id.imgCloseAutoSayHiAd);
	}

	/**
	 * Maps a MotionEvent action code to a readable name for logging; a code matching no case comes
	 * back as "NONE:" followed by the number.
	 */
	private String getActionString(int action) {
		String str = "NONE:" + action;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			str = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_UP:
			str = "ACTION_UP";
			break;
		case MotionEvent.ACTION_MOVE:
			str = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_CANCEL:
			str = "ACTION_CANCEL";
			break;
		case MotionEvent.ACTION_OUTSIDE:
			str = "ACTION_OUTSIDE";
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			str = "ACTION_POINTER_1_DOWN";
			break;
		case MotionEvent.ACTION_POINTER_UP:
			str = "ACTION_POINTER_1_UP";
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			str = "ACTION_HOVER_MOVE";
			break;
		case MotionEvent.ACTION_POINTER_ID_SHIFT:
			str = "ACTION_POINTER_ID_SHIFT";
			break;
		case MotionEvent.ACTION_HOVER_ENTER:
			str = "ACTION_HOVER_ENTER";
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			str = "ACTION_HOVER_EXIT";
			break;
		case MotionEvent.ACTION_POINTER_INDEX_MASK:
			str = "ACTION_POINTER_INDEX_MASK";
			break;
		case MotionEvent.ACTION_MASK:
			str = "ACTION_MASK";
			break;
		case 261:
			str = "ACTION_POINTER_2_DOWN";
			break;
		case 262:
			str = "ACTION_POINTER_2_UP";
			break;
		case 517:
			str = "ACTION_POINTER_3_DOWN";
			break;
		case 518:
			str = "ACTION_POINTER_3_UP";
			break;
		}
		return str;
	}

	/**
	 * 隐藏自动打招呼广告
	 */
	private void invisibleAutoSayHiAd() {
		// The flag is stored first so that refreshAutoSayHiAd takes its hide branch; this call
		// therefore always hides the ad for this user.
		SPTool.put(SPTool.getUserIdAppKey("auto_say_hi_showen"), true);
		refreshAutoSayHiAd();
	}

	/**
	 * 加载相应位置的图片
	 */
	private void loadImageView(final ImageView imageView, final ProgressBar spinner, RecommendBean.Recommended rec) {
		SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On OUT_OF_MEMORY the image loader's memory cache is cleared. The spinner is
				// hidden only when a failure reason is given.
				if (failReason != null) {
					switch (failReason.getType()) {
					case OUT_OF_MEMORY:
						if (getBaseActivity() != null) {
							getBaseActivity().getImageLoader().clearMemoryCache();
						}
						break;
					default:
						break;
					}
					Print.e(TAG, imageUri);
					if (spinner != null) {
						spinner.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		};
		// The avatar URL is converted to the large avatar type before loading, and the spinner is
		// toggled by the listener above.
		getBaseActivity().getImageLoader().displayImage(UrlTool.transformUrl(rec.getAvatar(), FenteTix.avatarLargeType), imageView, getBaseActivity().getImageOptions(ImageOptionsManager.ImageOptionsStyle.AVATAR_RECOMMEND), imageLoadingListener);
	}

	private void queryRecommend() {
		// Incremented before the request, so the first call asks for page 1. Only page 1 shows a
		// blocking dialog. The key is matched in onTaskResult.
		++mIndexPage;
		boolean showDialog = mIndexPage == 1;
		requestAsync(TaskKey.RECOMMEND_INDEX, "recommend/index.do", RecommendBean.class, showDialog, new String[] { "pageIndex", String.valueOf(mIndexPage) });
	}

	/**
	 * 刷新自动打招呼广告
	 */
	private boolean refreshAutoSayHiAd() {
		// Shows the ad only the first time this is called for a user, because the shown flag is
		// stored at once. Later calls, including each onCreateView after that, hide it. Returns
		// true only when the ad was shown by this call.
		boolean res = true;
		String key = "auto_say_hi_showen";
		String userKey = SPTool.getUserIdAppKey(key);
		if (!SPTool.getBoolean(userKey, false)) {
			SPTool.put(userKey, true);
			layoutAutoSayHiAd.setVisibility(View.VISIBLE);
			// The opt-in request (status 1) is sent until a successful CHANGE_USER_SETTING response has been
			// recorded.
			if (!SPTool.getBoolean(SPTool.getUserIdAppKey("auto_say_hi_agree_request"), false)) {
				requestAsync(TaskKey.CHANGE_USER_SETTING, "user/change-usersetting.do", BaseBean.class, new String[] { "status", "1"});
			}
		} else {
			layoutAutoSayHiAd.setVisibility(View.GONE);
			res = false;
		}
		return res;
	}

	/**
	 * 刷新加载项 
	 */
	private void refreshRecommendItem(final RecommendBean.Recommended item)  {
		// Does nothing once onTaskResult has cleared the load-page views, or before the load page
		// has ever been instantiated.
		if (item == null) {
			return;
		}
		if (!(mLoadNickname != null && mLoadDistance != null && mLoadVip != null)) {
			return;
		}
		mLoadNickname.setText(TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname());
		// Any nonzero VIP value shows the badge.
		mLoadVip.setVisibility(item.getIsVipUser() != 0 ? View.VISIBLE : View.GONE);
		String distance = "";
		if (item.getLocationInfo() != null) {
			distance = LocationTools.getDistance(item.getLocationInfo().getLongitude(), item.getLocationInfo().getLatitude());
		}
		// Distance is hidden when the location is missing or LocationTools returns an empty
		// string.
		if (TextUtils.isEmpty(distance)) {
			mLoadDistance.setVisibility(View.GONE);
		} else {
			mLoadDistance.setText(distance);
			mLoadDistance.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新优惠广播信息
	 */
	private void refreshSaleTip() {
		// The banner needs a held tip that succeeded and has content; onClick sets tipBean to null
		// on close, which makes this hide the banner.
		if (tipBean == null || !tipBean.isStatusSuccess() || TextUtils.isEmpty(tipBean.getContent())) {
			layoutSale.setVisibility(View.GONE);
			return;
		}
		layoutSale.setVisibility(View.VISIBLE);
		// Only activity type "1" keeps the icon and the action label; the later setText does not
		// change visibility, so the label stays hidden for other types.
		if (!"1".equals(tipBean.getActivityType())) {
			imgIcon.setVisibility(View.GONE);
			txtProcess.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(tipBean.getBtnTxt())) {
			txtProcess.setText(tipBean.getBtnTxt());
		} else {
			txtProcess.setVisibility(View.GONE);
		}
		txtSaleDetail.setText(tipBean.getContent());
	}

	/**
	 * 打招呼成功
	 */
	private void sayHiSuccess() {
		// The custom toast is shown, then the pager moves one card forward after 600 ms so the
		// toast is seen first. If anything in the try throws, the activity's toast is shown
		// instead and the pager does not advance.
		try {  
			showToast(R.drawable.ic_toast_success, getString(R.string.txt_sayhi_success));
			mUiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mViewPager.setCurrentItem(mCurrentPosition + 1, true);
				}
			}, 600);
		} catch (Exception e) {
			getBaseActivity().showToast(R.drawable.ic_toast_success, getString(R.string.txt_sayhi_success));
		}
	}

	/**
	 * 给View注册监听器
	 */
	private void setListeners() {
		// Runs after findViews in onCreateView, because every view used here must already be
		// looked up.
		mViewPager.setAdapter(mImagePagerAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		mBtnSayHi.setOnClickListener(RecommendFragment.this);
		mBtnWriteEmail.setOnClickListener(RecommendFragment.this);
		imgClose.setOnClickListener(RecommendFragment.this);
		layoutSale.setOnClickListener(RecommendFragment.this);
		layoutAutoSayHiAd.setOnClickListener(RecommendFragment.this);
		imgCloseAutoSayHiAd.setOnClickListener(RecommendFragment.this);
	}

	/**
	 * 自定义Toast
	 */
	private void showToast(int iconId, String message) {
		// Needs a positive icon id and a non-empty message, otherwise nothing is shown.
		if (iconId <= 0 || TextUtils.isEmpty(message)) {
			return;
		}
		TextView textView = (TextView) mToast.findViewById(R.id.toast_msg);
		textView.setText(message);
		ImageView imageView = (ImageView) mToast.findViewById(R.id.toast_icon);
		imageView.setImageResource(iconId);
		mToast.setVisibility(View.VISIBLE);
		// Cancelling before starting restarts the fade-in when toasts come quickly one after
		// another.
		mToastAnimationIn.cancel();
		mToast.startAnimation(mToastAnimationIn);
		// After 400 ms the 500 ms fade-out starts. setFillAfter in onCreate keeps the view at zero
		// alpha afterwards, while its visibility stays VISIBLE.
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mToastAnimationOut.cancel();
				mToast.startAnimation(mToastAnimationOut);
			}
		}, 400);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (DEBUG) {
			Print.d(TAG, "onActivityCreated");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (DEBUG) {
			Print.d(TAG, "onAttach");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutAutoSayHiAd:
			invisibleAutoSayHiAd();
			break;
		case R.id.imgCloseAutoSayHiAd:
			// Only the OK button sends the opt-out request (status 0) and hides the ad; Cancel
			// passes a null listener and leaves everything as it was.
			DialogTool.buildAlertDialog(getActivity(), 0, getString(R.string.alert_alert), 
					getString(R.string.auto_say_close_alert),  
					getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestAsync(TaskKey.CHANGE_USER_SETTING, "user/change-usersetting.do", BaseBean.class, new String[] { "status", "0"});
					invisibleAutoSayHiAd();
				}
			}, getString(R.string.btn_cancel), null).show();
			break;
		// Moves one card forward with animation and dismisses the ad.
		case R.id.btnNext:
			mViewPager.setCurrentItem(mCurrentPosition + 1, true);
			invisibleAutoSayHiAd();
			break;
		case R.id.btnSayHi:
			// The request and the analytics events need a real card, not the load page, which is
			// always last. The ad is dismissed on every click.
			if (mCurrentPosition < mData.size() - 1) {
				getBaseActivity().showProgressDialog();
				requestAsync(TaskKey.SAY_HI_V12, "email/say-user-hi.do", BaseBean.class, new String[] { "objMemberId", mData.get(mCurrentPosition).getUserId() });
				MobclickAgent.onEvent(getActivity(), "v2ClickSayHi");
				if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
					MobclickAgent.onEvent(getActivity(), "v2ClickSayHiMale");
				} else {
					MobclickAgent.onEvent(getActivity(), "v2ClickSayHiFemale");
				}
			}
			invisibleAutoSayHiAd();
			break;
		case R.id.btnWriteEmail:
			// The composer opens only for a real card, not the load page, but the mail analytics
			// events and the ad dismissal run on every click.
			if (mCurrentPosition < mData.size() - 1) {
				Intent intent = new Intent(getActivity(), MailContentActivity.class);
				intent.putExtra("extra_obj_member_id", mData.get(mCurrentPosition).getUserId());
				intent.putExtra("extra_is_write_letter", true);
				getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			}
			MobclickAgent.onEvent(getActivity(), "v2ClickMail");
			if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
				MobclickAgent.onEvent(getActivity(), "v2ClickMailMale");
			} else {
				MobclickAgent.onEvent(getActivity(), "v2ClickMailFemale");
			}
			invisibleAutoSayHiAd();
			break;
		case R.id.layoutSale:
			// Opens the sale screen only for activity type "1" with a non-empty detail id; taps on
			// other banners do nothing.
			if (tipBean != null && "1".equals(tipBean.getActivityType()) && !TextUtils.isEmpty(tipBean.getActivityDetailId())) {
				Intent intent = new Intent(getActivity(), SaleActivity.class);
				intent.putExtra("extra_activity_type", tipBean.getActivityType());
				intent.putExtra("extra_activity_detail_id", tipBean.getActivityDetailId());
				getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			}
			break;
		case R.id.imgClose:
			// Today's date is stored per user; onResume skips the tip request while the stored
			// date equals the current date, so a closed banner stays away for the rest of the day.
			SPTool.put(SPTool.getUserIdAppKey("key_sale_close_date"), CommonTool.getCurrentDate());
			tipBean = null;
			refreshSaleTip();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) {
			Print.d(TAG, "onCreate");
		}
		// Seeds mData with the sentinel so the pager has a loading page before the first response
		// arrives; position 0 is that page.
		mLoadPageItem = createLoadItem();
		mData.add(mLoadPageItem);                                    // 第一张图片为加载项
		mCurrentPosition = 0;
		// Requests page 1, which shows the blocking dialog.
		queryRecommend();

		// The fade-in runs 200 ms from transparent to opaque, and the fade-out runs 500 ms back to
		// transparent.
		mToastAnimationIn = new AlphaAnimation(0, 1.0f);
		mToastAnimationIn.setDuration(200);
		mToastAnimationOut = new AlphaAnimation(1.0f, 0);
		mToastAnimationOut.setDuration(500);
		mToastAnimationOut.setFillAfter(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new adapter is built for each view, after the fragment is attached, because the
		// adapter's inflater field reads getActivity() when it is created.
		mImagePagerAdapter = new ImagePagerAdapter();
		// Inflated without a parent; the fragment manager adds the returned root to its container.
		mRootView = (ViewGroup) inflater.inflate(R.layout.recommend_fragment_layout, null);

		findViews();
		setListeners();

		mIsInitTitleBar = false;
		// The guide overlay is stored under a key without the user id, so one tap dismisses it for
		// every account on the device.
		if (!SPTool.getBoolean("KEY_RECOMMEND_GUIDE_1", false)) {
			View view = mRootView.findViewById(R.id.layoutGuide);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					view.setVisibility(View.GONE);
					SPTool.put("KEY_RECOMMEND_GUIDE_1", true);
				}
			});
		}
		// Decides on each view creation whether the one-time auto-say-hi ad is shown.
		refreshAutoSayHiAd();
		Print.d(TAG, "--->onCreateView hashCode=" + mRootView.hashCode() + ", mViewPager hashCode=" + mViewPager.hashCode());
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (DEBUG) {
			Print.d(TAG, "onDestroy");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mRootView != null) {
			if (DEBUG) {
				Print.d(TAG, "--->onDestroyView hashCode=" + mRootView.hashCode());
			}
			if (DEBUG) {
				Print.d(TAG, "--->mRootView size=" + mRootView.getChildCount());
			}
			// Detaches every child before the root is dropped.
			mRootView.removeAllViews();
			mRootView = null;
		}
		if (DEBUG) {
			Print.d(TAG, "--->mViewPager size=" + mViewPager.getChildCount() + ", mViewPager hashCode=" + mViewPager.hashCode());
		}
		// Clears the image loader's memory cache when the view goes away, which releases decoded
		// avatars.
		getBaseActivity().getImageLoader().clearMemoryCache();
		if (DEBUG) {
			Print.d(TAG, "onDestroyView");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (DEBUG) {
			Print.d(TAG, "onDetach");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so the analytics page time covers the visible
		// period.
		MobclickAgent.onPageEnd("RecommendFragment");
	}

	@Override
	public void onRefreshTitleBar(BaseActivity baseActivity) {
		super.onRefreshTitleBar(baseActivity);
		if (baseActivity != null) {
			baseActivity.invisibleTitleBar();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DEBUG) {
			Print.d(TAG, "onResume mCurrentPosition=" + mCurrentPosition);
		}
		// Runs only once per view creation; the flag is reset in onCreateView.
		if (!mIsInitTitleBar) {
			mIsInitTitleBar = true;
			onRefreshTitleBar(getBaseActivity());
		}
		// The sale banner is handled only while the auto-say-hi ad is not showing.
		if (layoutAutoSayHiAd.getVisibility() != View.VISIBLE) {
			if (!CommonTool.getCurrentDate().equals(SPTool.getString(SPTool.getUserIdAppKey("key_sale_close_date"), ""))) {
				// A tip that is already held, even a failed one, is not requested again;
				// refreshSaleTip below draws it at once, and a later response calls it again.
				if (tipBean == null) {
					requestAsync(TaskKey.ACTIVITY_TIP, "activity/activity-tip.do", ActivityTipBean.class);
				}
			}
			refreshSaleTip();
		}
		MobclickAgent.onPageStart("RecommendFragment");
	}

	@Override
	public void onStart() {
		super.onStart();
		if (DEBUG) {
			Print.d(TAG, "onStart");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (DEBUG) {
			Print.d(TAG, "onStop");
		}
	}

	/**
	 * Tracks the selected card and starts the next page load when the sentinel page is reached.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			if (DEBUG) {
				Print.d(TAG, "--->onPageScrollStateChanged state=" + state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (DEBUG) {
				Print.d(TAG, "--->onPageSelected position=" + position);
			}
			mCurrentPosition = position;
			// 滑到加载项时请求下一页，最后一页之后不再请求
			if (mLoadPageItem.equals(mData.get(mCurrentPosition)) && mIndexPage < mPageCount) {
				mLoadView.setVisibility(View.VISIBLE);
				queryRecommend();
			} else {
				mLoadView.setVisibility(View.GONE);
			}
			// Leaving the first card for any later card dismisses the ad.
			if (position > 0) {
				invisibleAutoSayHiAd();
			}
		}
	};

	/**
	 * Builds one page per mData element, sentinel included, so getCount grows when onTaskResult
	 * appends users and calls notifyDataSetChanged.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Uses getActivity() when the adapter is constructed, so the adapter must be created while
		 * the fragment is attached.
		 */
		private LayoutInflater inflater = getActivity().getLayoutInflater();

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the inflated item view itself, so identity comparison is enough.
			return view.equals(object);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RecommendBean.Recommended item = mData.get(position);
			View itemView = inflater.inflate(R.layout.recommon_image_pager_item, container, false);
			Print.d(TAG, "--->instantiateItem position=" + position + ", hashCode=" + itemView.hashCode());
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imgPhoto);
			ImageView vip = (ImageView) itemView.findViewById(R.id.imgVip);
			TextView nickname = (TextView) itemView.findViewById(R.id.txtNickname);
			TextView distance = (TextView) itemView.findViewById(R.id.txtDistance);

			nickname.setText(TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname());
			vip.setVisibility(item.getIsVipUser() != 0 ? View.VISIBLE : View.GONE);
			String text = "";
			if (item.getLocationInfo() != null) {
				text = LocationTools.getDistance(item.getLocationInfo().getLongitude(), item.getLocationInfo().getLatitude());
			}
			if (TextUtils.isEmpty(text)) {
				distance.setVisibility(View.GONE);
			} else {
				distance.setText(text);
				distance.setVisibility(View.VISIBLE);
			}

			// Each photo reports its touches to onTouch, which turns a short tap into opening the
			// profile.
			imageView.setOnTouchListener(RecommendFragment.this);
			final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarLoading);
			// The sentinel page shows only a spinner and keeps references to its views so
			// onTaskResult can fill them in place. This is needed because the adapter keeps the
			// default getItemPosition, so existing pages are not rebuilt when data changes.
			if (mLoadPageItem.equals(item)) {
				progressBar.setVisibility(View.VISIBLE);
				container.addView(itemView, 0);
				
				mLoadImageView = imageView;                           // 记录加载项
				mLoadProgress  = progressBar;
				
				mLoadNickname  = nickname;
				mLoadDistance  = distance;
				mLoadVip       = vip;
			} else {
				loadImageView(imageView, progressBar, item);
				container.addView(itemView, 0);
			}
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (DEBUG) {
				Print.d(TAG, "--->destroyItem hashCode=" + object.hashCode());
			}
			// Removes the view returned from instantiateItem; no other cleanup is done.
			container.removeView((View) object);
		}
	}
	
	// OnTouchListener
	private float downX;
	private float downY;

	/**
	 * Largest movement in pixels on each axis that still counts as a tap.
	 */
	private int onClickSize = 5;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this listener.
		// The method returns false only after a tap has opened a profile.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Example: down at (100, 200) and up at (103, 198) gives differences of 3 and 2, which
			// is a tap; up at (140, 200) gives 40 and counts as a swipe.
			float diffXSize = Math.abs(event.getX() - downX);
			float diffYSize = Math.abs(event.getY() - downY);
			// A gesture counts as a tap only if it moved at most 5 px on both axes. Anything
			// larger is treated as a swipe and ignored here, as is a tap on the load page.
			if (diffXSize > onClickSize || diffYSize > onClickSize || mLoadPageItem.equals(mData.get(mCurrentPosition))) {
				break;
			}
			invisibleAutoSayHiAd();
			// Opens the profile of the card under the finger and records the analytics event split
			// by the account's gender.
			Intent intent = new Intent(getActivity(), ThridDataActivity.class);
			intent.putExtra("extra_user_id", mData.get(mCurrentPosition).getUserId());
			getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(getActivity(), "v2ShowThirdDataFromRecommend");
			if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
				MobclickAgent.onEvent(getActivity(), "v2ShowThirdDataFromRecommendMale");
			} else {
				MobclickAgent.onEvent(getActivity(), "v2ShowThirdDataFromRecommendFemale");
			}
			return false;
		}
		return true;
	}

	// onTaskResult
	@Override
	public void onTaskResult(int requestCode, BaseBean baseBean) {
		super.onTaskResult(requestCode, baseBean);
		// Accepts both a normal page and the end-page status; any other status leaves mData and
		// the pager as they are.
		if (requestCode == TaskKey.RECOMMEND_INDEX) {
			if (baseBean.isStatusEndPage() || baseBean.isStatusSuccess()) {
				RecommendBean bean = (RecommendBean) baseBean;
				// Only the first response sets the total page count; later responses cannot change
				// it.
				if (mPageCount == 0) {
					mPageCount = bean.getPageCount();
				}
				// A null data list returns before the sentinel is removed, so the load page stays
				// in place.
				if (bean.getData() == null) {
					return;
				}
				
				// The sentinel is removed, the new users are appended, and then the sentinel is
				// added back so it stays last.
				mData.remove(mLoadPageItem);                            
				RecommendBean.Recommended rec = null;
				for (int i = 0, size = bean.getData().size(); i < size; i++) {
					rec = bean.getData().get(i);
					// Users without an avatar are skipped, and users already in mData (by
					// contains) are not added twice.
					if (TextUtils.isEmpty(rec.getAvatar())) {         // 没有头像不显示
						continue;
					}
					if (!mData.contains(rec)) {
						mData.add(rec);
					}
				}
				// If nothing is left, not even earlier users, the sentinel is not restored and a
				// no-data toast is shown instead.
				if (mData.size() > 0) {
					mData.add(mLoadPageItem);
				} else {
					getBaseActivity().showToast(R.string.alert_no_data);
				}
				if (mLoadView != null && mLoadView.getVisibility() == View.VISIBLE) {
					mLoadView.setVisibility(View.GONE);
				}
				// Example: on the first response mCurrentPosition is 0 from onCreate. If three
				// users are returned, mData becomes [u1, u2, u3, load]; since 0 < 3, the held
				// load-page views at position 0 are filled with u1 and then released.
				if (mCurrentPosition == -1 && mData.size() > 0) {              // 第一次加载
					mCurrentPosition = 0;
				} else if (mLoadProgress != null && mLoadImageView != null && mCurrentPosition < mData.size() - 1) {
					loadImageView(mLoadImageView, mLoadProgress, mData.get(mCurrentPosition));
					refreshRecommendItem(mData.get(mCurrentPosition));
					mLoadProgress = null;
					mLoadImageView = null;
					mLoadNickname = null;
					mLoadDistance = null;
					mLoadVip      = null;
				}
				// Updates the page count so the pager can reach the new cards and the new trailing
				// sentinel.
				if (mImagePagerAdapter != null) {
					mImagePagerAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == TaskKey.SAY_HI_V12) {
			// Dismisses the dialog opened in onClick whatever the status; only a success shows the
			// toast and advances.
			getBaseActivity().dismissProgressDialog();
			if (baseBean.isStatusSuccess()) {
				sayHiSuccess();
			}
		} else if (requestCode == TaskKey.ACTIVITY_TIP) {
			// The bean is stored even on failure, which stops onResume from requesting again;
			// refreshSaleTip there then hides the banner because the status is not success.
			tipBean = (ActivityTipBean) baseBean;
			if (baseBean.isStatusSuccess()) {
				refreshSaleTip();
				// The banner-show event is recorded only when there is content to show.
				if (!TextUtils.isEmpty(tipBean.getContent())) {
					MobclickAgent.onEvent(getActivity(), "v2RecommondSaleBannerShow");
				}
			}
		} else if (requestCode == TaskKey.CHANGE_USER_SETTING) {
			if (baseBean.isStatusSuccess()) {
				// Any successful CHANGE_USER_SETTING response sets this flag, whether it carried status 1 or
				// status 0.
				SPTool.put(SPTool.getUserIdAppKey("auto_say_hi_agree_request"), true);
			}
		}
	}
}
