/*
 * Robolectric tests cover the member profile screen, ThridDataActivity, which is opened by user id
 * after a sign-in against the TestEnv fake server. The open helper starts the screen and waits
 * until it either finishes or shows its content layout, so every test starts from a loaded or a
 * closed screen. text, image and sections flatten views into strings and resource ids; sections
 * walks the detail list built at run time. The tests cover the profile fields, the photo strip and
 * gallery, the say-hi, follow and letter buttons, the same-gender refusal, the service buttons, a
 * reload after a service-change broadcast, and the label filter in ThirdDataTools.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.TestEnv;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.ThirdDataTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThridDataActivityTest {

	@Rule
	public final TestEnv env = new TestEnv();

	/**
	 * The wait accepts either outcome, so an unknown id returns a finishing activity instead of
	 * timing out. The controller is returned so a test can pause and resume the screen later.
	 */
	private ActivityController<ThridDataActivity> open(String account, String userId) throws Exception {
		TestEnv.login(account, "123456");
		Intent intent = new Intent(FenteTix.appContext, ThridDataActivity.class).putExtra("extra_user_id", userId);
		final ActivityController<ThridDataActivity> controller = Robolectric.buildActivity(ThridDataActivity.class, intent).setup();
		TestEnv.idleUntil(() -> controller.get().isFinishing()
				|| controller.get().findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
		return controller;
	}

	static String text(ThridDataActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int image(ThridDataActivity activity, int id) {
		// The drawable's resource id is read through the shadow, so badge states are compared as
		// ids rather than as images.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Each detail section as "title: label=value, …" or "title: text". */
	static List<String> sections(ThridDataActivity activity) {
		List<String> result = new ArrayList<String>();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.layoutDetailList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View section = list.getChildAt(i);
			// Each section becomes its title and a colon, then the free text if that view is
			// visible, then every row as label=value, all joined by single spaces. For example, a
			// title T with rows a=1 and b=2 gives "T: a=1 b=2".
			StringBuilder sb = new StringBuilder(((TextView) section.findViewById(R.id.txtItemTitle)).getText()).append(":");
			TextView content = (TextView) section.findViewById(R.id.txtItemContent);
			// A hidden content view adds nothing, so a section made only of rows has no text part.
			if (content.getVisibility() == View.VISIBLE) {
				sb.append(" ").append(content.getText());
			}
			ViewGroup rows = (ViewGroup) section.findViewById(R.id.layoutItems);
			for (int j = 0; j < rows.getChildCount(); j++) {
				sb.append(" ").append(((TextView) rows.getChildAt(j).findViewById(R.id.txtItemTitle)).getText()).append("=")
						.append(((TextView) rows.getChildAt(j).findViewById(R.id.txtItemContent)).getText());
			}
			result.add(sb.toString());
		}
		return result;
	}

	@Test
	public void showsTheMembersProfile() throws Exception {
		ThridDataActivity activity = open("13800000001", "10002").get();
		assertEquals("晓雨", text(activity, R.id.txtNickname));
		assertEquals("26岁", text(activity, R.id.txtAge));
		// The two leading spaces are part of the displayed text, so the comparison must include
		// them.
		assertEquals("  163厘米", text(activity, R.id.txtHeight));
		assertEquals("  北京", text(activity, R.id.txtCity));
		assertEquals("ID:10002", text(activity, R.id.txtId));
		assertEquals("关注她", text(activity, R.id.btnAttention));
		assertEquals(R.drawable.ic_verify_vip_no_l, image(activity, R.id.imgVipVerfity));
		assertEquals(R.drawable.ic_verify_gold_no_l, image(activity, R.id.imgGoldVerfity));
		assertEquals(R.drawable.ic_verify_phone_l, image(activity, R.id.imgPhoneVerfity));
		assertEquals("80%", text(activity, R.id.txtReplyRate));
		List<String> sections = sections(activity);
		assertEquals("个性签名: 安静，爱读书。", sections.get(0));
		assertEquals("基本资料: 学历=硕士 月收入=8000-10000元 职业=教师 毕业学校=北京师范大学 婚姻状况=未婚", sections.get(1));
		assertEquals("兴趣爱好: 喜欢的运动=游泳 喜欢的书籍=散文", sections.get(2));
		// The count shows the full total of five photos, while the strip, as the photo-strip test
		// shows, holds only four views.
		assertEquals("共5张", text(activity, R.id.txtAvatarCount));
	}

	@Test
	public void anUnknownMemberClosesTheScreen() throws Exception {
		// The fake server does not know this id, so the screen finishes itself; open still returns
		// because its wait also accepts isFinishing.
		assertTrue(open("13800000001", "99999").get().isFinishing());
	}

	@Test
	public void photoStripShowsFourAndTheFourthOpensTheGallery() throws Exception {
		ThridDataActivity activity = open("13800000001", "10002").get();
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.layoutAvatarList);
		// With five photos the strip stops at four views: the fourth carries the count overlay,
		// and the pull-down arrow is shown.
		assertEquals(4, strip.getChildCount());
		assertEquals(View.VISIBLE, strip.getChildAt(3).findViewById(R.id.txtPhotoCount).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPullDown).getVisibility());
		// The second view opens the photo viewer at zero-based position 1, while the fourth opens
		// the gallery instead of a single photo.
		TestEnv.click(activity, R.id.avatar_layout_2);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(1, view.getIntExtra("extra_default_position", -1));
		TestEnv.click(activity, R.id.avatar_layout_4);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoGallaryActivity.class.getName(), gallery.getComponent().getClassName());

		PhotoGallaryActivity gallary = Robolectric.buildActivity(PhotoGallaryActivity.class, gallery).setup().get();
		GridView grid = (GridView) gallary.findViewById(R.id.gvGallary);
		assertEquals(5, grid.getAdapter().getCount());
		// Grid position 4 is passed on unchanged, and the viewer titles it 5/5, that is position
		// plus one over the total.
		grid.performItemClick(null, 4, 4);
		Intent fifth = shadowOf(gallary).getNextStartedActivity();
		assertEquals(4, fifth.getIntExtra("extra_default_position", -1));
		PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, fifth).setup().get();
		assertEquals("5/5", ((TextView) photos.findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void fewPhotosKeepTheFourthAsAPhoto() throws Exception {
		ThridDataActivity activity = open("13800000001", "10005").get();
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.layoutAvatarList);
		// With two photos the strip keeps two views, and both the count overlay and the arrow stay
		// hidden.
		assertEquals(2, strip.getChildCount());
		assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.txtPhotoCount).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.imgPullDown).getVisibility());
	}

	@Test
	public void sayHiAttentionAndWriteLetter() throws Exception {
		final ThridDataActivity activity = open("13800000001", "10002").get();
		final int before = env.server.mails.size();
		TestEnv.click(activity, R.id.btnSayHi);
		// Each action waits on the server state it changes: one more mail for say hi, and an
		// attentions array on the viewer's record for follow.
		TestEnv.idleUntil(() -> env.server.mails.size() == before + 1);
		TestEnv.click(activity, R.id.btnAttention);
		TestEnv.idleUntil(() -> env.server.members.get("10001").has("attentions"));
		assertEquals("10002", env.server.members.get("10001").getAsJsonArray("attentions").get(0).getAsString());
		TestEnv.click(activity, R.id.btnWriteLetter);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MailContentActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("10002", mail.getStringExtra("extra_obj_member_id"));
	}

	@Test
	public void theSameGenderIsRefusedOnTheDevice() throws Exception {
		ThridDataActivity activity = open("13800000001", "10006").get();
		int before = env.server.mails.size();
		TestEnv.click(activity, R.id.btnSayHi);
		// These two accounts share a gender, so the refusal toast is read right after the click;
		// after the pause no new mail and no say-hi request may be recorded.
		assertEquals(activity.getString(R.string.alert_same_gender), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertEquals(before, env.server.mails.size());
		assertNull(env.server.lastRequests.get("email/say-user-hi.do"));
	}

	@Test
	public void serviceButtonsAndPhoneVerification() throws Exception {
		ThridDataActivity activity = open("13800000006", "10002").get();
		// For this viewer the reply-rate view shows a generic label instead of a percentage, and
		// the reply button leads to the price screen.
		assertEquals(activity.getString(R.string.txt_replay_letter_rate), text(activity, R.id.txtReplyRate));
		TestEnv.click(activity, R.id.btnReply);
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), reply.getComponent().getClassName());
		// The type and source extras are compared as the plain numbers the screen sets.
		assertEquals(2, reply.getIntExtra("extra_service_type", 0));
		assertEquals(5, reply.getIntExtra("extra_service_from", 0));
		TestEnv.click(activity, R.id.btnVipVerfity);
		assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("extra_service_from", 0));
		TestEnv.click(activity, R.id.btnGoldVerfity);
		Intent gold = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, gold.getIntExtra("extra_service_type", 0));
		// The default here is true, so the assertion passes only when the extra is present and
		// false.
		assertFalse(gold.getBooleanExtra("extra_is_gold", true));
		TestEnv.click(activity, R.id.btnPhoneVerfity);
		Intent phone = shadowOf(activity).getNextStartedActivity();
		// This member has the phone-verified badge, and the verify screen opened here must show
		// the matching verified text.
		assertTrue(phone.getBooleanExtra("EXTRA_OBJ_IS_VERIFY", false));
		VerifyMobileActivity verify = Robolectric.buildActivity(VerifyMobileActivity.class, phone).setup().get();
		assertEquals("她已通过手机认证", ((TextView) verify.findViewById(R.id.txtIsVerifyMobile)).getText().toString());
	}

	@Test
	public void serviceChangeReloadsOnTheNextResume() throws Exception {
		ActivityController<ThridDataActivity> controller = open("13800000001", "10002");
		// The recorded profile request is removed first, so the final wait proves that a fresh one
		// was sent.
		env.server.lastRequests.remove("user/profile.do");
		controller.pause();
		// The broadcast is sent while the screen is paused, and the test expects the profile to be
		// requested again by the time resume has run.
		controller.get().sendBroadcast(new Intent("action_service_change"));
		// An always-true condition is used here only to run pending main-thread work, so the
		// broadcast is handled before resume.
		TestEnv.idleUntil(() -> true);
		controller.resume();
		TestEnv.idleUntil(() -> env.server.lastRequests.containsKey("user/profile.do"));
	}

	@Test
	public void mateTextRules() throws Exception {
		ThridDataActivity activity = open("13800000001", "10002").get();
		// The string ends in a space, so the last row's displayed text itself ends with one.
		assertEquals("择偶标准: 年龄=28-35岁 身高=170-不限 学历=本科 工作地区=北京 ", sections(activity).get(3));
		activity = open("13800000001", "10005").get();
		// This member's mate section is found by its content rather than by index. Where only one
		// end of a range is set, the other end shows the placeholder text, as in the age and
		// height values.
		assertTrue(sections(activity).contains("择偶标准: 年龄=25-不限 身高=不限-180厘米 学历=大专-硕士"));
	}

	@Test
	public void verifyLablesDropsEmptyAndUnfilledValues() throws Exception {
		TestEnv.login("13800000001", "123456");
		ThirdDataTools tools = new ThirdDataTools();
		// Key 32 keeps its value. Blank text, the not-filled placeholder, and the unknown key 99
		// all give an empty string.
		assertEquals("游泳", tools.verifyLabels(32, "游泳"));
		assertEquals("", tools.verifyLabels(32, " "));
		assertEquals("", tools.verifyLabels(60, "未填写"));
		assertEquals("", tools.verifyLabels(99, "值"));
	}
}
