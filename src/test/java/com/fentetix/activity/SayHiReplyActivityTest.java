/*
 * Tests SayHiReplyActivity, which takes the logged-in member through received say-hi messages one
 * at a time. open passes the template id, template text, unread count and the sender to show first
 * as extra_data to extra_data4, then waits until a say-hi is on show. shown reads the newest entry
 * in the layoutItem strip and title reads the position counter. Replying, quick-replying and
 * rejecting each clear the current say-hi on the server and move to the next; openSayHis counts
 * those still open for member 10002, so tests can see which were cleared.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fentetix.TestEnv;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.SPTool;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SayHiReplyActivityTest {

	/**
	 * Used as the extra_data2 template text and as fixture mail content; each shown say-hi is the
	 * sender's nickname line followed by this text.
	 */
	private static final String TEMPLATE = "你好，看了你的资料，很想认识你。";

	@Rule
	public final TestEnv env = new TestEnv();

	@Before
	public void setUp() throws Exception {
		TestEnv.login("13800000002", "123456");
	}

	private ActivityController<SayHiReplyActivity> open(int unread, String top) throws Exception {
		Intent intent = new Intent(FenteTix.appContext, SayHiReplyActivity.class);
		intent.putExtra("extra_data", "1");
		intent.putExtra("extra_data2", TEMPLATE);
		// When positive, the unread count becomes the total in the title, so 2 gives "打招呼 1/2".
		intent.putExtra("extra_data3", unread);
		intent.putExtra("extra_data4", top);
		final ActivityController<SayHiReplyActivity> controller = Robolectric.buildActivity(SayHiReplyActivity.class, intent).setup();
		TestEnv.idleUntil(() -> shown(controller.get()) != null);
		return controller;
	}

	/** The say-hi on show: the last one added to the strip. */
	static String shown(SayHiReplyActivity activity) {
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.layoutItem);
		if (strip.getChildCount() == 0) {
			return null;
		}
		// New say-his are appended to the strip, so the last child is the one on show.
		return ((TextView) strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.txtReceiveContent)).getText().toString();
	}

	static String title(SayHiReplyActivity activity) {
		return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
	}

	private int openSayHis() {
		int count = 0;
		for (JsonObject mail : env.server.mails) {
			// A say-hi counts as open when it is addressed to 10002 and has no deletedBy_10002
			// marker; the tests expect replies and rejections to lower this count.
			count += mail.get("kind").getAsString().equals("sayhi") && mail.get("to").getAsString().equals("10002")
					&& !mail.has("deletedBy_10002") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void opensWithTheTopSenderFirst() throws Exception {
		SayHiReplyActivity activity = open(2, "10007").get();
		// topUserId 10007 is shown first, at position 1 of the 2 unread.
		assertEquals("阿杰对你说：\n" + TEMPLATE, shown(activity));
		assertEquals("打招呼 1/2", title(activity));
		assertEquals("10007", env.server.lastRequests.get("email/receive-sayhi-detail.do").get("topUserId"));
	}

	@Test
	public void quickReplyWithTheSavedReplyMovesToTheNextMember() throws Exception {
		// A quick reply saved under the key for template id 1 is what makes the quick-reply button
		// appear.
		SPTool.put("key_sayhi_quick_prefix_1", "谢谢你的招呼");
		final SayHiReplyActivity activity = open(2, "10007").get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnQuickReply).getVisibility());
		TestEnv.click(activity, R.id.btnQuickReply);
		// The banner shows the quick reply was sent; the next say-hi appears only after a delay,
		// which is why the main looper is advanced by one second before it is checked.
		TestEnv.idleUntil(() -> activity.findViewById(R.id.txtBanner).getVisibility() == View.VISIBLE);
		JsonObject mail = env.server.mails.get(env.server.mails.size() - 1);
		assertEquals("10007", mail.get("to").getAsString());
		assertEquals("谢谢你的招呼", mail.get("content").getAsString());
		assertEquals(1, openSayHis());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("大伟对你说：\n" + TEMPLATE, shown(activity));
		assertEquals("打招呼 2/2", title(activity));
	}

	@Test
	public void aTypedReplyIsSentAndKeptForTheTemplate() throws Exception {
		ActivityController<SayHiReplyActivity> controller = open(2, "10007");
		final SayHiReplyActivity activity = controller.get();
		// With no quick reply saved, the typed-reply bar is shown instead.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBottom).getVisibility());
		((EditText) activity.findViewById(R.id.editMail)).setText("很高兴认识你");
		TestEnv.click(activity, R.id.btnSend);
		TestEnv.idleUntil(() -> openSayHis() == 1);
		assertEquals("很高兴认识你", env.server.mails.get(env.server.mails.size() - 1).get("content").getAsString());
		// Taking the activity through destroy stores the typed reply under
		// key_sayhi_quick_prefix_1, ready to be offered as the quick reply next time.
		controller.pause().stop().destroy();
		assertEquals("很高兴认识你", SPTool.getString("key_sayhi_quick_prefix_1", ""));
	}

	@Test
	public void rejectClearsTheSayHiWithoutAMail() throws Exception {
		final SayHiReplyActivity activity = open(2, "10007").get();
		final int mails = env.server.mails.size();
		TestEnv.click(activity, R.id.txtReject);
		TestEnv.idleUntil(() -> "大伟对你说：\n".concat(TEMPLATE).equals(shown(activity)));
		assertEquals(1, openSayHis());
		// A rejection clears the say-hi but sends no mail, so the mail count is unchanged.
		assertEquals(mails, env.server.mails.size());
	}

	@Test
	public void theNextPageThenAllRepliedCloses() throws Exception {
		// A third say-hi with template id 1 joins the same group, hence an unread count of 3.
		env.server.addMail("10001", "10002", "sayhi", TEMPLATE).addProperty("templateId", "1");
		final SayHiReplyActivity activity = open(3, "10007").get();
		TestEnv.click(activity, R.id.txtReject);
		TestEnv.idleUntil(() -> "大伟对你说：\n".concat(TEMPLATE).equals(shown(activity)));
		TestEnv.click(activity, R.id.txtReject);
		TestEnv.idleUntil(() -> "小林对你说：\n".concat(TEMPLATE).equals(shown(activity)));
		TestEnv.click(activity, R.id.txtReject);
		// Rejecting the last open say-hi finishes the activity with the completion toast.
		TestEnv.idleUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.txt_sayhi_reply_complate), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheFacesPanelFirst() throws Exception {
		SayHiReplyActivity activity = open(2, "10007").get();
		TestEnv.click(activity, R.id.btnFace);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFace).getVisibility());
		// The first back press is consumed (true) and only hides the face panel; the second
		// finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, activity.findViewById(R.id.layoutFace).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyExtrasClose() throws Exception {
		// Without extras the activity finishes during setup.
		SayHiReplyActivity activity = Robolectric.buildActivity(SayHiReplyActivity.class).setup().get();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void titleTotalIsTheUnreadCountOrThePosition() throws Exception {
		// With an unread count of 0 the total falls back to the current position, so the title
		// reads 1/1.
		assertEquals("打招呼 1/5", title(open(5, "10007").get()));
		assertEquals("打招呼 1/1", title(open(0, "10007").get()));
	}
}
