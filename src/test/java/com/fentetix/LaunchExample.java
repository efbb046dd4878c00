/*
 * Drives the app end to end under Robolectric and prints what happens instead of asserting. It
 * prints the server address, the activity WelcomeActivity starts, the signed-in member, then every
 * visible non-empty text on MainActivity. The TestEnv rule resets state and starts the server
 * before launch runs.
 */
package com.fentetix;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentetix.activity.MainActivity;
import com.fentetix.activity.WelcomeActivity;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: the stand-in server, WelcomeActivity, sign-in with a seeded
 * account, then what the main screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

	@Rule
	public final TestEnv env = new TestEnv();

	@Test
	public void launch() throws Exception {
		System.out.println("API stand-in server: " + env.server.url());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// getNextStartedActivity takes the intent the shadow recorded, and this line throws if
		// WelcomeActivity started nothing.
		System.out.println("WelcomeActivity opened " + shadowOf(welcome).getNextStartedActivity().getComponent().getShortClassName());
		Intent main = TestEnv.login("13800000001", "123456");
		System.out.println("signed in as " + FenteTix.loginAccount.getNickname() + " (" + FenteTix.loginAccount.getUserId() + ")");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Idles the main looper, waits for background answers to post, then idles again so their
		// callbacks update the screen before printing.
		TestEnv.idleUntil(() -> true);
		Thread.sleep(500);
		TestEnv.idleUntil(() -> true);
		System.out.println("MainActivity shows:");
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped with its whole subtree, so text inside hidden tabs
		// is not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent is passed on unchanged, so every line prints at the same depth.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
