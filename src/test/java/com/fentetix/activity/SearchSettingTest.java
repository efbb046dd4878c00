/*
 * Tests SearchSettingActivity, whose pager holds base search conditions on page 0 and account
 * search on page 1, with extra_is_base_search choosing the starting page. Base conditions are
 * first filled from the search/get-setting.do response and changed through pairs of dialogs, lower
 * bound then upper bound. A base search keeps them locally, so a later visit shows them without
 * asking the server again. Account search reports an empty field, shows the server's message for
 * an unknown account and opens the member's profile for a known one.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingTest {

	@Rule
	public final TestEnv env = new TestEnv();

	@Before
	public void setUp() throws Exception {
		TestEnv.login("13800000001", "123456");
	}

	private SearchSettingActivity open(boolean base) {
		Intent intent = new Intent(FenteTix.appContext, SearchSettingActivity.class).putExtra("extra_is_base_search", base);
		return Robolectric.buildActivity(SearchSettingActivity.class, intent).setup().get();
	}

	static String text(SearchSettingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void baseConditionsStartFromTheServerAndAreSavedForTheMember() throws Exception {
		final SearchSettingActivity search = open(true);
		// The conditions arrive asynchronously, so the test waits for the age text before reading
		// anything.
		TestEnv.idleUntil(() -> text(search, R.id.txtAge).length() > 0);
		assertEquals("25-35岁", text(search, R.id.txtAge));
		assertEquals("北京", text(search, R.id.txtWorkcity));
		TestEnv.click(search, R.id.layoutAge);
		// Each range takes two dialogs in turn, lower then upper; position 3 in both lists gives
		// the "22-28岁" range asserted below.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		assertEquals("22-28岁", text(search, R.id.txtAge));
		TestEnv.click(search, R.id.layoutHeight);
		// Position 5 as the lower bound and position 0, the "不限" entry, as the upper bound give
		// "170-不限".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 5, 5);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("170-不限", text(search, R.id.txtHeight));
		// Education offers 不限 as well, and its lowest entry as an upper bound.
		TestEnv.click(search, R.id.layoutEducational);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("高中及以下-高中及以下", text(search, R.id.txtEducational));
		TestEnv.click(search, R.id.layoutEducational);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("不限-不限", text(search, R.id.txtEducational));
		((EditText) search.findViewById(R.id.txtWorkcity)).setText("上海");
		TestEnv.click(search, R.id.btnBaseSearch);

		// Removing the recorded request lets the assertNull below show that the second visit did
		// not ask the server for settings.
		env.server.lastRequests.remove("search/get-setting.do");
		SearchSettingActivity again = open(true);
		assertEquals("22-28岁", text(again, R.id.txtAge));
		assertEquals("170-不限", text(again, R.id.txtHeight));
		assertEquals("上海", text(again, R.id.txtWorkcity));
		assertNull(env.server.lastRequests.get("search/get-setting.do"));
	}

	@Test
	public void accountSearchOpensTheMemberOrShowsTheMessage() throws Exception {
		final SearchSettingActivity search = open(false);
		// Opening with base false starts on page 1 with tab2 selected.
		assertEquals(1, ((ViewPager) search.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(search.findViewById(R.id.tab2).isSelected());
		EditText account = (EditText) search.findViewById(R.id.editSearchAccount);
		TestEnv.click(search, R.id.btnAccountSearch);
		// An empty account sets an error on the field and sends nothing.
		assertEquals(search.getString(R.string.err_can_not_empty), account.getError().toString());
		account.setText("nobody");
		TestEnv.click(search, R.id.btnAccountSearch);
		// An unknown account shows the server's message as a toast.
		TestEnv.idleUntil(() -> "没有找到该会员".equals(ShadowToast.getTextOfLatestToast()));
		account.setText("10003");
		TestEnv.click(search, R.id.btnAccountSearch);
		// A found account starts ThridDataActivity with the id as extra_user_id.
		Intent profile = TestEnv.nextStarted(search);
		assertEquals(ThridDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10003", profile.getStringExtra("extra_user_id"));
	}

	@Test
	public void tabsAndPagerStayInStep() throws Exception {
		SearchSettingActivity search = open(true);
		ViewPager pager = (ViewPager) search.findViewById(R.id.viewPager);
		assertTrue(search.findViewById(R.id.tab1).isSelected());
		// Moving the pager updates the tab selection, and clicking a tab moves the pager back, so
		// the two stay in step both ways.
		pager.setCurrentItem(1);
		assertTrue(search.findViewById(R.id.tab2).isSelected());
		assertFalse(search.findViewById(R.id.tab1).isSelected());
		TestEnv.click(search, R.id.tab1);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(search.findViewById(R.id.tab1).isSelected());
	}
}
