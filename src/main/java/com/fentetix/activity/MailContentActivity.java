/*
 * Shows one conversation with a single member as a pull-to-refresh list of mails, and lets the
 * user type, pick faces or quick-reply templates, and send replies. Every server call goes out
 * through requestAsync and comes back in onTaskResult under its TaskKey, where the list, the
 * paging counters and the member's UserInfo are updated. findData, onResume, onTaskResult and the
 * broadcast receiver share the paging state; clearing isInitData and resetting the counters makes
 * the next onResume reload from page 1. After each page, one action row of type 9, 10 or 11 is
 * placed at the end of the list, and MailAdapter picks each row's layout from that row's fields.
 * Quick-reply templates come from a local store, which is filled from the server when it holds
 * none for the user's gender.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.db.dao.QuickReplayDao.QuickReplay;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.receiver.NotificationReceiver;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailReplyBean;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.task.bean.MailDetailBean;
import com.fentetix.task.bean.MailDetailBean.MailDetail;
import com.fentetix.task.bean.MailDetailBean.UserInfo;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.FaceUtil;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.FaceLayout;
import com.fentetix.widget.ResizeLayout;
import com.fentetix.widget.dialog.CustomDialog;
import com.fentetix.widget.dialog.IconDialog;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshBase.Mode;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnPullEventListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnRefreshListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.State;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Acts as its own click, pull and refresh listener. The pull listener only records that a pull
 * from the start reached release, and the refresh listener acts on that record.
 */
public class MailContentActivity extends BaseTaskActivity implements OnClickListener,  OnPullEventListener<ListView>, OnRefreshListener<ListView>{

    public static final int MAIL2ME = 1058;
    private static final String TAG = "MailContentActivity";
    /**
     * Passed on to the profile and service screens, and picks the funnel label in
     * gotoCompleteProfile.
     */
    public static final String EXTRA_IS_WRITE_LETTER = "extra_is_write_letter";
    /**
     * Required: onCreate closes the screen at once when this extra is empty.
     */
    public static final String EXTRA_OBJ_MEMBER_ID = "extra_obj_member_id";
    /**
     * When true, the first successful page load broadcasts action_request_unread_count once, and
     * then the flag is cleared.
     */
    public static final String EXTRA_REQUEST_UNREAD_COUNT = "extra_request_unread_count";
    private ResizeLayout layoutRoot;
    private ImageView imgQuickReplay;

    private EditText editMail;
    private Button btnFace, btnSend;
    private ListView listQuickReply;
    private PullToRefreshListView listMail;
    private QuickReplayAdapter mAdapterQuickReplay;
    /**
     * Backs QuickReplayAdapter. initQuickReplayAdapter refills it, and the template delete dialog
     * removes single entries from it.
     */
    private ArrayList<QuickReplay> mDataQuickReplay = new ArrayList<QuickReplay>();
    /**
     * Backs MailAdapter: mails from the server, oldest first, plus the action marker rows of type
     * 9, 10 or 11 that are added after each page.
     */
    private ArrayList<MailDetail> mDataEmailList = new ArrayList<MailDetail>();

    private MailAdapter mAdapterMail;
    /**
     * Set by onPullEvent and read once by onRefresh, so only a real user pull loads a page there.
     */
    private boolean mIsPullRefresh;
    /**
     * List size after the last page was merged. Zero means the next page result starts a fresh
     * list.
     */
    private int mStartIndex = 0;
    /**
     * Next page to request, starting at 1. Only a success status raises it, so after an end-page
     * result the same page is asked for again.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Cleared after a successful EMAIL_SEND_V12.
     */
    private boolean isWriterLetter = false;
    /**
     * False means onResume must start a load. It is set true after any page result, whatever its
     * status.
     */
    private boolean isInitData = false;
    /**
     * Set when a page result arrives, so the next onResume calls onRefreshComplete once more and
     * clears it.
     */
    private boolean mIsRefreshComplate = false;
    /**
     * Set on an end-page or empty page result. Only the delete path reads it, to decide whether an
     * emptied list is reloaded.
     */
    private boolean mIsEndPage = false;
    private boolean mIsGetUnReadCount = false;
    /**
     * Id of the last delete request, matched against rows when its result arrives.
     */
    private String deleteEmailId;
    private String mObjMemberId;
    private int widthPixels;
    /**
     * Id of the first received mail (type 2), in server order, since the list was last started
     * fresh. It goes out as objEmailId with every reply, as an empty string when none is known.
     */
    private String objEmailId;
    /**
     * The member's card from the latest page that carried one. sendMail does nothing while it is
     * null, and most row layouts read it.
     */
    private UserInfo mUserInfo;
    

    /**
     * MSG_RESIZE_SMALLER scrolls the mail list to its last row. Any failure is swallowed so a late
     * message cannot crash the screen.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            switch(msg.what) {
            case ResizeLayout.MSG_RESIZE_SMALLER:
                try {
                    if (listMail != null) {
                        // The row count is passed rather than the last index, which puts the
                        // selection at the end of the list.
                        listMail.setSelection(mDataEmailList.size());
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    };
    private FaceLayout faceLayout;
    /**
     * Divider that is shown only while the face panel is open.
     */
    private View line;

    /**
     * Inserts the picked face text at the caret and puts the caret right after it. Example: text
     * "ab" with the caret at 1 and the face "[x]" becomes "a[x]b" with the caret at 4. If the new
     * text is shorter than that sum, the caret goes to the end instead.
     */
    public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener()  // 监听表情点击事件
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String str = (String) parent.getAdapter().getItem(position);
            String src = editMail.getText().toString();
            int index = editMail.getSelectionStart();
            System.err.println("index = " + index);
            StringBuilder builder = new StringBuilder(src);
            src = builder.substring(0, index) + str + builder.substring(index);
            editMail.setText(src);
            if((index+str.length())<= editMail.getText().length()) {
                editMail.setSelection(index+str.length());//EditText设置光标位置
            } else {
                editMail.setSelection(editMail.getText().length());//EditText设置光标位置
            }
        }
    };

    private GridView gvFace;

    /**
     * Ignores empty or null content. Otherwise it puts the text on the clipboard through the text
     * ClipboardManager and confirms with a toast.
     */
    private void copyToClipboard(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
        showToast(R.string.txt_copy_to_clipboard);
    }

    /**
     * Empty ids are ignored. The id is kept so the result of EMAIL_DELETE_MAIL_BY_EMAILIDS_V12 can
     * remove the same row from the list.
     */
    private void deleteEmailById(String emailId) {
        if (TextUtils.isEmpty(emailId)) {
            return;
        }
        showProgressDialog();
        deleteEmailId = emailId;
        requestAsync(TaskKey.EMAIL_DELETE_MAIL_BY_EMAILIDS_V12, "email/delete-by-email-id.do", 
                BaseBean.class, new String[] { "emailIds", emailId });
    }

    /**
     * Loads page mCurrentPageIndex for mObjMemberId. The result arrives in onTaskResult as
     * MAIL_DETAIL_LIST_V12. In question mode the template type "question" is sent; otherwise an
     * empty one is sent.
     */
    private void findData() {
        String templateType = "";
        if (FenteTix.getSystemProperty().isQuestion()) {
            templateType = "question";
        }
        // The page index is read when the request is built, so callers set mCurrentPageIndex to 1
        // before calling when they want to reload from the start.
        requestAsync(TaskKey.MAIL_DETAIL_LIST_V12, "email/receive-email-detail.do",
                MailDetailBean.class, new String[] { "pageIndex", String.valueOf(mCurrentPageIndex), 
                "objMemberId", mObjMemberId, "templateType", templateType });
    }

    /**
     * Must run before setListeners, which uses these views. Binding the handler lets the resize
     * layout deliver MSG_RESIZE_SMALLER to mUiHandler.
     */
    private void findViews() {
        layoutRoot = (ResizeLayout) findViewById(R.id.layoutRoot);
        layoutRoot.bindUiHandler(mUiHandler);
        imgQuickReplay = (ImageView) findViewById(R.id.imgQuickReplay);
        editMail = (EditText) findViewById(R.id.editMail);
        btnSend = (Button) findViewById(R.id.btnSend);

        listMail = (PullToRefreshListView) findViewById(R.id.listMail);
        listQuickReply = (ListView) findViewById(R.id.listQuickReply);
        btnFace = (Button) findViewById(R.id.btnFace);
        line = findViewById(R.id.line);
        faceLayout = (FaceLayout) findViewById(R.id.layout_face);
    }

    /**
     * First sets the static funnel label on ServiceOpenActivity from isWriterLetter. It then opens
     * profile completion (type 2) while the per-user profile flag is true, and the service screen
     * otherwise. The flag defaults to true when it was never stored, so a user without a stored
     * value goes to profile completion.
     */
    private void gotoCompleteProfile() {
        if (isWriterLetter) {
            ServiceOpenActivity.UMengFunnel = "fWSms2PList";
        } else {
            ServiceOpenActivity.UMengFunnel = "fRSms2PList";
        }

        boolean complate = SPTool.getBoolean("key_is_complate_user_profile" + FenteTix.loginAccount.getUserId(), true);
        if (complate) {
            Intent intent = new Intent(this, UserProfileComplateActivtiy.class);
            intent.putExtra("extra_complate_type", 2);
            intent.putExtra(MailContentActivity.EXTRA_IS_WRITE_LETTER, isWriterLetter);
            gotoActivity(intent, ActivityAnim.ENTER_LEFT);
        } else {
            Intent intent = new Intent(this, ServiceOpenActivity.class);
            intent.putExtra(MailContentActivity.EXTRA_IS_WRITE_LETTER, isWriterLetter);
            gotoActivity(intent, ActivityAnim.ENTER_LEFT);
        }
    }

    /**
     * If no server templates are cached for this gender, they are fetched as EMAIL_EMAIL_TEMPLATE
     * and the adapter is built when that result arrives. Until then mDataQuickReplay stays empty.
     * Otherwise the adapter is rebuilt from the local store each time, server and user templates
     * together.
     */
    private void initQuickReplayAdapter() {
        // Counts the server templates stored for the user's gender; a count of zero triggers a
        // fetch instead of building the adapter.
        int count = QuickReplayDao.getInstance().queryQuickReplayServerCount(FenteTix.loginAccount.getGender());
        if (count == 0) {
            showProgressDialog();
            requestAsync(TaskKey.EMAIL_EMAIL_TEMPLATE, "email/email-template.do", EmailTemplateBean.class,
                    new String[] { "gender", String.valueOf(FenteTix.loginAccount.getGender()) });
        } else {
            // A new adapter is made on each call, and the data is refilled and rebound, so a newly
            // saved template shows at once.
            mAdapterQuickReplay = new QuickReplayAdapter();
            mDataQuickReplay.clear();
            mDataQuickReplay.addAll(QuickReplayDao.getInstance().queryQuickReplay(FenteTix.loginAccount.getUserId(), FenteTix.loginAccount.getGender(), true));
            listQuickReply.setAdapter(mAdapterQuickReplay);
        }
    }

    /**
     * Used by the quick-reply buttons on the action rows. It sends empty content through the
     * unified endpoint, and the result returns as SEND_UNIFIED_EMAIL.
     */
    private void quickSendMail() {
        showProgressDialog();
        sendUnifiedEmail("");
    }

    /**
     * Returns true only when the content was non-empty and was stored. The adapter is then rebuilt
     * from the store so the new template appears.
     */
    private boolean saveTemplate(String content) {
        boolean flag = false;
        if (!TextUtils.isEmpty(content)) {
            QuickReplayDao.getInstance().addQuickReplay(content, FenteTix.loginAccount.getUserId(), FenteTix.loginAccount.getGender());
            initQuickReplayAdapter();
            flag = true;
            showToast(R.string.alert_save_success);
        } else {
            showToast(R.string.alert_template_not_null);
        }
        return flag;
    }

    /**
     * Chooses between sending the typed text and opening a profile or service screen. The choice
     * depends on the reply-control property, the member's reply authority and a stored profile
     * flag. Example: with reply control on, authority "1", the flag true, isPerfectInfomatin true
     * and a stored pay date that differs from today's date string, gotoCompleteProfile opens
     * instead of sending. With reply control off, any authority other than "1" leads to
     * gotoCompleteProfile.
     */
    private void sendMail() {
        // Nothing is sent before a page result has supplied the member's card, since
        // sendUnifiedEmail reads the target id from it.
        if (mUserInfo == null) {
            return;
        }
        if (FenteTix.getSystemProperty().isReplyControl()){         
            if (! "1".equals(mUserInfo.getReplayEmailAuthority())){
                Intent intent = new Intent(this, ServiceOpenActivity.class);
                intent.putExtra(MailContentActivity.EXTRA_IS_WRITE_LETTER, isWriterLetter);
                gotoActivity(intent, ActivityAnim.ENTER_LEFT);
            }else{
                boolean complate = SPTool.getBoolean("key_is_complate_user_profile" + FenteTix.loginAccount.getUserId(), true);
                if (complate){
                    String todayString = CommonTool.getCurrentDate();
                    String payMailServiceDate = SPTool.getString(SPTool.getUserIdAppKey("key_pay_mail_service_date"), "");
                    // Only an exact string match with today's date string counts as "paid today".
                    if(mUserInfo.isPerfectInfomatin() && !todayString.equals(payMailServiceDate)){
                       gotoCompleteProfile();
                    }else{
                       sendMailContent();
                    }
                }else{
                   sendMailContent();
                }
            }
        } else{
            
            if (! "1".equals(mUserInfo.getReplayEmailAuthority())){
                gotoCompleteProfile();
            } else {
                sendMailContent();
            }
        }
    }

    /**
     * Empty text is not sent and the box is left as it is. Non-empty text is queued and the box is
     * cleared right away, whatever the result turns out to be.
     */
    private void sendMailContent() {
        btnSend.setEnabled(false);
        if (!TextUtils.isEmpty(editMail.getText().toString())) {
            showProgressDialog();
            sendUnifiedEmail(editMail.getText().toString());
            editMail.setText("");
        }
        btnSend.setEnabled(true);
    }

    /**
     * Targets the id from mUserInfo, not mObjMemberId, so mUserInfo must already be set. A missing
     * objEmailId is sent as an empty string.
     */
    private void sendUnifiedEmail(String content) {
        requestAsync(TaskKey.SEND_UNIFIED_EMAIL, "email/send-unified-email.do", EmailReplyBean.class,
                new String[] { "objMemberId", mUserInfo.getObjMemberId(), "content", content, "objEmailId", TextUtils.isEmpty(objEmailId) ? "" : objEmailId });
    }

    /**
     * Needs mAdapterMail and findViews to be done first. Only pull-from-start is enabled, and that
     * pull is how older pages are loaded. The edit box gets a click listener so that tapping it
     * closes the quick-reply and face panels.
     */
    private void setListeners() {
        listMail.setAdapter(mAdapterMail);
        listMail.setMode(Mode.PULL_FROM_START);
        listMail.setOnRefreshListener(this);
        listMail.setOnPullEventListener(this);
        faceLayout.setEdt(editMail);
        imgQuickReplay.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnFace.setOnClickListener(this);

        editMail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Toggles the quick-reply list and closes the keyboard and the face panel. On first use
        // the adapter may still be waiting for the server templates; the list then stays hidden
        // until a later tap finds data.
        case R.id.imgQuickReplay:
            hideKeyboard();
            faceLayout.setVisibility(View.GONE);
            if (mAdapterQuickReplay == null) {
                initQuickReplayAdapter();
            }
            if (listQuickReply.getVisibility() == View.VISIBLE) {
                listQuickReply.setVisibility(View.GONE);
            } else {
                if (mDataQuickReplay.size() == 0) {
                    listQuickReply.setVisibility(View.GONE);
                } else{
                    listQuickReply.setVisibility(View.VISIBLE);
                    listQuickReply.setSelection(mDataQuickReplay.size());
                }
            }
            break;
        case R.id.btnSend:
            sendMail();
            break;
        // Back arrow in the title bar, wired in onCreate. It first closes an open quick-reply list
        // and only otherwise finishes the screen.
        case R.id.imgTitleLeft:
            if (listQuickReply.getVisibility() == View.VISIBLE) {
                listQuickReply.setVisibility(View.GONE);
            } else {
                finish(ActivityAnim.EXIT_RIGHT);
            }
            break;
        case R.id.editMail:
            listQuickReply.setVisibility(View.GONE);
            faceLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            break;

        //表情
        case R.id.btnFace: {
            if (faceLayout.getVisibility() == View.VISIBLE) {
                faceLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                hideKeyboard();
                listQuickReply.setVisibility(View.GONE);
                faceLayout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Does nothing beyond super when no account is logged in. The title starts as the mail tab
     * name and is replaced by the member's nickname once a page result carries the card.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isAccountLogin()){
        Resources resources = getResources();
        widthPixels = resources.getDisplayMetrics().widthPixels;

        setContentView(R.layout.mail_content_activity);
        isWriterLetter = getIntent().getBooleanExtra(EXTRA_IS_WRITE_LETTER, false);
        mObjMemberId = getIntent().getStringExtra(EXTRA_OBJ_MEMBER_ID);
        mIsGetUnReadCount = getIntent().getBooleanExtra(EXTRA_REQUEST_UNREAD_COUNT, false);

        visibleTitleBar();
        setTitleText(resources.getStringArray(R.array.main_tabs_titles)[MainActivity.TAB_MAIL]);
        setLeftImageView(R.drawable.ic_back_btn_selector, this);

        // The report button is added only when the resource flag enables it. A tap does nothing
        // without a member id.
        boolean reportEnalbe = getResources().getBoolean(R.bool.report_enable);
        if (reportEnalbe){
            setRightImageView(R.drawable.ic_report_button_selector, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mObjMemberId)){
                        Intent intent = new Intent(MailContentActivity.this, ReportListActivtiy.class);
                        intent.putExtra("extra_user_id", mObjMemberId);
                        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                    }
                }
            });
        }
        
        // Without a member id the screen closes before any views are bound or the receiver is
        // registered.
        if (TextUtils.isEmpty(mObjMemberId)) {
            finish();
        } else {
            mAdapterMail = new MailAdapter();
            findViews();
            setListeners();
    
            // The receiver is registered only on this path.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_request_unread_count");
            intentFilter.addAction("action_service_change");
            registerReceiver(mUIBroadcastReceiver, intentFilter);
            // Hides the mail notification when the conversation opens.
            NotificationReceiver.hideNotification(NotificationReceiver.ID_MAIL);
        }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try {
            // Unregistering throws when onCreate returned before registering, so the exception is
            // swallowed.
            unregisterReceiver(mUIBroadcastReceiver);
        } catch (Exception ex) {
        }
    }

    /**
     * A first back press closes the quick-reply list, a second closes the face panel, and only
     * then is the screen finished. The two panel cases return true without calling super. Other
     * keys, repeats and key-up events go to the base class.
     */
    @Override
    public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK && listQuickReply.getVisibility() == View.VISIBLE) {
                listQuickReply.setVisibility(View.GONE);
            } else if (keyCode == KeyEvent.KEYCODE_BACK && faceLayout.getVisibility() == View.VISIBLE) {
                faceLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish(ActivityAnim.EXIT_RIGHT);
                flag = super.onKeyDownPrepared(keyCode, event);
            } else {
                flag = super.onKeyDownPrepared(keyCode, event);
            }
        } else {
            flag = super.onKeyDownPrepared(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with the analytics resume call in onResume.
        MobclickAgent.onPause(this);
    }

    /**
     * Records only a pull from the start that reached the release state. onRefresh uses this
     * record to tell a user pull apart from other refreshes.
     */
    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
        Print.d(TAG, "onPullEvent-->state =" + state + ", direction=" + direction);
        if (Mode.PULL_FROM_START == direction && State.RELEASE_TO_REFRESH == state) {
            mIsPullRefresh = true;
        }
    }

    /**
     * Loads the next, older page only after such a pull, then clears the flag so each load needs a
     * new pull. Code paths that call startRefresh issue findData themselves.
     */
    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

        Print.d(TAG, "onRefresh-->" + listMail.getState() + ", mIsPullRefresh=" + mIsPullRefresh);
        if (mIsPullRefresh) {
            findData();
        }
        mIsPullRefresh = false;
    }

    /**
     * Completes a refresh left pending by a result (see MAIL_DETAIL_LIST_V12), then loads page data
     * whenever isInitData has been cleared. That happens on first show, and after an action_service_change
     * or a refresh request.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mIsRefreshComplate) {
            mIsRefreshComplate = false;
            listMail.onRefreshComplete();
        }

        // Skipped while a refresh is already running, so a pending load is not requested twice.
        if (listMail.getState() != State.REFRESHING && !isInitData) {
            listMail.startRefresh();
            findData();
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Runs once per finished request, with the TaskKey passed to requestAsync. Every branch except
     * the page load dismisses the progress dialog, whatever the status.
     */
    @Override
    public void onTaskResult(int action, BaseBean result) {
        super.onTaskResult(action, result);
        switch (action) {
        // After a successful send, paging is reset to page 1 and the list reloads. The
        // service-change broadcast also reaches this screen's own receiver.
        case TaskKey.EMAIL_SEND_V12:
            if (result.isStatusSuccess()) {
                isWriterLetter = false;
                isInitData = false;
                mIsRefreshComplate = false;
                mCurrentPageIndex = 1;
                mStartIndex = 0;

                listMail.startRefresh();
                findData();
                sendBroadcast(new Intent("action_service_change"));
            }
            dismissProgressDialog();
            break;

        case TaskKey.MAIL_DETAIL_LIST_V12:
            // Refresh completion is signalled now, and again at the next onResume through
            // mIsRefreshComplate.
            listMail.onRefreshComplete();
            mIsRefreshComplate = true;

            // An empty result also counts as the end of paging, but only success and end-page
            // statuses merge any data below.
            if (result.isStatusEndPage() || result.isStatusEmpty()) {
                mIsEndPage = true;
            }
            if (result.isStatusSuccess() || result.isStatusEndPage()) {
                if (mIsGetUnReadCount) {
                    mIsGetUnReadCount = false;
                    // This broadcast carries no extra_data, so this screen's own receiver ignores
                    // it.
                    sendBroadcast(new Intent("action_request_unread_count"));
                }
                MailDetailBean mailBean = (MailDetailBean) result;
                // The page is used once the member's card has come, with this page or an earlier one.
                if (mailBean != null && mailBean.getData() != null && (mUserInfo != null || mailBean.getData().getUserInfo() != null)) {
                    if (mailBean.getData().getUserInfo() != null){
                        mUserInfo = mailBean.getData().getUserInfo();
                        setTitleText(mUserInfo.getNickname());
                    }
                    // Page 1 or an empty list starts fresh: the rows and the reply target id are
                    // cleared, and a locked member brings up the fixed alert dialog. mUserInfo is
                    // non-null here because of the guard above.
                    if (mCurrentPageIndex == 1 || mStartIndex == 0) {
                        mDataEmailList.clear();
                        objEmailId = null;
                        if (CommonTool.isLocked(mUserInfo.getLocked())) {
                            DialogTool.buildAlertDialog(this, 0, getString(R.string.alert_alert),
                                    "该用户被多人举报为骗子，账号已被禁用",
                                    getString(R.string.btn_ok), null, null, null).show();
                        }
                    }
                    
                    // 列表末尾的操作条目：9 回复并要联系方式，10 快速回复，11 警告
                    MailDetail previousMail = new MailDetail();
                    previousMail.setEmailType("9");
                    previousMail.setEmailId("9"); 
          
                    MailDetail mailOpenService = new MailDetail();
                    mailOpenService.setEmailType("10");
                    mailOpenService.setEmailId("10"); 
                    
                    MailDetail mailAuthError = new MailDetail();
                    mailAuthError.setEmailType("11");
                    mailAuthError.setEmailId("11");
        
                    // Authority "0" appends marker 9, unless the property hides it. Any other
                    // value appends marker 10, or marker 11 when the filter flag is 1. All three
                    // markers are first removed by equals matching before one is added.
                    if ("0".equals(mUserInfo.getReplayEmailAuthority())){
                        mDataEmailList.remove(previousMail);
                        mDataEmailList.remove(mailOpenService);
                        mDataEmailList.remove(mailAuthError);
                        mDataEmailList.add(previousMail);     
                        if (FenteTix.getSystemProperty().isHideMailNoPerButton()) {
                            mDataEmailList.remove(previousMail);
                        }
                    } else {
                        if (mailBean.getData().getIsFilterNum() != 1){
                            mDataEmailList.remove(previousMail);
                            mDataEmailList.remove(mailOpenService);
                            mDataEmailList.remove(mailAuthError);
                            mDataEmailList.add(mailOpenService);
                        }else {
                            mDataEmailList.remove(previousMail);
                            mDataEmailList.remove(mailOpenService);
                            mDataEmailList.remove(mailAuthError);
                            mDataEmailList.add(mailAuthError);
                        }
                    } 
          
                    // Each new mail is inserted at index 0, so a page goes in ahead of the older
                    // rows in reverse server order, and the marker stays last. Example: the list
                    // [m5, marker] and the page [m4, m3] give [m3, m4, m5, marker]. Mails already
                    // in the list are skipped.
                    int size = 0;
                    if (mailBean.getData().getEmailList() != null) {
                        size = mailBean.getData().getEmailList().size();
                        for (int j = 0; j < size; j++) {
                            if (mDataEmailList.contains(mailBean.getData().getEmailList().get(j))) {
                                continue;
                            }
                            mDataEmailList.add(0, mailBean.getData().getEmailList().get(j));
                            try {
                                String emailId = mailBean.getData().getEmailList().get(j).getEmailId();
                                // Only the first received mail in server order sets objEmailId;
                                // later ones do not overwrite it.
                                if (TextUtils.isEmpty(objEmailId) && !TextUtils.isEmpty(emailId) && "2".equals(mailBean.getData().getEmailList().get(j).getEmailType())) {
                                    objEmailId = emailId;
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
          
                    // For a member with authority "1", markers 10 and 11 are dropped once any row
                    // is the user's own mail (type 1). The loop breaks right after removing, so it
                    // never keeps walking a list it has changed.
                    if ("1".equals(mUserInfo.getReplayEmailAuthority())) {
                        for (MailDetail mail : mDataEmailList) {
                            if ("1".equals(mail.getEmailType())) {
                                mDataEmailList.remove(mailOpenService);
                                mDataEmailList.remove(mailAuthError);
                                break;
                            }
                        }
                    }
                    
                    // A fresh load with no mails drops every marker, which leaves the list empty.
                    if ((size == 0 && mCurrentPageIndex == 1)
                            || (size == 0 && mStartIndex == 0)) {
                        mDataEmailList.remove(previousMail);
                        mDataEmailList.remove(mailOpenService);
                        mDataEmailList.remove(mailAuthError);
                    }

                    mAdapterMail.notifyDataSetChanged();
                }

                // Only the first load jumps to the end; later, older pages keep the current
                // position.
                if (!isInitData) {
                    listMail.setSelection(mDataEmailList.size());
                }
                if (result.isStatusSuccess()) {
                    mCurrentPageIndex++;
                }
                // Records the merged size, so later results merge into the list instead of
                // starting fresh, unless page 1 is requested again.
                mStartIndex = mDataEmailList.size();
                
            }
            // Set whatever the status, so onResume does not retry a failed load.
            isInitData = true;
            break;

        case TaskKey.EMAIL_REPLAY_V12:
        // Both reply keys are handled the same way. On success with data, markers 10 and 11 are
        // removed, and the returned mail is appended as the user's own (type 1) unless it is
        // already listed. The list then scrolls to it.
        case TaskKey.SEND_UNIFIED_EMAIL:
            if (result.isStatusSuccess()) {
                EmailReplyBean emailResult = (EmailReplyBean) result;
                if (emailResult.getData() != null) {
                    MailDetail mailOpenService = new MailDetail();
                    mailOpenService.setEmailType("10");
                    mailOpenService.setEmailId("10");
                    mDataEmailList.remove(mailOpenService);
                    
                    MailDetail mailAuthError = new MailDetail();
                    mailAuthError.setEmailType("11");
                    mailAuthError.setEmailId("11");
                    mDataEmailList.remove(mailAuthError);
                    
                    if (!mDataEmailList.contains(emailResult.getData())) {
                        emailResult.getData().setEmailType("1");
                        mDataEmailList.add(emailResult.getData());
                        mAdapterMail.notifyDataSetChanged();
                        listMail.setSelection(mDataEmailList.size());
                    }

                }
                // For an account that is not a reply member, this broadcasts a service change.
                // That also resets this screen's paging, so the next onResume reloads.
                if (!FenteTix.loginAccount.isReplyMember()) {
                    sendBroadcast(new Intent("action_service_change"));
                }
            }
            dismissProgressDialog();
            break;

        case TaskKey.EMAIL_DELETE_MAIL_BY_EMAILIDS_V12:
            // Removes only the first row whose id matches. It then reloads page 1 when the list
            // became empty, no refresh is running and the end has not been reached.
            if (result.isStatusSuccess()) {
                if (!TextUtils.isEmpty(deleteEmailId)) {
                    int size = mDataEmailList.size();
                    for (int i = 0; i < size; i++) {
                        MailDetail mailDetail = mDataEmailList.get(i);
                        if (deleteEmailId.equals(mailDetail.getEmailId())) {
                            mDataEmailList.remove(i);
                            break;
                        }
                    }

                    mAdapterMail.notifyDataSetChanged();
                    if (listMail.getState() != State.REFRESHING && 
                            mDataEmailList.size() == 0 && 
                            !mIsEndPage) {
                        mIsRefreshComplate = false;
                        mCurrentPageIndex = 1;
                        mStartIndex = 0;
                        listMail.startRefresh();
                        findData();
                    }
                }
                showToast(R.string.alert_delete_success);
            }
            dismissProgressDialog();
            break;

        case TaskKey.EMAIL_EMAIL_TEMPLATE:
            if (result.isStatusSuccess()) {
                EmailTemplateBean emailResult = (EmailTemplateBean) result;

                // Stored server templates for this gender are deleted before the fetched ones are
                // added, which replaces them instead of adding duplicates. The adapter is built
                // only if none exists yet.
                QuickReplayDao.getInstance().delQuickReplayServer(FenteTix.loginAccount.getGender());
                QuickReplayDao.getInstance().addQuickReplayServer(emailResult, FenteTix.loginAccount.getGender());
                if (mAdapterQuickReplay == null) {
                    initQuickReplayAdapter();
                }
            }
            dismissProgressDialog();
            break;
        }
    }

    /**
     * Offers copy, save as template and delete for one mail row, at dialog indexes 0, 1 and 2 in
     * the order of the mail_content_long_click array. Returns false, so the long press is not
     * reported as consumed.
     */
    class ItemLongClickListener implements OnLongClickListener {

        private String mailId;
        private String content;

        ItemLongClickListener(String mailId, String content) {
            this.mailId = mailId;
            this.content = content;
        }

        @Override
        public boolean onLongClick(View v) {
            CustomDialog.Builder builder = new CustomDialog.Builder(MailContentActivity.this);
            builder.setTitle(getResources().getStringArray(R.array.main_tabs_titles)[MainActivity.TAB_MAIL]);

            builder.setItems(getResources().getStringArray(R.array.mail_content_long_click), -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case 0:
                        copyToClipboard(content);
                        break;

                    case 1:
                        saveTemplate(content);
                        break;

                    case 2:
                        deleteEmailById(mailId);
                        break;
                    }
                }

            });
            builder.create().show();

            return false;
        }
    }

    /**
     * Inflates a fresh view for every row, without reusing convertView, and picks the layout from
     * the row's fields.
     */
    private class MailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataEmailList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataEmailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean isQuestion = false;
            boolean isSend = false;
            boolean isReceived = false;
            boolean isChatImg = false;
            
            MailDetail mail = mDataEmailList.get(position);
            // Layouts are checked in order and the first match wins. Order: a question row (user
            // not male, detail type 3, question mode); an auto say-hi image row for a male user;
            // then email types 1 (sent), 2 (received), 9 and 10 (extension) and 11 (warning).
            // Anything else renders as an empty View.
            if (!StringTool.isMale(FenteTix.loginAccount.getGender()) && "3".equals(mail.getDetailShowType()) && FenteTix.getSystemProperty().isQuestion()) {
                isQuestion = true;
                convertView = getLayoutInflater().inflate(R.layout.mailcontent_question_view, null);
            }else if (StringTool.isMale(FenteTix.loginAccount.getGender()) && "1".equals(mail.getResponseAutoSayHi())){ 
                isChatImg = true;
                convertView = getLayoutInflater().inflate(R.layout.mail_content_img, null);
            } else if ("1".equals(mail.getEmailType())) {
                convertView = getLayoutInflater().inflate(R.layout.mail_content_send, null);
                isSend = true;
            } else if ("2".equals(mail.getEmailType())) {
                convertView = getLayoutInflater().inflate(R.layout.mail_content_receive, null);
                isReceived = true;
                // Received rows also set isSend, so they share the content, time and long-press
                // setup below; isReceived switches the avatar to the member's.
                isSend = true;
            } else if ("9".equals(mail.getEmailType())) {
                convertView = getLayoutInflater().inflate(R.layout.mail_content_ext, null);
            }else if ("10".equals(mail.getEmailType())) {
                convertView = getLayoutInflater().inflate(R.layout.mail_content_ext, null);
            }else if ("11".equals(mail.getEmailType())) {
                convertView = getLayoutInflater().inflate(R.layout.mail_content_warning, null);
            }else{
                return new View(MailContentActivity.this);
            }
            // The row itself is disabled and not long-clickable, so touches are handled by the
            // listeners on its inner views.
            convertView.setEnabled(false);
            convertView.setLongClickable(false);

            if (isSend) {
                TextView txtContent = (TextView) convertView.findViewById(R.id.txtContent);
                TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);
                ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
                View item = convertView.findViewById(R.id.item);

                txtTime.setText(mail.getSendTime());
                txtContent.setText(mail.getContent());
                
                FaceUtil.getTextView(MailContentActivity.this, txtContent, null, 1f);
                
                if (isReceived) {
                    // A missing or default avatar URL falls back to a gender icon. Otherwise a
                    // small version is loaded with the round options.
                    if (TextUtils.isEmpty(mUserInfo.getObjAvatar()) || UrlTool.isDefaultAvatar(mUserInfo.getObjAvatar())) {
                        imgAvatar.setImageResource(StringTool.isMale(mUserInfo.getGender()) ? R.drawable.ic_male_1 : R.drawable.ic_female_1);
                    }else{
                        getImageLoader().displayImage(UrlTool.transformUrl(mUserInfo.getObjAvatar(), FenteTix.avatarSmallType), imgAvatar, getImageOptions(StringTool.isMale(mUserInfo.getGender()) ? ImageOptionsStyle.ROUND_AVATAR_MALE : ImageOptionsStyle.ROUND_AVATAR_FEMALE));
                    }
                    
                    // With reply authority "1", the avatar opens the member's profile. Otherwise
                    // it leads to the service screen or to profile completion, the same choice the
                    // type 9 button makes.
                    if ("1".equals(mUserInfo.getReplayEmailAuthority())){
                        imgAvatar.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MailContentActivity.this, ThridDataActivity.class);
                                intent.putExtra("extra_user_id", mUserInfo.getObjMemberId());
                                gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                            }
                        });
                    }else{
                        imgAvatar.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (FenteTix.getSystemProperty().isReplyControl()){
                                    Intent intent = new Intent(MailContentActivity.this, ServiceOpenActivity.class);
                                    intent.putExtra(MailContentActivity.EXTRA_IS_WRITE_LETTER, isWriterLetter);
                                    gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                                }else{
                                    gotoCompleteProfile();
                                }
                            }
                        });
                    }
                } else {
                    // Own mails show comeFrom only for a male user and only when the value is
                    // non-empty.
                    if (StringTool.isMale(FenteTix.loginAccount.getGender()) && ! TextUtils.isEmpty(mail.getComeFrom())) {
                        TextView txtAutoRequest = (TextView)convertView.findViewById(R.id.txtAutoRequest);
                        txtAutoRequest.setText(mail.getComeFrom());
                    }
                    boolean isAvatar = false;
                    if (TextUtils.isEmpty(mUserInfo.getAvatar()) || UrlTool.isDefaultAvatar(mUserInfo.getAvatar())) {
                        imgAvatar.setImageResource(!StringTool.isMale(mUserInfo.getGender()) ? R.drawable.ic_male_1 : R.drawable.ic_female_1);
                        isAvatar = true;
                    } else {
                        getImageLoader().displayImage(UrlTool.transformUrl(mUserInfo.getAvatar(), FenteTix.avatarSmallType), imgAvatar, getImageOptions(!StringTool.isMale(mUserInfo.getGender()) ? ImageOptionsStyle.ROUND_AVATAR_MALE : ImageOptionsStyle.ROUND_AVATAR_FEMALE));
                    }

                    // Copied to a final local for the click listener. It tells the edit screen
                    // whether the avatar is still a default one, and only in that case is the
                    // analytics event sent.
                    final boolean isAvatarFinal = isAvatar;
                    imgAvatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MailContentActivity.this, UserProfileEditActivity.class);
                            intent.putExtra("isAvatar", isAvatarFinal);
                            intent.putExtra("from", "v2UploadAvatarChat");
                            gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                            if (isAvatarFinal) {
                                MobclickAgent.onEvent(MailContentActivity.this, "v2UploadAvatarChatIn");
                            }
                        }
                    });
                }
                // Each row's long-press dialog carries that row's own id and content.
                item.setOnLongClickListener(new ItemLongClickListener(mail.getEmailId(), mail.getContent()));
                
                // Own mails that carry a mark get the auto say-hi background and open an
                // explanation dialog on tap. Other rows clear any click listener on the item.
                if ("1".equals(mail.getEmailType()) && !TextUtils.isEmpty(mail.getMark())) {
                    convertView.findViewById(R.id.txtContent).setBackgroundResource(R.drawable.ic_send_auto_say_hi_selector);
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new IconDialog.Builder(MailContentActivity.this).setTitle(R.string.txt_vip_auto_sayhi_title).setMessage(Html.fromHtml(getString(R.string.txt_vip_auto_sayhi))).setPositiveButton(R.string.btn_ok, null).create().show();
                        }
                    });
                }else{
                    item.setOnClickListener(null);
                }
            } else if (isQuestion) {
                TextView txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
                TextView txtAnswer = (TextView) convertView.findViewById(R.id.txtAnswer);
                txtQuestion.setText(mail.getQuestionContent());
                txtAnswer.setText(mail.getContent());
            } else if (isChatImg){
                TextView txtContent = (TextView) convertView.findViewById(R.id.txtContent);
                TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);
                ImageView imageView = (ImageView)convertView.findViewById(R.id.imgAvatar);
                
                txtContent.setText(mail.getContent());
                txtTime.setText(mail.getSendTime());
                // The image loads only when the member has a non-default avatar; otherwise a
                // female icon is shown. Tapping the row opens the member's profile.
                if (!TextUtils.isEmpty(mUserInfo.getAvatar()) && !UrlTool.isDefaultAvatar(mUserInfo.getAvatar())) {
                    getImageLoader().displayImage(UrlTool.transformUrl(mail.getUrl(), FenteTix.avatarSmallType), imageView, getImageOptions(ImageOptionsStyle.ROUND_AVATAR_FEMALE));
                }else{
                    imageView.setImageResource(R.drawable.ic_female_1);
                }
                convertView.findViewById(R.id.layoutConver).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MailContentActivity.this, ThridDataActivity.class);
                        intent.putExtra("extra_user_id", mUserInfo.getObjMemberId());
                        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                    }
                });
            } else if ("9".equals(mail.getEmailType())) {
                // Hides the extension layout and shows a single button, which routes like the
                // avatar of a member without authority.
                convertView.findViewById(R.id.extLayout).setVisibility(View.GONE);
                Button btn = ((Button) convertView.findViewById(R.id.extButton));
                btn.setVisibility(View.VISIBLE);
                btn.setText("回复并要联系方式");
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FenteTix.getSystemProperty().isReplyControl()){
                            Intent intent = new Intent(MailContentActivity.this, ServiceOpenActivity.class);
                            intent.putExtra(MailContentActivity.EXTRA_IS_WRITE_LETTER, isWriterLetter);
                            gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                        } else {
                            gotoCompleteProfile();
                        }
                    }
                });
            } else if ("10".equals(mail.getEmailType())) {

                View extLayout = convertView.findViewById(R.id.extLayout);
                Button btn = ((Button) convertView.findViewById(R.id.extButton));
                Button btnExt = ((Button) convertView.findViewById(R.id.extButton2));
                TextView txtTitle = (TextView) convertView.findViewById(R.id.extTitle);
                // When the member has favorite content, it is shown in the extension layout and
                // the single button is hidden; otherwise only that button shows. Both buttons
                // quick-send.
                if (! TextUtils.isEmpty(mUserInfo.getFavoriteContent())) {
                    extLayout.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.GONE);
                    txtTitle.setText("悄悄地告诉你：" +"\n"+ "    "+mUserInfo.getFavoriteContent()) ;
                    txtTitle.setVisibility(View.VISIBLE);
                }else{
                    extLayout.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                }
                btn.setText("快速回复");
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        quickSendMail();
                    }
                });
                
                btnExt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        quickSendMail();
                    }
                });
            } else if ("11".equals(mail.getEmailType())){
                Button btn = ((Button) convertView.findViewById(R.id.extButton));
                TextView txtAlert = (TextView) convertView.findViewById(R.id.txtAlert);
                btn.setText(R.string.btn_quick_reply);
               
                if (StringTool.isMale(mUserInfo.getGender())){
                    btn.setText("快速回复他");
                }else{
                    btn.setText("快速回复她");
                }
                
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quickSendMail();
                    }
                });
                
                TextView txtWarningInfo = (TextView) convertView.findViewById(R.id.txtWarningInfo);
                // Underlines the whole current text of the warning link, which opens
                // WarningActivity.
                SpannableString ss = new SpannableString(txtWarningInfo.getText().toString());
                ss.setSpan(new UnderlineSpan(), 0, txtWarningInfo.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtWarningInfo.setText(ss);
                
                txtWarningInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MailContentActivity.this, WarningActivity.class);
                        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                    }
                });
                
                try{
                    // The leading ">" is covered on screen by the warning icon through an
                    // ImageSpan over index 0 to 1. Any failure leaves the alert text as it was.
                    SpannableString ssInfo = new SpannableString(">" + getResources().getString(R.string.txt_mail_warning_alert));
                    Drawable draw = getResources().getDrawable(R.drawable.ic_warnning);
                    draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(draw, ImageSpan.ALIGN_BOTTOM);
                    ssInfo.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtAlert.setText(ssInfo);
                }catch(Exception e){}
            }
            return convertView;
        }
    }

    /**
     * Deletes one user template by id, from the store and from mDataQuickReplay, where only the
     * first entry with that id is removed. Returns true, which consumes the long press.
     */
    class QuickReplayItemOnLongClickListener implements OnLongClickListener {

        long id;

        QuickReplayItemOnLongClickListener(long id) {
            this.id = id;
        }

        @Override
        public boolean onLongClick(View v) {
            CustomDialog.Builder builder = new CustomDialog.Builder(MailContentActivity.this);
            builder.setTitle(R.string.btn_edit_template);

            builder.setItems(new String[] {getString(R.string.btn_delete_template) }, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case 0:
                        QuickReplayDao.getInstance().delQuickReplay(id);
                        int size = mDataQuickReplay.size();
                        for (int i = 0; i < size; i++) {
                            if (mDataQuickReplay.get(i).id == id) {
                                mDataQuickReplay.remove(i);
                                break;
                            }
                        }
                        mAdapterQuickReplay.notifyDataSetChanged();
                        break;

                    }
                }

            });
            builder.create().show();
            return true;
        }

    }

    /**
     * Reuses row views and keeps the looked-up child views in a QRHolder stored as each row's tag.
     */
    private class QuickReplayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataQuickReplay.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataQuickReplay.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QRHolder qrh = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.quick_replay_list_item, null);
                qrh = new QRHolder();
                qrh.item = convertView.findViewById(R.id.item);
                qrh.text = (TextView) convertView.findViewById(R.id.text_content);
                qrh.line = convertView.findViewById(R.id.devider);
                convertView.setTag(qrh);
            } else {
                qrh = (QRHolder) convertView.getTag();
            }
            final QuickReplay item = mDataQuickReplay.get(position);
            qrh.text.setText(item.content);
            // The divider is hidden on the last row only.
            qrh.line.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            // A tap appends the template to the box, moves the caret to the end and closes the
            // list.
            qrh.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editMail.append(item.content);
                    editMail.setSelection(editMail.getText().toString().length());
                    listQuickReply.setVisibility(View.GONE);
                }
            });

            // Server templates (user id "SERVER") get a long-click listener that returns false, so
            // they cannot be deleted here; user templates get the delete dialog. A listener is set
            // either way, so a reused view never keeps the previous row's delete handler.
            if (item.userId.equals("SERVER")) {
                qrh.item.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
            } else {
                qrh.item.setOnLongClickListener(new QuickReplayItemOnLongClickListener(item.id));
            }

            // Uses top, bottom and center backgrounds. A single-row list takes the top one, since
            // position 0 is checked first.
            if (position == 0) {
                qrh.item.setBackgroundResource(R.drawable.popup_up_selector);
            } else if (position == mDataQuickReplay.size() - 1) {
                qrh.item.setBackgroundResource(R.drawable.popup_down_selector);
            } else {
                qrh.item.setBackgroundResource(R.drawable.popup_center_selector);
            }

            // The row container is made inert; the inner item view takes the clicks.
            convertView.setEnabled(false);
            convertView.setFocusable(false);
            convertView.setClickable(false);
            convertView.setLongClickable(false);
            return convertView;
        }

    }

    /**
     * Child views of one quick-reply row, cached in the row's tag.
     */
    static class QRHolder {
        View line;
        View item;
        TextView text;
    }
    /**
     * Handles the two actions registered in onCreate and runs on the main thread, since it was
     * registered without a handler.
     */
    private BroadcastReceiver mUIBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                Print.d(TAG, "mUIABroadcastReceiver action=" + intent.getAction());
                // Only a refresh request for this same member reloads from page 1 and hides
                // the mail notification. Requests without that member id are ignored.
                if ("action_request_unread_count".equals(intent.getAction())) {
                    String memberid = intent.getStringExtra("extra_data");
                    if (!TextUtils.isEmpty(memberid) && memberid.equals(mObjMemberId)) {
                        isInitData = false;
                        mIsRefreshComplate = false;
                        mCurrentPageIndex = 1;
                        mStartIndex = 0;
                        
                        listMail.startRefresh();
                        findData();
                        NotificationReceiver.hideNotification(NotificationReceiver.ID_MAIL);
                    }
                   
                } else if ("action_service_change".equals(intent.getAction())) {
                    isInitData = false;
                    mIsRefreshComplate = false;
                    mCurrentPageIndex = 1;
                    mStartIndex = 0;
                }
            }
        }
    };
}
