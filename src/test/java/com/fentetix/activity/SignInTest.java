/*
 * Robolectric tests drive sign-in against the fake server held by the TestEnv rule: from the
 * welcome screen, through the entry and login screens, to the main screen, plus the refusals for a
 * wrong password and a blank account. Results are read from three places the screens share: each
 * shadow's started-activity queue, the static FenteTix.loginAccount, and SPTool preferences. The
 * last test signs in once, clears the static account and restarts the welcome screen, so a stored
 * account alone must reach the main screen.
 */
package com.fentetix.activity;

import android.content.Intent;

import com.fentetix.TestEnv;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.SPTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * JUnit builds a new test instance per test method, so each test gets its own TestEnv; its
	 * server field records sessions, mails and members for the assertions.
	 */
	@Rule
	public final TestEnv env = new TestEnv();

	@Test
	public void signInFromWelcomeReachesMain() throws Exception {
		// setup() runs create, start and resume, so the welcome screen has already queued its next
		// activity when getNextStartedActivity is read.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent entry = shadowOf(welcome).getNextStartedActivity();
		assertEquals(EnteryActivity.class.getName(), entry.getComponent().getClassName());
		EnteryActivity enteryActivity = Robolectric.buildActivity(EnteryActivity.class, entry).setup().get();
		TestEnv.click(enteryActivity, R.id.btnLogin);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(enteryActivity).getNextStartedActivity().getComponent().getClassName());

		// TestEnv.login hands back the intent the login screen started; it must name MainActivity
		// before the static account and the gender preference are checked.
		Intent main = TestEnv.login("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("10001", FenteTix.loginAccount.getUserId());
		assertTrue(FenteTix.loginAccount.isVipMember());
		assertEquals(1, SPTool.getInt("key_login_gender", 0));
		MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertFalse(mainActivity.isFinishing());
		assertNotNull(mainActivity.findViewById(R.id.viewPagerPhoto));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestEnv.type(login, R.id.editLoginAccount, "13800000001");
		TestEnv.type(login, R.id.editPwd, "wrong1");
		TestEnv.click(login, R.id.btnLogin);
		// The refusal comes back with the server reply, so the test idles until a toast exists
		// instead of reading it at once.
		TestEnv.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(FenteTix.loginAccount);
	}

	@Test
	public void emptyAccountIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestEnv.type(login, R.id.editPwd, "123456");
		TestEnv.click(login, R.id.btnLogin);
		// The toast is read straight after the click with no idling, so the blank-account check
		// must finish inside the click handler itself.
		assertEquals(login.getString(R.string.signup_account_null), ShadowToast.getTextOfLatestToast());
		// The pause gives any stray background request time to arrive; an empty session set
		// afterwards shows no session was opened.
		Thread.sleep(200);
		assertTrue(env.server.sessions.isEmpty());
	}

	@Test
	public void savedOnlineAccountSignsInAgain() throws Exception {
		TestEnv.login("13800000002", "123456");
		assertEquals("123456", AccountDao.getInstance().findInitalPwd("10002"));
		// Clearing the static account makes the welcome screen sign in from the stored credentials
		// instead of reusing the one in memory.
		FenteTix.loginAccount = null;

		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, because a lambda can
		// capture only effectively final locals.
		TestEnv.idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("10002", FenteTix.loginAccount.getUserId());
	}
}
