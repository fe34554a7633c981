/*
 * Runs the account screens against the replacement Server under Robolectric: registration, login
 * by phone or mail, saved login, password reset and change, logout, the update prompt and form
 * checks. Each test fills the EditTexts and clicks the button. It then checks either the next
 * started activity, via next(...).getComponent(), or a toast. Every test uses its own phone
 * number, so users made by one test never clash with another's.
 */
package org.landelin.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.yzx.setup.Activity_password;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.Server;

public class AccountsTest extends AppTestBase {
	@Test
	public void registerThenSamePhoneIsRefused() {
		Activity_reg reg = start(Activity_reg.class);
		((EditText) reg.findViewById(R.id.activity_regist_phone)).setText("13800000001");
		((EditText) reg.findViewById(R.id.activity_regist_pw)).setText("secret1");
		((EditText) reg.findViewById(R.id.activity_regist_chenghu)).setText("张");
		reg.findViewById(R.id.activity_registbutton).performClick();
		// A new phone number passes, and the flow moves on to picking a location.
		assertEquals(Activity_Location_select.class.getName(), next(reg).getComponent().getClassName());

		Activity_reg again = start(Activity_reg.class);
		((EditText) again.findViewById(R.id.activity_regist_phone)).setText("13800000001");
		((EditText) again.findViewById(R.id.activity_regist_pw)).setText("secret1");
		((EditText) again.findViewById(R.id.activity_regist_chenghu)).setText("李");
		again.findViewById(R.id.activity_registbutton).performClick();
		// Registering the same number a second time is refused with this toast.
		waitForToast("手机号码已存在！！");
	}

	@Test
	public void loginByPhoneAndEmailAndWrongPassword() {
		register("13800000002", "secret2", "王先生", 0);
		// The same user logs in once by phone and once by mail address; both must open
		// Activity_main.
		for (String name : new String[] { "13800000002", "13800000002@mail.example" }) {
			Activity_login login = start(Activity_login.class);
			((EditText) login.findViewById(R.id.activity_login_emph)).setText(name);
			((EditText) login.findViewById(R.id.activity_login_pw)).setText("secret2");
			// login(null) calls the click handler directly; no View argument is needed.
			login.login(null);
			assertEquals(Activity_main.class.getName(), next(login).getComponent().getClassName());
		}
		Activity_login login = start(Activity_login.class);
		((EditText) login.findViewById(R.id.activity_login_emph)).setText("13800000002");
		((EditText) login.findViewById(R.id.activity_login_pw)).setText("wrong99");
		login.login(null);
		waitForToast("用户名或者密码错误");
	}

	@Test
	public void welcomeWithSavedLoginOpensMain() {
		register("13800000003", "secret3", "赵先生", 0);
		login("13800000003", "secret3");
		// With the login saved by the helper, the welcome screen goes straight to the main screen.
		Activity_welcome welcome = start(Activity_welcome.class);
		assertEquals(Activity_main.class.getName(), next(welcome).getComponent().getClassName());
	}

	@Test
	public void findPasswordWithPrintedCode() {
		register("13800000004", "secret4", "钱先生", 0);
		Activity_find_pw find = start(Activity_find_pw.class);
		((EditText) find.findViewById(R.id.num)).setText("13800000004");
		find.findViewById(R.id.send).performClick();
		waitForToast("认证短信已发送，请注意查收！");
		((EditText) find.findViewById(R.id.yanzhenma)).setText("0000".equals(Server.lastCode("13800000004")) ? "1111" : "0000");
		((EditText) find.findViewById(R.id.pw1)).setText("newpass4");
		((EditText) find.findViewById(R.id.pw2)).setText("newpass4");
		find.findViewById(R.id.action).performClick();
		waitForToast("验证码错误！");
		((EditText) find.findViewById(R.id.yanzhenma)).setText(Server.lastCode("13800000004"));
		find.findViewById(R.id.action).performClick();
		waitForToast("修改成功");
		login("13800000004", "newpass4");
	}

	@Test
	public void changePasswordKeepsTheNewOne() {
		register("13800000005", "secret5", "孙先生", 0);
		login("13800000005", "secret5");
		Activity_password pw = start(Activity_password.class);
		((EditText) pw.findViewById(R.id.activity_password01)).setText("secret5");
		((EditText) pw.findViewById(R.id.activity_password02)).setText("newpass5");
		((EditText) pw.findViewById(R.id.activity_password03)).setText("newpass5");
		pw.findViewById(R.id.activity_password_button01).performClick();
		waitForToast("修改成功");
		// The saved password setting must hold the new value, not the old one.
		assertEquals("newpass5", AppManger.instant.getConfig("SETTING_USER_PW"));
		login("13800000005", "newpass5");
	}

	@Test
	public void logoutClearsTheSavedLogin() {
		register("13800000006", "secret6", "周先生", 0);
		login("13800000006", "secret6");
		Activity_setup setup = start(Activity_setup.class);
		setup.findViewById(R.id.setting_layout_logout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Activity_login.class.getName(), next(setup).getComponent().getClassName());
		assertNull(AppManger.instant.getConfig("SETTING_USER_NAME"));
		assertNull(AppManger.instant.getConfig("SETTING_USER_PW"));
	}

	@Test
	public void newerVersionShowsTheUpdatePrompt() {
		register("13800000007", "secret7", "吴先生", 0);
		// The server now reports version 99, which the test expects to raise the update prompt
		// during login.
		Server.newestVersion = 99;
		Activity_login login = start(Activity_login.class);
		((EditText) login.findViewById(R.id.activity_login_emph)).setText("13800000007");
		((EditText) login.findViewById(R.id.activity_login_pw)).setText("secret7");
		login.login(null);
		// ProgressDialog is itself an AlertDialog, so the wait excludes it; otherwise a wait
		// dialog would be taken for the update prompt.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Activity_main.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void formChecksAnswerWithTheirMessages() {
		Activity_reg reg = start(Activity_reg.class);
		((EditText) reg.findViewById(R.id.activity_regist_phone)).setText("12345");
		// "12345" fails the phone check first, so the password is not judged yet.
		reg.findViewById(R.id.activity_registbutton).performClick();
		// toast() is read right after the click with no waiting, since these checks answer at
		// once.
		assertEquals("手机号码格式不正确!!", toast());
		((EditText) reg.findViewById(R.id.activity_regist_phone)).setText("13800000008");
		((EditText) reg.findViewById(R.id.activity_regist_pw)).setText("123");
		reg.findViewById(R.id.activity_registbutton).performClick();
		// Three characters is below the six-character minimum in the message.
		assertEquals("密码需要在6-16位之间!!!!", toast());
		Activity_login login = start(Activity_login.class);
		((EditText) login.findViewById(R.id.activity_login_emph)).setText("not-a-name");
		((EditText) login.findViewById(R.id.activity_login_pw)).setText("secret8");
		login.login(null);
		// "not-a-name" is neither a phone number nor a mail address.
		assertEquals("手机号码或者邮箱地址格式错误！！", toast());
	}
}
