package com.fentetix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.fentetix.TestEnv;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.SaleActivity;
import com.fentetix.activity.WelcomeActivity;
import com.fentetix.jiawo.R;
import com.fentetix.receiver.NotificationReceiver;
import com.fentetix.receiver.PushItemBean;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndServiceTest {

	@Rule
	public final TestEnv env = new TestEnv();

	@Before
	public void setUp() throws Exception {
		TestEnv.login("13800000001", "123456");
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static NotificationManager notifications() {
		return (NotificationManager) FenteTix.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The push service delivers a message; returns the DaemonService intent carrying it, if any. */
	private static Intent push(String json) throws Exception {
		while (app().getNextStartedService() != null) {
		}
		FenteTix.appContext.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, "佳窝").putExtra(JPushInterface.EXTRA_MESSAGE, "新消息")
				.putExtra(JPushInterface.EXTRA_EXTRA, json));
		TestEnv.idleUntil(() -> true);
		for (Intent started; (started = app().getNextStartedService()) != null;) {
			if (started.hasExtra("extra_push_data")) {
				return started;
			}
		}
		return null;
	}

	/** Runs one intent through DaemonService, as the system would. */
	private static void runService(Intent intent) {
		Robolectric.buildService(DaemonService.class, intent).create().startCommand(0, 1);
	}

	private static Notification waitForNotification(final int id) throws Exception {
		TestEnv.idleUntil(() -> shadowOf(notifications()).getNotification(id) != null);
		return shadowOf(notifications()).getNotification(id);
	}

	private static Intent tapped(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aMailPushWithAnAvatarShowsTheMailNotification() throws Exception {
		Intent service = push("{msgType:1,objUserId:'10002',msgTitle:'晓雨给你来信了',msgContent:'周末有空吗？',avatar:'"
				+ env.server.url() + "photo/10002_a.png'}");
		List<PushItemBean> items = (List<PushItemBean>) service.getSerializableExtra("extra_push_data");
		assertEquals("佳窝", items.get(0).getTitle());
		runService(service);
		Notification notification = waitForNotification(1);
		assertTrue(app().getBroadcastIntents().stream().anyMatch(i -> "action_request_unread_count".equals(i.getAction())
				&& "10002".equals(i.getStringExtra("extra_data"))));
		assertEquals("晓雨给你来信了", notification.tickerText.toString());
		assertEquals(R.drawable.ic_notification, notification.icon);
		Intent welcome = tapped(notification);
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(1, welcome.getIntExtra("extra_activity_from", -1));
		WelcomeActivity opened = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		Intent main = shadowOf(opened).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(MainActivity.TAB_MAIL, main.getIntExtra(MainActivity.EXTRA_TAB, -1));
	}

	@Test
	public void aMailPushReloadsTheOpenConversationWithThatMember() throws Exception {
		Intent chat = new Intent(FenteTix.appContext, MailContentActivity.class).putExtra("extra_obj_member_id", "10002");
		final MailContentActivity conversation = Robolectric.buildActivity(MailContentActivity.class, chat).setup().get();
		final android.widget.ListView list = ((PullToRefreshListView) conversation.findViewById(R.id.listMail)).getRefreshableView();
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 4);
		env.server.addMail("10002", "10001", "mail", "刚刚发的信");
		runService(push("{msgType:1,objUserId:'10002',msgTitle:'晓雨给你来信了',msgContent:'刚刚发的信'}"));
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 5);
		// The open conversation hides the mail notification it has just shown.
		TestEnv.idleUntil(() -> shadowOf(notifications()).getNotification(1) == null);
	}

	@Test
	public void saleAndRecommendPushesRouteFromTheWelcomeScreen() throws Exception {
		runService(push("{msgType:4,msgTitle:'限时优惠',msgContent:'会员八折',activityType:'1',activityDetailId:'501'}"));
		Notification sale = waitForNotification(4);
		assertEquals(R.drawable.notify_view_sale, sale.icon);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, tapped(sale)).setup().get();
		Intent saleScreen = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals(SaleActivity.class.getName(), saleScreen.getComponent().getClassName());
		assertEquals("501", saleScreen.getStringExtra("extra_activity_detail_id"));

		runService(push("{msgType:2,msgTitle:'新推荐',msgContent:'去看看'}"));
		welcome = Robolectric.buildActivity(WelcomeActivity.class, tapped(waitForNotification(2))).setup().get();
		assertEquals(MainActivity.TAB_RECOMMEND, shadowOf(welcome).getNextStartedActivity().getIntExtra(MainActivity.EXTRA_TAB, -1));
	}

	@Test
	public void otherTypesAndBadJsonAreIgnored() throws Exception {
		assertNull(push("{msgType:3,msgTitle:'搜索'}"));
		assertNull(push("{msgType:"));
		assertNotNull(push("{msgType:0,msgTitle:'回来看看'}"));
	}

	@Test
	public void hidingCancelsOnlyTheAppsOwnNotifications() throws Exception {
		runService(push("{msgType:1,objUserId:'10003',msgTitle:'莉莉给你来信了',msgContent:'在吗？'}"));
		runService(push("{msgType:2,msgTitle:'新推荐',msgContent:'去看看'}"));
		waitForNotification(1);
		waitForNotification(2);
		FenteTix.appContext.sendBroadcast(new Intent(NotificationReceiver.ACTION_NOTIFICATION_HIDE)
				.putExtra(NotificationReceiver.EXTRA_ID, 1).putExtra("app", "other.app"));
		TestEnv.idleUntil(() -> true);
		assertNotNull(shadowOf(notifications()).getNotification(1));
		NotificationReceiver.hideNotification(1);
		TestEnv.idleUntil(() -> shadowOf(notifications()).getNotification(1) == null);
		assertNotNull(shadowOf(notifications()).getNotification(2));
		NotificationReceiver.hideAllNotification();
		TestEnv.idleUntil(() -> shadowOf(notifications()).getNotification(2) == null);
	}

	@Test
	public void systemPropertiesComeFromTheServer() throws Exception {
		assertFalse(FenteTix.getSystemProperty().isQuestion());
		while (app().getNextStartedService() != null) {
		}
		TestEnv.openMain("13800000001", "123456");
		List<String> actions = new java.util.ArrayList<String>();
		for (Intent started; (started = app().getNextStartedService()) != null;) {
			actions.add(started.getStringExtra(DaemonService.EXTRA_ACTION));
			if (DaemonService.ACTION_GET_SYS_PROPERTY.equals(started.getStringExtra(DaemonService.EXTRA_ACTION))) {
				runService(started);
			}
		}
		assertTrue(actions.contains(DaemonService.ACTION_RECOMMEND_CHECK));
		TestEnv.idleUntil(() -> FenteTix.getSystemProperty().isQuestion());
		assertTrue(FenteTix.getSystemProperty().isNewSayHi());
		assertTrue(SPTool.getBoolean("sp_isAutoSayHi", false));
		assertFalse(FenteTix.getSystemProperty().isReplyControl());
		assertEquals("北京", env.server.lastRequests.get("sys/config.do").get("workCityCode"));
	}

	private static Intent recommendCheck() throws Exception {
		while (app().getNextStartedService() != null) {
		}
		runService(new Intent().putExtra(DaemonService.EXTRA_ACTION, DaemonService.ACTION_RECOMMEND_CHECK));
		Thread.sleep(300);
		TestEnv.idleUntil(() -> true);
		return app().getNextStartedService();
	}

	@Test
	public void theRecommendationScheduleFollowsItsSteps() throws Exception {
		assertNull(recommendCheck());
		TestEnv.idleUntil(() -> SPTool.getLong("key_running_time", 0) > 0);
		assertEquals("24,72", SPTool.getString("key_recommend_checking_step", ""));
		assertNull(recommendCheck());

		SPTool.put("key_running_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
		Intent show = recommendCheck();
		assertNotNull(show);
		PushItemBean item = ((List<PushItemBean>) show.getSerializableExtra("extra_push_data")).get(0);
		assertEquals(2, item.getMsgType());
		assertEquals("今天有新的女会员推荐", item.getMsgTitle());
		assertEquals(1, SPTool.getInt("key_recommend_checking_current_step", 0));
		assertNull(recommendCheck());

		SPTool.put("key_running_time", System.currentTimeMillis() - 100 * 3600 * 1000L);
		assertNotNull(recommendCheck());
		assertNull(recommendCheck());
		assertEquals(2, SPTool.getInt("key_recommend_checking_current_step", 0));
	}
}
