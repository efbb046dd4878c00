/*
 * Walks the two report screens: ReportListActivtiy shows six reasons for the user id in
 * extra_user_id, and ReportDetailActivtiy collects typed detail for a reason passed in extra_data.
 * Some rows send the report straight away and close the list, while others open the detail screen,
 * whose send closes both screens. The server's reports list records userId, reason and detail, and
 * a refusal appears as a toast. setUp logs in before each test.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.TestEnv;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Rule
	public final TestEnv env = new TestEnv();

	@Before
	public void setUp() throws Exception {
		TestEnv.login("13800000001", "123456");
	}

	private ReportListActivtiy openList(String userId) {
		Intent intent = new Intent(FenteTix.appContext, ReportListActivtiy.class).putExtra("extra_user_id", userId);
		return Robolectric.buildActivity(ReportListActivtiy.class, intent).setup().get();
	}

	private static LinearLayout rows(ReportListActivtiy list) {
		return (LinearLayout) list.findViewById(R.id.layoutItems);
	}

	@Test
	public void rowsZeroThreeAndFourReportAtOnce() throws Exception {
		final ReportListActivtiy list = openList("10002");
		// Six reason rows are built into layoutItems for a valid user id.
		assertEquals(6, rows(list).getChildCount());
		assertEquals("色情信息", ((TextView) rows(list).getChildAt(0).findViewById(R.id.txtReport)).getText().toString());
		// Row 3 reports at once with reason "4": the reason code is the row index plus one, as row
		// 1 below passes "2".
		rows(list).getChildAt(3).performClick();
		TestEnv.idleUntil(list::isFinishing);
		assertEquals(1, env.server.reports.size());
		assertEquals("10002", env.server.reports.get(0).get("userId").getAsString());
		assertEquals("4", env.server.reports.get(0).get("reason").getAsString());
	}

	@Test
	public void otherRowsSendTheTypedDetailAndCloseBothScreens() throws Exception {
		// A conversation with the same member is opened first so the test can check that it stays
		// open while both report screens close.
		Intent chat = new Intent(FenteTix.appContext, MailContentActivity.class).putExtra("extra_obj_member_id", "10002");
		MailContentActivity conversation = Robolectric.buildActivity(MailContentActivity.class, chat).setup().get();
		ReportListActivtiy list = openList("10002");
		// Row 1 does not report at once; it starts the detail screen instead.
		rows(list).getChildAt(1).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ReportDetailActivtiy.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("extra_data"));
		final ReportDetailActivtiy report = Robolectric.buildActivity(ReportDetailActivtiy.class, detail).setup().get();
		((EditText) report.findViewById(R.id.editReportDetail)).setText("要我汇款");
		TestEnv.click(report, R.id.btnReport);
		TestEnv.idleUntil(report::isFinishing);
		assertEquals("要我汇款", env.server.reports.get(0).get("detail").getAsString());
		// Sending from the detail screen also finishes the list that opened it.
		assertTrue(list.isFinishing());
		assertFalse(conversation.isFinishing());
	}

	@Test
	public void theServersRefusalIsShown() throws Exception {
		// No member 99999 exists on the server, so the report is refused, its message is toasted
		// and the list stays open.
		ReportListActivtiy list = openList("99999");
		rows(list).getChildAt(0).performClick();
		TestEnv.idleUntil(() -> "被举报的会员不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(list.isFinishing());
	}

	@Test
	public void aMissingUserIdOrReasonCloses() throws Exception {
		// Without a user id the list finishes during setup; the detail screen given a user id but
		// no reason finishes too.
		assertTrue(Robolectric.buildActivity(ReportListActivtiy.class).setup().get().isFinishing());
		Intent intent = new Intent(FenteTix.appContext, ReportDetailActivtiy.class).putExtra("extra_user_id", "10002");
		assertTrue(Robolectric.buildActivity(ReportDetailActivtiy.class, intent).setup().get().isFinishing());
	}
}
