package com.fentetix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.activity.AnswerMailActivity;
import com.fentetix.activity.BaseActivity.ActivityAnim;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.RecNewActivity;
import com.fentetix.activity.SayHiReplyActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailUnReadCount;
import com.fentetix.task.bean.MailListBean;
import com.fentetix.task.bean.MailListBean.MailItem;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.listview.BaseSimpleAdapter;
import com.fentetix.widget.listview.BaseSimpleAdapter.LoadItemStyle;
import com.fentetix.widget.listview.ViewRule;
import com.fentetix.widget.listview.ViewRule.ImageLoadOption;
import com.fentetix.widget.listview.ViewRuleSet;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshBase.Mode;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnPullEventListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnRefreshListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.State;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Inbox list fragment. It pages by row offset (mStartIndex), keeps one ViewRuleSet per mail row in
 * mItemRules, and has a delete mode where tapping rows toggles them into mDeleteSet.
 */
public class MailInboxFragment extends BaseTaskFragment implements OnClickListener,OnPullEventListener<ListView>,OnRefreshListener<ListView>, OnLastItemVisibleListener{

	private static final boolean DEBUG = false;
	private static final String TAG = "MailInboxFragment";
	
	/**
	 * This is static, so it is shared by every instance. onCreate resets it, and resetState clears
	 * it to force a full reload on the next onResume.
	 */
	public static boolean mIsInitQuery = false;//标志是否已经初始化查询(用于判断是否要执行自动刷新)
	
	private BaseSimpleAdapter mAdapter;
	
	private PullToRefreshListView list;//列表控件
	
	//空布局组件
	private View layoutEmpty;
	private ImageView imgEmtpyLogo;
	private TextView txtEmtpyTitle;
	private TextView txtEmtpyMsg;
	private Button btnEmtpy;
	
	/**
	 * This list is changed in place and followed by notifyDataSetChanged. The shown code never
	 * reassigns it after the adapter is built on it.
	 */
	private ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();//列表数据集合
	
	
	
	private boolean mIsRefreshComplate = false;
	
	private int mCurrentPageIndex = 1;//当前页码
	private int mStartIndex = 0;//查询开始位置
	private boolean mIsPullRefresh = false;//是否下拉刷新
	private boolean mIsLastPage = false;//是否最后一页
	
	private boolean mIsDeleteMode	= false;//列表删除模式
	private int mUnreadCount	    = 0;//列表总未读数量(总)
	
	/**
	 * Each key is an objMemberId, or mSayhiDeletePrefix plus a template id or qid (see getID).
	 * deleteData splits the keys on that prefix.
	 */
	private HashSet<String> mDeleteSet = new HashSet<String>();//删除的id集合(包含sayhi的id)
	
	private final String mSayhiDeletePrefix = "sayhi_";//sayhi删除的前缀
	
	private boolean isSayHiEnable		= false;//是否打开打招呼功能
	private boolean isQuestionEnable = false;	//是否打开提问功能
	
	
	/**
	 *  将数据集合列表的数据，转换成ViewRule
	 */
	private void converListRule(ArrayList<MailItem> list) {
		if(list == null){//如果集合为空，则不执行
			return;
		}
		
		int size = list.size();
		for(int i=0;i<size;i++){
			MailItem item = list.get(i);
			
			
			ViewRuleSet ruleSet;
			// The row key depends on the type: qid for questions, emailTemplateId for say-his while
			// isSayHiEnable is on, and objMemberId otherwise, as deletion keys them.
			if(item.getSayHi() == 3){//如果是提问需要用qid为id
				ruleSet = ViewRuleSet.buildViewRuleSet(item.getQid());
			}else if(isSayHiEnable && isSayHiItem(item)){//如果是sayhi，需要用emailTemplateId为id
				ruleSet    = ViewRuleSet.buildViewRuleSet(item.getEmailTemplateId());
			}else{//否则用objMemberId为id
				ruleSet    = ViewRuleSet.buildViewRuleSet(item.getObjMemberId());//用objMemberId为id
			}
			
			
			// A freshly built set only matches an existing row if ViewRuleSet equality follows the
			// id given to buildViewRuleSet. Rows seen before are then skipped and add nothing to
			// mUnreadCount.
			if (!mItemRules.contains(ruleSet)) {
				
				ViewRule imgPhoto 	= ViewRule.instance();
				ruleSet.addRule(R.id.imgPhoto,    imgPhoto);
				// The avatar field may hold several comma-separated urls, and only the first is
				// used. A value with no comma is used whole.
				String smallAvatar = UrlTool.transformUrl(item.getAvatar().split(",")[0], FenteTix.avatarSmallType);//头像小图地址
				if (StringTool.isMale(item.getGender())) {//男
					imgPhoto.setAvatar(new ImageLoadOption(
							getBaseActivity().getImageLoader(), smallAvatar
							, getBaseActivity().getImageOptions(
									ImageOptionsStyle.ROUND_AVATAR_MALE)
							));
				} else {
					imgPhoto.setAvatar(new ImageLoadOption(
							getBaseActivity().getImageLoader(), smallAvatar
							, getBaseActivity().getImageOptions(
									ImageOptionsStyle.ROUND_AVATAR_FEMALE)
							));
				}
				
				ViewRule txtNickname = ViewRule.instance();
				ruleSet.addRule(R.id.txtNickname, txtNickname);
				
				ViewRule layoutVerify = ViewRule.instance();
				ruleSet.addRule(R.id.layoutVerify, layoutVerify);
				
				ViewRule img_VIP = ViewRule.instance();
				ruleSet.addRule(R.id.imgVip, img_VIP);
				txtNickname.setText(TextUtils.isEmpty(item.getNickname()) ? "":item
						.getNickname());
				
				/*********************************/
				/*****VIP标识、认证标识、个人昵称颜色*****/
				/********************************/
				//打招呼、提问情况
				if(!isSayHiItem(item)){
					//是否VIP
					if(item.getIsVipUser() == 0){
						layoutVerify.setVisible(View.GONE);//不认证,不显示,为GONE
						img_VIP.setVisible(View.INVISIBLE);//不VIP,不显示,为 INVISIBLE
						txtNickname.setTextColor(getResources().getColor(R.color.item_firstTextColor));//个人昵称颜色
					}else{
						layoutVerify.setVisible(View.VISIBLE);//认证,显示,为VISIBLE
						img_VIP.setVisible(View.INVISIBLE);//VIP=VISIBLE,此处暂时为不显示
						txtNickname.setTextColor(getResources().getColor(R.color.item_firstTextColor_vip));//个人昵称颜色
					}
				//打招呼类型：0普通，1打招呼，3提问
				}else if (3 != item.getSayHi()){//不是提问的打招呼隐藏VIP、认证标识、个人昵称颜色
					layoutVerify.setVisible(View.GONE);//不认证,不显示,为GONE
					img_VIP.setVisible(View.INVISIBLE);//VIP标识
					txtNickname.setTextColor(getResources().getColor(R.color.item_firstTextColor));//个人昵称颜色
				}
				
				/*********************************/
				/*****年龄、身高、城市 显示*****/
				/********************************/
				ViewRule txtSayHi = ViewRule.instance();
				ruleSet.addRule(R.id.txtSayHi, txtSayHi);
				
				ViewRule	txtAge 	= ViewRule.instance();
				ruleSet.addRule(R.id.txtAge, txtAge);
				ViewRule txtHeight = ViewRule.instance();
				ruleSet.addRule(R.id.txtHeight, txtHeight);
				ViewRule txtCity = ViewRule.instance();
				ruleSet.addRule(R.id.txtCity, txtCity);
				if(item.getSayHi() == 0){
					//普通消息
					txtSayHi.setVisible(View.GONE);
					txtAge.setVisible(View.VISIBLE);
					txtHeight.setVisible(View.VISIBLE);
					txtCity.setVisible(View.VISIBLE);
					txtAge.setText(item.getAge()>0?getResources().getString(R.string.txt_age_unit,item.getAge()):"");
					txtHeight.setText(item.getHeight()>0?getResources().getString(R.string.txt_height_unit,item.getHeight()):"");
					txtCity.setText(TextUtils.isEmpty(item.getWorkCity())?"":item.getWorkCity());
				}else if(3 == item.getSayHi()){//3 提问
					txtSayHi.setVisible(View.VISIBLE);
					txtAge.setVisible(View.GONE);
					txtHeight.setVisible(View.GONE);
					txtCity.setVisible(View.GONE);
					StringBuilder sb = new StringBuilder();
					sb.append(item.getNotAnswerCount()).append(getString(R.string.txt_question_ask));
					txtSayHi.setText(sb.toString());
				}else{
					//打招呼消息
					txtSayHi.setVisible(View.VISIBLE);
					txtAge.setVisible(View.GONE);
					txtHeight.setVisible(View.GONE);
					txtCity.setVisible(View.GONE);
					txtSayHi.setText(!TextUtils.isEmpty(item.getEmailTemplateContent())?item.getEmailTemplateContent():"");
				}
				
				
				/*********************************/
				/*****图片数量*****/
				/********************************/
				ViewRule txtPhopoCount = ViewRule.instance();
				ruleSet.addRule(R.id.txtPhopoCount, txtPhopoCount);
				
				// The photo count is shown only for ordinary mail with more than 3 photos, for
				// example "5" for 5 photos. It stays INVISIBLE rather than GONE so the row layout
				// keeps its space.
				if (item.getSayHi()==0 && item.getPhotoCount() > 3) {
					txtPhopoCount.setText(getString(R.string.txt_photoCount_unit,item.getPhotoCount()));
					txtPhopoCount.setVisible(View.VISIBLE);
				}else {
					txtPhopoCount.setVisible(View.INVISIBLE);
				}
				
				
				ViewRule txtTime = ViewRule.instance();
				ruleSet.addRule(R.id.txtTime, txtTime);
				txtTime.setText(TextUtils.isEmpty(item.getSendTime())?"":item.getSendTime());
				
				ViewRule txtUnReadCount = ViewRule.instance();
				ruleSet.addRule(R.id.txtUnReadCount, txtUnReadCount);
				if(item.getNotReadCount()>0){
					txtUnReadCount.setVisible(View.VISIBLE);
					txtUnReadCount.setText(StringTool.getUnReadCount(item.getNotReadCount()));
				}else{
					txtUnReadCount.setVisible(View.INVISIBLE);
				}

				
				// This sum covers only rows added since the last first-page reset. onResume
				// compares it with MainActivity.unreadCountMail to decide whether to reload.
				mUnreadCount += item.getNotReadCount();//累加未读数量
				
				
				ViewRule layoutItem 	= ViewRule.instance();
				ruleSet.addRule(R.id.layoutItem, layoutItem);
				// New rows are wired for the mode current at conversion time.
				// convertDeleteModeData rewires rows that already exist.
				if(mIsDeleteMode == true){
					
					
					// The long click is consumed so that a long press inside delete mode does not
					// restart selection through ItemOnLongClickListener.
					layoutItem.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							return true;
						}
					});
					layoutItem.setOnClickListener(new ItemChoiceOnClickListener(item));
					layoutItem.setBackground(item.isSelected()?R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
					
					// convertDeleteModeData casts this tag back to MailItem, so every row must
					// carry its item.
					ruleSet.setTag(item);
				}else{
					layoutItem.setOnClickListener(new ItemOnClickListener(item));
					layoutItem.setBackground(R.drawable.background_list_right_angle_selector);
					
					layoutItem.setOnLongClickListener(new ItemOnLongClickListener(item));
					
					ruleSet.setTag(item);
				}
				
				mItemRules.add(ruleSet);
			}
		}
	}
	
	/**
	 * 转换删除模式
	 */
	private void convertDeleteMode(boolean deleteMode){
		
		// The listener hears the new mode before mIsDeleteMode changes.
		if(mDeleteModeChangeListener != null){
			mDeleteModeChangeListener.onDeleteModeChange(deleteMode);
		}
		
		mIsDeleteMode = deleteMode;
		convertDeleteModeData();//转换数据
		if(deleteMode){//当前模式
			getBaseActivity().visibleSecondTitleBar();
			getBaseActivity().visibleBottomButton();
			getBaseActivity().setSecondTitleBarOnClick(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This guard stops a second exit when delete mode has already been left.
					if(mIsDeleteMode){
						convertDeleteMode(false);
					}
				}
			});
			
			getBaseActivity().setDeleteButtonOnClick(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delete();
				}
			});
			
			// If the selection is empty, this call leaves delete mode again. Entry from a long
			// press always adds one id first, so that path does not trigger it.
			refreshSecondTitleBar();
		}else{
			getBaseActivity().invisibleBottomButton();
			getBaseActivity().invisibleSecondTitleBar();
		}

	}
	
	/**
	 * 删除模式数据转换
	 */
	private void convertDeleteModeData(){
		
		
		for(int i=0;i<mItemRules.size();i++){
			ViewRuleSet ruleSet = mItemRules.get(i);
			final MailItem item = (MailItem)ruleSet.getTag();
			
			ViewRule layoutItem = ruleSet.get(R.id.layoutItem);
			if(mIsDeleteMode == true){

				layoutItem.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
				layoutItem.setOnClickListener(new ItemChoiceOnClickListener(item));//选择模式
				layoutItem.setBackground(item.isSelected()?R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
			}else{
				// Leaving delete mode clears the selection flags. mDeleteSet is left as is and is
				// replaced on the next long press.
				item.setSelected(false);
				
				layoutItem.setOnLongClickListener(new ItemOnLongClickListener(item));
				layoutItem.setOnClickListener(new ItemOnClickListener(item));
				layoutItem.setBackground(R.drawable.background_list_right_angle_selector);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void delete(){
		
		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteData();
			}
		};
		
		// The confirm text shows mDeleteSet.size(), which counts sayhi and question keys as well
		// as mail keys.
		DialogTool.buildAlertDialog(
				getActivity()
				, R.drawable.ic_dialog_info
				, getString(R.string.alert_alert)
				, getString(R.string.txt_delete_count_unit,String.valueOf(mDeleteSet.size()))
				, getString(R.string.btn_delete)
				, confirmListener
				, getString(R.string.btn_cancel)
				, null
				).show();
	}
	
	/**
	 * Example: keys {"12","sayhi_7","sayhi_9"} give objMemberIds "12" and templateIds "7,9". Order
	 * follows HashSet iteration, and question qids travel as templateIds.
	 */
	private void deleteData(){
		StringBuilder deleteIds 	 = new StringBuilder();
		StringBuilder deleteSayHiIds = new StringBuilder();
		
		for(String key:mDeleteSet){
			// Empty keys are skipped. If every key is empty, no request is sent and no progress
			// dialog is shown.
			if(!TextUtils.isEmpty(key)){
				if(key.startsWith(mSayhiDeletePrefix)){
					deleteSayHiIds.append(key.substring(mSayhiDeletePrefix.length())+",");
				}else{
					deleteIds.append(key+",");
				}
			}
		}

		
		if (!TextUtils.isEmpty(deleteIds.toString())||!TextUtils.isEmpty(deleteSayHiIds.toString())) {//如果有需要删除的对象
			
			// This drops the trailing comma, so "7,9," becomes "7,9".
			String deleteIdsStr = deleteIds.toString().length()>0?deleteIds.toString().substring(0,deleteIds.length()-1):"";//截取,为逗号分隔的字符
			String deleteSayHiIdsStr = deleteSayHiIds.toString().length()>0?deleteSayHiIds.toString().substring(0,deleteSayHiIds.length()-1):"";//截取,为逗号分隔的字符
			getBaseActivity().showProgressDialog();
			requestAsync(TaskKey.EMAIL_DELETE_INBOX_BY_ID_V12, "email/delete-email-by-id.do", BaseBean.class, new String[]{
					"objMemberIds",deleteIdsStr,
					"templateIds",deleteSayHiIdsStr
					});
		}
	}
	

	
	
	/**
	 * 查询列表数据
	 */
	private void findData() {
		
		// The unread count is refetched with every first-page query.
		if(mCurrentPageIndex == 1||mStartIndex == 0){//第一页时同时获取未读数量
			getUnReadCount();
		}
		
		if(isSayHiEnable == true || isQuestionEnable == true){
				
			//拼接模板类型，首位逗号在请求时去掉
			String value = ",";
			if (isSayHiEnable==true) {
				value=value+"sayhi,";
			}
			
			if (isQuestionEnable==true) {
				value=value+"question";
			}
			
			boolean showDialog = mStartIndex == 0?true:false;
			requestAsync(
					TaskKey.MAIL_INBOX_LIST_V12
					, "email/receive-email-list.do"
					, MailListBean.class
					, showDialog
					, new String[]{
							"startIndex", String.valueOf(mStartIndex),//开始的行数 
							"templateType", value.substring(1)
					});
		}else{

			boolean showDialog = mStartIndex == 0?true:false;
			requestAsync(
					TaskKey.MAIL_INBOX_LIST_V12
					, "email/receive-email-list.do"
					, MailListBean.class
					, showDialog//是首次查询才显示
					, new String[]{
					"startIndex", String.valueOf(mStartIndex)//开始的行数
						});
		}
	}
	
	private void findViews(View view) {
		list = (PullToRefreshListView)view.findViewById(R.id.list);
		
		layoutEmpty = view.findViewById(R.id.layoutEmpty);
		imgEmtpyLogo = (ImageView) view.findViewById(R.id.imgEmtpyLogo);
		txtEmtpyTitle = (TextView)view.findViewById(R.id.txtEmtpyTitle);
		txtEmtpyMsg = (TextView)view.findViewById(R.id.txtEmtpyMsg);
		btnEmtpy = (Button) view.findViewById(R.id.btnEmtpy);
		
	}
	
	
	private boolean isSayHiItem(MailItem item){
		return 1 == item.getSayHi()?true:false;
	}
	
	/**
	 * sayHi 0 gives the objMemberId, sayHi 1 the prefix plus emailTemplateId, and any other value
	 * the prefix plus qid.
	 */
	private String getID(MailItem i){
		return i.getSayHi()==0?i.getObjMemberId():(1==i.getSayHi()?mSayhiDeletePrefix + i.getEmailTemplateId():mSayhiDeletePrefix + i.getQid());
	}

	private void getUnReadCount() {
		requestAsync(TaskKey.EMAIL_UNREAD_COUNT, "email/unread-count.do", EmailUnReadCount.class);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEmtpy:
			Intent intent = new Intent(getActivity(), RecNewActivity.class);
			intent.putExtra("extra_new_rec_type", "new_rec_type_normal");
			getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			break;
		default:
			break;
		}
		
		
		
	}
	
	public void loadData() {
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIsInitQuery = false;//设置初始查询为否
		
		// Both features are enabled only when the server property is on and the logged-in account
		// is not male.
		isSayHiEnable	= FenteTix.getSystemProperty().isNewSayHi() && !StringTool.isMale(FenteTix.loginAccount.getGender());//开启新打招呼，且是女生
		isQuestionEnable = FenteTix.getSystemProperty().isQuestion()&& !StringTool.isMale(FenteTix.loginAccount.getGender());
		
		
		
		mAdapter = new BaseSimpleAdapter(getActivity(), R.layout.mail_list_item, mItemRules);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// This is a fresh view each time. If a completed query found nothing, the empty layout is
		// restored here because onTaskResult will not run again.
		View view = inflater.inflate(R.layout.mail_list_fragment, null);
		
		findViews(view);
		
		setListeners();
		
		if (mIsInitQuery && mItemRules.size()==0) {//已查询且为空，显示空布局
			visibleEmptyLayout();
		}
		
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		boolean result = false;
		// Back first leaves delete mode and consumes the key. Only outside delete mode is it
		// passed on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mIsDeleteMode == true){//删除模式
				convertDeleteMode(false);
				result = true;
			}else{//返回=退出
				result = super.onKeyDown(keyCode);
			}
		}else{
			result = super.onKeyDown(keyCode);
		}
		return result;
	}
	
	@Override
	public void onLastItemVisible() {
		
		// Once an end-page result has arrived, scrolling to the bottom requests nothing more.
		if(!mIsLastPage){//如果不是最后一页
			findData();
			mAdapter.setLoadItemStyle(LoadItemStyle.Loading, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	
	/**
	 * 刷新
	 */
	public void autoRefresh(){
		mCurrentPageIndex = 1;//当前页码
		mStartIndex	 	  = 0;
		mIsLastPage 	  = false;//是否最后一页
		
		findData();
	}
	
	
	
	/**
	 * 隐藏空布局
	 */
	private void invisibleEmptyLayout(){
		layoutEmpty.setVisibility(View.GONE);
	}
	
	
	private void refreshSecondTitleBar(){
		int dataSize = mDeleteSet.size();
		getBaseActivity().setSecondTitleText(getString(R.string.txt_choice_count_unit,String.valueOf(dataSize)));//选择数量标题栏
		if(dataSize == 0){
			convertDeleteMode(false);
		}
	}
	
	/**
	 * Clearing mIsInitQuery makes the next onResume take the initial branch and requery from row
	 * 0.
	 */
	private void resetState(){
		mIsInitQuery      = false;//是否已经初始化查询
		
		mIsLastPage = false;
		mIsRefreshComplate = false;
		
		mCurrentPageIndex = 1;//当前页码
		mStartIndex	 	  = 0;
	}
	
	private void setListeners(){
		list.setAdapter(mAdapter);
		list.setMode(Mode.PULL_FROM_START);
		list.setOnRefreshListener(this);
		list.setOnPullEventListener(this);
		list.setOnLastItemVisibleListener(this);
		
		
	}
	
	
	/**
	 * 显示空布局
	 */
	private void visibleEmptyLayout(){
		layoutEmpty.setVisibility(View.VISIBLE);
		imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
		txtEmtpyTitle.setText(R.string.txt_mail_inbox_empty);
		txtEmtpyMsg.setText(R.string.txt_say_hi_reception_more);
		
		btnEmtpy.setVisibility(StringTool.isMale(FenteTix.loginAccount.getGender())?View.INVISIBLE:View.VISIBLE);//为男，不显示查找缘分;为女显示查找缘分
		
		btnEmtpy.setText(R.string.txt_find_fate);
		btnEmtpy.setOnClickListener(this);
	}

	private class ItemOnClickListener implements OnClickListener {

		MailItem item;
		
		ItemOnClickListener(MailItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			if(v instanceof ImageView){
				Intent intent = new Intent(getActivity(), ThridDataActivity.class);
				intent.putExtra("extra_user_id",item.getObjMemberId());
				getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				return;
			}
			
			
			boolean needRequestUnreadCount = false;//是否需要重新更新未读数量（如果点击某一条未读信息）
			if(item.getNotReadCount()>0){
				needRequestUnreadCount = true;//需要更新未读数量
				// Opening an unread item forces a full reload on return, so counts and badges
				// match the server.
				resetState();
				
				MobclickAgent.onEvent(getActivity(), "v2ShowUnreadMail");//友盟统计
			}
			

			if(item.getSayHi() == 0){//普通情况
				
				Intent intent = new Intent(getActivity(), MailContentActivity.class);
				intent.putExtra("extra_obj_member_id",item.getObjMemberId());
				intent.putExtra("extra_request_unread_count",needRequestUnreadCount);//是否请求更新未读数量
				intent.putExtra("extra_is_write_letter",false);//是否点击写信进入信件信息
				getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			}else if(item.getSayHi() == 3){//提问
				Intent intent = new Intent(getActivity(), AnswerMailActivity.class);
				intent.putExtra("question", item);
				getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			}else{
				
				//打招呼
				if(TextUtils.isEmpty(item.getEmailTemplateId()))
					return;
				
				Intent intent = new Intent(getActivity(), SayHiReplyActivity.class);
				intent.putExtra("extra_data",item.getEmailTemplateId());//EmailTemplate  Id
				intent.putExtra("extra_data2", item.getEmailTemplateContent());//EmailTemplate  Content
				intent.putExtra("extra_data3", item.getNotReadCount());//未读数量 
				intent.putExtra("extra_data4", item.getObjMemberId());//objMemberId 
				
				
				
				getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			}
			
		
		}
		
	}

	
	private class ItemOnLongClickListener implements OnLongClickListener{

		MailItem item;
		ItemOnLongClickListener(MailItem item){
			this.item = item;
		}
		
		@Override
		public boolean onLongClick(View v) {
			
			// A long press always starts a new selection holding just this item.
			item.setSelected(true);

			
			mDeleteSet.clear();//清空现有

			mDeleteSet.add(getID(item));
			
			
			convertDeleteMode(true);
			
			
			return true;
		}
		
	}
	
	private class ItemChoiceOnClickListener implements OnClickListener{

		MailItem item;
		ItemChoiceOnClickListener(MailItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			item.setSelected(!item.isSelected());
			// The background is set on the view right away. The rule change below keeps it the
			// same after rebinding.
			v.setBackgroundResource(item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
			
			if(item.isSelected() == true){
				mDeleteSet.add(getID(item));
			}else{
				mDeleteSet.remove(getID(item));
			}
			
			refreshSecondTitleBar();
			convertDeleteModeData();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list may have finished refreshing while another screen was in front. Completing it
		// again here resets the pull header.
		if(mIsRefreshComplate){//在其它界面停留还原时，可能处于刷新完成状态，所以在此恢复默认状态
			mIsRefreshComplate = false;
			list.onRefreshComplete();
		}
		
		// Once a query has run, or while one is running, the list reloads only if the global
		// unread count has moved away from the sum over the loaded rows.
		if(list.getState() == State.REFRESHING || mIsInitQuery){//如果不是初始状态
			if(mUnreadCount != MainActivity.unreadCountMail){
				autoRefresh();
			}
		}else{//是初始状态
			list.startRefresh();
			//重置
			if(AnswerMailActivity.hasReply){//如果已回答提问
				resetState();
			}
		
			findData();	
		}
		
		MobclickAgent.onPageStart(TAG);
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Print.d(TAG, "onRefresh-->"+list.getState() +", mIsPullRefresh="+ mIsPullRefresh);
		// Only a pull released from the top (set in onPullEvent) reloads. The flag is cleared on
		// every refresh call.
		if(mIsPullRefresh){
			autoRefresh();
		}
		mIsPullRefresh = false;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
		Print.d(TAG, "onPullEvent-->state ="+state +", direction="+direction);
		if(Mode.PULL_FROM_START == direction){
			if(State.RELEASE_TO_REFRESH == state){
				mIsPullRefresh = true;//下拉刷新
			}
		}
	}

	//各异步任务回调
	@Override
	public void onTaskResult(int taskId, BaseBean result) 
	{
		// An unread-count result that arrives while mStartIndex is 0 skips the base handling.
		// Every other result goes through it.
		if(!(taskId==TaskKey.EMAIL_UNREAD_COUNT && mStartIndex == 0))
		{
			super.onTaskResult(taskId, result);
		}
		switch (taskId) {
		case TaskKey.MAIL_INBOX_LIST_V12://收件箱列表
		{
			list.onRefreshComplete();
			mIsRefreshComplate = true;
			
			// On failure the footer shows the failed state. The empty layout below is still
			// updated.
			if(result.isFailed()){
				mAdapter.setLoadItemStyle(LoadItemStyle.Failed, false);
			}
			if (result.isStatusSuccess() || result.isStatusEndPage()) {
				
				// The first page replaces the rows and the unread sum instead of appending.
				if(mCurrentPageIndex == 1||mStartIndex == 0){//如果是第一个页面，或者开始行为默认值0
					mItemRules.clear();
					mUnreadCount = 0;
				}
				
				mIsInitQuery = true;//标志改变为已经初始化
				
				MailListBean bean = (MailListBean)result;
				if(bean.getData() != null){
					converListRule(bean.getData());
					
					mCurrentPageIndex++;//当前页面增加
					// The next offset is the number of rows held. For example, 20 rows plus a page
					// of 20 with 2 repeats gives 38.
					mStartIndex = mItemRules.size();//获取元素
					
					if (result.isStatusEndPage()) {
						mIsLastPage = true;//判断是否最后页面,如果是则不需要再去请求
						mAdapter.invisibleRefreshItem();
						list.setFooterDividersEnabled(true);//设置可以显示分隔线，因为正在刷新按钮隐藏了，不显示底部分隔线
					}else{
						mAdapter.visibleRefreshItem();
						mAdapter.setLoadItemStyle(LoadItemStyle.Loading, false);
						list.setFooterDividersEnabled(false);//设置不显示分隔线，因为正在刷新按钮显示了
					}
				}
			}
		
			mAdapter.notifyDataSetChanged();
			
			if (mItemRules.size() == 0) {
				visibleEmptyLayout();
			}else{
				invisibleEmptyLayout();
			}
		}
		break;
		
		case TaskKey.EMAIL_DELETE_INBOX_BY_ID_V12://删除列表数据
		{
			if (result.isStatusSuccess()) {
				
				
				for(String key: mDeleteSet){
					if(key.startsWith(mSayhiDeletePrefix)){
						key = key.substring(mSayhiDeletePrefix.length());
					}
				
					// Keys are stripped of the prefix and rebuilt as rule sets. This removes rows
					// only where that id equals the id the row was built with.
					ViewRuleSet ruleSet = ViewRuleSet.buildViewRuleSet(key);
					mItemRules.remove(ruleSet);
				}
				
				mAdapter.notifyDataSetChanged();
				mDeleteSet.clear();
				
				// If every loaded row was deleted but more pages exist, the list is reloaded from
				// row 0.
				if(mIsLastPage == false && mItemRules.size() == 0){//不是最后一页，且空，重置再查询一次
					resetState();
					findData();
				}
				
				getUnReadCount();//删除时重新查询未读数量(通知主界面和发送界面更新未读数量)
			}
			
			// Delete mode is left whether or not the delete succeeded.
			convertDeleteMode(false);

			getBaseActivity().dismissProgressDialog();
		}
		break;
		case TaskKey.EMAIL_UNREAD_COUNT://未读邮件数量
		{
			if (result.isStatusSuccess()) {
				EmailUnReadCount bean = (EmailUnReadCount)result;
				MainActivity.unreadCountAdmin	= bean.getData().getAdminCount();//管理员未读邮件
				MainActivity.unreadCountMail	= bean.getData().getReceiveCount();//接收邮件未读
				
				
				//通知MainAcitivy更新未读数量
				if(getBaseActivity() != null && getBaseActivity() instanceof MainActivity){
					((MainActivity)getBaseActivity()).refreshUnReadCount();
				}
				
				// The parent MailFragment is told as well, so its tab counts follow the new
				// totals.
				if(getBaseFragment() != null && getBaseFragment() instanceof MailFragment){
					((MailFragment)getBaseFragment()).refreshUnReadCount();
				}
			}

		}
		break;
		default:
			break;
		}
		
		
	}
	

	
	
}
