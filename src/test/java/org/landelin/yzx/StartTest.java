/*
 * Tests first launch under Robolectric. The welcome activity must start Activity_login, and the
 * login screen built from that same intent must show its "登录" header and its phone field, password
 * field and button.
 */
package org.landelin.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void freshInstallOpensLogin() {
		Activity_welcome welcome = Robolectric.buildActivity(Activity_welcome.class).setup().get();
		Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
		assertEquals(Activity_login.class.getName(), next.getComponent().getClassName());
		// The intent the welcome screen recorded is passed on, so the login screen gets the same
		// extras it would get on a device.
		Activity_login login = Robolectric.buildActivity(Activity_login.class, next).setup().get();
		assertEquals("登录", ((TextView) login.findViewById(R.id.head_text)).getText().toString());
		assertNotNull((EditText) login.findViewById(R.id.activity_login_emph));
		assertNotNull((EditText) login.findViewById(R.id.activity_login_pw));
		assertNotNull((Button) login.findViewById(R.id.activity_loginbutton));
	}
}
