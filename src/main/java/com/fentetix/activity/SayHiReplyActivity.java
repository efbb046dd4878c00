/*
 * Walks the user through received greetings one at a time, so they can answer each with a saved
 * quick reply, type their own reply, or reject the sender. onCreate reads the template id,
 * template text, unread count and top user id from the intent, and findData asks the server for a
 * page of greeting items. onTaskResult appends those items to sayHiList, whose first element is
 * the item on screen. Each successful reply or reject removes that element, advances
 * currentPosition and calls refresh. refresh shows the next item, fetches another page, or closes
 * the screen after the end page. The typed text is saved per template on destroy and read back as
 * the quick reply next time.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailReceiveSayhiDetailBean;
import com.fentetix.task.bean.EmailReplyBean;
import com.fentetix.utility.FaceUtil;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.FaceLayout;

import java.util.ArrayList;

public class SayHiReplyActivity extends BaseTaskActivity implements View.OnClickListener {
	private View layoutQuickReply; 
	private EditText editMail;
	private Button btnSend,btnQuickReply;
	private View rootView,btnFace,layoutReject,line,layoutBottom;
	private TextView txtTime,txtQuickReplyContent,txtReject,txtBanner;
	private FaceLayout layoutFace;
	private HorizontalScrollView hsv;
	private LinearLayout layout_hsv;
	private ImageView btnEditReplayContent;
	/**
	 * replyContent is the quick-reply text loaded from preferences. Sending from the edit box
	 * replaces it, so later quick replies use the new text.
	 */
	private String replyContent,templateId,emailTemplateContent,topUserId;
	/**
	 * width is the screen width, and every item card is sized to it so one card fills the scroll
	 * row. unReadCount only feeds the total shown in the title.
	 */
	private int width,unReadCount;
	/**
	 * One-based index of the greeting now shown, used in the title as position/total.
	 */
	private int currentPosition = 1;
	/**
	 * Pending greetings. Index 0 is always the one displayed and acted on, and it is removed once
	 * a reply or reject succeeds.
	 */
	private ArrayList<EmailReceiveSayhiDetailBean.SayHiDetailItem> sayHiList = new ArrayList<EmailReceiveSayhiDetailBean.SayHiDetailItem>();
	/**
	 * Set once the server reports the end page. After that, an empty list closes the screen
	 * instead of fetching again.
	 */
	private boolean isEndpage = false;
	private EmailReceiveSayhiDetailBean.SayHiDetailItem previousItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isAccountLogin()) {
			setContentView(R.layout.sayhi_reply_activity);
			width = getWindowManager().getDefaultDisplay().getWidth();
			visibleTitleBar();
			setLeftBackButton(true);
			// The title starts with an empty suffix and gets its count from refreshTitle once the
			// first page arrives.
			setTitleText(getString(R.string.txt_sayhi_reply_title_unit,""));
			findViews();
			setListeners();
			// The content stays hidden until refresh has a first item to show.
			rootView.setVisibility(View.GONE);
			templateId = getIntent().getStringExtra("extra_data");
			emailTemplateContent = getIntent().getStringExtra("extra_data2");
			unReadCount = getIntent().getIntExtra("extra_data3", 0);
			topUserId = getIntent().getStringExtra("extra_data4");
			// All three extras are required. If any is empty the screen closes, and templateId
			// is emptied, so onDestroy skips saving.
			if(TextUtils.isEmpty(templateId)||TextUtils.isEmpty(emailTemplateContent)||TextUtils.isEmpty(topUserId)) {
				templateId = null;
				finish();
			}else{
				findData();
				replyContent = SPTool.getString("key_sayhi_quick_prefix_"+templateId, "");
				// With no saved quick reply the screen opens in edit mode. Otherwise it shows the
				// quick-reply panel with the saved text.
				refreshModeViews(TextUtils.isEmpty(replyContent),true);
				// These animations are built only on this path and are used by showReplySuccess
				// for the success banner.
				mToastAnimationIn = new AlphaAnimation(0.0f, 1.0f);
				mToastAnimationIn.setDuration(200);
				mToastAnimationOut = new AlphaAnimation(1.0f, 0.0f);
				mToastAnimationOut.setDuration(500);
				mToastAnimationOut.setFillAfter(true);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!TextUtils.isEmpty(templateId)) {
			// keep the typed reply as the quick reply for this template
			SPTool.put("key_sayhi_quick_prefix_"+templateId, editMail.getText().toString());
		}
	}
	
	private void findViews(){
		rootView = findViewById(R.id.rootView);
		txtTime = (TextView)findViewById(R.id.txtTime);
		layoutQuickReply = findViewById(R.id.layoutQuickReply);
		txtQuickReplyContent = (TextView)findViewById(R.id.txtQuickReplyContent);
		btnEditReplayContent = (ImageView)findViewById(R.id.imgEditReplayContent);
		btnQuickReply = (Button)findViewById(R.id.btnQuickReply);
		layoutReject = findViewById(R.id.layoutReject);
		txtReject = (TextView)findViewById(R.id.txtReject);
		// Underlines the whole reject label by spanning it from 0 to its length.
		SpannableString content = new SpannableString(txtReject.getText().toString());
		content.setSpan(new UnderlineSpan(), 0, txtReject.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtReject.setText(content);
		layoutBottom = findViewById(R.id.layoutBottom);
		editMail = (EditText)findViewById(R.id.editMail);
		btnSend = (Button)findViewById(R.id.btnSend);
		btnFace = findViewById(R.id.btnFace);
		line = findViewById(R.id.line);
		layoutFace = (FaceLayout)findViewById(R.id.layoutFace);
		hsv = (HorizontalScrollView)findViewById(R.id.hsv);
		layout_hsv = (LinearLayout)findViewById(R.id.layoutItem);
		txtBanner = (TextView)findViewById(R.id.txtBanner);
	}
	
	private void findData() {
		// The progress dialog is dismissed in the matching onTaskResult branch.
		showProgressDialog();
		// The key is matched in onTaskResult.
		requestAsync(TaskKey.EMAIL_RECEIVE_SAYHI_DETAIL, "email/receive-sayhi-detail.do", EmailReceiveSayhiDetailBean.class, new String[]{"templateId",templateId,"topUserId",topUserId});
	}
	
	private void setListeners(){
		btnQuickReply.setOnClickListener(this);
		txtReject.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnFace.setOnClickListener(this);
		layoutFace.setEdt(editMail);
		editMail.setOnClickListener(this);
		layoutQuickReply.setOnClickListener(this);
		// consume touches so the user cannot scroll the items manually
		hsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Builds one screen-wide card for the head of sayHiList. The gender picks the placeholder
	 * avatar, and a remote avatar is loaded over it only when a URL is present. The card text is a
	 * line with the sender's nickname followed by the template content. The card is appended to
	 * the row, and the row then scrolls to it.
	 */
	private void nextItem() {
		View view = getLayoutInflater().inflate(R.layout.say_hi_view, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageView imgAvatar = (ImageView)view.findViewById(R.id.imgAvatar);
		TextView txtContent = (TextView)view.findViewById(R.id.txtReceiveContent);
		EmailReceiveSayhiDetailBean.SayHiDetailItem item = sayHiList.get(0);
		imgAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgAvatar.setImageResource(StringTool.isMale(item.getGender()) ? R.drawable.ic_male_1:R.drawable.ic_female_1);
		if(!TextUtils.isEmpty(item.getObjAvatar())) {
			getImageLoader().displayImage(
					UrlTool.transformUrl(item.getObjAvatar(),FenteTix.avatarSmallType),
					imgAvatar,
					getImageOptions(StringTool.isMale(item.getGender()) ? 
							ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE : 
							ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE));
		}
		txtContent.setText(getString(R.string.txt_sayhi_say_unit, item.getNickname())+"\n"+emailTemplateContent);
		// The avatar click is handled in onClick and opens the profile of the current head of the
		// list.
		imgAvatar.setOnClickListener(this);
		layout_hsv.addView(view);
		scrollToEnd();
	}
	
	private void scrollToEnd() {
		// Posting defers the work until after the new card has been laid out, so the measured
		// widths include it.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// For example, three cards of 1080 px in a 1080 px view give 3240 - 1080 =
					// 2160, which scrolls to the third card. A row narrower than the view is
					// clamped to 0.
					int off = layout_hsv.getMeasuredWidth() - hsv.getWidth();
			        if (off < 0) {
			            off = 0;
			        }
					hsv.smoothScrollTo(off, 0);
					int childCount = layout_hsv.getChildCount();
					if(childCount>1) {
						// strip the previous item down to its first child
						ViewGroup viewGroup = (ViewGroup) layout_hsv.getChildAt(childCount-2);
						viewGroup.removeViews(1, 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Chooses between three outcomes: show the next item, fetch another page, or close after the
	 * end page.
	 */
	private void refresh() {
		if(sayHiList.size()==0) {
			if(isEndpage) {
				showToast(R.string.txt_sayhi_reply_complate);
				finish();
			}else{
				// The new page comes back through onTaskResult, which calls refresh again.
				findData();
			}
		}else{
			if(rootView.getVisibility()!=View.VISIBLE) {
				rootView.setVisibility(View.VISIBLE);
			}
			nextItem();
		}
	}
	
	/**
	 * Edit mode shows the input bar and keyboard and hides the quick-reply panel and button. The
	 * other mode does the reverse. The reject link stays visible in both. Any replyContent is then
	 * copied into both the panel and the edit box.
	 */
	private void refreshModeViews(boolean isEditMode,boolean isFirstRefresh) {
		if(isEditMode) {
			layoutBottom.setVisibility(View.VISIBLE);
			layoutQuickReply.setVisibility(View.GONE);
			btnQuickReply.setVisibility(View.GONE);
			layoutReject.setVisibility(View.VISIBLE);
			editMail.requestFocus();
			showKeyboard(editMail, false);
		}else{
			layoutBottom.setVisibility(View.GONE);
			layoutQuickReply.setVisibility(View.VISIBLE);
			btnQuickReply.setVisibility(View.VISIBLE);
			layoutReject.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(replyContent)) {
			txtQuickReplyContent.setText(replyContent);
			editMail.setText(replyContent);
			FaceUtil.getTextView(this, txtQuickReplyContent, null, 1f);
			FaceUtil.getTextView(this, editMail, null, 1f);
			try {
				// Puts the cursor after the restored text, and any failure here is ignored.
				editMail.setSelection(editMail.getText().toString().length());
			} catch (Exception e) {
			}
		}
	}
	
	private void refreshTitle() {
		// Total is the larger of position and unread count. With unReadCount 5, position 2 shows
		// "2/5" and position 7 shows "7/7".
		int totalPosition = currentPosition>=unReadCount?currentPosition:unReadCount;
		setTitleText(getString(R.string.txt_sayhi_reply_title_unit," "+currentPosition+"/"+totalPosition));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtReject: {
			// The list can be empty, for example while a page is still loading, so the action is
			// skipped.
			if(sayHiList.size()>0) {
				reject(sayHiList.get(0).getObjMemberId());
			}
			break;
		}
		case R.id.btnQuickReply: {
			if(sayHiList.size()>0) {
				// Disabled until the reply result arrives, to block a second send of the same
				// item. It is re-enabled on failure or after advancing.
				btnQuickReply.setEnabled(false);
				sendMailCell(sayHiList.get(0).getObjMemberId(), replyContent);
			}
			break;
		}
		case R.id.layoutQuickReply: {
			// Tapping the quick-reply panel switches to edit mode with its text preloaded.
			refreshModeViews(true,false);
			break;
		}
		case R.id.btnSend: {
			if(!TextUtils.isEmpty(editMail.getText().toString())) {
				replyContent = editMail.getText().toString();
				if(sayHiList.size()>0) {
					sendMailCell(sayHiList.get(0).getObjMemberId(), replyContent);
				}
			}
			break;
		}
		case R.id.btnFace: {
			// Toggles the face panel, and hides the keyboard when the panel opens so the two don't
			// overlap.
			if(layoutFace.getVisibility()==View.VISIBLE) {
				layoutFace.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}else{
				hideKeyboard();
				layoutFace.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.editMail: {
			layoutFace.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			break;
		}
		case R.id.imgAvatar: {
			if(sayHiList.size()>0) {
				Intent intent = new Intent(this,ThridDataActivity.class);
				intent.putExtra("extra_user_id", sayHiList.get(0).getObjMemberId());
				gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			}
			break;
		}
		default:
			break;
		}
	}
	
	private void reject(String userId) {
		showProgressDialog();
		// The reject uses the same template type, "300", as replies.
		requestAsync(TaskKey.SAY_HI_V12, "email/say-user-hi.do", BaseBean.class, new String[]{"objMemberId",userId,"templateType","300","emailTemplateId",templateId});
	}
	
	@Override
	public void onTaskResult(int id, BaseBean bean) {
		super.onTaskResult(id, bean);
		switch (id) {
		case TaskKey.EMAIL_RECEIVE_SAYHI_DETAIL: {
			dismissProgressDialog();
			// An end-page response still carries items, so it is handled like success apart from
			// setting the flag.
			if(bean.isStatusSuccess()||bean.isStatusEndPage()) {
				if(bean.isStatusEndPage()) {
					isEndpage = true;
				}
				EmailReceiveSayhiDetailBean data = (EmailReceiveSayhiDetailBean)bean;
				if(data.getData()!=null&&data.getData().getSayHiList().size()>0) {
					sayHiList.addAll(data.getData().getSayHiList());
				}
				refresh();
				refreshTitle();
			}else{
				if(!TextUtils.isEmpty(bean.getMsg())) {
					showToast(bean.getMsg());
				}
				// Any other status closes the screen, showing the server message if one is given.
				finish();
			}
			break;
		}
		case TaskKey.EMAIL_REPLAY_V12: {
			dismissProgressDialog();
			if(bean.isStatusSuccess()) {
				try {
					showReplySuccess();
					hideKeyboard();
					// The 600 ms wait lets the banner fade in (200 ms) and begin fading out (from
					// 400 ms) before the card changes.
					mUiHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(sayHiList.size()>0) {
								sayHiList.remove(0);
								refresh();
								// Incremented after refresh, so when refresh starts a fetch the
								// later title already shows the advanced position.
								currentPosition++;
								// The title and mode only change if another item remains.
								// Otherwise refresh() has already fetched or finished, and the
								// next page's title shows the advanced position.
								if(sayHiList.size()>0) {
									refreshTitle();
									refreshModeViews(false,false);
								}
								btnQuickReply.setEnabled(true);
							}
						}
					}, 600);
				} catch (Exception e) {}
			}else{
				// On failure the item stays at the head, so the user can try again.
				btnQuickReply.setEnabled(true);
			}
			break;
		}
		case TaskKey.SAY_HI_V12: {
			dismissProgressDialog();
			if(bean.isStatusSuccess()) {
				// Same advance as a reply, but immediate, with no banner and no change of mode.
				if(sayHiList.size()>0) {
					sayHiList.remove(0);
					refresh();
					currentPosition++;
					if(sayHiList.size()>0) {
						refreshTitle();
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The key is matched in onTaskResult. The analytics event counts every send attempt,
	 * including failed ones.
	 */
	private void sendMailCell(String objMemberId,String content) {
		showProgressDialog();
		requestAsync(TaskKey.EMAIL_REPLAY_V12, "email/reply-user-email.do", EmailReplyBean.class, new String[]{"objMemberId",objMemberId,"content",content,"templateType","300","emailTemplateId",templateId});
		MobclickAgent.onEvent(this, "v2ReplyMail");
	}
	
	/**
	 * Created with the activity, so its posted runnables run on the main thread.
	 */
	private Handler mUiHandler = new Handler();
	private Animation mToastAnimationIn;
	private Animation mToastAnimationOut;
	/**
	 * The banner fades in over 200 ms, starts fading out at 400 ms over 500 ms, and fillAfter
	 * keeps it transparent afterwards. Canceling first restarts both animations when replies come
	 * quickly.
	 */
	private void showReplySuccess() {
		txtBanner.setVisibility(View.VISIBLE);
		mToastAnimationIn.cancel();
		txtBanner.startAnimation(mToastAnimationIn);
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mToastAnimationOut.cancel();
				txtBanner.startAnimation(mToastAnimationOut);
			}
		}, 400);
	}
	
	@Override
	public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {
        // Only the first press is handled, not key repeats.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // Back closes an open face panel first and consumes the key. Only a second back leaves
            // the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK && layoutFace.getVisibility() == View.VISIBLE) {
            	layoutFace.setVisibility(View.GONE);
    			line.setVisibility(View.GONE);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish(ActivityAnim.EXIT_RIGHT);
            }
            
        }
        return super.onKeyDownPrepared(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng pause and resume calls bracket each visible session for analytics.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
