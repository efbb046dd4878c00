/*
 * Shows another member's profile, fetched by user id with the USER_PROFILE request, and lets the
 * viewer say hi, write a letter, follow the member or open upgrade and verification screens.
 * onCreate builds the views and registers a receiver, and onResume or onNewIntent call findData;
 * onTaskResult then stores the UserProfileBean and refreshViews fills the header, the verification
 * icons, a strip of up to four photo thumbnails and the detail sections. The isInitData flag is
 * shared by onResume, findData and the broadcast receiver, and decides whether the next resume
 * reloads the profile. The three actions are reached either from the in-layout button row or, on
 * SmartBar devices, from action bar tabs, and both paths call the same sayHi, writeLetter and
 * attention methods.
 */
package com.fentetix.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.smartbar.SmartBarUtils;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.ThirdDataTools;
import com.fentetix.utility.UrlTool;

import java.util.ArrayList;

/**
 * 用户详细资料
 * 
 */

@SuppressLint("NewApi")
public class ThridDataActivity extends BaseTaskActivity implements
		View.OnClickListener {

	private static final String TAG = ThridDataActivity.class.getSimpleName();
	private static final boolean DEBUG = false;

	/** extra key-values */
	public static final String EXTRA_USER_ID = "extra_user_id";

	/** SmartBar tabs */
	private static final int SMART_BAR_SAYHI = 1;
	/**
	 * These tab ids are stored as each tab's tag in onCreate and switched on in getSmartBarItem
	 * and tabSelected, so they only need to be distinct from each other.
	 */
	private static final int SMART_BAR_WRITE_LETTER = 2;
	private static final int SMART_BAR_ATT = 3;

	/** UI */
	private View mContentView;
	private View layoutBaseInfo;
	/**
	 * layoutButtons holds the in-layout action row; onCreate sets it to GONE when the SmartBar
	 * tabs replace it.
	 */
	private View btnSayHi, btnWriteLetter, layoutButtons;
	private View btnPhoneVerfity;
	private LinearLayout layoutAvatarList;
	private LinearLayout layoutDetailList;
	/**
	 * btnReply gets a click listener only when the viewer is not a VIP member (see setListeners),
	 * so for VIP viewers tapping it does nothing.
	 */
	private View layoutAvatar, btnReply, btnVipVerfity, btnGoldVerfity;
	private ImageView imgAvatar, imgPhoneVerfity;
	private ImageView imgVipVerfity, imgGoldVerfity, imgPullDown;
	private TextView txtReplyRate, txtNickname, txtCity, txtAge, txtHeight,
			txtEducation, txtMarrage, txtId, txtAvatarCount, btnAttention;

	/** data */
	private boolean isGogoGallaryEnable = false;
	/**
	 * isInitData is set true by findData as soon as a load is attempted, and set back to false by
	 * onCreate and by the service-change broadcast; onResume loads only while it is false.
	 */
	private boolean isInitData = false;
	/**
	 * Comes from the EXTRA_USER_ID extra in onCreate and is replaced in onNewIntent; an empty
	 * value makes findData close the activity.
	 */
	private String mUserId;
	/**
	 * Null until the first successful USER_PROFILE result. sayHi, writeLetter, attention and the
	 * phone-verify click check it first, while the photo, reply and upgrade click handlers read it
	 * directly.
	 */
	private UserProfileBean mUserProfileBean;
	/**
	 * Supplies the section and row titles (getLabel) and the per-row gate (verifyLabels) that
	 * showDetailInfo uses, both keyed by the same integer.
	 */
	private ThirdDataTools mThirdDataTools = new ThirdDataTools();

	/** avatar list */
	private int[] mAvatarIds = { R.id.avatar_1, R.id.avatar_2, R.id.avatar_3,
			R.id.avatar_4 };
	/**
	 * Parallel to mAvatarIds: getAvatarView stamps entry i of both arrays onto the i-th thumbnail,
	 * and onClick maps the four layout ids back to photo positions 0 to 3. Both arrays have four
	 * entries, and that length caps the strip.
	 */
	private int[] mAvatarLayoutIds = { R.id.avatar_layout_1,
			R.id.avatar_layout_2, R.id.avatar_layout_3, R.id.avatar_layout_4 };
	/**
	 * Zero means not yet computed; getAvatarView fills it once from getAvatarListItemSize and
	 * reuses it for every thumbnail.
	 */
	private int mAvatarListItemSize;
	/**
	 * Read once in onCreate; used both as each thumbnail's left margin and in the item-size
	 * formula.
	 */
	private int mAvatarListMargin;

	/** check if has smart-bar */
	private boolean hasSmartBar = SmartBarUtils.hasSmartBar();
	/** SmartBar and actionbar */
	private TDTabListener tabListener;

	/**
	 * broadcast receiver
	 */
	private BroadcastReceiver mUIBroadcastReceiver = new BroadcastReceiver() {

		// Only clears the flag, so the profile is reloaded on the next onResume rather than right
		// away.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("action_service_change".equals(intent.getAction())) {
					isInitData = false;
				}
			}
		}
	};

	/**
	 * Opposite of hasSmartBar: with a SmartBar the window keeps its title, which matches the
	 * FEATURE_ACTION_BAR request in onCreate that hosts the tabs.
	 */
	@Override
	protected boolean isWindowNoTitle() {
		// 如果有SmartBar，不需要标题
		return hasSmartBar ? false : true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup, including the receiver registration, happens only for a logged-in account;
		// otherwise the views and fields set below stay unset.
		if (isAccountLogin()) {
			// smartBar
			if (hasSmartBar) {
				// Android requires requestWindowFeature to run before setContentView, so this has
				// to stay ahead of the layout inflation below.
				requestWindowFeature(Window.FEATURE_ACTION_BAR);
			}
			// clear the image chches
			getImageLoader().clearMemoryCache();
			setContentView(R.layout.third_data_activity);
			visibleTitleBar();
			setLeftBackButton(true);
			mContentView = findViewById(R.id.layoutContent);
			// The content stays hidden until the profile request (USER_PROFILE) answers, so empty
			// fields are never shown.
			mContentView.setVisibility(View.INVISIBLE);
			// init data
			mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
			mAvatarListMargin = getResources().getDimensionPixelSize(
					R.dimen.td_avatar_list_margin);

			// findViews must run before setListeners, which attaches listeners to the views it
			// looks up; both also read FenteTix.loginAccount.
			findViews();
			setListeners();
			// onCreate itself does not load data; leaving the flag false makes the first onResume
			// call findData.
			isInitData = false;
			// The receiver registered here is removed in onDestroy.
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_service_change");
			registerReceiver(mUIBroadcastReceiver, filter);

			// umeng
			MobclickAgent.onEvent(this, "v2ShowThirdData");

			// On SmartBar devices the button row is hidden and the same three actions become
			// action bar tabs instead.
			if (hasSmartBar) {
				// hide custom title bar layout
				layoutButtons.setVisibility(View.GONE);

				tabListener = new TDTabListener();
				// SmartBar
				ActionBar ab = getActionBar();
				// Each tab carries a custom view built by getSmartBarItem and an Integer tag that
				// tabSelected casts back to pick the action.
				ab.addTab(ab
						.newTab()
						.setCustomView(getSmartBarItem(SMART_BAR_SAYHI))
						.setTag(SMART_BAR_SAYHI)
						.setTabListener(tabListener));
				ab.addTab(ab
						.newTab()
						.setCustomView(getSmartBarItem(SMART_BAR_WRITE_LETTER))
						.setTag(SMART_BAR_WRITE_LETTER)
						.setTabListener(tabListener));
				ab.addTab(ab
						.newTab()
						.setCustomView(getSmartBarItem(SMART_BAR_ATT))
						.setTag(SMART_BAR_ATT)
						.setTabListener(tabListener));
				// Tab navigation mode has to be set for the tabs to show, and the SmartBar helpers
				// then place them at the bottom and let the bar collapse; display options 0 turns
				// off the action bar's title and home display.
				ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				SmartBarUtils.setActionBarTabsShowAtBottom(ab, true);
				SmartBarUtils.setActionBarViewCollapsable(ab, true);
				ab.setDisplayOptions(0);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws when the receiver was never registered, as happens when
		// onCreate skipped setup for a logged-out user; the empty catch absorbs that.
		try {
			unregisterReceiver(mUIBroadcastReceiver);
		} catch (Exception e) {
		}
		// clear the image chches
		getImageLoader().clearMemoryCache();
	}

	/**
	 * Reuses this instance for a new user id and reloads at once. Because findData sets isInitData
	 * to true, the onResume that follows does not send a second request.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mUserId = intent.getStringExtra(EXTRA_USER_ID);
		findData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * After the first load, later resumes skip the request unless the service-change broadcast has
	 * cleared isInitData in the meantime.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isInitData) {
			findData();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTaskResult(int taskId, BaseBean baseBean) {
		super.onTaskResult(taskId, baseBean);

		// The task ids must match those passed to requestAsync: USER_PROFILE is the profile load,
		// USER_ATTENTION_ADD is attention and SAY_HI_V12 is say-hi.
		switch (taskId) {
		// The content is made visible whatever the result; a failed profile load closes the screen
		// instead of showing empty fields.
		case TaskKey.USER_PROFILE:
			dismissProgressDialog();
			mContentView.setVisibility(View.VISIBLE);
			if (baseBean.isStatusSuccess()) {
				mUserProfileBean = (UserProfileBean) baseBean;
				refreshViews();
			} else {
				finish();
			}
			break;

		// On success the server's message is shown as a toast only when it is non-empty, and the
		// action_user_profile_change broadcast is sent either way so other screens can react. A
		// failure only dismisses the dialog here.
		case TaskKey.USER_ATTENTION_ADD:
			dismissProgressDialog();
			if (baseBean.isStatusSuccess()) {
				if (!TextUtils.isEmpty(baseBean.getMsg())) {
					showToast(R.drawable.ic_toast_success, baseBean.getMsg());
				}
				sendBroadcast(new Intent("action_user_profile_change"));
			}
			break;

		// The toast shows a local success string, but only when the server sent a non-empty
		// message; a failure only dismisses the dialog here.
		case TaskKey.SAY_HI_V12:
			dismissProgressDialog();
			if (baseBean.isStatusSuccess()) {
				if (!TextUtils.isEmpty(baseBean.getMsg())) {
					showToast(R.drawable.ic_toast_success,
							R.string.txt_sayhi_success);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar layout ids are assigned in getAvatarView, so each case maps a thumbnail to
		// its position in the photo list.
		case R.id.avatar_layout_1:
			showPhoto(0);
			break;
		case R.id.avatar_layout_2:
			showPhoto(1);
			break;
		case R.id.avatar_layout_3:
			showPhoto(2);
			break;
		case R.id.avatar_layout_4:
			// isGogoGallaryEnable is left true by showAvatarList only when the fourth thumbnail is
			// built and the member has more than four photos; in that case this slot opens the
			// full gallery instead of the fourth photo.
			if (isGogoGallaryEnable) {
				// 进入照片墙
				showGallary();
			} else {
				// 第四张大图展示
				showPhoto(3);
			}
			break;
		// The static UMengFunnel field is set before the launch so the next screen can read it.
		// The service type and source values are passed as they stand, and extra_is_vip comes from
		// the viewed profile's isVipUser flag being 1.
		case R.id.btnReply:
			Intent intent = new Intent(ThridDataActivity.this,
					ServicePriceActivity.class);
			ServicePriceActivity.UMengFunnel = "fTSmsRate2Vip";
			intent.putExtra("extra_service_type", 2);
			intent.putExtra("extra_service_from", 5);
			intent.putExtra("extra_is_vip",
					mUserProfileBean.getData().getIsVipUser() == 1 ? true
							: false);
			gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(this, "v2ClickReplyRate");
			break;
		case R.id.btnSayHi:
			sayHi();
			break;
		case R.id.btnWriteLetter:
			writeLetter();
			break;
		case R.id.btnAttention:
			attention();
			break;
		// Same launch as the reply-rate case, with a different funnel name and source value.
		case R.id.btnVipVerfity: // 升级VIP
			Intent intent2 = new Intent(ThridDataActivity.this,
					ServicePriceActivity.class);
			ServicePriceActivity.UMengFunnel = "fTIcon2Vip";
			intent2.putExtra("extra_service_type", 2);
			intent2.putExtra("extra_service_from", 6);
			intent2.putExtra("extra_is_vip",
					mUserProfileBean.getData().getIsVipUser() == 1 ? true
							: false);
			gotoActivity(intent2, ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(this, "v2ClickVipIcon");
			break;
		// Uses service type 1 and passes extra_is_gold from the viewed profile's isReplyUser flag
		// instead of the VIP flag.
		case R.id.btnGoldVerfity: // 升级高回率
			Intent intent3 = new Intent(ThridDataActivity.this,
					ServicePriceActivity.class);
			ServicePriceActivity.UMengFunnel = "fTIcon2Diamond";
			intent3.putExtra("extra_service_type", 1);
			intent3.putExtra("extra_service_from", 4);
			intent3.putExtra("extra_is_gold",
					mUserProfileBean.getData().getIsReplyUser() == 1 ? true
							: false);
			gotoActivity(intent3, ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(this, "v2ClickReplyIcon");
			break;
		// Needs a loaded profile with a user id. It passes whether that member's mobile is
		// verified (flag equal to 1) and maps the profile's gender string to the account gender
		// constants.
		case R.id.btnPhoneVerfity:
			if (mUserProfileBean == null || mUserProfileBean.getData() == null
					|| TextUtils.isEmpty(mUserProfileBean.getData().getUserId())) {
				break;
			}
			Intent intent4 = new Intent(this, VerifyMobileActivity.class);
			intent4.putExtra("EXTRA_OBJ_IS_VERIFY",
					mUserProfileBean.getData().getVerifiedMobile() == 1);
			intent4.putExtra("EXTRA_OBJ_GENDER",
					StringTool.isMale(mUserProfileBean.getData().getGender()) ? AccountLoginBean.Data.GENDER_MALE
							: AccountLoginBean.Data.GENDER_FEMALE);
			gotoActivity(intent4, ActivityAnim.ENTER_LEFT);
			break;
		default:
			break;
		}
	}

	/** 发送邮件 **/
	private void writeLetter() {
		// Does nothing until a profile with a non-empty user id has loaded, which also covers
		// SmartBar taps made before the response arrives.
		if (mUserProfileBean == null || mUserProfileBean.getData() == null
				|| TextUtils.isEmpty(mUserProfileBean.getData().getUserId())) {
			return;
		}
		// The letter screen gets the profile's user id, not mUserId, so it matches the data on
		// screen.
		Intent intent = new Intent(this, MailContentActivity.class);
		intent.putExtra("extra_obj_member_id",
				mUserProfileBean.getData().getUserId());
		intent.putExtra("extra_is_write_letter", true);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	/** 关注 **/
	private void attention() {
		// Same guard as writeLetter: no loaded profile or no user id means no request.
		if (mUserProfileBean == null || mUserProfileBean.getData() == null
				|| TextUtils.isEmpty(mUserProfileBean.getData().getUserId())) {
			return;
		}
		// The logged-in account's gender is compared with the profile's gender string converted by
		// StringTool.getGender; when they are equal a toast is shown and no request is sent.
		if (FenteTix.loginAccount.getGender() == StringTool
				.getGender(mUserProfileBean.getData().getGender())) {
			showToast(R.string.alert_same_gender);
			return;
		}
		// The dialog stays open until onTaskResult receives USER_ATTENTION_ADD and dismisses it.
		showProgressDialog();
		requestAsync(TaskKey.USER_ATTENTION_ADD, "user/attention-add.do", BaseBean.class,
				new String[] { "userId", mUserProfileBean.getData().getUserId() });
		MobclickAgent.onEvent(this, "v2ClickAttention");
	}

	/** 打招呼 **/
	private void sayHi() {
		// The guards match attention(); only the endpoint and the parameter name (objMemberId
		// instead of userId) differ.
		if (mUserProfileBean == null || mUserProfileBean.getData() == null
				|| TextUtils.isEmpty(mUserProfileBean.getData().getUserId())) {
			return;
		}
		if (FenteTix.loginAccount.getGender() == StringTool
				.getGender(mUserProfileBean.getData().getGender())) {
			showToast(R.string.alert_same_gender);
			return;
		}
		// Dismissed in onTaskResult under SAY_HI_V12.
		showProgressDialog();
		requestAsync(TaskKey.SAY_HI_V12, "email/say-user-hi.do", BaseBean.class, new String[] {
				"objMemberId", mUserProfileBean.getData().getUserId() });
		MobclickAgent.onEvent(this, "v2ClickSayHi");
	}

	/** 跳转到照片墙 **/
	private void showGallary() {
		// Passes the whole photo list, not just the four thumbnails, along with a flag for whether
		// the profile is male.
		Intent intent = new Intent(this, PhotoGallaryActivity.class);
		intent.putExtra("extra_avatar_set",
				mUserProfileBean.getData().getPhotoList());
		intent.putExtra("extra_is_male",
				StringTool.isMale(mUserProfileBean.getData().getGender()));
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	/**
	 * avatarViewIndex = 0, 1, 2, 3
	 * */
	private void showPhoto(int avatarViewIndex) {
		// Thumbnails are built from the first four photos in list order, so the view index doubles
		// as the starting position in the list.
		Intent intent = new Intent(this, PhotoViewActivity.class);
		intent.putExtra("extra_avatar_set",
				mUserProfileBean.getData().getPhotoList());
		intent.putExtra("extra_default_position", avatarViewIndex);
		gotoActivity(intent, ActivityAnim.ENTER_UP);
	}

	private void findViews() {
		layoutBaseInfo = findViewById(R.id.layoutBaseInfo);
		layoutButtons = findViewById(R.id.layoutButtons);

		// The background follows the logged-in viewer's gender, not the profile's: a male viewer
		// gets bg_user_info_female and any other viewer gets bg_user_info_male.
		if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
			layoutBaseInfo
					.setBackgroundResource(R.drawable.bg_user_info_female);
		} else {
			layoutBaseInfo.setBackgroundResource(R.drawable.bg_user_info_male);
		}

		imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
		imgVipVerfity = (ImageView) findViewById(R.id.imgVipVerfity);
		imgGoldVerfity = (ImageView) findViewById(R.id.imgGoldVerfity);
		imgPhoneVerfity = (ImageView) findViewById(R.id.imgPhoneVerfity);

		txtReplyRate = (TextView) findViewById(R.id.txtReplyRate);
		btnReply = findViewById(R.id.btnReply);
		btnVipVerfity = findViewById(R.id.btnVipVerfity);
		btnGoldVerfity = findViewById(R.id.btnGoldVerfity);
		btnPhoneVerfity = findViewById(R.id.btnPhoneVerfity);

		txtNickname = (TextView) findViewById(R.id.txtNickname);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtAge = (TextView) findViewById(R.id.txtAge);
		txtHeight = (TextView) findViewById(R.id.txtHeight);
		txtMarrage = (TextView) findViewById(R.id.txtMarrage);
		txtEducation = (TextView) findViewById(R.id.txtEducation);
		txtAvatarCount = (TextView) findViewById(R.id.txtAvatarCount);
		txtId = (TextView) findViewById(R.id.txtId);

		btnAttention = (TextView) findViewById(R.id.btnAttention);
		btnSayHi = findViewById(R.id.btnSayHi);
		btnWriteLetter = findViewById(R.id.btnWriteLetter);

		layoutAvatar = findViewById(R.id.layoutAvatar);
		layoutAvatarList = (LinearLayout) findViewById(R.id.layoutAvatarList);
		layoutDetailList = (LinearLayout) findViewById(R.id.layoutDetailList);
		imgPullDown = (ImageView) findViewById(R.id.imgPullDown);
	}

	private void setListeners() {
		btnSayHi.setOnClickListener(this);
		btnWriteLetter.setOnClickListener(this);
		btnAttention.setOnClickListener(this);
		btnVipVerfity.setOnClickListener(this);
		btnGoldVerfity.setOnClickListener(this);
		btnPhoneVerfity.setOnClickListener(this);
		// if not member, set onClickListener
		if (FenteTix.loginAccount == null || !FenteTix.loginAccount.isVipMember()) {
			btnReply.setOnClickListener(this);
		}
	}

	private void findData() {
		// The flag is set before the empty-id check, so a missing id closes the activity once and
		// onResume does not try again.
		isInitData = true;
		if (TextUtils.isEmpty(mUserId)) {
			finish();
			return;
		}
		// The progress dialog covers the request and is dismissed in onTaskResult under
		// USER_PROFILE.
		showProgressDialog();
		requestAsync(TaskKey.USER_PROFILE, "user/profile.do",
				UserProfileBean.class, new String[] { "userId", mUserId });
	}

	private void refreshViews() {
		if (mUserProfileBean == null || mUserProfileBean.getData() == null) {
			return;
		}
		// target user avatar view
		String defaultAvatarUrl = null;
		// A remote avatar is used only when the URL is non-empty and UrlTool does not report it as
		// the default avatar; otherwise defaultAvatarUrl stays null and only the placeholder is
		// shown.
		if (!TextUtils.isEmpty(mUserProfileBean.getData().getAvatar())
				&& !UrlTool.isDefaultAvatar(mUserProfileBean.getData()
						.getAvatar())) {
			defaultAvatarUrl = UrlTool.transformUrl(mUserProfileBean.getData()
					.getAvatar(), FenteTix.avatarNormalType);
		}

		// Gender is decided by whether the profile's gender text contains the localized txt_male
		// string. The placeholder is set first, so it stays visible until the image loader
		// replaces it, or for good when there is no URL.
		if (mUserProfileBean.getData().getGender()
				.contains(getString(R.string.txt_male))) {
			imgAvatar.setImageResource(R.drawable.ic_male_1);
			if (!TextUtils.isEmpty(defaultAvatarUrl)) {
				getImageLoader().displayImage(
						defaultAvatarUrl,
						imgAvatar,
						getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE));
			}
		} else {
			imgAvatar.setImageResource(R.drawable.ic_female_1);
			if (!TextUtils.isEmpty(defaultAvatarUrl)) {
				getImageLoader().displayImage(
						defaultAvatarUrl,
						imgAvatar,
						getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE));
			}
		}

		// txtNickname
		String nickname = StringTool.getNonNullString(mUserProfileBean.getData()
				.getNickname());
		setTitleText(nickname);
		txtNickname.setText(nickname);
		// An age of 0 or less gives an empty label; otherwise the age is formatted into
		// txt_age_unit.
		String ageStr = "";
		if (mUserProfileBean.getData().getAge() > 0) {
			ageStr = getResources().getString(R.string.txt_age_unit,
					mUserProfileBean.getData().getAge());
		}
		txtAge.setText(ageStr);
		txtAge.setVisibility(View.VISIBLE);

		// The two leading spaces separate height from age on the same line; with no height only
		// the spaces are shown.
		String heightUnit = "";
		if (!TextUtils.isEmpty(mUserProfileBean.getData().getHeight())) {
			heightUnit = getResources().getString(R.string.txt_height_unit,
					mUserProfileBean.getData().getHeight());
		}
		txtHeight.setText("  " + heightUnit);
		txtHeight.setVisibility(View.VISIBLE);

		// txtCity
		txtCity.setText("  "
				+ StringTool.getNonNullString(mUserProfileBean.getData()
						.getWorkCity()));
		txtCity.setVisibility(View.VISIBLE);
		// txtMarrage txtEducation
		if (!TextUtils.isEmpty(mUserProfileBean.getData().getMarriage())) {
			txtMarrage.setText(mUserProfileBean.getData().getMarriage());
			txtMarrage.setVisibility(View.VISIBLE);
		}
		// 不显示第二行信息
		txtMarrage.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mUserProfileBean.getData().getEducation())) {
			txtEducation.setText(mUserProfileBean.getData().getEducation());
			txtEducation.setVisibility(View.VISIBLE);
		}
		// 不显示第二行信息
		txtEducation.setVisibility(View.GONE);
		// txtId
		txtId.setText(getResources().getString(R.string.txt_id_unit, mUserId));
		// btnAttention
		btnAttention.setText(getString(R.string.btn_attention)
				+ StringTool.getThridPerson(mUserProfileBean.getData()
						.getGender()));

		// vip gold phone verfity
		imgVipVerfity
				.setImageResource(mUserProfileBean.getData().getIsVipUser() == 1 ? R.drawable.ic_verify_vip_l
						: R.drawable.ic_verify_vip_no_l);

		imgGoldVerfity
				.setImageResource(mUserProfileBean.getData().getIsReplyUser() == 1 ? R.drawable.ic_verify_gold_l
						: R.drawable.ic_verify_gold_no_l);

		// Each verification icon shows its active drawable only when its flag equals exactly 1;
		// any other value gets the "no" variant.
		imgPhoneVerfity
				.setImageResource(mUserProfileBean.getData()
						.getVerifiedMobile() == 1 ? R.drawable.ic_verify_phone_l
						: R.drawable.ic_verify_phone_no_l);

		// reply rate
		String replyRateStr = getString(R.string.txt_replay_letter_rate);
		// Only VIP viewers see the real rate, for example 85 shown as "85%"; everyone else sees
		// the txt_replay_letter_rate text.
		if (FenteTix.loginAccount != null && FenteTix.loginAccount.isVipMember()) {
			replyRateStr = mUserProfileBean.getData().getReplayPercent() + "%";
		}
		txtReplyRate.setText(replyRateStr);

		// show detail
		showDetailInfo();

		// show avators
		showAvatarList();
	}

	private void showAvatarList() {
		// Old thumbnails are removed first so that a reload, after onNewIntent or the broadcast,
		// does not stack a second set.
		layoutAvatarList.removeAllViews();
		// With no photos, both the strip and its enclosing layout are hidden and the gallery flag
		// keeps its previous value.
		if (mUserProfileBean.getData().getPhotoList() == null
				|| mUserProfileBean.getData().getPhotoList().size() == 0) {
			// 没有照片
			layoutAvatarList.setVisibility(View.GONE);
			layoutAvatar.setVisibility(View.GONE);
			return;
		}
		layoutAvatar.setVisibility(View.VISIBLE);
		layoutAvatarList.setVisibility(View.VISIBLE);
		// The count label uses the server's photo count, which can be larger than the list or the
		// four thumbnails shown.
		txtAvatarCount.setText(getString(R.string.txt_gallary_count_unit,
				String.valueOf(mUserProfileBean.getData().getPhotoCount())));
		// The thumbnail count is capped at the array length: 6 photos give 4 thumbnails, 2 photos
		// give 2.
		int count = mUserProfileBean.getData().getPhotoList().size();
		count = count >= mAvatarIds.length ? mAvatarIds.length : count;
		for (int i = 0; i < count; i++) {
			String url = UrlTool.transformUrl(mUserProfileBean.getData()
					.getPhotoList().get(i).getPhoto(),
					FenteTix.avatarNormalType);
			ViewGroup vg = getAvatarView(i);
			ImageView imgAvatar = (ImageView) vg.findViewById(mAvatarIds[i]);
			if (mUserProfileBean.getData().getGender()
					.contains(getString(R.string.txt_male))) {
				imgAvatar.setImageResource(R.drawable.ic_male_1);
				// load image
				getImageLoader().displayImage(
						url,
						imgAvatar,
						getImageOptions(ImageOptionsManager.ImageOptionsStyle.RIGHT_AVATAR_MALE));
			} else {
				imgAvatar.setImageResource(R.drawable.ic_female_1);
				// load image
				getImageLoader().displayImage(
						url,
						imgAvatar,
						getImageOptions(ImageOptionsManager.ImageOptionsStyle.RIGHT_AVATAR_FEMALE));
			}
			// The flag is reassigned on every pass, so its final value comes from the last
			// thumbnail built. With photoCount 7 and at least four photos, index 3 sets it true
			// and shows the count overlay and the pull-down arrow. With exactly four photos, or
			// fewer than four, it ends false.
			if (i == mAvatarIds.length - 1
					&& mUserProfileBean.getData().getPhotoCount() > 4) {
				View txtAvatarCount = vg
						.findViewById(R.id.txtPhotoCount);
				txtAvatarCount.setVisibility(View.VISIBLE);
				imgPullDown.setVisibility(View.VISIBLE);
				isGogoGallaryEnable = true;
			} else {
				isGogoGallaryEnable = false;
			}
			layoutAvatarList.addView(vg);
		}
	}

	/**
	 * Fits four squares and five margins across the screen width: at 1080 px wide with a 12 px
	 * margin, (1080 - 5*12) / 4 = 255 px per side.
	 */
	private int getAvatarListItemSize() {
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		return (outMetrics.widthPixels - (mAvatarIds.length + 1) * mAvatarListMargin)
				/ mAvatarIds.length;
	}

	/**
	 * The item is inflated without a parent, so its size and left margin are set through explicit
	 * LinearLayout params. Its ids are swapped for the per-index ids so onClick and showAvatarList
	 * can tell the thumbnails apart, and the count label starts hidden because only the fourth
	 * thumbnail may reveal it.
	 */
	private ViewGroup getAvatarView(int index) {
		if (mAvatarListItemSize == 0) {
			mAvatarListItemSize = getAvatarListItemSize();
		}
		ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
				R.layout.third_data_avatar_item, null);
		vg.setId(mAvatarLayoutIds[index]);
		ImageView imageView = (ImageView) vg.findViewById(R.id.imgAvatar);
		imageView.setId(mAvatarIds[index]);
		View txtAvatarCount = vg.findViewById(R.id.txtPhotoCount);
		txtAvatarCount.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				mAvatarListItemSize, mAvatarListItemSize);
		lp.leftMargin = mAvatarListMargin;
		vg.setLayoutParams(lp);

		vg.setOnClickListener(this);
		return vg;
	}

	/** 详细资料START */
	private void showDetailInfo() {
		// Sections are collected in display order (introduction, basic info, hobbies, mate
		// standard) and handed to showDetail; an empty section is never added.
		ArrayList<Item> items = new ArrayList<ThridDataActivity.Item>();
		// 个性签名
		Item introduce = new Item();
		// The introduction is a content-only section, which showDetail renders as HTML; it is
		// dropped when the text is empty.
		introduce.title = mThirdDataTools.getLabel(63);
		introduce.content = mUserProfileBean.getData().getIntroduce();
		if (!TextUtils.isEmpty(introduce.content)) {
			items.add(introduce);
		}
		// 基本资料
		Item basic = new Item();
		// Each basic-info row is added only when verifyLabels returns a non-empty string for the
		// row's key and value, and the same key is passed to getLabel for the row title.
		basic.title = mThirdDataTools.getLabel(64);
		if (!TextUtils.isEmpty(mThirdDataTools
				.verifyLabels(
						55,
						mUserProfileBean.getData()
								.getEducation()))) {
			basic.items
					.add(new String[] {
							mThirdDataTools.getLabel(55),
							mUserProfileBean.getData()
									.getEducation() });
		}
		if (!TextUtils.isEmpty(mThirdDataTools
				.verifyLabels(
						57,
						mUserProfileBean.getData()
								.getSalary()))) {
			basic.items
					.add(new String[] {
							mThirdDataTools.getLabel(57),
							mUserProfileBean.getData()
									.getSalary() });
		}
		if (!TextUtils.isEmpty(mThirdDataTools
				.verifyLabels(
						58,
						mUserProfileBean.getData()
								.getOccupation()))) {
			basic.items
					.add(new String[] {
							mThirdDataTools.getLabel(58),
							mUserProfileBean.getData()
									.getOccupation() });
		}
		// When there is no detail object, the school and hometown rows are skipped and the other
		// basic rows still apply.
		if (mUserProfileBean.getData().getDetail() != null) {
			if (!TextUtils.isEmpty(mThirdDataTools
					.verifyLabels(
							59,
							mUserProfileBean.getData().getDetail()
									.getGraduateSchool()))) {
				basic.items
						.add(new String[] {
								mThirdDataTools.getLabel(59),
								mUserProfileBean.getData().getDetail()
										.getGraduateSchool() });
			}
			if (!TextUtils.isEmpty(mThirdDataTools
					.verifyLabels(
							60,
							mUserProfileBean.getData().getDetail()
									.getHometown()))) {
				basic.items
						.add(new String[] {
								mThirdDataTools.getLabel(60),
								mUserProfileBean.getData().getDetail()
										.getHometown() });
			}
		}
		if (!TextUtils.isEmpty(mThirdDataTools
				.verifyLabels(
						61,
						mUserProfileBean.getData().getMarriage()))) {
			basic.items
					.add(new String[] {
							mThirdDataTools.getLabel(61),
							mUserProfileBean.getData().getMarriage() });
		}
		// The basic section is added only when at least one row passed its check.
		if (basic.items.size() > 0) {
			items.add(basic);
		}
		// 兴趣爱好
		Item hobby = new Item();
		hobby.title = mThirdDataTools.getLabel(65);
		// When there is no interest object, the hobby section is left out entirely. Rows appear in
		// the order of these checks, so key 39 comes after key 40.
		if (mUserProfileBean.getData().getInterest() != null) {
			UserProfileBean.Interest interest = mUserProfileBean.getData().getInterest();
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					32, interest.getFavoriteSports()))) {
				hobby.items.add(new String[] {
						mThirdDataTools.getLabel(32),
						interest.getFavoriteSports() });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					33, interest.getFavoriteFoods()))) {
				hobby.items.add(new String[] { mThirdDataTools.getLabel(33),
						interest.getFavoriteFoods() });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					34, interest.getFavoriteBooks()))) {
				hobby.items.add(new String[] { mThirdDataTools.getLabel(34),
						interest.getFavoriteBooks() });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					36, interest.getFavoriteMovies()))) {
				hobby.items.add(new String[] { mThirdDataTools.getLabel(36),
						interest.getFavoriteMovies() });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					37, interest.getFavoritePrograms()))) {
				hobby.items.add(new String[] { mThirdDataTools.getLabel(37),
						interest.getFavoritePrograms() });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					38, interest.getFavoriteActions()))) {
				hobby.items.add(new String[] { mThirdDataTools.getLabel(38),
						interest.getFavoriteActions() });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					40, interest.getFavoritePets()))) {
				hobby.items.add(new String[] { mThirdDataTools.getLabel(40),
						interest.getFavoritePets() });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					39, interest.getFavoritePlaces()))) {
				hobby.items.add(new String[] { mThirdDataTools.getLabel(39),
						interest.getFavoritePlaces() });
			}
			if (hobby.items.size() > 0) {
				items.add(hobby);
			}
		}

		// 择偶标准
		if (mUserProfileBean.getData().getMate() != null) {

			// The mate standard is built only when a mate object exists; each bound that is empty
			// or "0" is replaced by the localized txt_any text.
			UserProfileBean.Mate mate = mUserProfileBean.getData().getMate();
			String anyStr = getString(R.string.txt_any);

			// 年龄
			String age1 = !StringTool.isEmpty(mate.getAge1())
					&& !"0".equals(mate.getAge1()) ? mate.getAge1()
					: anyStr;
			String age2 = !StringTool.isEmpty(mate.getAge2())
					&& !"0".equals(mate.getAge2()) ? mate.getAge2()
					: anyStr;
			String age = "";
			// The unit format is applied only when the upper age bound is set: age1 "25" and age2
			// "30" give txt_age_unit formatted with "25-30", while age2 "0" gives "25-" followed
			// by the any text with no unit.
			if (!anyStr.equals(age2)) {
				age = getString(R.string.txt_age_unit, age1 + "-" + age2);
			} else {
				age = age1 + "-" + age2;
			}
			// 身高
			String height1 = !StringTool.isEmpty(mate.getHeight1())
					&& !"0".equals(mate.getHeight1()) ? mate.getHeight1()
					: anyStr;
			String height2 = !StringTool.isEmpty(mate.getHeight2())
					&& !"0".equals(mate.getHeight2()) ? mate.getHeight2()
					: anyStr;
			String height = "";
			// Height follows the same rule as age: the unit is applied only when height2 is a real
			// bound.
			if (!anyStr.equals(height2)) {
				height = getString(R.string.txt_height_unit, height1 + "-"
						+ height2);
			} else {
				height = height1 + "-" + height2;
			}
			// 学历
			String edu1 = StringTool.isEmpty(mate.getEducation1()) ? anyStr
					: mate.getEducation1();
			String edu2 = StringTool.isEmpty(mate.getEducation2()) ? anyStr
					: mate.getEducation2();
			// The second education bound is appended only when it is set: "X" with "Y" gives
			// "X-Y", and "X" with no second value gives just "X".
			String education = edu1 + (anyStr.equals(edu2) ? "" : ("-" + edu2));
			// 工作城市
			String wc1 = TextUtils.isEmpty(mate.getWorkCity1()) ? ""
					: mate.getWorkCity1() + " ";
			String wc2 = TextUtils.isEmpty(mate.getWorkCity2()) ? ""
					: mate.getWorkCity2() + " ";
			String wc3 = TextUtils.isEmpty(mate.getWorkCity3()) ? ""
					: mate.getWorkCity3();
			String workCity = wc1 + wc2 + wc3;

			Item standard = new Item();
			standard.title = mThirdDataTools.getLabel(66);
			// Each row is added only when verifyLabels returns a non-empty string for the same key
			// that getLabel uses as the row title.
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					53, age))) {
				standard.items.add(new String[] { mThirdDataTools
						.getLabel(53), age });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					54, height))) {
				standard.items.add(new String[] {
						mThirdDataTools.getLabel(54),
						height });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					55, education))) {
				standard.items.add(new String[] {
						mThirdDataTools.getLabel(55),
						education });
			}
			if (!TextUtils.isEmpty(mThirdDataTools.verifyLabels(
					56, workCity))) {
				standard.items.add(new String[] { mThirdDataTools
						.getLabel(56), workCity });
			}

			// The standard section is added only when at least one of its four rows passed.
			if (standard.items.size() > 0) {
				items.add(standard);
			}
		}

		showDetail(items);
	}

	private void showDetail(ArrayList<Item> items) {
		// Old section views are cleared so that each refresh rebuilds the list from scratch.
		layoutDetailList.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			// Sections without a title, or with neither content nor rows, are skipped without
			// being inflated.
			if (item == null || TextUtils.isEmpty(item.title)
					|| (TextUtils.isEmpty(item.content) && item.items.size() == 0)) {
				continue;
			}
			LinearLayout child = (LinearLayout) LayoutInflater.from(
					ThridDataActivity.this).inflate(
					R.layout.third_data_detail_item, null);
			TextView txtItemTitle = (TextView) child
					.findViewById(R.id.txtItemTitle);
			TextView txtItemContent = (TextView) child
					.findViewById(R.id.txtItemContent);
			LinearLayout layoutItems = (LinearLayout) child
					.findViewById(R.id.layoutItems);
			// Any compound drawables are cleared from the title, so the title row shows text only.
			txtItemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txtItemTitle.setText(item.title);

			// Content takes precedence: a section with non-empty content never renders its rows.
			if (!TextUtils.isEmpty(item.content)) {
				txtItemContent.setText(Html.fromHtml(item.content));
				txtItemContent.setVisibility(View.VISIBLE);
			} else if (item.items.size() > 0) {
				int childSize = item.items.size();
				for (int j = 0; j < childSize; j++) {
					LinearLayout childItem = (LinearLayout) LayoutInflater
							.from(ThridDataActivity.this).inflate(
									R.layout.third_data_detail_item_item, null);
					TextView txtItemTitle2 = (TextView) childItem
							.findViewById(R.id.txtItemTitle);
					TextView txtItemContent2 = (TextView) childItem
							.findViewById(R.id.txtItemContent);
					View devider = childItem.findViewById(R.id.devider);
					// The divider is hidden under the last row only, so separators appear only
					// between rows.
					if (childSize - 1 == j) {
						devider.setVisibility(View.GONE);
					} else {
						devider.setVisibility(View.VISIBLE);
					}
					// Each row array holds the label at index 0 and the value at index 1, as built
					// in showDetailInfo.
					txtItemTitle2.setText(item.items.get(j)[0]);
					txtItemContent2.setText(item.items.get(j)[1]);
					layoutItems.addView(childItem, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					layoutItems.setVisibility(View.VISIBLE);
				}
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The top margin depends on the index in items rather than on how many sections were
			// added, so only the first entry in the list has no top margin.
			if (i != 0) {
				lp.topMargin = getResources().getDimensionPixelSize(
						R.dimen.td_detail_item_top);
			}
			layoutDetailList.addView(child, lp);
		}
	}

	/**
	 * A section holds a title plus either HTML content or a list of label and value pairs;
	 * showDetail decides which one to render.
	 */
	static class Item {
		int icon;
		String title;
		String content;
		ArrayList<String[]> items = new ArrayList<String[]>();
	}

	/** 详细资料END */

	private class TDTabListener implements ActionBar.TabListener {

		/**
		 * Reselecting a tab runs its action again, so repeated taps on the same SmartBar item
		 * repeat the request after the guards pass; unselecting does nothing.
		 */
		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			tabSelected(tab);
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			tabSelected(tab);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}

	/**
	 * Builds the custom view for one tab; an unknown id leaves the icon and title as the
	 * tab_widget layout defines them.
	 */
	private View getSmartBarItem(int tabId) {
		View customNav = getLayoutInflater().inflate(R.layout.tab_widget, null);
		ImageView icon = (ImageView) customNav.findViewById(R.id.icon);
		TextView title = (TextView) customNav.findViewById(R.id.title);

		switch (tabId) {
		case SMART_BAR_SAYHI:
			icon.setImageResource(R.drawable.ic_sayhi_td);
			title.setText(R.string.btn_sayHi);
			break;
		case SMART_BAR_WRITE_LETTER:
			icon.setImageResource(R.drawable.ic_mail);
			title.setText(R.string.btn_writeLetter);
			break;
		case SMART_BAR_ATT:
			icon.setImageResource(R.drawable.ic_attention_td);
			// Unlike btnAttention, which uses StringTool.getThridPerson on the profile's gender,
			// this label appends a fixed "TA".
			title.setText(getString(R.string.btn_attention) + "TA");
			break;

		default:
			break;
		}

		return customNav;
	}

	private void tabSelected(ActionBar.Tab tab) {
		// The tag must be the Integer set in onCreate; the unboxing cast is what links a tab back
		// to its action.
		int tag = (Integer) tab.getTag();
		switch (tag) {
		case SMART_BAR_SAYHI:
			sayHi();
			break;
		case SMART_BAR_WRITE_LETTER:
			writeLetter();
			break;
		case SMART_BAR_ATT:
			attention();
			break;
		default:
			break;
		}
	}

}
