/*
 * Robolectric tests cover the mail inbox tab of MainActivity and SayHiListActivity; as the rows
 * helper shows, both use the same pull-to-refresh list id. openInbox signs in, writes the say-hi
 * preference, reloads system properties, opens the main screen on the mail tab, and waits for a
 * given row count. Assertions read rendered rows, the unread badge, the static
 * MainActivity.unreadCountMail, and the parameters the fake server records for the last request on
 * each path. The tests cover paging and its offset, pull to refresh, delete mode with its
 * selection count and confirm dialog, the back key, what each row opens, and the empty state.
 */
package com.fentetix.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentetix.TestEnv;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.RecNewActivity;
import com.fentetix.activity.SayHiListActivity;
import com.fentetix.activity.SayHiReplyActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.MailListBean;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailInboxFragmentTest {

	@Rule
	public final TestEnv env = new TestEnv();

	/**
	 * The pull-to-refresh wrapper is unwrapped to the ListView that holds the adapter and the
	 * child rows.
	 */
	static ListView list(android.app.Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
	}

	/** The list's rows (the footer left out). */
	static int rows(android.app.Activity activity) {
		// Only positions whose view type is 0 are counted, which leaves the footer out. A null
		// adapter, before the first load, gives 0.
		android.widget.ListAdapter adapter = list(activity).getAdapter();
		int count = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			count += adapter.getItemViewType(i) == 0 ? 1 : 0;
		}
		return count;
	}

	static View row(android.app.Activity activity, int index) {
		// getChildAt indexes the visible children, so it matches the adapter index only while the
		// list is scrolled to the top.
		return list(activity).getChildAt(index);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Signs in, opens the mail tab and waits for rows (the say-hi flag as the server's config gives it). */
	private MainActivity openInbox(String account, boolean sayHiEnabled, final int rows) throws Exception {
		TestEnv.login(account, "123456");
		// The flag is written first and reloadSystemProperty follows it, so the main screen
		// created next sees the new value.
		SPTool.put("sp_isNewSayHi", sayHiEnabled);
		FenteTix.reloadSystemProperty();
		final MainActivity main = TestEnv.openMain(account, "123456");
		TestEnv.click(main, R.id.tabBtnMail);
		// The null check is needed because findViewById returns null until the tab's view is in
		// place; the wait then holds out for the exact row count.
		TestEnv.idleUntil(() -> main.findViewById(R.id.list) != null && rows(main) == rows);
		return main;
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void listShowsOneRowPerMemberAndLoadsMoreAtTheBottom() throws Exception {
		// Three older conversations more: on a tall screen the second page comes while the footer shows.
		for (String from : new String[] { "10004", "10006", "10007" }) {
			// Three extra senders bring the inbox to six conversations, one row each.
			env.server.addMail(from, "10001", "mail", "你好").addProperty("time", 0);
		}
		// Six rows means the second page has loaded as well.
		MainActivity main = openInbox("13800000001", false, 6);
		View first = row(main, 0);
		assertEquals("晓雨", text(first, R.id.txtNickname));
		assertEquals("26岁", text(first, R.id.txtAge));
		assertEquals("163厘米", text(first, R.id.txtHeight));
		assertEquals("北京", text(first, R.id.txtCity));
		// The unread count shows as text on the row. A row without unread mail keeps that view but
		// makes it invisible rather than gone.
		assertEquals("1", text(first, R.id.txtUnReadCount));
		assertEquals("莉莉", text(row(main, 1), R.id.txtNickname));
		assertEquals("思思", text(row(main, 2), R.id.txtNickname));
		assertEquals(View.INVISIBLE, row(main, 2).findViewById(R.id.txtUnReadCount).getVisibility());
		// lastRequests keeps only the latest parameters per path, so this reads the second page's
		// request, which started at offset 4.
		assertEquals("4", env.server.lastRequests.get("email/receive-email-list.do").get("startIndex"));
	}

	@Test
	public void pullFromTheTopReloads() throws Exception {
		final MainActivity main = openInbox("13800000001", false, 3);
		final PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.list);
		long t = android.os.SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			// Every event is at x 50: a down at y 10, moves to 40 and then 200, and an up at 200.
			// This 190-pixel pull must leave the list in REFRESHING.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
		}
		assertEquals(PullToRefreshBase.State.REFRESHING, pull.getState());
		// A pull reload asks again from offset 0, and the header goes back to RESET once the reply
		// is handled.
		TestEnv.idleUntil(() -> "0".equals(env.server.lastRequests.get("email/receive-email-list.do").get("startIndex"))
				&& pull.getState() == PullToRefreshBase.State.RESET);
	}

	@Test
	public void unreadCountsReachTheBadgeAndTheTitle() throws Exception {
		final MainActivity main = openInbox("13800000001", false, 3);
		// The badge count is kept in a static field on MainActivity that is filled asynchronously,
		// so the test waits for it before reading the views.
		TestEnv.idleUntil(() -> MainActivity.unreadCountMail == 2);
		TextView badge = (TextView) main.findViewById(R.id.txtUnReadMail);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		assertEquals("信件(2)", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void deleteModeSelectsCountsAndDeletes() throws Exception {
		final MainActivity main = openInbox("13800000001", false, 3);
		// A long click turns on delete mode and selects the pressed row; in that mode a plain
		// click adds a row to the selection instead of opening it.
		assertTrue(row(main, 0).performLongClick());
		TestEnv.idleUntil(() -> true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSecondTitleBar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutBottomButton).getVisibility());
		assertEquals("已选择1项", ((TextView) main.findViewById(R.id.txtSecondTitle)).getText().toString());
		row(main, 1).performClick();
		assertEquals("已选择2项", ((TextView) main.findViewById(R.id.txtSecondTitle)).getText().toString());

		TestEnv.click(main, R.id.btnDelete);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming sends one delete request with both member ids joined by commas. Their order
		// is not fixed, so they are compared as sets.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idleUntil(() -> rows(main) == 1);
		assertEquals(new HashSet<String>(Arrays.asList("10002", "10003")), new HashSet<String>(Arrays.asList(
				env.server.lastRequests.get("email/delete-email-by-id.do").get("objMemberIds").split(","))));
		assertEquals("思思", text(row(main, 0), R.id.txtNickname));
		assertEquals(View.GONE, main.findViewById(R.id.layoutBottomButton).getVisibility());
		// The static unread count must reach 0 after the delete, so the two deleted conversations
		// held all the unread mail.
		TestEnv.idleUntil(() -> MainActivity.unreadCountMail == 0);
	}

	@Test
	public void backKeyLeavesDeleteModeFirst() throws Exception {
		MainActivity main = openInbox("13800000001", false, 3);
		row(main, 0).performLongClick();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The key is consumed in delete mode: the mode closes and the activity stays open.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, main.findViewById(R.id.layoutSecondTitleBar).getVisibility());
		assertFalse(main.isFinishing());

		row(main, 0).performLongClick();
		// Switching tabs also ends delete mode and hides the bottom buttons.
		TestEnv.click(main, R.id.tabBtnRecommend);
		assertEquals(View.GONE, main.findViewById(R.id.layoutBottomButton).getVisibility());
	}

	@Test
	public void deleteSendsMemberAndTemplateIdsApart() throws Exception {
		// true turns on say-hi rows, which show their template text.
		final MainActivity main = openInbox("13800000002", true, 3);
		View sayHiRow = row(main, 2);
		assertEquals(View.VISIBLE, sayHiRow.findViewById(R.id.txtSayHi).getVisibility());
		assertEquals("你好，看了你的资料，很想认识你。", text(sayHiRow, R.id.txtSayHi));
		sayHiRow.performLongClick();
		TestEnv.idleUntil(() -> true);
		row(main, 1).performClick();
		TestEnv.click(main, R.id.btnDelete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idleUntil(() -> rows(main) == 1);
		// The say-hi row is deleted by its template id and the mail row by its member id, so each
		// parameter carries exactly one value.
		assertEquals("10001", env.server.lastRequests.get("email/delete-email-by-id.do").get("objMemberIds"));
		assertEquals("1", env.server.lastRequests.get("email/delete-email-by-id.do").get("templateIds"));
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		MainActivity main = openInbox("13800000002", true, 3);
		row(main, 0).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(MailContentActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("10006", mail.getStringExtra("extra_obj_member_id"));
		assertTrue(mail.getBooleanExtra("extra_request_unread_count", false));

		row(main, 2).performClick();
		Intent sayHi = shadowOf(main).getNextStartedActivity();
		assertEquals(SayHiReplyActivity.class.getName(), sayHi.getComponent().getClassName());
		// A say-hi row opens the reply screen with the template id as extra_data and 2 as
		// extra_data3. A row's photo opens that member's profile instead of the conversation.
		assertEquals("1", sayHi.getStringExtra("extra_data"));
		assertEquals(2, sayHi.getIntExtra("extra_data3", 0));

		row(main, 1).findViewById(R.id.imgPhoto).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ThridDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10001", profile.getStringExtra("extra_user_id"));
	}

	@Test
	public void emptyInboxOffersNewMembersToAFemaleMember() throws Exception {
		TestEnv.login("13800000004", "654321");
		final MainActivity main = TestEnv.openMain("13800000004", "654321");
		TestEnv.click(main, R.id.tabBtnMail);
		// This account's inbox is empty, so layoutEmpty shows; its button opens the new-member
		// list with the normal type.
		TestEnv.idleUntil(() -> main.findViewById(R.id.layoutEmpty) != null
				&& main.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnEmtpy).getVisibility());
		TestEnv.click(main, R.id.btnEmtpy);
		Intent rec = shadowOf(main).getNextStartedActivity();
		assertEquals(RecNewActivity.class.getName(), rec.getComponent().getClassName());
		assertEquals(RecNewActivity.NEW_REC_TYPE_NORMAL, rec.getStringExtra(RecNewActivity.EXTRA_NEW_REC_TYPE));
	}

	@Test
	public void offsetCountsHeldRowsAfterAPageWithRepeats() throws Exception {
		final MainActivity main = openInbox("13800000001", false, 3);
		MailInboxFragment inbox = (MailInboxFragment) main.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
		String page = "{status:1,data:[{objMemberId:'10002',avatar:'a.png'},{objMemberId:'10007',avatar:'b.png'}]}";
		// The page goes straight into the fragment's result callback with no network call: one
		// member is already held and one is new.
		inbox.onTaskResult(TaskKey.MAIL_INBOX_LIST_V12, new Gson().fromJson(page, MailListBean.class));
		assertEquals(4, rows(main));
		// The offset field is private, so it is read by reflection. It must equal the held row
		// count: 3 rows plus 1 new row is 4, while counting the repeat as well would give 5.
		java.lang.reflect.Field offset = MailInboxFragment.class.getDeclaredField("mStartIndex");
		offset.setAccessible(true);
		assertEquals(4, offset.getInt(inbox));
	}

	@Test
	public void sayHiListShowsTheListWithItsDeleteMode() throws Exception {
		TestEnv.login("13800000001", "123456");
		final SayHiListActivity activity = Robolectric.buildActivity(SayHiListActivity.class).setup().get();
		// The say-hi list uses the same list id, so the inbox helpers work on it unchanged.
		TestEnv.idleUntil(() -> rows(activity) == 3);
		row(activity, 0).performClick();
		assertEquals("10002", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_obj_member_id"));
		row(activity, 2).performLongClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBottomButton).getVisibility());
		TestEnv.click(activity, R.id.btnDelete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idleUntil(() -> rows(activity) == 2);
		// Deleting the third row sends only its member id. After the reply one row is gone, the
		// bottom bar is hidden and no progress dialog is left open.
		assertEquals("10005", env.server.lastRequests.get("email/delete-email-by-id.do").get("objMemberIds"));
		assertEquals(View.GONE, activity.findViewById(R.id.layoutBottomButton).getVisibility());
		assertFalse(activity.isProgressDialogShowing());
	}

	@Test
	public void sayHiListRefreshPutsANewMailFirst() throws Exception {
		TestEnv.login("13800000001", "123456");
		final SayHiListActivity activity = Robolectric.buildActivity(SayHiListActivity.class).setup().get();
		TestEnv.idleUntil(() -> rows(activity) == 3);
		env.server.addMail("10007", "10001", "mail", "你好");
		// autoRefresh reloads from the top, and the mail just added must come first.
		activity.autoRefresh();
		TestEnv.idleUntil(() -> rows(activity) > 0 && "阿杰".equals(text(row(activity, 0), R.id.txtNickname)));
	}
}
