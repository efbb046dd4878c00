/*
 * Shows a paged inbox of mail and greeting items in a pull-to-refresh list and lets the user pick
 * rows and delete them. findViews wires the list and starts findData, and each MAIL_INBOX_LIST_V12
 * result goes through onTaskResult into converListRule, which turns every MailItem into a
 * ViewRuleSet row in mItemRules. mStartIndex, mIsLastPage and mIsPullRefresh decide when the next
 * page or a full reload is requested. A long press enters delete mode; the picked ids collect in
 * mDeleteSet, delete and deleteData send them, and the delete result removes the matching rows and
 * leaves delete mode.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.MailListBean;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.DeleteModeChangeListener;
import com.fentetix.widget.listview.BaseSimpleAdapter;
import com.fentetix.widget.listview.BaseSimpleAdapter.LoadItemStyle;
import com.fentetix.widget.listview.ViewRule;
import com.fentetix.widget.listview.ViewRuleSet;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshBase.Mode;
import com.fentetix.widget.listview.library.PullToRefreshBase.State;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Acts as its own listener for pull-to-refresh, pull events and reaching the last row.
 */
public class SayHiListActivity extends BaseTaskActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnPullEventListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener{

	private BaseSimpleAdapter mAdapter;
	/**
	 * Backs the adapter; rows are only changed here and then shown by calling
	 * notifyDataSetChanged. The code relies on sets built from the same objMemberId comparing
	 * equal, both to skip duplicates and to remove rows after a delete.
	 */
	private ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();
	private PullToRefreshListView list;
	/**
	 * objMemberIds of the selected rows; as a set, picking the same row twice keeps one entry.
	 */
	private HashSet<String> mDeleteSet = new HashSet<String>();
	/**
	 * Ids with this prefix are sent as template ids with the prefix cut off; all other ids are
	 * sent as member ids.
	 */
	private final String mSayhiDeletePrefix = "sayhi_";
	
	/**
	 * 是否删除模式
	 */
	private boolean mIsDeleteMode = false;
	/**
	 * May be null; when set, it is told of each mode change before the rows are rebuilt.
	 */
	protected DeleteModeChangeListener mDeleteModeChangeListener;
	
	
	/**
	 * Set by onPullEvent when a pull from the top is released, then read and cleared by onRefresh.
	 */
	private boolean mIsPullRefresh = false;
	private boolean mIsRefreshComplate = false;
	
	private int mCurrentPageIndex = 1;
	/**
	 * Row offset sent as startIndex. 0 means the first page: that request is made with the retry
	 * flag and its result replaces all rows.
	 */
	private int mStartIndex = 0;
	/**
	 * Set by an end-page result; it stops onLastItemVisible from loading more until autoRefresh
	 * resets it.
	 */
	private boolean mIsLastPage = false;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must hold a PullToRefreshListView with id list, which findViews looks up.
		setContentView(R.layout.userprofile_edit_question_fragment);
		findViews();
	}
	

	private void findViews() {
		visibleTitleBar();
		setTitleText(getString(R.string.txt_tityle_sayHi));
		setLeftBackButton(true);
		
		mAdapter = new BaseSimpleAdapter(this, R.layout.mail_list_item, mItemRules);
		list = (PullToRefreshListView) findViewById(R.id.list);
		list.setAdapter(mAdapter);
		// Only pull-down refresh is enabled; later pages load through onLastItemVisible instead.
		list.setMode(Mode.PULL_FROM_START);
		list.setOnRefreshListener(this);
		list.setOnPullEventListener(this);
		list.setOnLastItemVisibleListener(this);
		
		// First load, with mStartIndex still 0.
		findData();
	}
	
	
	/**
	 * Appends one row per new item to the end of mItemRules; a null list adds nothing.
	 */
	private void converListRule(ArrayList<MailListBean.MailItem> items) {
		if (items != null){
			int count = items.size();
			for (int i = 0; i < count; i++) {
				MailListBean.MailItem item = items.get(i);
				
				ViewRuleSet mailItemRuleSet = ViewRuleSet.buildViewRuleSet(item.getObjMemberId());
				// A row set equal to one already in the list is skipped, so repeated pages add no
				// duplicate rows.
				if (!mItemRules.contains(mailItemRuleSet)){
					ViewRule imgPhotoVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.imgPhoto, imgPhotoVRule);
					// The avatar uses the small-size URL, and the gender picks the round
					// placeholder style, male or female.
					String url = UrlTool.transformUrl(item.getAvatar(), FenteTix.avatarSmallType);
					if (StringTool.isMale(item.getGender())) {
						imgPhotoVRule.setAvatar(new ViewRule.ImageLoadOption(getImageLoader(), url, getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE)));
					}else{
						imgPhotoVRule.setAvatar(new ViewRule.ImageLoadOption(getImageLoader(), url, getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE)));
					}
					
					ViewRule txtNicknameVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.txtNickname, txtNicknameVRule);
					ViewRule vipLayoutVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.layoutVerify, vipLayoutVRule);
					ViewRule imgVipVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.imgVip, imgVipVRule);
					
					txtNicknameVRule.setText((TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname()));
					// Any nonzero VIP flag shows the verify layout and the VIP nickname color.
					if (item.getIsVipUser() != 0){
						vipLayoutVRule.setVisible(View.VISIBLE);
						imgVipVRule.setVisible(View.INVISIBLE);
						txtNicknameVRule.setTextColor(getResources().getColor(R.color.item_firstTextColor_vip));
					}else{
						vipLayoutVRule.setVisible(View.GONE);
						imgVipVRule.setVisible(View.INVISIBLE);
						txtNicknameVRule.setTextColor(getResources().getColor(R.color.item_firstTextColor));
					}

					ViewRule txtSayHiVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.txtSayHi, txtSayHiVRule);
					ViewRule txtAgeVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.txtAge, txtAgeVRule);
					ViewRule txtHeightVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.txtHeight, txtHeightVRule);
					ViewRule txtCityVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.txtCity, txtCityVRule);
					
					txtSayHiVRule.setVisible(View.GONE);
					txtAgeVRule.setVisible(View.VISIBLE);
					txtHeightVRule.setVisible(View.VISIBLE);
					txtCityVRule.setVisible(View.VISIBLE);
					
					// Age and height show only when positive; an age of 0 gives empty text, not a
					// unit label.
					txtAgeVRule.setText(item.getAge() > 0 ? getResources().getString(R.string.txt_age_unit, item.getAge()) : "");
					txtHeightVRule.setText(item.getHeight() > 0 ? getResources().getString(R.string.txt_height_unit, item.getHeight()) : "");
					txtCityVRule.setText(TextUtils.isEmpty(item.getWorkCity()) ? "" : item.getWorkCity());
					
					
					ViewRule txtPhotoCountVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.txtPhopoCount, txtPhotoCountVRule);
					// The photo count shows only on items whose sayHi value is 0 and that have
					// more than 3 photos: 5 photos shows the label, 3 hides it.
					if ((item.getSayHi() != 0) || item.getPhotoCount() <= 3) {
						txtPhotoCountVRule.setVisible(View.INVISIBLE);
					}else{
						txtPhotoCountVRule.setText(getString(R.string.txt_photoCount_unit ,item.getPhotoCount()));
						txtPhotoCountVRule.setVisible(View.VISIBLE);
					}
					
					
					ViewRule txtTimeVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.txtTime, txtTimeVRule);
					txtTimeVRule.setText(TextUtils.isEmpty(item.getSendTime()) ? "" : item.getSendTime());
					
					
					ViewRule txtUnReadCountRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.txtUnReadCount, txtUnReadCountRule);
					// The unread badge shows only for a positive count, with its text formatted by
					// StringTool.getUnReadCount.
					if (item.getNotReadCount() > 0){
						txtUnReadCountRule.setVisible(View.VISIBLE);
						txtUnReadCountRule.setText(StringTool.getUnReadCount(item.getNotReadCount()));
					}else{
						txtUnReadCountRule.setVisible(View.INVISIBLE);
					}
					
					ViewRule layoutItemVRule = ViewRule.instance();
					mailItemRuleSet.addRule(R.id.layoutItem, layoutItemVRule);
					
					// These branches match convertDeleteModeData, so a page that arrives while
					// delete mode is on gets selection listeners too.
					if (mIsDeleteMode){// 长按处于删除状态，可选择要删除的对象
						// In delete mode a long press is consumed and does nothing.
						layoutItemVRule.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								return true;
							}
						});
						layoutItemVRule.setOnClickListener(new ItemChoiceOnClickListener(item));
						layoutItemVRule.setBackground(item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
						// The item is kept as the tag so convertDeleteModeData can recover it and
						// rewire the row.
						mailItemRuleSet.setTag(item);
					}else{
						layoutItemVRule.setOnClickListener(new ItemOnClickListener(item));
						layoutItemVRule.setBackground(R.drawable.background_list_right_angle_selector);
						layoutItemVRule.setOnLongClickListener(new ItemOnLongClickListener(item));
						mailItemRuleSet.setTag(item);
					}
					mItemRules.add(mailItemRuleSet);
				}
			}
		}
	}

	/**
	 * Starts delete mode with only the pressed item chosen: the set is cleared first, so
	 * refreshSecondTitleBar then counts 1.
	 */
	private class ItemOnLongClickListener implements View.OnLongClickListener{

		MailListBean.MailItem item;
		ItemOnLongClickListener(MailListBean.MailItem item){
			this.item = item;
		}
		
		@Override
		public boolean onLongClick(View v) {
			item.setSelected(true);
			mDeleteSet.clear();
			mDeleteSet.add(item.getObjMemberId());
			convertDeleteMode(true);
			
			return true;
		}
	}
	
	/**
	 * A click on an ImageView opens the profile; a click elsewhere opens the mail thread when
	 * sayHi is 0, otherwise the greeting reply screen.
	 */
	private class ItemOnClickListener implements View.OnClickListener{

		MailListBean.MailItem item;
		ItemOnClickListener(MailListBean.MailItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			if (v instanceof ImageView){
				Intent intent = new Intent(SayHiListActivity.this, ThridDataActivity.class);
				intent.putExtra("extra_user_id", item.getObjMemberId());
				gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			}else{
				boolean isRequestUnreadCount = false;
				// The thread screen is asked to request unread counts only when this item had
				// unread mail.
				if (item.getNotReadCount() > 0){
					isRequestUnreadCount = true;
					MobclickAgent.onEvent(SayHiListActivity.this, "v2ShowUnreadMail");
				}
				
				if (item.getSayHi() == 0){
					Intent intent = new Intent(SayHiListActivity.this, MailContentActivity.class);
					intent.putExtra("extra_obj_member_id", item.getObjMemberId());
					intent.putExtra("extra_request_unread_count", isRequestUnreadCount);
					gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
				}else{
					// Greeting items without a template id do nothing on click.
					if (!TextUtils.isEmpty(item.getEmailTemplateId())){
						Intent intent = new Intent(SayHiListActivity.this, SayHiReplyActivity.class);
						intent.putExtra("extra_data", item.getEmailTemplateId());
						intent.putExtra("extra_data2", item.getEmailTemplateContent());
						intent.putExtra("extra_data3", item.getNotReadCount());
						intent.putExtra("extra_data4", item.getObjMemberId());
						gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
					}
				}
			}
		}
	}
	
	/**
	 * 设置删除模式
	 */
	private void convertDeleteMode(boolean value){
		// The listener is told first, then the flag is set and every row is rewired for the new
		// mode before the title and bottom bars change.
		if (mDeleteModeChangeListener != null)
			mDeleteModeChangeListener.onDeleteModeChange(value);
		mIsDeleteMode = value;
		convertDeleteModeData();
		
		if (value){
			visibleSecondTitleBar();// 显示二级title
			visibleBottomButton();// 显示底部删除button
			setSecondTitleBarOnClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mIsDeleteMode){
						convertDeleteMode(false);
					}
				}
			});
			setDeleteButtonOnClick(new View.OnClickListener() {
				public void onClick(View v) {
					delete();
				}
			});
			// The selection count is shown, and if it is 0 this call turns delete mode off again;
			// the false branch does not call back here, so the calls stop.
			refreshSecondTitleBar();
		}else{
			invisibleBottomButton();// 隐藏底部删除button
			invisibleSecondTitleBar();// 隐藏二级title
		}
	}
	
	/**
	 * 数据转换处理
	 */
	private void convertDeleteModeData(){
		// Rewires every row from mIsDeleteMode; leaving delete mode also clears each item's
		// selected flag, so the highlights do not return later.
		for (int i = 0; i < mItemRules.size(); i++) {
			ViewRuleSet itemVRule = mItemRules.get(i);
			// Relies on converListRule having tagged every row with its MailItem.
			final MailListBean.MailItem item = (MailListBean.MailItem) itemVRule.getTag();
			ViewRule layoutItemVRule = itemVRule.get(R.id.layoutItem);
			if (mIsDeleteMode){
				layoutItemVRule.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						return true;
					}
				});
				layoutItemVRule.setOnClickListener(new ItemChoiceOnClickListener(item));
				layoutItemVRule.setBackground(item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
			}else{
				item.setSelected(false);
				layoutItemVRule.setOnLongClickListener(new ItemOnLongClickListener(item));
				layoutItemVRule.setOnClickListener(new ItemOnClickListener(item));
				layoutItemVRule.setBackground(R.drawable.background_list_right_angle_selector);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新二级title
	 */
	private void refreshSecondTitleBar(){
		// Example: deselecting the one remaining choice gives 0, which ends delete mode.
		int choiceCount = mDeleteSet.size();
		setSecondTitleText(getString(R.string.txt_choice_count_unit,String.valueOf(choiceCount)));
		if (choiceCount == 0){
			convertDeleteMode(false);
		}
	}
	
	/**
	 * Toggles one item's selection while in delete mode and keeps mDeleteSet in step with it.
	 */
	private class ItemChoiceOnClickListener implements View.OnClickListener{

		MailListBean.MailItem item;
		ItemChoiceOnClickListener(MailListBean.MailItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			item.setSelected(!item.isSelected());
			// The clicked view's background is set at once, before the adapter redraws.
			v.setBackgroundResource(item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
			
			if (item.isSelected())
				mDeleteSet.add(item.getObjMemberId());
			else
				mDeleteSet.remove(item.getObjMemberId());
			
			// The title refresh runs first because it may end delete mode; the rebuild then uses
			// whichever mode is current.
			refreshSecondTitleBar();
			convertDeleteModeData();
		}
	}
	
	/**
	 * 删除确认
	 */
	private void delete() {
		// Asks for confirmation and shows the number chosen; only the delete button calls
		// deleteData, and cancel has no action.
		DialogTool.buildAlertDialog(this, R.drawable.ic_dialog_info, getString(R.string.alert_alert), getString(R.string.txt_delete_count_unit,String.valueOf(mDeleteSet.size())), getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteData();
				
			}
		}, getString(R.string.btn_cancel), null).show();
	}
	
	/**
	 * 删除数据
	 */
	private void deleteData() {
		// Splits the chosen ids into two comma-joined lists. Example: {"sayhi_12", "345"} gives
		// templateIds "12" and objMemberIds "345", after the trailing comma of each list is cut
		// off.
		StringBuilder memberIds = new StringBuilder();
		StringBuilder emailTemplateIds = new StringBuilder();
		for (String id : mDeleteSet) {
			if (!TextUtils.isEmpty(id)){
				if (id.startsWith(mSayhiDeletePrefix)){
					emailTemplateIds.append(id.substring(mSayhiDeletePrefix.length())+",");
				}else{
					memberIds.append(id+",");
				}
			}
		}
		
		// Empty ids are skipped; if nothing is left, no request is sent and no progress dialog is
		// shown.
		if (!TextUtils.isEmpty(memberIds.toString()) || !TextUtils.isEmpty(emailTemplateIds.toString())) {
			String memberIdStr = memberIds.toString().length() > 0 ? memberIds.toString().substring(0, memberIds.length()-1) : "";
			String emailTemplateId = emailTemplateIds.toString().length() > 0 ? emailTemplateIds.toString().substring(0, emailTemplateIds.length()-1) : "";
			// The progress dialog is dismissed when the EMAIL_DELETE_INBOX_BY_ID_V12 result
			// arrives.
			showProgressDialog();
			requestAsync(TaskKey.EMAIL_DELETE_INBOX_BY_ID_V12, "email/delete-email-by-id.do", BaseBean.class, new String[]{"objMemberIds", memberIdStr, "templateIds", emailTemplateId});
		}
	}
	
	private void findData() {
		// Only the first page is requested with the retry flag set.
		boolean isRetry = mStartIndex == 0;
		requestAsync(TaskKey.MAIL_INBOX_LIST_V12, "email/receive-email-list.do", MailListBean.class, isRetry, new String[]{"startIndex", String.valueOf(mStartIndex)});
	}

	/**
	 * 自动刷新数据
	 */
	public void autoRefresh() {
		// Going back to offset 0 makes the next list result clear all rows, and clearing
		// mIsLastPage allows paging again.
		mCurrentPageIndex = 1;
		mStartIndex = 0;
		
		mIsLastPage = false;
		findData();
	}


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads only when a release from the top came first; the flag is cleared either way.
		if (mIsPullRefresh)
			autoRefresh();
		mIsPullRefresh = false;
	}


	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State event, Mode direction) {
		// Only a release-to-refresh event on a pull from the top arms the reload.
		if (Mode.PULL_FROM_START == direction && State.RELEASE_TO_REFRESH == event){
			mIsPullRefresh = true;
		}
	}


	@Override
	public void onLastItemVisible() {
		// A new page is requested and the footer shows loading only while more pages remain.
		if (!mIsLastPage){
			findData();
			mAdapter.setLoadItemStyle(LoadItemStyle.Loading, true);
		}
	}

	
	@Override
	public void onTaskResult(int task, BaseBean result) {
		// The base handling runs for every task except EMAIL_UNREAD_COUNT while the offset is still
		// 0, that is, while no page has been stored yet.
		if (task != TaskKey.EMAIL_UNREAD_COUNT || mStartIndex != 0)
			super.onTaskResult(task, result);		
		switch (task) {
		case TaskKey.MAIL_INBOX_LIST_V12:
			// The pull indicator is stopped whatever the result.
			list.onRefreshComplete();
			
			mIsRefreshComplate = true;
			// A failed request switches the footer to its failed style.
			if (result.isFailed())
				mAdapter.setLoadItemStyle(LoadItemStyle.Failed, false);
			
			if (result.isStatusSuccess() || result.isStatusEndPage()) {
				MailListBean mailListBean = (MailListBean) result;
				if (mailListBean.getData() != null){
					// The first page, at offset 0, replaces the rows held.
					if (mStartIndex == 0)
						mItemRules.clear();
					converListRule(mailListBean.getData());
					
					// The next request offset is the number of rows now held, not a page count.
					// Example: 20 rows held, then a page of 20 where 2 equal rows already held
					// gives 38.
					mStartIndex = mItemRules.size();
					
					// An end page hides the footer and stops further paging; any other success
					// keeps the footer in loading style for the next page.
					if (result.isStatusEndPage()){
						mIsLastPage = true;
						mAdapter.invisibleRefreshItem();
						list.setFooterDividersEnabled(true);
					}else{
						mAdapter.visibleRefreshItem();
						mAdapter.setLoadItemStyle(LoadItemStyle.Loading, false);
						list.setFooterDividersEnabled(false);
					}
				}
			}
			// Runs for every list result, including failures and pages with null data.
			mAdapter.notifyDataSetChanged();
			break;
		case TaskKey.EMAIL_DELETE_INBOX_BY_ID_V12:
			if (result.isStatusSuccess()) {
				// Rows are removed only when the server reports success; delete mode is left and
				// the dialog dismissed on any result.
				for (String id : mDeleteSet)
					mItemRules.remove(ViewRuleSet.buildViewRuleSet(id));
				mDeleteSet.clear();
				mAdapter.notifyDataSetChanged();
			}
			// Leaving delete mode also clears each item's selected flag through
			// convertDeleteModeData.
			convertDeleteMode(false);
			dismissProgressDialog();
			break;
		}
	}
	
}
