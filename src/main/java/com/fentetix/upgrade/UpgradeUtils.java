/*
 * Compares the server's version with the installed one and shows an update dialog when the
 * server's is newer. Choosing to update starts a background download into the app's external files
 * folder. Each step of the download is broadcast to NotificationReceiver: init first, then
 * downloading in steps of at least ten percent, then either finish with the file path or failed.
 */
package com.fentetix.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentetix.jiawo.R;
import com.fentetix.receiver.NotificationReceiver;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.VersionBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The app's update check: offers a newer version and downloads it, reporting to the download notification. */
public class UpgradeUtils {

	private static final String TAG = "UpgradeUtils";

	/** newer is a higher dotted version than current ("1.10" > "1.9"). */
	public static boolean isVersionUpgrade(String current, String newer) {
		if (current == null || newer == null) {
			return false;
		}
		// Parts compare as numbers, so "1.9" against "1.10" compares 9 with 10 and reports an
		// upgrade. Missing parts count as 0, so "1.2" and "1.2.0" are equal and give false.
		String[] a = current.trim().split("\\.");
		String[] b = newer.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return y > x;
			}
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// A part that isn't a number counts as 0, so "1.2b" reads as 1.0.
			return 0;
		}
	}

	/**
	 * Offers the server's newer version (a forced one can't be put off) and remembers it; says it
	 * is already the newest when tellNewest is set.
	 */
	public static void checkAppUpgrade(final Context context, VersionBean bean, boolean force, boolean tellNewest) {
		// bean must not be null; a bean without data counts as no update.
		final VersionBean.Data version = bean.getData();
		if (version == null || !isVersionUpgrade(FenteTix.versionName, version.getVersion())) {
			if (tellNewest) {
				Toast.makeText(context, R.string.ver_already_new_version, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// The newest version is stored before the dialog shows, whether or not the member updates.
		SPTool.put("key_new_version", version.getVersion());
		// A forced update can't be dismissed with back or an outside touch, and it gets no later
		// button.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.UMUpdateTitle)
				.setMessage(context.getString(R.string.UMNewVersion) + version.getVersion()
						+ (TextUtils.isEmpty(version.getDesc()) ? "" : "\n" + version.getDesc()))
				.setCancelable(!force)
				.setPositiveButton(R.string.UMUpdateNow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The file name carries the version, so each version downloads to its own
						// file.
						download(version.getUrl(), new File(context.getExternalFilesDir(null),
								"jiawo-" + version.getVersion() + ".apk"));
					}
				});
		if (!force) {
			builder.setNegativeButton(R.string.UMNotNow, null);
		}
		builder.create().show();
	}

	/** Downloads url to file off the main thread, reporting each step to the download notification. */
	static void download(final String url, final File file) {
		// Init is reported on the calling thread, before the download thread starts.
		report(NotificationReceiver.DOWNLOAD_STATE_INIT, 0, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					}
					int length = conn.getContentLength();
					// Creates the folder in case it doesn't exist yet.
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int done = 0;
					int reported = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						// The long multiply keeps done times 100 from overflowing: 30,000,000
						// bytes times 100 is past the int range. With an unknown length, progress
						// stays 0 and no downloading step is sent.
						int progress = length > 0 ? (int) (done * 100L / length) : 0;
						// Reports only on a rise of ten or more, such as 10, 21, 31, so the
						// notification gets about ten updates.
						if (progress >= reported + 10) {
							reported = progress;
							report(NotificationReceiver.DOWNLOAD_STATE_DOWNLOADING, progress, null);
						}
					}
					out.close();
					in.close();
					report(NotificationReceiver.DOWNLOAD_STATE_FINISH, 100, file.getAbsolutePath());
				} catch (Exception e) {
					Print.e(TAG, "download " + url, e);
					// Any failure, from the HTTP status to the file write, ends in a single failed
					// report.
					report(NotificationReceiver.DOWNLOAD_STATE_FAILED, 0, null);
				}
			}
		}).start();
	}

	/**
	 * Each state goes out as a broadcast naming this app's package; the file path is set only on
	 * finish.
	 */
	private static void report(int state, int progress, String filepath) {
		Intent intent = new Intent(NotificationReceiver.ACTION_NOTIFICATION_SHOW_DOWNLOAD_APP);
		intent.putExtra("app", CommonTool.getPackageName());
		intent.putExtra(NotificationReceiver.EXTRA_DOWNLOAD_STATE, state);
		intent.putExtra(NotificationReceiver.EXTRA_DOWNLOAD_PROGRESS, progress);
		intent.putExtra(NotificationReceiver.EXTRA_DOWNLOAD_FILEPATH, filepath);
		FenteTix.appContext.sendBroadcast(intent);
	}
}
