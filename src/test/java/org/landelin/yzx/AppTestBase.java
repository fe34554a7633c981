package org.landelin.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.landelin.dabianche.tools.HTTPtools;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.MUserId;
import org.landelin.web.dao.ServerSendCommand;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import replacement.Server;

/**
 * Runs each test against the replacement server in this JVM, with its data cleared, drawing as the start does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	@Before
	public void startServer() {
		Server.start();
		Server.reset();
		Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
	}

	@After
	public void logout() {
		AppManger.instant.setIslogin(false);
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until the app's earlier server calls (AsyncTask's serial queue) have been answered. */
	protected static void drain() {
		boolean[] done = new boolean[1];
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		waitFor(() -> done[0]);
	}

	/** Drags a finger over the list from y1 to y2, then lets go. */
	protected static void drag(View v, int y1, int y2) {
		long t = SystemClock.uptimeMillis();
		int x = v.getWidth() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y2, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Drags the last row up and waits for the load-more's answer: the rows shown stay. */
	protected static void endKeepsRows(ListView l) {
		int n = l.getAdapter().getCount();
		int y = l.getChildAt(l.getChildCount() - 1).getTop() + 5;
		drag(l, y, y - 300);
		drain();
		assertEquals(n, l.getAdapter().getCount());
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next activity that a started, waiting for it. */
	protected static Intent next(Activity a) {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast reads text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static ServerSendCommand call(HttpState state, String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			map.put(keyValues[i], keyValues[i + 1]);
		return HTTPtools.invoke(state, map);
	}

	/** Registers a user as Activity_reg sends it (sex 0 is 男). */
	protected static void register(String phone, String pw, String nickname, int sex) {
		MUser u = new MUser();
		MUserId uid = new MUserId();
		uid.setUphnum(phone);
		uid.setUemail(phone + "@mail.example");
		u.setUid(uid);
		u.setUpw(pw);
		u.setUmif(sex);
		u.setUnid(nickname);
		assertTrue(call(HttpState.UserReg, "json", u.toAllGson()).isIsrequest());
	}

	/** Logs in as Activity_login does, keeping the saved login. */
	protected static MUser login(String phone, String pw) {
		MUser u = new MUser();
		MUserId uid = new MUserId();
		uid.setUphnum(phone);
		u.setUid(uid);
		u.setUpw(pw);
		ServerSendCommand ssc = call(HttpState.UserLogin, "json", u.toAllGson());
		assertTrue(ssc.isIsrequest());
		MUser user = AppManger.gsontools.getGson().fromJson(ssc.getValue(), MUser.class);
		AppManger.instant.getSp().edit().putString("SETTING_USER_NAME", phone).putString("SETTING_USER_PW", pw).commit();
		AppManger.instant.setMuser(user);
		AppManger.instant.setIslogin(true);
		return user;
	}
}
