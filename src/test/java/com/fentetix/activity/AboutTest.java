/*
 * Exercises the about screen, the upgrade check and download, the hidden debug switch and the
 * legal pages, each inside a Robolectric activity backed by the TestEnv rule and its server. Most
 * tests open AboutActivity, tap a view through TestEnv.click, then poll with TestEnv.idleUntil
 * while background work finishes. Download progress is read back from the broadcasts the
 * application records, filtered by their download action. FenteTix.IS_DEBUG is a static flag that
 * several tests switch on, so setUp clears it before each test.
 */
package com.fentetix.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fentetix.TestEnv;
import com.fentetix.jiawo.R;
import com.fentetix.receiver.NotificationReceiver;
import com.fentetix.system.FenteTix;
import com.fentetix.upgrade.UpgradeUtils;
import com.fentetix.utility.SPTool;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Rule
	public final TestEnv env = new TestEnv();

	@Before
	public void setUp() throws Exception {
		// A static flag outlives a single test, so each test starts with debug off whatever an
		// earlier one left behind.
		FenteTix.IS_DEBUG = false;
	}

	private static AboutActivity open() {
		// setup() runs the activity through create, start, resume and visible, so its views are
		// laid out before the test taps them.
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	/** A copy of the broadcasts sent so far: the download thread adds to the list while the test reads it. */
	private static Intent[] sent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0]);
	}

	private static List<Integer> downloadStates() {
		// Keeps only the download broadcasts, in the order sent; a broadcast without the state
		// extra counts as 0.
		List<Integer> states = new ArrayList<Integer>();
		for (Intent intent : sent()) {
			if (intent != null && NotificationReceiver.ACTION_NOTIFICATION_SHOW_DOWNLOAD_APP.equals(intent.getAction())) {
				states.add(intent.getIntExtra(NotificationReceiver.EXTRA_DOWNLOAD_STATE, 0));
			}
		}
		return states;
	}

	private AlertDialog checkVersion(AboutActivity about) throws Exception {
		// The tap starts the check and shows a ProgressDialog; the wait ends once another dialog
		// has replaced it or a toast has appeared.
		TestEnv.click(about, R.id.layoutVersion);
		TestEnv.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				|| ShadowToast.getLatestToast() != null);
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Null means no offer came: the latest dialog is still the progress one and the result was
		// a toast instead.
		return latest instanceof ProgressDialog ? null : latest;
	}

	@Test
	public void aNewerVersionDownloadsAndAsksToInstall() throws Exception {
		AboutActivity about = open();
		assertEquals("1.0.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
		AlertDialog offer = checkVersion(about);
		assertTrue(shadowOf(offer).getMessage().toString().contains("1.1.0"));
		// The offered version is saved in preferences, which the second AboutActivity below reads
		// to show the newest-version label.
		assertEquals("1.1.0", SPTool.getString("key_new_version", ""));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// The single-element array lets the lambda hand the started intent back out, because a
		// captured local must be effectively final.
		TestEnv.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(DialogActivity.class.getName(), install[0].getComponent().getClassName());
		List<Integer> states = downloadStates();
		// States must run from INIT, through at least one DOWNLOADING, to a final FINISH.
		assertEquals(NotificationReceiver.DOWNLOAD_STATE_INIT, (int) states.get(0));
		assertTrue(states.contains(NotificationReceiver.DOWNLOAD_STATE_DOWNLOADING));
		assertEquals(NotificationReceiver.DOWNLOAD_STATE_FINISH, (int) states.get(states.size() - 1));
		File file = new File(install[0].getStringExtra(NotificationReceiver.EXTRA_DOWNLOAD_FILEPATH));
		assertEquals(65536, file.length());

		// The install prompt is built from the very intent the download started, so its positive
		// button gets the same file path.
		DialogActivity ask = Robolectric.buildActivity(DialogActivity.class, install[0]).setup().get();
		ask.findViewById(R.id.positiveButton).performClick();
		Intent view = shadowOf(ask).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(file.getAbsolutePath(), view.getData().getPath());

		AboutActivity again = open();
		assertEquals("(最新版本1.1.0)", ((TextView) again.findViewById(R.id.txtNewVersion)).getText().toString());
	}

	@Test
	public void aDownloadPastTwentyMegabytesReportsItsProgressToTheEnd() throws Exception {
		// A larger advertised size makes the download report many progress steps, which the loop
		// below checks.
		env.server.version.addProperty("size", 25000000);
		checkVersion(open()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idleUntil(() -> downloadStates().contains(NotificationReceiver.DOWNLOAD_STATE_FINISH));
		int last = 0;
		for (Intent intent : sent()) {
			if (intent.getIntExtra(NotificationReceiver.EXTRA_DOWNLOAD_STATE, 0) == NotificationReceiver.DOWNLOAD_STATE_DOWNLOADING) {
				// Each progress value must be strictly greater than the last, starting from 0, so
				// a repeated or falling percentage fails the test.
				assertTrue(intent.getIntExtra(NotificationReceiver.EXTRA_DOWNLOAD_PROGRESS, -1) > last);
				last = intent.getIntExtra(NotificationReceiver.EXTRA_DOWNLOAD_PROGRESS, -1);
			}
		}
		assertEquals(100, last);
	}

	@Test
	public void theSameVersionIsAlreadyTheNewest() throws Exception {
		// The server now reports the installed version, so no offer dialog appears and only the
		// already-newest toast is shown.
		env.server.version.addProperty("version", "1.0.0");
		assertEquals(null, checkVersion(open()));
		assertEquals(FenteTix.appContext.getString(R.string.ver_already_new_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDownloadShowsTheFailureNotification() throws Exception {
		AlertDialog offer = checkVersion(open());
		// Stopping the server after the offer is shown makes the download fail once it starts.
		env.server.stop();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idleUntil(() -> downloadStates().contains(NotificationReceiver.DOWNLOAD_STATE_FAILED));
		// The broadcast is recorded when sent; the receiver runs on the main looper after it.
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) FenteTix.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("佳窝 下载失败", shadowOf(manager).getNotification(NotificationReceiver.ID_DOWNLOAD_APP).tickerText.toString());
	}

	@Test
	public void theDebugPickerSavesTheServerTheNextStartUses() throws Exception {
		AboutActivity about = open();
		// Sixteen quick taps on the icon switch debug mode on; quickTapCounts shows that fifteen
		// do not.
		for (int i = 0; i < 16; i++) {
			TestEnv.click(about, R.id.imgIcon);
		}
		assertTrue(FenteTix.IS_DEBUG);
		assertTrue(SPTool.getBoolean("key_debug", false));
		assertEquals(View.VISIBLE, about.findViewById(R.id.layoutServer).getVisibility());
		// Clearing the saved URL first means the assertion below can only pass if the dialog wrote
		// it.
		SPTool.put("test_server_url", "");
		TestEnv.click(about, R.id.layoutServer);
		AlertDialog servers = ShadowAlertDialog.getLatestAlertDialog();
		// Position 10 in the server list opens the dialog for typing an address and port by hand.
		servers.getListView().performItemClick(null, 10, 10);
		AlertDialog manual = (AlertDialog) ShadowDialog.getLatestDialog();
		String port = env.server.url().replaceAll(".*:(\\d+)/$", "$1");
		((EditText) manual.findViewById(R.id.editIp)).setText("127.0.0.1");
		((EditText) manual.findViewById(R.id.editPort)).setText(port);
		manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(env.server.url(), SPTool.getString("test_server_url", ""));

		// Both values are overwritten so that the assertions can only pass if onCreate restores
		// them from preferences.
		FenteTix.serverUrl = "http://api.example/";
		FenteTix.IS_DEBUG = false;
		((FenteTix) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals(env.server.url(), FenteTix.serverUrl);
		assertTrue(FenteTix.IS_DEBUG);
	}

	@Test
	public void quickTapCounts() throws Exception {
		AboutActivity about = open();
		for (int i = 0; i < 15; i++) {
			TestEnv.click(about, R.id.imgIcon);
		}
		assertFalse(FenteTix.IS_DEBUG);
		// The sleep and the looper idle both pass 1.1 s, so the tap count starts over: one tap
		// plus fifteen more make the sixteen needed.
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		TestEnv.click(about, R.id.imgIcon);
		assertFalse(FenteTix.IS_DEBUG);
		for (int i = 0; i < 15; i++) {
			TestEnv.click(about, R.id.imgIcon);
		}
		assertTrue(FenteTix.IS_DEBUG);

		// Six taps on the website row, once in debug mode, show a toast with the code text.
		for (int i = 0; i < 6; i++) {
			TestEnv.click(about, R.id.layoutWebsite);
		}
		assertEquals("Code:official", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void isVersionUpgradeComparesDottedNumbers() {
		// Parts are compared as numbers, not text: "1.10" is newer than "1.9", a longer version
		// with a non-zero extra part is newer, and a trailing zero does not make one.
		assertTrue(UpgradeUtils.isVersionUpgrade("1.0.0", "1.1.0"));
		assertTrue(UpgradeUtils.isVersionUpgrade("1.9", "1.10"));
		assertTrue(UpgradeUtils.isVersionUpgrade("1.0", "1.0.1"));
		assertFalse(UpgradeUtils.isVersionUpgrade("1.0.0", "1.0"));
		assertFalse(UpgradeUtils.isVersionUpgrade("2.0", "1.9.9"));
		assertFalse(UpgradeUtils.isVersionUpgrade("1.0.0", "0.0"));
	}

	@Test
	public void clauseAndPrivacyPagesFromTheEntry() throws Exception {
		EnteryActivity entry = Robolectric.buildActivity(EnteryActivity.class).setup().get();
		TestEnv.click(entry, R.id.txtClause);
		AgreeLawsActivity clause = Robolectric.buildActivity(AgreeLawsActivity.class,
				shadowOf(entry).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/using_item.html",
				shadowOf((WebView) clause.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(clause.getString(R.string.txt_clause), ((TextView) clause.findViewById(R.id.txtTitle)).getText().toString());
		assertNotNull(clause.getAssets().open("using_item.html"));
		TestEnv.click(entry, R.id.txtPrivacy);
		AgreeLawsActivity privacy = Robolectric.buildActivity(AgreeLawsActivity.class,
				shadowOf(entry).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/private_strategy.html",
				shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
		assertNotNull(privacy.getAssets().open("private_strategy.html"));
		Intent unknown = new Intent(FenteTix.appContext, AgreeLawsActivity.class).putExtra(AgreeLawsActivity.EXTRA_AGREE_LAWS_TYPE, "x");
		// An unrecognised page type makes AgreeLawsActivity finish itself in onCreate.
		assertTrue(Robolectric.buildActivity(AgreeLawsActivity.class, unknown).setup().get().isFinishing());
	}
}
