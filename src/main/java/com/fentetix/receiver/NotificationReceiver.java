/*
 * Shows and cancels the app's notifications through broadcasts that carry this package name in an
 * "app" extra. hideNotification sends a hide broadcast with an id, and onReceive turns it into
 * NotificationManager.cancel. The download-app actions drive a single notification under
 * ID_DOWNLOAD_APP whose RemoteViews progress bar and text are updated for each state broadcast. A
 * finished download cancels that notification and opens DialogActivity with the file path.
 */
package com.fentetix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fentetix.activity.DialogActivity;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;

public class NotificationReceiver extends BroadcastReceiver {
	private static final String TAG = "NotificationReceiver";
	
	/**
	 * Same values as PushType's no-login, mail and recommend types, and used as notification ids
	 * when cancelling.
	 */
	public static final int ID_NOLOGIN = 0;
    public static final int ID_MAIL = 1;
    public static final int ID_RECOMMOND = 2;
	
	public static final String ACTION_NOTIFICATION_SHOW = "action_fentetix_notification_show";
	public static final String ACTION_NOTIFICATION_HIDE = "action_fentetix_notification_hide";
	
	public static final String ACTION_NOTIFICATION_SHOW_DOWNLOAD_APP = "action_fentetix_notification_show_download_app";
	public static final String ACTION_NOTIFICATION_HIDE_DOWNLOAD_APP = "action_fentetix_notification_hide_download_app";
	
	/**
	 * Sent in EXTRA_DOWNLOAD_STATE; onReceive reads a missing state as -1 and posts nothing, so
	 * these codes must stay distinct from -1.
	 */
	public static final int DOWNLOAD_STATE_INIT = 12625;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 12626;
	public static final int DOWNLOAD_STATE_FINISH = 12627;
	public static final int DOWNLOAD_STATE_FAILED = 12628;
	
	public static final String EXTRA_ID = "extra_id";
	public static final String EXTRA_DATA = "extra_data";
	public static final String EXTRA_DOWNLOAD_STATE = "extra_download_state";
	public static final String EXTRA_DOWNLOAD_PROGRESS = "extra_download_progress";
	public static final String EXTRA_DOWNLOAD_FILEPATH = "extra_download_filepath";
	
	public static final int ID_DOWNLOAD_APP = 12624;
	
	/**
	 * Reassigned from the receiving context on every onReceive before any branch uses it.
	 */
	private static NotificationManager mNotificationManager = null;
	/**
	 * Lives on the receiver instance, so it survives between broadcasts only while the same
	 * instance receives them; when null, a SHOW_DOWNLOAD_APP broadcast rebuilds it.
	 */
	private Notification downloadNotification = null;
	
	/**
	 * Goes through a broadcast rather than cancelling directly, and adds the "app" extra so
	 * onReceive's package check accepts it.
	 */
	public static final void hideNotification(int id) {
        Intent i = new Intent(ACTION_NOTIFICATION_HIDE);
        i.putExtra(EXTRA_ID, id);
        i.putExtra("app", CommonTool.getPackageName());
        FenteTix.appContext.sendBroadcast(i);
    }
	
	/**
	 * Covers only the three push ids; the download notification under ID_DOWNLOAD_APP is left
	 * untouched.
	 */
	public static final void hideAllNotification() {
        hideNotification(ID_NOLOGIN);
        hideNotification(ID_MAIL);
        hideNotification(ID_RECOMMOND);
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent) {
			return;
		}
		// only handle broadcasts sent by this app
		if (!CommonTool.getPackageName().equals(intent.getStringExtra("app"))) {
			return;
		}
        final String action = intent.getAction();
        if (Print.ENABLE_D) {
        	Print.d(TAG, "NotificationReceiver action=" + action);
        }
        mNotificationManager = (NotificationManager)
        		context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (ACTION_NOTIFICATION_HIDE.equals(action)) {
            // A missing id defaults to -1 and cancels nothing.
            int id = intent.getIntExtra(EXTRA_ID, -1);
            if (id >= 0) {
            	mNotificationManager.cancel(id);
            }
        } else if (ACTION_NOTIFICATION_SHOW_DOWNLOAD_APP.equals(action)) {
        	// Built lazily; the ongoing flag keeps the notification from being swiped away while
        	// the download runs.
        	if (null == downloadNotification) {
        		downloadNotification = new Notification();
				downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
				downloadNotification.icon = R.drawable.stat_sys_download;
				downloadNotification.tickerText = context.getString(R.string.UMDownload_tickerText);
				downloadNotification.contentView = new RemoteViews(
						context.getApplicationContext().getPackageName(),
						R.layout.umeng_common_download_notification
						);
			}
			final int state = intent.getIntExtra(EXTRA_DOWNLOAD_STATE, -1);
			String failedText;
			// Without a state extra the notification may be built but is never posted.
			if (state != -1) {
				// The PendingIntent wraps an empty Intent, so no particular activity is named for
				// a tap.
				downloadNotification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
				switch (state) {
				case DOWNLOAD_STATE_INIT:
					downloadNotification.contentView.setProgressBar(R.id.umeng_common_progress_bar, 100, 0, false);
					downloadNotification.contentView.setTextViewText(R.id.umeng_common_progress_text, "0%");
					downloadNotification.contentView.setTextViewText(R.id.umeng_common_title,
							context.getString(R.string.UMDownload_tickerText));
					break;
				case DOWNLOAD_STATE_DOWNLOADING:
					int progress = intent.getIntExtra(EXTRA_DOWNLOAD_PROGRESS, 0);
					// Clamps only the top end: a progress of 130 is drawn as a full bar with
					// "100%".
					if (progress > 100) {
						progress = 100;
					}
					downloadNotification.contentView.setProgressBar(R.id.umeng_common_progress_bar, 100, progress, false);
					downloadNotification.contentView.setTextViewText(R.id.umeng_common_progress_text, progress + "%");
					downloadNotification.contentView.setTextViewText(R.id.umeng_common_title,
							context.getString(R.string.UMDownload_tickerText));
					break;
				case DOWNLOAD_STATE_FAILED:
					failedText = context.getString(R.string.app_name) + " " + context.getString(R.string.UMDownload_faild);
					// Replaces the ongoing flag so the failure notice clears when tapped;
					// setLatestEventInfo swaps in the standard title and text layout.
					downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
					downloadNotification.tickerText = failedText;
					downloadNotification.setLatestEventInfo(context, failedText, failedText,
							PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
					break;
				case DOWNLOAD_STATE_FINISH:
					// Cancels and returns before notify so the finished notification is not posted
					// again; downloadNotification is kept, and only HIDE_DOWNLOAD_APP resets it.
					mNotificationManager.cancel(ID_DOWNLOAD_APP);
					final String filepath = intent.getStringExtra(EXTRA_DOWNLOAD_FILEPATH);
					context.startActivity(
							new Intent(context, DialogActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra(EXTRA_DOWNLOAD_FILEPATH, filepath)
							);
					return;
				}
				// Posting under the same id replaces the previous notification; a state code not
				// matched by the switch reposts it unchanged.
				mNotificationManager.notify(ID_DOWNLOAD_APP, downloadNotification);
			}
        } else if (ACTION_NOTIFICATION_HIDE_DOWNLOAD_APP.equals(action)) {
        	// Clearing the field makes the next SHOW_DOWNLOAD_APP build a fresh ongoing
        	// notification.
        	mNotificationManager.cancel(ID_DOWNLOAD_APP);
        	downloadNotification = null;
        }
	}

}
