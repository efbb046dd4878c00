/*
 * Robolectric tests cover the recommendation cards on MainActivity's first tab: a ViewPager of
 * member cards whose last page is a load page that fetches the next server page. openCards signs
 * in and waits for more than one page. shownNickname picks the card whose left edge equals the
 * pager's scroll offset, which is the card on screen. The tests check paging and its pageIndex,
 * the skipping of repeats and of members without an avatar, the say-hi, write-mail and photo-tap
 * actions, the auto say-hi ad, the sale banner, the guide overlay, and the distance text taken
 * from the device location.
 */
package com.fentetix.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentetix.TestEnv;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.SaleActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.RecommendBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.LocationTools;
import com.fentetix.utility.SPTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

	@Rule
	public final TestEnv env = new TestEnv();

	private static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.viewPagerPhoto);
	}

	/** Signs in as the male member and waits for the first page of cards. */
	private MainActivity openCards() throws Exception {
		final MainActivity main = TestEnv.openMain("13800000001", "123456");
		// More than one page means at least one card and the load page have arrived.
		TestEnv.idleUntil(() -> pager(main).getAdapter().getCount() > 1);
		return main;
	}

	private static String shownNickname(MainActivity main) {
		ViewPager pager = pager(main);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView nickname = (TextView) pager.getChildAt(i).findViewById(R.id.txtNickname);
			// Pages held off screen also have views, so a page counts as shown only when its left
			// edge matches the current scroll and its nickname is filled.
			if (nickname.getText().length() > 0 && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return nickname.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void pagesSkipAvatarlessMembersAndKeepTheLoadPageLast() throws Exception {
		final MainActivity main = openCards();
		// 10002, 10003 and the load page: 10004 has no avatar.
		assertEquals(3, pager(main).getAdapter().getCount());
		assertEquals("1", env.server.lastRequests.get("recommend/index.do").get("pageIndex"));
		pager(main).setCurrentItem(2, false);
		// Landing on the load page requests page 2. The count then goes from 3 to 4: the one
		// page-2 member with an avatar fills the former load page, and a new load page is added.
		TestEnv.idleUntil(() -> pager(main).getAdapter().getCount() == 4);
		assertEquals("2", env.server.lastRequests.get("recommend/index.do").get("pageIndex"));
		// The card filled on the load page is the one say hi goes to.
		assertEquals("思思", shownNickname(main));
		int before = env.server.mails.size();
		TestEnv.click(main, R.id.btnSayHi);
		TestEnv.idleUntil(() -> env.server.mails.size() == before + 1);
		assertEquals("10005", env.server.mails.get(before).get("to").getAsString());
	}

	@Test
	public void theLoadPagePastTheLastPageAsksForNothingAndOpensNobody() throws Exception {
		final MainActivity main = openCards();
		pager(main).setCurrentItem(2, false);
		TestEnv.idleUntil(() -> pager(main).getAdapter().getCount() == 4);
		// Page 2 of 2 is in: the load page is current again and past the last page.
		pager(main).setCurrentItem(3, false);
		// Once pageCount has been reached, the load page hides its spinner, and say hi, write mail
		// and a photo tap all do nothing.
		assertEquals(View.GONE, main.findViewById(R.id.loadView).getVisibility());
		TestEnv.click(main, R.id.btnSayHi);
		assertFalse(main.isProgressDialogShowing());
		TestEnv.click(main, R.id.btnWriteEmail);
		View photo = pager(main).getChildAt(0).findViewById(R.id.imgPhoto);
		long now = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A down and an up 50 ms apart at almost the same point form a tap.
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 11, 11, 0));
		assertNull(shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After a second of idle time the latest page request is still 2, so no third page was
		// requested.
		assertEquals("2", env.server.lastRequests.get("recommend/index.do").get("pageIndex"));
	}

	@Test
	public void aFirstPageWithNoAvatarsShowsNoCards() throws Exception {
		for (JsonObject member : env.server.members.values()) {
			// Emptying every member's photos leaves page 1 without avatars, so the pager stays
			// empty and the no-data toast appears.
			member.add("photos", new JsonArray());
		}
		final MainActivity main = TestEnv.openMain("13800000001", "123456");
		TestEnv.idleUntil(() -> env.server.lastRequests.containsKey("recommend/index.do") && pager(main).getAdapter().getCount() == 0);
		assertEquals(main.getString(R.string.alert_no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repeatsAndAvatarlessMembersAreSkipped() throws Exception {
		MainActivity main = openCards();
		RecommendFragment fragment = (RecommendFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
		String page = "{status:1,pageCount:2,data:[{userId:'10002',avatar:'a.png'},{userId:'10009',avatar:''},"
				+ "{userId:'10010',avatar:'b.png'}]}";
		// The page goes in through the result callback, bypassing the network.
		fragment.onTaskResult(TaskKey.RECOMMEND_INDEX, new Gson().fromJson(page, RecommendBean.class));
		// 10002 and 10003 held, 10002 repeated, 10009 avatarless: 10010 and the load page are added.
		assertEquals(4, pager(main).getAdapter().getCount());
	}

	@Test
	public void sayHiStoresTheMailAndMovesOn() throws Exception {
		final MainActivity main = openCards();
		int before = env.server.mails.size();
		TestEnv.click(main, R.id.btnSayHi);
		// Success shows in a toast view inside the layout, not in a system Toast.
		TestEnv.idleUntil(() -> main.findViewById(R.id.layoutToast).getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.txt_sayhi_success),
				((TextView) main.findViewById(R.id.toast_msg)).getText().toString());
		assertEquals(before + 1, env.server.mails.size());
		assertEquals("10002", env.server.mails.get(before).get("to").getAsString());
		assertEquals("sayhi", env.server.mails.get(before).get("kind").getAsString());
		// After a second of idle time the pager has moved on to the next card.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, pager(main).getCurrentItem());
	}

	@Test
	public void writeMailAndCardTapOpenTheMember() throws Exception {
		MainActivity main = openCards();
		TestEnv.click(main, R.id.btnWriteEmail);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(MailContentActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("10002", mail.getStringExtra("extra_obj_member_id"));
		// The write-mail intent carries the shown card's member and the write-letter flag.
		assertTrue(mail.getBooleanExtra("extra_is_write_letter", false));

		View photo = pager(main).getChildAt(0).findViewById(R.id.imgPhoto);
		long now = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 11, 11, 0));
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ThridDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10002", profile.getStringExtra("extra_user_id"));
	}

	@Test
	public void autoSayHiAdOptsInOnceAndCloseOptsOut() throws Exception {
		final MainActivity main = openCards();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutAutoSayHiAd).getVisibility());
		// Showing the ad also sends the opt-in, recorded on the viewer as autoSayHi 1. Confirming
		// the close dialog sets it to 0 and hides the ad.
		TestEnv.idleUntil(() -> env.server.members.get("10001").has("autoSayHi"));
		assertEquals(1, env.server.members.get("10001").get("autoSayHi").getAsInt());

		TestEnv.click(main, R.id.imgCloseAutoSayHiAd);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idleUntil(() -> env.server.members.get("10001").get("autoSayHi").getAsInt() == 0);
		assertEquals(View.GONE, main.findViewById(R.id.layoutAutoSayHiAd).getVisibility());
	}

	@Test
	public void saleBannerOpensTheSaleAndClosesForTheDay() throws Exception {
		TestEnv.login("13800000001", "123456");
		// The key is built per user by getUserIdAppKey, so the sign-in must come first.
		SPTool.put(SPTool.getUserIdAppKey("auto_say_hi_showen"), true);
		final MainActivity main = TestEnv.openMain("13800000001", "123456");
		TestEnv.idleUntil(() -> main.findViewById(R.id.layoutSale).getVisibility() == View.VISIBLE);
		assertEquals("限时优惠：高级会员八折", ((TextView) main.findViewById(R.id.txtSaleDetail)).getText().toString());
		assertEquals("去看看", ((TextView) main.findViewById(R.id.txtProcess)).getText().toString());
		TestEnv.click(main, R.id.layoutSale);
		Intent sale = shadowOf(main).getNextStartedActivity();
		assertEquals(SaleActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals("501", sale.getStringExtra("extra_activity_detail_id"));

		TestEnv.click(main, R.id.imgClose);
		assertEquals(View.GONE, main.findViewById(R.id.layoutSale).getVisibility());
		// Closing stores CommonTool's current date under a per-user key.
		assertEquals(CommonTool.getCurrentDate(), SPTool.getString(SPTool.getUserIdAppKey("key_sale_close_date"), ""));
	}

	@Test
	public void guideShowsOnce() throws Exception {
		MainActivity main = openCards();
		View guide = main.findViewById(R.id.layoutGuide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		// A second main screen reads the saved state and shows no guide.
		main = TestEnv.openMain("13800000001", "123456");
		assertEquals(View.GONE, main.findViewById(R.id.layoutGuide).getVisibility());
	}

	@Test
	public void distanceComesFromTheDeviceLocation() throws Exception {
		// Without location permission the distance is an empty string.
		assertEquals("", LocationTools.getDistance(116.46, 39.92));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) FenteTix.appContext.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.40);
		here.setLatitude(39.90);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		float[] meters = new float[1];
		Location.distanceBetween(39.90, 116.40, 39.92, 116.46, meters);
		// The expected text uses distanceBetween in meters, divided by 1000, with one decimal and
		// a km suffix; Locale.US keeps the decimal point a dot. Note that getDistance takes
		// longitude first, while distanceBetween takes latitude first.
		String expected = String.format(Locale.US, "%.1fkm", meters[0] / 1000f);
		assertEquals(expected, LocationTools.getDistance(116.46, 39.92));

		MainActivity main = openCards();
		// Only the km suffix is checked on the last pager child, because that card's distance
		// depends on the member's location on the server.
		TextView distance = (TextView) pager(main).getChildAt(pager(main).getChildCount() - 1).findViewById(R.id.txtDistance);
		assertFalse(distance.getText().toString().isEmpty());
		assertTrue(distance.getText().toString().endsWith("km"));
	}
}
