/*
 * Tests the meeting map and group chat end to end. pair() registers a driver and a passenger with
 * the same route so that PCarGetMyTask returns both as one group; tests then log in as one side,
 * simulate positions and open Activity_joint. The other side's messages come from postAs(), which
 * talks to the server over plain HTTP with its own cookie in the static sid, apart from the app's
 * HTTPtools session. Results are read from the app's SQLite message table, the chat list, the map
 * overlays, the tab badge and notifications. Pushes, polls and location updates arrive
 * asynchronously, so checks go through waitFor() or until().
 */
package org.landelin.yzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.landelin.baidu.map.JieTouOverlayItem;
import org.landelin.bean.dao.sqlite.AbsSqlIteUtils;
import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.HTTPtools;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.nio.AppMar;
import org.landelin.nio.mina.MinaClientConnect;
import org.landelin.nio.netty.ClientHanderConn;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.MUserId;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarHiActionMuser;
import org.landelin.web.dao.SMessage;
import org.landelin.web.dao.ServerSendCommand;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class ChatTest extends AppTestBase {
	/**
	 * Both phones are login names and postAs identities; every account here uses the password
	 * secret1.
	 */
	private static final String A = "13700000001", B = "13700000002";
	private MUser a, b;
	/**
	 * Group code taken from the first PCarGetMyTask entry and sent with every PostGetMessage in
	 * postAs.
	 */
	private int pcode;
	/**
	 * Controller of the open meeting map, kept so closeJoint can pause, stop and destroy it before
	 * a new one opens and after each test.
	 */
	private ActivityController<Activity_joint> joint;
	/**
	 * Cookie value kept from the last Set-Cookie in post(); it is static because post() is static,
	 * and postAs clears it so each sender logs in afresh.
	 */
	private static String sid;

	@After
	public void closeJoint() {
		if (joint != null)
			joint.pause().stop().destroy();
		joint = null;
	}

	/** Driver 甲 (A) and passenger 乙 (B) with routes as Activity_Location_select saves them, matched; B logged in. */
	private void pair() {
		// Each phone registers, logs in through as() and saves a route with the same two ends; A
		// drives on days 0 to 6, B has no driving days, and B, handled last, stays logged in.
		for (String p : new String[] { A, B }) {
			register(p, "secret1", A.equals(p) ? "车主甲" : "乘客乙", 0);
			MUser u = as(p);
			if (A.equals(p))
				a = u;
			else
				b = u;
			PCar c = new PCar();
			c.setX1(new Double[] { 121.40, 31.20 });
			c.setX2(new Double[] { 121.50, 31.30 });
			c.setAdr1("家");
			c.setAdr2("公司");
			c.setXiuxi(new String[] { "1", "2", "3", "4", "5" });
			c.setKaiche(A.equals(p) ? new String[] { "1", "2", "3", "4", "5", "6", "0" } : new String[0]);
			c.setPnum(3);
			c.setRtype(2);
			c.setTtime(new Date(0));
			c.setRtime(new Date(0));
			c.setNote("");
			assertTrue(call(HttpState.PCarAddOrEdit, "json", c.toAllGson()).isIsrequest());
		}
		// Asked as B, the task list must hold both users' entries.
		List<PCarHiActionMuser> g = AppManger.gsontools.getGson().fromJson(call(HttpState.PCarGetMyTask).getValue(),
				new TypeToken<List<PCarHiActionMuser>>() {
				}.getType());
		assertEquals(2, g.size());
		pcode = g.get(0).getPcode();
	}

	/** Logs in again as this user: push client and location updates start for him. */
	private static MUser as(String phone) {
		// Clears the flag first, so login() sets it from false to true again even when a user is
		// already logged in.
		AppManger.instant.setIslogin(false);
		return login(phone, "secret1");
	}

	/** The device reports this position. */
	private static void locate(double lng, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		Shadows.shadowOf((LocationManager) AppManger.instant.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Exact equality is required, so an older position from an earlier locate call cannot pass
		// the check.
		waitFor(() -> AppManger.instant.getMyLocation() != null && AppManger.instant.getMyLocation().getLongitude() == lng
				&& AppManger.instant.getMyLocation().getLatitude() == lat);
	}

	/** The meeting map opens at this position; waits for its first poll's group (the chat list). */
	private Activity_joint joint(double lng, double lat) {
		// Closes any earlier map and sets the position before building, so the activity starts
		// with a location; a non-null adapter shows that the first poll has answered.
		closeJoint();
		locate(lng, lat);
		joint = Robolectric.buildActivity(Activity_joint.class).setup();
		ListView l = joint.get().findViewById(R.id.activity_joint_message);
		waitFor(() -> l.getAdapter() != null);
		return joint.get();
	}

	/** Names on the map's member markers. */
	private static List<String> names() {
		List<String> l = new ArrayList<String>();
		// Only JieTouOverlay layers are read; every item title in each is collected.
		for (Overlay o : Activity_joint.mapView.getOverlays())
			if (o instanceof JieTouOverlay)
				for (int i = 0; i < ((JieTouOverlay) o).size(); i++)
					l.add(((JieTouOverlay) o).getItem(i).getTitle());
		return l;
	}

	/** Waits until the app's push client is connected and the server has taken its first frame. */
	private static void pushConnected() throws InterruptedException {
		// until() treats an exception while checking as not yet connected.
		until(() -> new ClientHanderConn().isconn());
		Thread.sleep(500);
	}

	/** Taps the map's marker with this title. */
	private static void tap(String title) {
		// Only the first item of each member overlay is compared with the title.
		for (Overlay o : Activity_joint.mapView.getOverlays())
			if (o instanceof JieTouOverlay && ((JieTouOverlay) o).getItem(0).getTitle().equals(title)) {
				Point p = Activity_joint.mapView.getProjection().toPixels(((JieTouOverlay) o).getItem(0).getPoint(), null);
				// A lone ACTION_UP, with no DOWN before it, is dispatched 5 px above the marker's
				// projected pixel.
				Activity_joint.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
			}
	}

	/** As another user's phone, over his own session: posts to the group chat; answers others' messages. */
	private List<SMessage> postAs(String phone, SMessage m) throws Exception {
		MUser u = new MUser();
		MUserId uid = new MUserId();
		uid.setUphnum(phone);
		u.setUid(uid);
		u.setUpw("secret1");
		// With sid cleared, UserLogin goes without a cookie, so the session it returns belongs to
		// this phone and not to an earlier sender.
		sid = null;
		post("UserLogin", "json", u.toAllGson());
		// An empty send value only polls; otherwise the message goes as JSON. The answer is the
		// group's message list, whose dates carry milliseconds, hence the pattern below.
		String v = post("PostGetMessage", "pcode", "" + pcode, "json", "", "send",
				m == null ? "" : AppManger.gsontools.getGson().toJson(m));
		return AppManger.gsontools.getGson("yyyy-MM-dd HH:mm:ss.SSS").fromJson(v, new TypeToken<List<SMessage>>() {
		}.getType());
	}

	private static String post(String state, String... kv) throws Exception {
		// Builds a url-encoded form, e.g. ("pcode","7","json","") becomes pcode=7&json=, posts it
		// to SERVER_URL + state + ".do", requires isrequest in the answer and returns its value.
		HttpURLConnection c = (HttpURLConnection) new URL(HTTPtools.SERVER_URL + state + ".do").openConnection();
		c.setDoOutput(true);
		if (sid != null)
			c.setRequestProperty("Cookie", sid);
		StringBuilder f = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			f.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		c.getOutputStream().write(f.toString().getBytes("UTF-8"));
		ServerSendCommand r = AppManger.gsontools.getGson().fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"),
				ServerSendCommand.class);
		assertTrue(r.isIsrequest());
		// Only the name=value part before the first ';' is kept and sent back as the Cookie
		// header.
		if (c.getHeaderField("Set-Cookie") != null)
			sid = c.getHeaderField("Set-Cookie").split(";")[0];
		return r.getValue();
	}

	private static SMessage text(String s) throws Exception {
		SMessage m = new SMessage();
		// Type 101 is the key minaClientReceivesThePush waits for; tests that need another type
		// overwrite it.
		m.setMtype(101);
		m.setSdate(new Date());
		m.setValue(s.getBytes("UTF-8"));
		return m;
	}

	private static List<SMessageSqlite> rows(String where, String... args) throws Exception {
		// The DAO is closed in finally, so a failing query inside until() does not leave it open
		// between retries.
		AbsSqlIteUtils<SMessageSqlite> db = AppManger.instant.getDBMessage();
		try {
			return db.findAll(where, args);
		} finally {
			db.close();
		}
	}

	private static void until(Callable<Boolean> c) {
		// Any exception counts as false, so checks that index into a still-empty list or fail on
		// I/O retry until waitFor's 15 s run out.
		waitFor(() -> {
			try {
				return c.call();
			} catch (Exception e) {
				return false;
			}
		});
	}

	private static View row(Activity_joint j, int i) {
		ListView l = j.findViewById(R.id.activity_joint_message);
		// Builds a new view for index i from the adapter, so tests read what the adapter renders
		// whatever the list has laid out.
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void eachPositionDrawsTheOtherAndTapDrawsRoute() {
		// The two positions are about 950 m apart (0.01° of longitude × 111.3 km × cos 31.2°);
		// each user must see the other's marker, and B's tap on A's marker must add a route
		// overlay and show A's name.
		pair();
		as(A);
		joint(121.400, 31.200);
		as(B);
		joint(121.410, 31.200);
		waitFor(() -> names().contains("车主甲"));
		tap("车主甲");
		waitFor(() -> Activity_joint.mapView.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));
		assertEquals("车主甲", Activity_joint.poiname.getText().toString());
		as(A);
		joint(121.400, 31.200);
		waitFor(() -> names().contains("乘客乙"));
	}

	@Test
	public void textIsSentAndEmptyTextRefused() throws Exception {
		pair();
		Activity_joint j = joint(121.410, 31.200);
		// A click with the box empty must only toast; the typed text then shows at row 0 at once,
		// before any server answer.
		j.findViewById(R.id.activity_joint_fasong).performClick();
		waitForToast("不能发送空消息");
		((EditText) j.findViewById(R.id.activity_joint_writeedit)).setText("我到路口了");
		j.findViewById(R.id.activity_joint_fasong).performClick();
		assertEquals("我到路口了", ((TextView) row(j, 0).findViewById(R.id.ivChatText)).getText().toString());
		// Waits for the stored row with stauct 2 before closing the map; A's poll must then return
		// the text as the group's first message.
		until(() -> rows(" where stauct=2").size() == 1);
		closeJoint();
		until(() -> "我到路口了".equals(new String(postAs(A, null).get(0).getValue(), "UTF-8")));
	}

	@Test
	public void pushedTextIsStoredListedCountedAndNotified() throws Exception {
		pair();
		// Main stays on the task tab and the map is paused, so the push arrives while the chat is
		// not in view; the joint tab's background must then become a new BitmapDrawable and a
		// notification must carry the text.
		Activity_main main = start(Activity_main.class);
		main.findViewById(R.id.main_radio_task).performClick();
		Drawable before = main.findViewById(R.id.main_radio_joint).getBackground();
		Activity_joint j = joint(121.410, 31.200);
		joint.pause();
		pushConnected();
		postAs(A, text("我在东门"));
		// The stored row is found by its sender, A's objid.
		until(() -> rows(" where suid=?", a.getObjid()).size() == 1);
		assertEquals("我在东门", new String(rows(null).get(0).getValue(), "UTF-8"));
		ListView l = j.findViewById(R.id.activity_joint_message);
		waitFor(() -> l.getAdapter().getCount() == 1);
		assertEquals("我在东门", ((TextView) row(j, 0).findViewById(R.id.ivChatText)).getText().toString());
		Drawable after = main.findViewById(R.id.main_radio_joint).getBackground();
		assertTrue(after != before && after instanceof BitmapDrawable);
		NotificationManager nm = (NotificationManager) AppManger.instant.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("我在东门", Shadows.shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)
				.toString());
	}

	@Test
	public void ownMarkerTellsTheAgeOfTheFix() {
		pair();
		// The map is built before any position exists, so the location from locate reaches an open
		// map; it was just taken, so the age shown must be 0 minutes.
		joint = Robolectric.buildActivity(Activity_joint.class).setup();
		locate(121.410, 31.200);
		waitFor(() -> names().contains("我"));
		tap("我");
		assertTrue(Activity_joint.poitime.getText().toString().startsWith(" 定位时间:0分"));
	}

	@Test
	public void chatTabCountStartsAgainOnceRead() throws Exception {
		pair();
		Activity_main main = start(Activity_main.class);
		main.findViewById(R.id.main_radio_joint).performClick();
		joint(121.410, 31.200);
		main.findViewById(R.id.main_radio_task).performClick();
		joint.pause();
		pushConnected();
		// mu is main's unread counter object, read by reflection together with its count field.
		Object badge = ReflectionHelpers.getField(main, "mu");
		// Each push must raise the count by exactly one: 1 after the first, 2 after the second.
		for (int n = 1; n <= 2; n++) {
			postAs(A, text("消息" + n));
			int unread = n;
			waitFor(() -> (int) ReflectionHelpers.getField(badge, "count") == unread);
		}
		// Opening the joint tab and resuming the map must clear the badge background; after
		// leaving again, one more push must start the count at 1, not 3. Waiting for any change
		// from 2 and then asserting 1 makes a wrong count fail at once instead of timing out.
		main.findViewById(R.id.main_radio_joint).performClick();
		joint.resume();
		assertFalse(main.findViewById(R.id.main_radio_joint).getBackground() instanceof BitmapDrawable);
		main.findViewById(R.id.main_radio_member).performClick();
		joint.pause();
		postAs(A, text("消息3"));
		waitFor(() -> (int) ReflectionHelpers.getField(badge, "count") != 2);
		assertEquals(1, (int) ReflectionHelpers.getField(badge, "count"));
	}

	@Test
	public void chatTabCountsEachUnreadMessageOnce() throws Exception {
		pair();
		Activity_main main = start(Activity_main.class);
		main.findViewById(R.id.main_radio_task).performClick();
		pushConnected();
		Object badge = ReflectionHelpers.getField(main, "mu");
		postAs(A, text("消息1"));
		waitFor(() -> (int) ReflectionHelpers.getField(badge, "count") == 1);
		postAs(A, text("消息2"));
		// Waiting for any change from 1 and then asserting 2 catches a message counted twice,
		// which would give 3.
		waitFor(() -> (int) ReflectionHelpers.getField(badge, "count") != 1);
		assertEquals(2, (int) ReflectionHelpers.getField(badge, "count"));
	}

	@Test
	public void messageOfAnUnknownTypeGetsAnEmptyRow() throws Exception {
		pair();
		Activity_joint j = joint(121.410, 31.200);
		pushConnected();
		SMessage m = text("图片");
		// The row for type 103 must still be built without error.
		m.setMtype(103);
		postAs(A, m);
		waitFor(() -> ((ListView) j.findViewById(R.id.activity_joint_message)).getAdapter().getCount() == 1);
		assertNotNull(row(j, 0));
	}

	@Test
	public void jointWithoutAFixOrAGroupTakesRefreshAndVoiceQuietly() {
		// Only B exists, with no route and no position, so the map toasts that it cannot meet;
		// refresh, the voice toggle and a press and release of the hold button must then pass
		// without error, leaving the toast that there is no group.
		register(B, "secret1", "乘客乙", 0);
		as(B);
		joint = Robolectric.buildActivity(Activity_joint.class).setup();
		Activity_joint j = joint.get();
		waitForToast("没有获取到经纬度信息，暂时不能接头");
		j.findViewById(R.id.hander_right3).performClick();
		j.findViewById(R.id.activity_joint_chat_left1).performClick();
		View hold = j.findViewById(R.id.activity_joint_anzhush);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("没有拼车群组", toast());
	}

	@Test
	public void textBeforeJointIsOpenedIsStoredNotifiedAndListed() throws Exception {
		pair();
		// The push comes before any map exists; it must still be stored and notified once, and the
		// map opened later must list it.
		pushConnected();
		postAs(A, text("我出发了"));
		until(() -> rows(" where suid=?", a.getObjid()).size() == 1);
		NotificationManager nm = (NotificationManager) AppManger.instant.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> Shadows.shadowOf(nm).size() == 1);
		Activity_joint j = joint(121.410, 31.200);
		waitFor(() -> ((ListView) j.findViewById(R.id.activity_joint_message)).getAdapter().getCount() == 1);
		assertEquals("我出发了", ((TextView) row(j, 0).findViewById(R.id.ivChatText)).getText().toString());
	}

	@Test
	public void voiceIsStoredWithItsBytesAndItsRowPlaysThem() throws Exception {
		pair();
		Activity_joint j = joint(121.410, 31.200);
		// Voice mode is switched on and the hold button pressed, after which files named record…
		// are looked for in the cache; their contents are replaced with known bytes before
		// release, so the stored row, A's poll and the saved file can be compared byte for byte.
		j.findViewById(R.id.activity_joint_chat_left1).performClick();
		View hold = j.findViewById(R.id.activity_joint_anzhush);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		byte[] voice = { 35, 33, 65, 77, 82, 10, 1, 2, 3 };
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		for (File f : cache.listFiles())
			if (f.getName().startsWith("record"))
				Files.write(f.toPath(), voice);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// The row with mtype 104 is the voice message; its value must equal the bytes written.
		until(() -> rows(" where mtype=104").size() == 1);
		assertArrayEquals(voice, rows(" where mtype=104").get(0).getValue());
		until(() -> Arrays.equals(voice, postAs(A, null).get(0).getValue()));
		// Every media source reports a length of 1000 ms, so after 2 s of main-looper time the
		// playback the row's click started must reach END.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = s);
		row(j, 0).findViewById(R.id.ivChatVoice).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
		// Cache files named with B's objid and an underscore must hold the same bytes.
		for (File f : cache.listFiles())
			if (f.getName().startsWith(b.getObjid() + "_"))
				assertArrayEquals(voice, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void bothSeenWithin200mEndTheTask() {
		pair();
		as(A);
		// A reports 121.4, 31.2 and gets code 0; B's position is about 73 m away (48 m east, 56 m
		// north), inside 200 m, so opening the map as B must toast that the task is done.
		assertEquals(0, call(HttpState.PCarPostLocationGet, "json", "121.4,31.2").getErrorCode().intValue());
		as(B);
		locate(121.4005, 31.2005);
		joint = Robolectric.buildActivity(Activity_joint.class).setup();
		waitForToast("接头任务已完成");
	}

	@Test
	public void minaClientReceivesThePush() throws Exception {
		pair();
		List<Integer> keys = new CopyOnWriteArrayList<Integer>();
		MinaClientConnect m = new MinaClientConnect();
		m.init("127.0.0.1", AppManger.PUSH_PORT, new AppMar() {
			public String connString() {
				return b.getObjid() + ",secret1";
			}

			public void exceptMessage(Integer key) {
				keys.add(key);
			}
		});
		m.startserver();
		waitFor(m::isconn);
		Thread.sleep(500);
		postAs(A, text("看到你了"));
		waitFor(() -> keys.contains(101));
		m.release();
	}

	@Test
	public void tabsSwitchFromRadioButtonsAndTabHandler() {
		Activity_main m = start(Activity_main.class);
		int[] ids = { R.id.main_radio_home, R.id.main_radio_task, R.id.main_radio_joint, R.id.main_radio_member,
				R.id.main_radio_setup };
		String[] tags = { "ONE", "TWO", "THREE", "FOUR", "FIVE" };
		TabHost h = m.getTabHost();
		assertEquals("ONE", h.getCurrentTabTag());
		// The orders 1,2,3,4,0 and 4,3,2,1,0 make each step a change of tab, so each check proves
		// the click or message switched it; the handler reads the index from the message's "tab"
		// value.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			m.findViewById(ids[i]).performClick();
			assertEquals(tags[i], h.getCurrentTabTag());
		}
		for (int i : new int[] { 4, 3, 2, 1, 0 }) {
			Message msg = Message.obtain();
			msg.getData().putInt("tab", i);
			AppManger.instant.getTabHander().sendMessage(msg);
			waitFor(() -> tags[i].equals(h.getCurrentTabTag()));
		}
	}

	@Test
	public void trafficToggleSwitchesLayerOnAndOff() {
		pair();
		Activity_joint j = joint(121.410, 31.200);
		List<Boolean> on = new ArrayList<Boolean>();
		// The static map view is replaced by one that records setTraffic calls; two clicks must
		// give true then false while flag goes 1 then 0.
		Activity_joint.mapView = new MapView(j, null) {
			public void setTraffic(boolean b) {
				on.add(b);
			}
		};
		View t = j.findViewById(R.id.head_left01);
		t.performClick();
		assertEquals(1, j.flag);
		t.performClick();
		assertEquals(Arrays.asList(true, false), on);
		assertEquals(0, j.flag);
	}
}
