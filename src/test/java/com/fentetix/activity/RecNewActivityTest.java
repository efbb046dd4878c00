/*
 * Exercises RecNewActivity, a grid of recommended members, in two modes: with EXTRA_NEW_REC_TYPE
 * set to NEW_REC_TYPE_NORMAL, and with no type extra, which the server sees as the
 * after-registration flow (isAfterReg 1). open builds the activity and waits until the grid holds
 * at least one member. The tests then press the title or say-hi button and check the grid and the
 * home-recommend and say-batch-hi requests the server recorded.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.widget.GridView;

import com.fentetix.TestEnv;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecNewActivityTest {

	@Rule
	public final TestEnv env = new TestEnv();

	@Before
	public void setUp() throws Exception {
		TestEnv.login("13800000002", "123456");
	}

	private RecNewActivity open(boolean normal) throws Exception {
		Intent intent = new Intent(FenteTix.appContext, RecNewActivity.class);
		if (normal) {
			// Leaving this extra off is what selects the after-registration behaviour checked in
			// registerFlowJumpCloses.
			intent.putExtra(RecNewActivity.EXTRA_NEW_REC_TYPE, RecNewActivity.NEW_REC_TYPE_NORMAL);
		}
		final RecNewActivity activity = Robolectric.buildActivity(RecNewActivity.class, intent).setup().get();
		TestEnv.idleUntil(() -> grid(activity).getAdapter().getCount() > 0);
		return activity;
	}

	private static GridView grid(RecNewActivity activity) {
		return (GridView) activity.findViewById(R.id.gridView);
	}

	@Test
	public void swapBatchShowsTheNextPage() throws Exception {
		final RecNewActivity activity = open(true);
		// The first page holds two members; the title button loads the next page, which holds one,
		// and asks for it with pageIndex 2.
		assertEquals(2, grid(activity).getAdapter().getCount());
		TestEnv.click(activity, R.id.btnTitleRight);
		TestEnv.idleUntil(() -> grid(activity).getAdapter().getCount() == 1);
		assertEquals("2", env.server.lastRequests.get("recommend/home-recommend.do").get("pageIndex"));
	}

	@Test
	public void batchSayHiSendsToEveryShownMember() throws Exception {
		RecNewActivity activity = open(true);
		final int before = env.server.mails.size();
		TestEnv.click(activity, R.id.btnSayHi);
		TestEnv.idleUntil(() -> env.server.mails.size() == before + 2);
		// The ids are joined in grid order, each followed by a comma, so two members give
		// "10001,10006,".
		assertEquals("10001,10006,", env.server.lastRequests.get("email/say-batch-hi.do").get("objMemberIds"));
		// One mail is added per id, in the same order, right after the mails that already existed.
		assertEquals("10001", env.server.mails.get(before).get("to").getAsString());
		assertEquals("10006", env.server.mails.get(before + 1).get("to").getAsString());
	}

	@Test
	public void registerFlowJumpCloses() throws Exception {
		RecNewActivity activity = open(false);
		assertEquals("1", env.server.lastRequests.get("recommend/home-recommend.do").get("isAfterReg"));
		TestEnv.click(activity, R.id.btnTitleRight);
		// In the after-registration flow the title button finishes the activity at once instead of
		// loading another page.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyPageCloses() throws Exception {
		final RecNewActivity activity = open(true);
		TestEnv.click(activity, R.id.btnTitleRight);
		TestEnv.idleUntil(() -> grid(activity).getAdapter().getCount() == 1);
		// The page after the one-member page holds no members, so this press ends with the
		// activity finishing.
		TestEnv.click(activity, R.id.btnTitleRight);
		TestEnv.idleUntil(activity::isFinishing);
	}
}
