/*
 * Drives the member's own profile-edit screen and the two answer screens against the TestEnv
 * server, with setUp logging in before every test. openProfileEdit builds the edit activity and
 * waits until the question list has two rows and the avatar view carries a tag, so each test
 * starts from loaded data. The questions and answerShown helpers read that list through its
 * pull-to-refresh wrapper. Tests then act only through views and intents, and check both what is
 * shown and what the server recorded in members, uploads, mails and lastRequests.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fentetix.TestEnv;
import com.fentetix.fragment.UserProfileEditQuestionFragment;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.QuestionListBean;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	@Rule
	public final TestEnv env = new TestEnv();

	@Before
	public void setUp() throws Exception {
		// Fixed test credentials; the assertions below read the logged-in member's data under id
		// 10002.
		TestEnv.login("13800000002", "123456");
	}

	private static ListView questions(Activity activity) {
		// R.id.list resolves to a PullToRefreshListView, and getRefreshableView unwraps the inner
		// ListView that owns the adapter.
		return ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
	}

	private static String answerShown(Activity activity, int position) {
		ListView list = questions(activity);
		// Builds a fresh row from the adapter with a null convertView instead of reading an
		// on-screen child, so it works whether or not that position has been laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtAnswer)).getText().toString();
	}

	private ActivityController<UserProfileEditActivity> openProfileEdit() throws Exception {
		final ActivityController<UserProfileEditActivity> controller = Robolectric.buildActivity(UserProfileEditActivity.class).setup();
		// Both conditions are needed because two loads finish independently: a count of 2 shows
		// the questions arrived, and a non-null avatar tag shows the profile arrived.
		TestEnv.idleUntil(() -> questions(controller.get()).getAdapter().getCount() == 2
				&& controller.get().findViewById(R.id.imgAvatar).getTag() != null);
		return controller;
	}

	@Test
	public void ownAvatarUploadsFromThePicker() throws Exception {
		final UserProfileEditActivity edit = openProfileEdit().get();
		// The avatar tag holds the full image URL, made of the server base plus the photo path.
		assertEquals(env.server.url() + "photo/10002_a.png", edit.findViewById(R.id.imgAvatar).getTag());
		TestEnv.click(edit, R.id.btnUploadAvatar);
		// The upload button starts a picker for a result, and the same intent is kept so the
		// result can be delivered back to that request.
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File image = File.createTempFile("avatar", ".png");
		FileOutputStream out = new FileOutputStream(image);
		// Seven bytes in all; the last assertion of this test checks that the stored upload has
		// exactly this length.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		// Returns RESULT_OK with the temp file's file URI as data, the form a content picker hands
		// back.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		// The uploaded photo gets the _u0 path, which differs from the _a avatar seen at open, so
		// the tag changing to it shows the new upload is displayed.
		TestEnv.idleUntil(() -> (env.server.url() + "photo/10002_u0.png").equals(edit.findViewById(R.id.imgAvatar).getTag()));
		assertEquals("photo/10002_u0.png", env.server.members.get("10002").getAsJsonArray("photos").get(0).getAsString());
		assertEquals(7, env.server.uploads.get("photo/10002_u0.png").length);
	}

	@Test
	public void questionsListTheAnswersAndReloadAfterAChange() throws Exception {
		ActivityController<UserProfileEditActivity> controller = openProfileEdit();
		final UserProfileEditActivity edit = controller.get();
		// Row 0 starts with no answer and row 1 with a stored one, so the save below is what fills
		// row 0.
		assertEquals("", answerShown(edit, 0));
		assertEquals("会，拿手菜是红烧鱼", answerShown(edit, 1));
		// A click on position 0 starts AnswerActivity and passes the question as the serializable
		// "question" extra.
		questions(edit).performItemClick(null, 0, 0);
		Intent intent = shadowOf(edit).getNextStartedActivity();
		QuestionListBean.QuestionBean question = (QuestionListBean.QuestionBean) intent.getSerializableExtra("question");
		assertEquals("q1", question.getQid());

		// Pausing the edit screen here and resuming it after the save stands for leaving and
		// returning to it; the reload checked at the end is expected to follow the resume.
		controller.pause();
		AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
		assertEquals("你理想中的周末是怎样度过的？", ((TextView) answer.findViewById(R.id.txtQuestion)).getText().toString());
		((EditText) answer.findViewById(R.id.edtAnswer)).setText("爬山和看书");
		((CheckBox) answer.findViewById(R.id.cb)).setChecked(true);
		// On the answer screen btnTitleRight saves the answer, and the activity finishes once the
		// save completes.
		TestEnv.click(answer, R.id.btnTitleRight);
		TestEnv.idleUntil(answer::isFinishing);
		// The server keeps answers per member, keyed by question id.
		JsonObject saved = env.server.members.get("10002").getAsJsonObject("answers").getAsJsonObject("q1");
		assertEquals("爬山和看书", saved.get("content").getAsString());
		// The ticked checkbox is sent as autoRequest 1.
		assertEquals(1, saved.get("autoRequest").getAsInt());
		controller.resume();
		// Row 0 only shows the new text after the resumed screen reloads its questions.
		TestEnv.idleUntil(() -> "爬山和看书".equals(answerShown(edit, 0)));
	}

	private AnswerActivity openAnswer(String qid) {
		// Gson parses this literal leniently, so the unquoted keys and single quotes are accepted;
		// the answer and autoRequest here are the starting values the unchanged case compares
		// against.
		QuestionListBean.QuestionBean bean = new com.google.gson.Gson().fromJson(
				"{qid:'" + qid + "',questionContent:'你会做饭吗？拿手菜是什么？',answerContent:'会，拿手菜是红烧鱼',autoRequest:1}",
				QuestionListBean.QuestionBean.class);
		Intent intent = new Intent(FenteTix.appContext, AnswerActivity.class).putExtra("question", bean);
		return Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
	}

	@Test
	public void anUnchangedAnswerClosesWithoutARequestAndAnEmptyOneIsRefused() throws Exception {
		// Saving with the preset answer left as it is finishes at once and records no
		// answer-update request.
		AnswerActivity unchanged = openAnswer("q2");
		TestEnv.click(unchanged, R.id.btnTitleRight);
		assertTrue(unchanged.isFinishing());
		assertNull(env.server.lastRequests.get("email/answer-update.do"));

		AnswerActivity empty = openAnswer("q2");
		((EditText) empty.findViewById(R.id.edtAnswer)).setText("   ");
		// An answer of only spaces counts as empty: a toast is shown, the screen stays open and
		// nothing is sent.
		TestEnv.click(empty, R.id.btnTitleRight);
		assertEquals("答案不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
		assertNull(env.server.lastRequests.get("email/answer-update.do"));
	}

	@Test
	public void aQuestionFromTheInboxIsAnsweredAndTheInboxReloads() throws Exception {
		// Turns on the question feature in preferences; reloadSystemProperty must follow so that
		// FenteTix picks up the new value.
		SPTool.put("sp_isQuestion", true);
		FenteTix.reloadSystemProperty();
		// Cleared first, because the test later expects sending a reply to set this static flag to
		// true.
		AnswerMailActivity.hasReply = false;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				TestEnv.login("13800000002", "123456")).setup();
		final MainActivity main = controller.get();
		TestEnv.click(main, R.id.tabBtnMail);
		TestEnv.idleUntil(() -> main.findViewById(R.id.list) != null);
		final ListView inbox = ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
		// The first inbox row is the grouped question entry, whose label gives the count of
		// questions.
		TestEnv.idleUntil(() -> inbox.getChildCount() > 0 && ((TextView) inbox.getChildAt(0).findViewById(R.id.txtSayHi))
				.getText().toString().equals("2个提问"));
		// Clicking that row must start AnswerMailActivity; the captured intent is then used to
		// build it.
		inbox.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AnswerMailActivity.class.getName(), intent.getComponent().getClassName());

		final AnswerMailActivity answer = Robolectric.buildActivity(AnswerMailActivity.class, intent).setup().get();
		// The question text arrives asynchronously, so the test waits for it before checking the
		// sender's nickname.
		TestEnv.idleUntil(() -> ((TextView) answer.findViewById(R.id.txtQuestion)).getText().length() > 0);
		assertEquals("阿杰", ((TextView) answer.findViewById(R.id.txtHello)).getText().toString());
		((EditText) answer.findViewById(R.id.edtAnswer)).setText("去郊外走走");
		TestEnv.click(answer, R.id.btnSend);
		TestEnv.idleUntil(answer::isFinishing);
		assertTrue(AnswerMailActivity.hasReply);
		// Every question mail held by the server must now carry the typed reply as its content.
		for (JsonObject mail : env.server.mails) {
			if (mail.get("kind").getAsString().equals("question")) {
				assertEquals("去郊外走走", mail.get("content").getAsString());
			}
		}
		// Pausing and resuming MainActivity reloads the inbox; the first row then shows a member's
		// nickname instead of the question group.
		controller.pause().resume();
		TestEnv.idleUntil(() -> inbox.getChildCount() > 0 && ((TextView) inbox.getChildAt(0).findViewById(R.id.txtNickname))
				.getText().toString().equals("大伟"));
	}
}
