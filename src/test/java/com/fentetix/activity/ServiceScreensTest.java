/*
 * Covers the paid-service screens: SaleActivity for a promotion, ServicePriceActivity listing
 * products, ServicePayActivity placing an order, ServiceOpenActivity, and profile completion with
 * UserProfileComplateActivtiy before a mail goes through. There is no @Before, so every test or
 * helper logs in for itself. PayTask.setPaidForTest decides whether a payment succeeds, and
 * tearDown sets it back to false. Results are read from the views, from the server's orders,
 * members and mails, and from the broadcasts the application sent.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fentetix.TestEnv;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.SPTool;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

	@Rule
	public final TestEnv env = new TestEnv();

	@After
	public void tearDown() {
		// The paid flag is static, so it is reset after every test to keep
		// aPaidOrderAnnouncesTheServiceChange from affecting later tests.
		PayTask.setPaidForTest(false);
	}

	private SaleActivity openSale(String id, String type) throws Exception {
		// Logs in on every call, so the same test can open several sales in turn.
		TestEnv.login("13800000001", "123456");
		Intent intent = new Intent(FenteTix.appContext, SaleActivity.class).putExtra("extra_activity_detail_id", id)
				.putExtra("extra_activity_type", type);
		final SaleActivity sale = Robolectric.buildActivity(SaleActivity.class, intent).setup().get();
		// The content layout becomes visible only once loading has ended, with or without a
		// background, so the field checks do not race the load.
		TestEnv.idleUntil(() -> sale.findViewById(R.id.base_content_layout).getVisibility() == View.VISIBLE);
		return sale;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void saleShowsOnceItsBackgroundLoadedAndJoinOpensThePayment() throws Exception {
		SaleActivity sale = openSale("501", "1");
		assertEquals("会员八折", text(sale, R.id.txtTitle));
		assertEquals("限时优惠：高级会员八折", text(sale, R.id.txtSaleTitle));
		assertEquals("送10元红包", text(sale, R.id.txtSalePrice));
		assertEquals("2027-01-31", text(sale, R.id.txtDuration));
		assertEquals("现价88元", text(sale, R.id.txtSaleNewMoney));
		TestEnv.click(sale, R.id.btnJoin);
		// Join starts ServicePayActivity with the sale's product id v3 and price 88.0.
		Intent pay = shadowOf(sale).getNextStartedActivity();
		assertEquals(ServicePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("v3", pay.getStringExtra("extra_product_id"));
		assertEquals(88.0, pay.getDoubleExtra("extra_money", 0), 0);
	}

	@Test
	public void joinNeedsTypeOneAndAPricedProduct() throws Exception {
		// Join is hidden unless the type is "1" and the sale has a priced product: sale 501 with
		// type "2" and sale 502 with type "1" both hide it, and sale 501 with type "1" shows it.
		assertEquals(View.GONE, openSale("501", "2").findViewById(R.id.btnJoin).getVisibility());
		assertEquals(View.GONE, openSale("502", "1").findViewById(R.id.btnJoin).getVisibility());
		assertEquals(View.VISIBLE, openSale("501", "1").findViewById(R.id.btnJoin).getVisibility());
	}

	@Test
	public void saleShowsWithNoBackgroundOrOneThatFails() throws Exception {
		// Sale 503 has no background and sale 504 one that fails to load; both still show their
		// text, and the failure leaves no progress dialog behind.
		assertEquals("周末活动预告", text(openSale("503", "1"), R.id.txtSaleTitle));
		SaleActivity failed = openSale("504", "1");
		assertEquals("春季活动预告", text(failed, R.id.txtSaleTitle));
		assertFalse(failed.isProgressDialogShowing());
	}

	@Test
	public void saleWithoutExtrasCloses() throws Exception {
		// Without extras the sale screen finishes during setup.
		assertTrue(Robolectric.buildActivity(SaleActivity.class).setup().get().isFinishing());
	}

	@Test
	public void priceListOpensTheProductsPayment() throws Exception {
		TestEnv.login("13800000001", "123456");
		Intent intent = new Intent(FenteTix.appContext, ServicePriceActivity.class).putExtra("extra_service_type", 1);
		final ServicePriceActivity price = Robolectric.buildActivity(ServicePriceActivity.class, intent).setup().get();
		final LinearLayout list = (LinearLayout) price.findViewById(R.id.layoutPriceList);
		// Service type 1 lists two products; clicking the second passes its id d3 to the payment
		// screen.
		TestEnv.idleUntil(() -> list.getChildCount() == 2);
		assertEquals("高回信率会员一个月", ((TextView) list.getChildAt(0).findViewById(R.id.txtProductName)).getText().toString());
		list.getChildAt(1).performClick();
		assertEquals("d3", shadowOf(price).getNextStartedActivity().getStringExtra("extra_product_id"));
	}

	private ServicePayActivity openPay() throws Exception {
		TestEnv.login("13800000001", "123456");
		// The id, name and price 30 given here are what the screen shows and what the order is
		// placed for.
		Intent intent = ServicePayActivity.getServicePayIntent(FenteTix.appContext, "d1", "高回信率会员一个月", 30, 0, 1, "");
		return Robolectric.buildActivity(ServicePayActivity.class, intent).setup().get();
	}

	@Test
	public void unpaidOrdersChangeNothing() throws Exception {
		final ServicePayActivity pay = openPay();
		assertEquals("高回信率会员一个月", text(pay, R.id.txtProductName));
		assertEquals("30元", text(pay, R.id.txtMoney));
		TestEnv.click(pay, R.id.btnBuy);
		TestEnv.idleUntil(() -> text(pay, R.id.txtServicePayStatus).length() > 0);
		assertEquals(pay.getString(R.string.alert_open_service_failed), text(pay, R.id.txtServicePayStatus));
		// The unpaid attempt still records one order, marked unpaid, and sends no
		// action_service_change broadcast.
		assertEquals(1, env.server.orders.size());
		assertFalse(env.server.orders.get(0).get("paid").getAsBoolean());
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse("action_service_change".equals(broadcast.getAction()));
		}
	}

	@Test
	public void aPaidOrderAnnouncesTheServiceChange() throws Exception {
		PayTask.setPaidForTest(true);
		final ServicePayActivity pay = openPay();
		TestEnv.click(pay, R.id.btnBuy);
		TestEnv.idleUntil(() -> text(pay, R.id.txtServicePayStatus).length() > 0);
		assertEquals(pay.getString(R.string.alert_open_service_success), text(pay, R.id.txtServicePayStatus));
		boolean announced = false;
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Any one matching broadcast among all those the application sent is enough.
			announced |= "action_service_change".equals(broadcast.getAction());
		}
		assertTrue(announced);
	}

	@Test
	public void serviceOpenRecordsTheDayAndOpensTheProducts() throws Exception {
		TestEnv.login("13800000001", "123456");
		ServiceOpenActivity open = Robolectric.buildActivity(ServiceOpenActivity.class).setup().get();
		// Opening the screen stores today's date under a key made per user by getUserIdAppKey.
		assertEquals(CommonTool.getCurrentDate(), SPTool.getString(SPTool.getUserIdAppKey("key_pay_mail_service_date"), ""));
		TestEnv.click(open, R.id.btnCharge);
		Intent price = shadowOf(open).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), price.getComponent().getClassName());
		// Charge opens the price list for service type 1.
		assertEquals(1, price.getIntExtra("extra_service_type", 0));
	}

	@Test
	public void completingTheProfileLetsTheSendThrough() throws Exception {
		// Turns on reply control in preferences; reloadSystemProperty must follow for FenteTix to
		// use it.
		SPTool.put("sp_isReplyControl", true);
		FenteTix.reloadSystemProperty();
		// Logs in as member 10006, whose profile the screen finds incomplete: it asks for
		// education and salary but not marital history.
		TestEnv.login("13800000006", "123456");
		final UserProfileComplateActivtiy complete = Robolectric.buildActivity(UserProfileComplateActivtiy.class).setup().get();
		TestEnv.idleUntil(() -> complete.findViewById(R.id.layoutEducational).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, complete.findViewById(R.id.layoutMaritalHistory).getVisibility());
		assertEquals(View.VISIBLE, complete.findViewById(R.id.layoutSalary).getVisibility());
		TestEnv.click(complete, R.id.btnComplete);
		// With education and salary still unset, pressing complete leaves the screen open.
		assertFalse(complete.isFinishing());
		TestEnv.click(complete, R.id.layoutEducational);
		// Position 2 in the education list is saved to the server as "本科".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		TestEnv.click(complete, R.id.layoutSalary);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		TestEnv.click(complete, R.id.btnComplete);
		TestEnv.idleUntil(complete::isFinishing);
		assertEquals("本科", env.server.members.get("10006").get("education").getAsString());
		// The per-user completeness key ends with the member id; it is read with a default of
		// true, so only a stored false passes.
		assertFalse(SPTool.getBoolean("key_is_complate_user_profile10006", true));

		Intent intent = new Intent(FenteTix.appContext, MailContentActivity.class).putExtra("extra_obj_member_id", "10002");
		final MailContentActivity mail = Robolectric.buildActivity(MailContentActivity.class, intent).setup().get();
		// Waits for both the input field and the other member's nickname in the title before
		// typing.
		TestEnv.idleUntil(() -> mail.findViewById(R.id.editMail) != null && text(mail, R.id.txtTitle).equals("晓雨"));
		final int before = env.server.mails.size();
		((EditText) mail.findViewById(R.id.editMail)).setText("资料完善了");
		TestEnv.click(mail, R.id.btnSend);
		// One new mail on the server shows that, with the profile complete, the send is no longer
		// held back.
		TestEnv.idleUntil(() -> env.server.mails.size() == before + 1);
	}
}
