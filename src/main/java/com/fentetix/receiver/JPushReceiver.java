/*
 * Handles JPush broadcasts only while the use_jpush boolean resource is true. A received custom
 * message has its extra JSON parsed by Gson into a PushItemBean. The bean is kept only for the
 * no-login, mail, recommend and sales-activity types, given the intent's title and message, and
 * sent to DaemonService as a one-element list with the show-notification action. An analytics
 * event named for the type is then logged. Any other non-empty action only starts DaemonService
 * plainly.
 */
package com.fentetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.service.DaemonService;
import com.fentetix.utility.Print;

import java.util.ArrayList;

public class JPushReceiver extends BroadcastReceiver {
	public static final String TAG = "JPushReceiver";
	
	private static final boolean DEBUG = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// When the flag is false nothing happens at all, not even the plain DaemonService start at
		// the end.
		if (context.getResources().getBoolean(R.bool.use_jpush)) {
			Print.d(TAG, "JPushReceiver onReceive()");
			if (null != intent) {
				final String action = intent.getAction();
				Print.d(TAG, "JPushReceiver action=" + action);
				if (!TextUtils.isEmpty(action)) {
					if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
						// 消息
						String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
						String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
						final String json = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
						if (DEBUG) {
							Log.d(TAG, "title=" + title + ", message=" + message + ", json=" + json);
							Log.d(TAG, "json=" + json);
						}
						ArrayList<PushItemBean> arrayList = null;
						try {
							// A message with no extra JSON shows no notification but still reaches
							// the plain service start below.
							if (!TextUtils.isEmpty(json)) {
								PushItemBean pushItem = null;
								try {
									pushItem = new Gson().fromJson(json, PushItemBean.class);
								} catch (Exception e) {
									Print.e(TAG, "push message parse error:", e);
								}
								// Returning here leaves onReceive before the final startService,
								// so an unparseable payload starts no service.
								if (null == pushItem) {
									Log.d(TAG, "pushItem is null");
									return;
								}
								// Types 0, 1, 2 and 4 pass; TYPE_SEARCH (3), TYPE_DO_NOTHING,
								// TYPE_SIMPLE_REGISTER or any other value returns early, again
								// skipping the final service start.
								if (pushItem.getMsgType() == PushType.TYPE_NO_LOGIN || PushType.TYPE_MAIL == pushItem.getMsgType()
										|| PushType.TYPE_RECOMMEND == pushItem.getMsgType() || PushType.TYPE_SALES_ACTIVITY == pushItem.getMsgType()) {
								} else {
									return;
								}
								// The notification text comes from the intent's title and message
								// extras, overwriting any title or message fields the JSON
								// carried.
								pushItem.setTitle(title);
								pushItem.setMessage(message);
								arrayList = new ArrayList<PushItemBean>();
								arrayList.add(pushItem);
								if (arrayList.size() > 0) {
									final Intent i = new Intent(context, DaemonService.class);
									i.putExtra("extra_action", "action_show_notification");
									// The extra keys here must match the ones DaemonService reads;
									// the list goes in as a Serializable extra.
									i.putExtra("extra_push_data", arrayList);
									context.startService(i);
								}
								try {
									// The empty catch means a failing analytics call never stops
									// the receiver or the service start that follows.
									switch (arrayList.get(0).getMsgType()) {
									case PushType.TYPE_NO_LOGIN:
										MobclickAgent.onEvent(context, "v2ReceiveNullNotification");
										break;
									case PushType.TYPE_MAIL:
										MobclickAgent.onEvent(context, "v2ReceiveMailNotification");
										break;
									case PushType.TYPE_RECOMMEND:
										MobclickAgent.onEvent(context, "v2ReceiveRectNotification");
										break;
									case PushType.TYPE_SALES_ACTIVITY:
										MobclickAgent.onEvent(context, "v2ReceiveSalesNotification");
										break;
									default:
										break;
									}
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
							Print.e(TAG, "handle json error:", e);
						}
					}
					// Runs for every non-empty action that was not cut off above, so DaemonService
					// is started even for non-message JPush actions.
					Intent in = new Intent(context, DaemonService.class);
					context.startService(in);
				}
			}
		}
	}
	
}
