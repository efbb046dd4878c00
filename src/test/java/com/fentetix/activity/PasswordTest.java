/*
 * Covers password recovery by SMS code, password change from the main screen, and the checks on
 * the new password, all against the TestEnv rule's server. recover starts recovery from an account
 * name; recoveryMode opens the new-password screen in recovery mode; submit fills its two fields
 * and confirms. In recovery mode the first field takes the SMS code, in change mode it takes the
 * old password. tryLogin signs in afresh after each change to prove which password the server now
 * accepts.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.fentetix.TestEnv;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Rule
	public final TestEnv env = new TestEnv();

	private PasswordReconverActivity recover(String account) {
		PasswordReconverActivity recover = Robolectric.buildActivity(PasswordReconverActivity.class).setup().get();
		TestEnv.type(recover, R.id.editAccountId, account);
		// Tapping next looks the account up and, for a mobile account, sends an SMS code and
		// starts PasswordModifyActivity in recovery mode.
		TestEnv.click(recover, R.id.btnNext);
		return recover;
	}

	private PasswordModifyActivity recoveryMode(String mobile) {
		Intent intent = new Intent(FenteTix.appContext, PasswordModifyActivity.class)
				.putExtra(PasswordModifyActivity.EXTRA_TYPE, PasswordModifyActivity.TYPE_RECONVER)
				.putExtra(PasswordModifyActivity.EXTRA_MOBILE_NUMBER, mobile);
		return Robolectric.buildActivity(PasswordModifyActivity.class, intent).setup().get();
	}

	private static void submit(PasswordModifyActivity modify, String first, String password) {
		// The first field takes the SMS code when recovering and the old password when changing.
		TestEnv.type(modify, R.id.editVerificationCode, first);
		TestEnv.type(modify, R.id.editNewPassword, password);
		TestEnv.click(modify, R.id.btnSetting);
	}

	/** Signs in on the login screen; null when refused. */
	private static Intent tryLogin(String account, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestEnv.type(login, R.id.editLoginAccount, account);
		TestEnv.type(login, R.id.editPwd, password);
		// Clears any earlier toast, so a stale one cannot end the wait below.
		ShadowToast.reset();
		TestEnv.click(login, R.id.btnLogin);
		TestEnv.idleUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void aMobileAccountRecoversWithTheSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestEnv.click(login, R.id.txtRetrievePwd);
		assertEquals(PasswordReconverActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		Intent next = TestEnv.nextStarted(recover("13800000001"));
		assertEquals(PasswordModifyActivity.TYPE_RECONVER, next.getStringExtra(PasswordModifyActivity.EXTRA_TYPE));
		assertEquals(login.getString(R.string.alert_retrieve_mobile), ShadowToast.getTextOfLatestToast());
		// Each outbox entry is an array whose second element is the code that was sent.
		String code = env.server.smsOutbox.get(0)[1];
		PasswordModifyActivity modify = Robolectric.buildActivity(PasswordModifyActivity.class, next).setup().get();
		submit(modify, code, "newpass1");
		Intent back = TestEnv.nextStarted(modify);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// After the reset the old password is refused with an error toast, and the new one opens
		// MainActivity.
		assertNull(tryLogin("13800000001", "123456"));
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), tryLogin("13800000001", "newpass1").getComponent().getClassName());
	}

	@Test
	public void anEmailAccountGetsTheMailToast() throws Exception {
		recover("lily@mail.example");
		TestEnv.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(FenteTix.appContext.getString(R.string.alert_retrieve_email), ShadowToast.getTextOfLatestToast());
		// An email account gets its own toast and sends no SMS.
		assertTrue(env.server.smsOutbox.isEmpty());
	}

	@Test
	public void unknownAndBlankAccounts() throws Exception {
		recover("nobody");
		TestEnv.idleUntil(() -> "该帐号不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Blank input is caught on the screen itself as a field error, with no call to the server.
		PasswordReconverActivity blank = recover("  ");
		assertEquals(blank.getString(R.string.err_can_not_empty),
				((EditText) blank.findViewById(R.id.editAccountId)).getError().toString());
	}

	@Test
	public void aWrongCodeGetsTheServersMessage() throws Exception {
		TestEnv.nextStarted(recover("13800000001"));
		PasswordModifyActivity modify = recoveryMode("13800000001");
		submit(modify, "000000", "newpass1");
		TestEnv.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the stored password as it was.
		assertEquals("123456", env.server.members.get("10001").get("password").getAsString());
	}

	@Test
	public void changeModeFromTheMainScreen() throws Exception {
		final MainActivity main = TestEnv.openMain("13800000002", "123456");
		TestEnv.click(main, R.id.tabBtnMe);
		// The first item in the list under the Me tab opens the password change screen.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent change = shadowOf(main).getNextStartedActivity();
		assertEquals(PasswordModifyActivity.TYPE_MODIFY, change.getStringExtra(PasswordModifyActivity.EXTRA_TYPE));
		PasswordModifyActivity modify = Robolectric.buildActivity(PasswordModifyActivity.class, change).setup().get();
		// In change mode the old-password field is filled in from the stored initial password.
		assertEquals("123456", ((EditText) modify.findViewById(R.id.editVerificationCode)).getText().toString());
		TestEnv.type(modify, R.id.editNewPassword, "changed99");
		TestEnv.click(modify, R.id.btnSetting);
		Intent entry = TestEnv.nextStarted(modify);
		assertEquals(EnteryActivity.class.getName(), entry.getComponent().getClassName());
		// A change signs the member out: the main screen closes, the current account is cleared,
		// and the stored initial password is gone.
		TestEnv.idleUntil(main::isFinishing);
		assertNull(FenteTix.loginAccount);
		assertNull(AccountDao.getInstance().findOnline());
		assertNull(AccountDao.getInstance().findInitalPwd("10002"));
		assertEquals(MainActivity.class.getName(), tryLogin("13800000002", "changed99").getComponent().getClassName());
	}

	@Test
	public void aWrongOldPasswordGetsTheServersMessage() throws Exception {
		TestEnv.login("13800000001", "123456");
		Intent intent = new Intent(FenteTix.appContext, PasswordModifyActivity.class)
				.putExtra(PasswordModifyActivity.EXTRA_TYPE, PasswordModifyActivity.TYPE_MODIFY);
		PasswordModifyActivity modify = Robolectric.buildActivity(PasswordModifyActivity.class, intent).setup().get();
		submit(modify, "wrong1", "changed99");
		TestEnv.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong old password keeps the member signed in.
		assertEquals("10001", FenteTix.loginAccount.getUserId());
	}

	@Test
	public void showPasswordSwitchesBothFields() throws Exception {
		TestEnv.login("13800000001", "123456");
		Intent intent = new Intent(FenteTix.appContext, PasswordModifyActivity.class)
				.putExtra(PasswordModifyActivity.EXTRA_TYPE, PasswordModifyActivity.TYPE_MODIFY);
		PasswordModifyActivity modify = Robolectric.buildActivity(PasswordModifyActivity.class, intent).setup().get();
		EditText old = (EditText) modify.findViewById(R.id.editVerificationCode);
		EditText fresh = (EditText) modify.findViewById(R.id.editNewPassword);
		// Hidden means a text field with the password variation; showing drops the variation, and
		// a second tap restores it on both fields.
		int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		assertEquals(hidden, old.getInputType());
		TestEnv.click(modify, R.id.checkShowPwd);
		assertEquals(InputType.TYPE_CLASS_TEXT, old.getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT, fresh.getInputType());
		TestEnv.click(modify, R.id.checkShowPwd);
		assertEquals(hidden, old.getInputType());
		assertEquals(hidden, fresh.getInputType());
	}

	@Test
	public void newPasswordsTakeSixToTwentyCharacters() throws Exception {
		TestEnv.nextStarted(recover("13800000001"));
		String code = env.server.smsOutbox.get(0)[1];
		// Five and twenty-one characters are refused on the screen as a field error, so the code
		// is not used up by these tries.
		for (String refused : new String[] { "12345", "123456789012345678901" }) {
			PasswordModifyActivity modify = recoveryMode("13800000001");
			submit(modify, code, refused);
			assertEquals(modify.getString(R.string.err_password_len),
					((EditText) modify.findViewById(R.id.editNewPassword)).getError().toString());
		}
		for (String accepted : new String[] { "123456", "12345678901234567890" }) {
			// A code sets the password once: each try asks for a new one.
			TestEnv.nextStarted(recover("13800000001"));
			PasswordModifyActivity modify = recoveryMode("13800000001");
			// Uses the newest code in the outbox, the one the recover call just above sent.
			submit(modify, env.server.smsOutbox.get(env.server.smsOutbox.size() - 1)[1], accepted);
			assertEquals(LoginActivity.class.getName(), TestEnv.nextStarted(modify).getComponent().getClassName());
			// Both bounds, six and twenty characters, are stored on the server.
			assertEquals(accepted, env.server.members.get("10001").get("password").getAsString());
		}
	}
}
