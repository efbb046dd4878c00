/*
 * Drives the conversation screen between two members: loading pages oldest first, the gates in
 * front of sending, quick replies, faces, long-press actions and broadcasts. Each test signs in as
 * a fixed account and opens MailContentActivity for one other member id, waiting until its list
 * has rows. The env.server rule holds the mails and members that results are checked against, and
 * QuickReplayDao holds the reply templates. Rows are read by asking the adapter for a fresh view,
 * not from what is drawn on screen. The last row of a loaded conversation is an action row whose
 * button text depends on the members and the mails.
 */
package com.fentetix.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentetix.TestEnv;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.MailDetailBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailContentActivityTest {

	@Rule
	public final TestEnv env = new TestEnv();

	/** Signs in and opens the conversation with objMemberId, waiting for its first page. */
	private MailContentActivity open(String account, String objMemberId) throws Exception {
		// Account 13800000004 uses a different password from the others, so it gets its own
		// password here.
		TestEnv.login(account, account.equals("13800000004") ? "654321" : "123456");
		Intent intent = new Intent(FenteTix.appContext, MailContentActivity.class);
		intent.putExtra(MailContentActivity.EXTRA_OBJ_MEMBER_ID, objMemberId);
		final MailContentActivity activity = Robolectric.buildActivity(MailContentActivity.class, intent).setup().get();
		// Returns only after the first page has arrived, so tests can index rows right away.
		TestEnv.idleUntil(() -> list(activity).getAdapter().getCount() > 0);
		return activity;
	}

	static ListView list(MailContentActivity activity) {
		// The pull-to-refresh wrapper is not itself a ListView; the rows live in its inner
		// refreshable view.
		return ((PullToRefreshListView) activity.findViewById(R.id.listMail)).getRefreshableView();
	}

	static View row(MailContentActivity activity, int position) {
		// Passing a null convertView builds a new row each call, so reading a row does not depend
		// on scrolling or on which views are on screen.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	static String content(MailContentActivity activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.txtContent)).getText().toString();
	}

	private void sendText(MailContentActivity activity, String text) {
		((EditText) activity.findViewById(R.id.editMail)).setText(text);
		TestEnv.click(activity, R.id.btnSend);
	}

	private JsonObject lastMail() {
		// Mails are kept in the order they were added, so the last entry is the one just sent.
		return env.server.mails.get(env.server.mails.size() - 1);
	}

	@Test
	public void opensTheConversationOldestFirstWithItsActionRow() throws Exception {
		MailContentActivity activity = open("13800000001", "10002");
		assertEquals("晓雨", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
		// Three mails plus the action row: position 3 holds the extButton rather than a message.
		assertEquals(4, list(activity).getAdapter().getCount());
		assertEquals("你好，很高兴认识你", content(activity, 0));
		assertEquals("你好！", content(activity, 1));
		assertEquals("周末有空吗？", content(activity, 2));
		assertNotNull(row(activity, 1).findViewById(R.id.txtAutoRequest));
		assertEquals("回复并要联系方式", ((TextView) row(activity, 3).findViewById(R.id.extButton)).getText().toString());
		// Opening the conversation marks every mail from 10002 to 10001 as read on the server.
		for (JsonObject mail : env.server.mails) {
			if (mail.get("to").getAsString().equals("10001") && mail.get("from").getAsString().equals("10002")) {
				assertTrue(mail.get("read").getAsBoolean());
			}
		}
	}

	@Test
	public void aPullFromTheTopLoadsTheOlderPage() throws Exception {
		for (int i = 0; i < 4; i++) {
			// Four extra mails give seven in all, more than the first page holds, so the oldest
			// two stay behind for the pull.
			env.server.addMail("10001", "10002", "mail", "第" + i + "封");
		}
		final MailContentActivity activity = open("13800000001", "10002");
		// Six rows are the newest five mails plus the action row, so the oldest mail shown is the
		// one that was third.
		assertEquals(6, list(activity).getAdapter().getCount());
		assertEquals("周末有空吗？", content(activity, 0));
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listMail);
		// The drag below is meant for a list resting on its first row, so the test waits until
		// position 0 is visible.
		list(activity).setSelection(0);
		TestEnv.idleUntil(() -> list(activity).getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			// obtain takes down time, event time, action, x, y and meta state; y moves from 10 to
			// 200, a downward drag of 190 pixels.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
		}
		// Eight rows are all seven mails plus the action row, with the oldest now at position 0.
		TestEnv.idleUntil(() -> list(activity).getAdapter().getCount() == 8);
		assertEquals("你好，很高兴认识你", content(activity, 0));
	}

	@Test
	public void aLockedMemberRaisesTheAlert() throws Exception {
		// Member 10003 is locked, so opening the conversation shows the alert instead of leaving
		// the screen quiet.
		open("13800000001", "10003");
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("该用户被多人举报为骗子，账号已被禁用", shadowOf(alert).getMessage().toString());
	}

	@Test
	public void aFirstPageWithoutTheMembersCardIsLeftOut() throws Exception {
		TestEnv.login("13800000001", "123456");
		Intent intent = new Intent(FenteTix.appContext, MailContentActivity.class).putExtra(MailContentActivity.EXTRA_OBJ_MEMBER_ID, "10002");
		ActivityController<MailContentActivity> controller = Robolectric.buildActivity(MailContentActivity.class, intent).create();
		final MailContentActivity activity = controller.get();
		// The result is fed in between create and start, before any page has loaded, with an empty
		// mail list and no member card.
		activity.onTaskResult(TaskKey.MAIL_DETAIL_LIST_V12, new Gson().fromJson("{status:1,data:{emailList:[]}}", MailDetailBean.class));
		controller.start().resume().visible();
		assertEquals(0, list(activity).getAdapter().getCount());
		// The activity stays open and shows no rows.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void sendGatesWithoutReplyControl() throws Exception {
		MailContentActivity activity = open("13800000001", "10002");
		sendText(activity, "你好");
		Intent complete = shadowOf(activity).getNextStartedActivity();
		// For 10001 the first gate opens profile completion with type 2, and nothing is sent.
		assertEquals(UserProfileComplateActivtiy.class.getName(), complete.getComponent().getClassName());
		assertEquals(2, complete.getIntExtra("extra_complate_type", 0));

		// With this per-user flag false, the same send goes to ServiceOpenActivity instead.
		SPTool.put("key_is_complate_user_profile10001", false);
		sendText(activity, "你好");
		assertEquals(ServiceOpenActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Member 10006 passes both gates, so the send reaches the server as one new unread mail
		// and shows up as the last row.
		final MailContentActivity replier = open("13800000006", "10002");
		final int before = env.server.mails.size();
		sendText(replier, "周末一起喝咖啡？");
		TestEnv.idleUntil(() -> env.server.mails.size() == before + 1);
		assertEquals("周末一起喝咖啡？", lastMail().get("content").getAsString());
		assertFalse(lastMail().get("read").getAsBoolean());
		TestEnv.idleUntil(() -> "周末一起喝咖啡？".equals(content(replier, list(replier).getAdapter().getCount() - 1)));
	}

	@Test
	public void sendGatesWithReplyControl() throws Exception {
		SPTool.put("sp_isReplyControl", true);
		// The preference takes effect only once the system properties are reloaded.
		FenteTix.reloadSystemProperty();
		MailContentActivity activity = open("13800000001", "10002");
		sendText(activity, "你好");
		assertEquals(ServiceOpenActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 10006 may reply but its profile lacks fields: the profile comes first, unless it paid today.
		MailContentActivity replier = open("13800000006", "10002");
		sendText(replier, "你好");
		assertEquals(UserProfileComplateActivtiy.class.getName(),
				shadowOf(replier).getNextStartedActivity().getComponent().getClassName());
		// Saving today's date as a paid day for the signed-in user lets the send through despite
		// the incomplete profile.
		SPTool.put(SPTool.getUserIdAppKey("key_pay_mail_service_date"), CommonTool.getCurrentDate());
		final int before = env.server.mails.size();
		sendText(replier, "今天开通了");
		TestEnv.idleUntil(() -> env.server.mails.size() == before + 1);

		// With the paid day cleared and this flag false, a send still goes through.
		SPTool.put(SPTool.getUserIdAppKey("key_pay_mail_service_date"), "");
		SPTool.put("key_is_complate_user_profile10006", false);
		sendText(replier, "资料已完善");
		TestEnv.idleUntil(() -> env.server.mails.size() == before + 2);
	}

	@Test
	public void quickSendAndTheWarningRow() throws Exception {
		final MailContentActivity activity = open("13800000002", "10006");
		View quick = row(activity, list(activity).getAdapter().getCount() - 1);
		// Opened by 10002 toward 10006, the action row offers a quick reply that sends a fixed
		// text at once.
		assertEquals("快速回复", ((TextView) quick.findViewById(R.id.extButton)).getText().toString());
		final int before = env.server.mails.size();
		quick.findViewById(R.id.extButton).performClick();
		TestEnv.idleUntil(() -> env.server.mails.size() == before + 1);
		assertEquals("很高兴收到你的来信，我们可以多聊聊。", lastMail().get("content").getAsString());

		// A mail that carries a phone number gives a warning row with different button text, and
		// its warning info opens WarningActivity.
		env.server.addMail("10007", "10002", "mail", "加我微信 13912345678");
		final MailContentActivity warned = open("13800000002", "10007");
		View warning = row(warned, list(warned).getAdapter().getCount() - 1);
		assertEquals("快速回复他", ((TextView) warning.findViewById(R.id.extButton)).getText().toString());
		warning.findViewById(R.id.txtWarningInfo).performClick();
		assertEquals(WarningActivity.class.getName(),
				shadowOf(warned).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quickRepliesComeFromTheServerAndTheMembersOwn() throws Exception {
		final MailContentActivity activity = open("13800000001", "10002");
		TestEnv.click(activity, R.id.imgQuickReplay);
		// The first tap downloads the server templates into QuickReplayDao; the second, after they
		// are stored, shows the list.
		TestEnv.idleUntil(() -> QuickReplayDao.getInstance().queryQuickReplayServerCount(1) == 2);
		TestEnv.click(activity, R.id.imgQuickReplay);
		ListView replies = (ListView) activity.findViewById(R.id.listQuickReply);
		assertEquals(View.VISIBLE, replies.getVisibility());
		View first = replies.getAdapter().getView(0, null, replies);
		first.findViewById(R.id.item).performClick();
		String template = ((TextView) first.findViewById(R.id.text_content)).getText().toString();
		// Either server template may come first, so both are accepted.
		assertTrue(template.equals("你好，很高兴认识你。") || template.equals("能聊聊你的兴趣爱好吗？"));
		assertEquals(template, ((EditText) activity.findViewById(R.id.editMail)).getText().toString());
		// A long press on a server template is not handled and returns false.
		assertFalse(first.findViewById(R.id.item).performLongClick());
	}

	@Test
	public void quickReplayDaoKeepsServerAndOwnApart() throws Exception {
		TestEnv.login("13800000001", "123456");
		QuickReplayDao dao = QuickReplayDao.getInstance();
		// Templates are grouped by owner id and by type; server templates are owned by
		// USER_SERVER.
		dao.addQuickReplay("我的模板", "10001", 1);
		dao.addQuickReplay("别人的模板", "10006", 1);
		dao.addQuickReplay("服务器模板", QuickReplayDao.USER_SERVER, 1);
		dao.addQuickReplay("女性模板", QuickReplayDao.USER_SERVER, 2);
		assertEquals(1, dao.queryQuickReplayServerCount(1));
		// With the last argument true, the member's own templates are listed together with the
		// server ones of that type; with false, only their own.
		assertEquals(2, dao.queryQuickReplay("10001", 1, true).size());
		assertEquals(1, dao.queryQuickReplay("10001", 1, false).size());
		for (QuickReplayDao.QuickReplay item : dao.queryQuickReplay("10001", 1, true)) {
			// Deleting each listed item removes only the member's own template: the server
			// template of type 1 is still there afterwards.
			dao.delQuickReplay(item.id);
		}
		assertEquals(1, dao.queryQuickReplay("10001", 1, true).size());
		assertEquals("服务器模板", dao.queryQuickReplay("10001", 1, true).get(0).content);
		// Removes server templates of type 1 only, leaving the type 2 one.
		dao.delQuickReplayServer(1);
		assertEquals(0, dao.queryQuickReplayServerCount(1));
		assertEquals(1, dao.queryQuickReplayServerCount(2));
	}

	@Test
	public void facesInsertCodesAndShowAsImages() throws Exception {
		MailContentActivity activity = open("13800000001", "10005");
		TestEnv.click(activity, R.id.btnFace);
		View faces = activity.findViewById(R.id.layout_face);
		assertEquals(View.VISIBLE, faces.getVisibility());
		EditText edit = (EditText) activity.findViewById(R.id.editMail);
		edit.setText("你好");
		// The face code is inserted at the cursor, here between the two characters.
		edit.setSelection(1);
		GridView grid = (GridView) ((android.view.ViewGroup) faces).getChildAt(0);
		grid.performItemClick(null, 0, 0);
		assertEquals("你[bq]好", edit.getText().toString());

		TextView shown = (TextView) row(activity, 0).findViewById(R.id.txtContent);
		assertEquals("下次聊[bq]", shown.getText().toString());
		// On display the face code is drawn as a single ImageSpan over its text.
		ImageSpan[] spans = ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
	}

	@Test
	public void longPressCopiesSavesAndDeletes() throws Exception {
		final MailContentActivity activity = open("13800000001", "10002");
		String[] actions = activity.getResources().getStringArray(R.array.mail_content_long_click);
		row(activity, 2).findViewById(R.id.item).performLongClick();
		// The long-press menu items are, in order, copy, save as own template, and delete.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("周末有空吗？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		row(activity, 2).findViewById(R.id.item).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("周末有空吗？", QuickReplayDao.getInstance().queryQuickReplay("10001", 1, false).get(0).content);

		row(activity, 2).findViewById(R.id.item).performLongClick();
		AdapterView<?> items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(actions[2], items.getAdapter().getItem(2));
		items.performItemClick(null, 2, 2);
		// Deleting row 2 leaves three rows, and the server marks that mail as deleted by 10001
		// rather than removing it.
		TestEnv.idleUntil(() -> list(activity).getAdapter().getCount() == 3);
		assertEquals("你好！", content(activity, 1));
		assertTrue(env.server.mails.get(2).has("deletedBy_10001"));
	}

	@Test
	public void reportAndAvatarsOpenTheirScreens() throws Exception {
		MailContentActivity activity = open("13800000002", "10006");
		TestEnv.click(activity, R.id.imgTitleRight);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReportListActivtiy.class.getName(), report.getComponent().getClassName());
		assertEquals("10006", report.getStringExtra("extra_user_id"));
		// Another member's avatar opens their profile, while one's own avatar opens the profile
		// editor.
		row(activity, 0).findViewById(R.id.imgAvatar).performClick();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThridDataActivity.class.getName(), profile.getComponent().getClassName());

		activity = open("13800000001", "10002");
		row(activity, 1).findViewById(R.id.imgAvatar).performClick();
		assertEquals(UserProfileEditActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreadBroadcastForThisMemberReloads() throws Exception {
		final MailContentActivity activity = open("13800000001", "10002");
		env.server.addMail("10002", "10001", "mail", "新的来信");
		// A broadcast naming another member leaves the list as it was, with four rows.
		activity.sendBroadcast(new Intent("action_request_unread_count").putExtra("extra_data", "10007"));
		TestEnv.idleUntil(() -> true);
		assertEquals(4, list(activity).getAdapter().getCount());
		activity.sendBroadcast(new Intent("action_request_unread_count").putExtra("extra_data", "10002"));
		TestEnv.idleUntil(() -> list(activity).getAdapter().getCount() == 5);
		// The new mail lands at position 3, just before the action row.
		assertEquals("新的来信", content(activity, 3));
	}
}
