package org.landelin.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;

public class AccountsTest extends AppTestBase {
	@Test
	public void registerThenSamePhoneIsRefused() {
		Activity_reg reg = start(Activity_reg.class);
		((EditText) reg.findViewById(R.id.activity_regist_phone)).setText("13800000001");
		((EditText) reg.findViewById(R.id.activity_regist_pw)).setText("secret1");
		((EditText) reg.findViewById(R.id.activity_regist_chenghu)).setText("张");
		reg.findViewById(R.id.activity_registbutton).performClick();
		assertEquals(Activity_Location_select.class.getName(), next(reg).getComponent().getClassName());

		Activity_reg again = start(Activity_reg.class);
		((EditText) again.findViewById(R.id.activity_regist_phone)).setText("13800000001");
		((EditText) again.findViewById(R.id.activity_regist_pw)).setText("secret1");
		((EditText) again.findViewById(R.id.activity_regist_chenghu)).setText("李");
		again.findViewById(R.id.activity_registbutton).performClick();
		waitForToast("手机号码已存在！！");
	}

	@Test
	public void loginByPhoneAndEmailAndWrongPassword() {
		register("13800000002", "secret2", "王先生", 0);
		for (String name : new String[] { "13800000002", "13800000002@mail.example" }) {
			Activity_login login = start(Activity_login.class);
			((EditText) login.findViewById(R.id.activity_login_emph)).setText(name);
			((EditText) login.findViewById(R.id.activity_login_pw)).setText("secret2");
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
		Activity_welcome welcome = start(Activity_welcome.class);
		assertEquals(Activity_main.class.getName(), next(welcome).getComponent().getClassName());
	}
}
