/*
 * JUnit rule that resets app-wide static state, starts ApiStubServer and points the app at it
 * before each test, and stops the server afterwards. Its static helpers drive the real login
 * screen through Robolectric and run the main looper while waiting for work done off the main
 * thread.
 */
package com.fentetix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentetix.activity.LoginActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.jiawo.R;
import com.fentetix.manager.RequestManager;
import com.fentetix.stub.ApiStubServer;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.SPTool;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test's rule: starts the stand-in server, points the app at it and stops it afterwards; signs
 * in through the real screens.
 */
public class TestEnv extends ExternalResource {

	public final ApiStubServer server = new ApiStubServer();

	@Override
	protected void before() throws Exception {
		// Clears each class's static instance field by reflection so no instance survives from an
		// earlier test. A held SQLiteOpenHelper is closed first so its database is not left open.
		// Each class must declare a static field named instance, or getDeclaredField throws
		// NoSuchFieldException.
		for (Class<?> singleton : new Class<?>[] { AccountDao.class, QuickReplayDao.class, RequestManager.class }) {
			Field field = singleton.getDeclaredField("instance");
			field.setAccessible(true);
			if (field.get(null) instanceof android.database.sqlite.SQLiteOpenHelper) {
				((android.database.sqlite.SQLiteOpenHelper) field.get(null)).close();
			}
			field.set(null, null);
		}
		// Signs out and zeroes the mail badge count, because statics outlive a single test.
		FenteTix.loginAccount = null;
		MainActivity.unreadCountMail = 0;
		server.start(0);
		// The address is written to both the preferences and the static field before any activity
		// starts.
		SPTool.put("test_server_url", server.url());
		FenteTix.serverUrl = server.url();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper until condition holds (answers come from a background thread). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds and fails the test through assertTrue.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs pending main-looper tasks first, so the condition sees callbacks that
			// background threads have posted.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("condition not reached in time", System.currentTimeMillis() < end);
			// The short sleep gives background threads time to post before the next idle.
			Thread.sleep(10);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so the assertion fails
		// on a button with no handler.
		assertTrue(view.performClick());
	}

	/** Signs in and opens the main screen (recommend tab). */
	public static MainActivity openMain(String account, String password) throws Exception {
		return Robolectric.buildActivity(MainActivity.class, login(account, password)).setup().get();
	}

	/** The intent the activity started last, waiting for it. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The lambda stores the intent as a side effect of the check, because fetching it takes it
		// from the shadow and it cannot be read again.
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Signs in on the login screen; returns the main screen's intent it starts. */
	public static Intent login(String account, String password) throws Exception {
		// setup runs the activity through create, start and resume, so its views exist before
		// typing.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editLoginAccount, account);
		type(login, R.id.editPwd, password);
		click(login, R.id.btnLogin);
		// The login answer arrives off the main thread, so nextStarted waits for the intent the
		// screen starts.
		return nextStarted(login);
	}
}
