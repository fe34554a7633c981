/*
 * Robolectric tests for publishing routes, searching them and browsing them from the map screens.
 * Helpers seed routes through the server API as other users (route), log in the screen user (me),
 * and drive dialogs, time pickers and map touches, so each test reads as a sequence of user steps.
 * Dialogs are fetched after resetting ShadowAlertDialog and clicking, and clicks that post work
 * are followed by idling the main looper. Results are checked on screen and by reading the saved
 * PCar back with call() and Gson, and stored distances are compared with the haversine helper
 * dist().
 */
package org.landelin.yzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.alert.AlertMap;
import org.landelin.dabianche.widget.impl.MySearchListView;
import org.landelin.web.dao.LocalMessage;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarMUser;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.Server;

public class RoutesTest extends AppTestBase {
	/**
	 * Parses and prints route times as hour:minute, the only precision the assertions compare.
	 */
	private static final SimpleDateFormat HM = new SimpleDateFormat("HH:mm");

	/** A user whose route starts at lng, 39.9 and ends at 116.5, 40.0, leaving 07:45, wanting women. */
	private static void route(String phone, String nick, double lng) throws Exception {
		// register() is followed by a server call with no login in between, so the route is
		// expected to belong to the newly registered account.
		register(phone, "secret1", nick, 0);
		PCar p = new PCar();
		// Coordinates are {longitude, latitude} in degrees; with these ends the route spans about
		// 14 km, since 0.1° of latitude is about 11.1 km and 0.1° of longitude near 40° is about
		// 8.5 km.
		p.setX1(new Double[] { lng, 39.9 });
		p.setX2(new Double[] { 116.5, 40.0 });
		p.setAdr1("起点");
		p.setAdr2("终点");
		// Day sets are lists of item indexes as strings, the same form the day dialog saves in
		// routePickedOnMapAndSavedComesBack.
		p.setKaiche(new String[] { "1" });
		p.setXiuxi(new String[] { "1" });
		p.setTtime(HM.parse("07:45"));
		p.setRtime(HM.parse("18:30"));
		p.setSexacc(1);
		call(HttpState.PCarAddOrEdit, "json", p.toAllGson());
	}

	/** Registers and logs in the user of the screens, 张. */
	private static void me(String phone) {
		register(phone, "secret1", "张", 0);
		login(phone, "secret1");
	}

	/** Clicks v and returns the dialog it shows. */
	private static AlertDialog dialog(View v) {
		// Resetting first means the wait below can only see a dialog opened by this click, not one
		// left over from an earlier step.
		ShadowAlertDialog.reset();
		v.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button posted before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void time(View field, int h, int m) {
		AlertDialog d = dialog(field);
		// The time dialog's custom view is the TimePicker itself.
		TimePicker tp = (TimePicker) shadowOf(d).getView();
		tp.setHour(h);
		tp.setMinute(m);
		ok(d);
	}

	/** Holds a press on the map for over 500 ms and picks item (0 start, 1 end) from the chooser. */
	private static GeoPoint longPress(MapView map, int x, int y, int item) throws Exception {
		// The geo point under the pixel is taken before touching, so the caller can compare it
		// with the stored coordinates.
		GeoPoint p = map.getProjection().fromPixels(x, y);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP carry the same event times, so only this sleep separates them.
		Thread.sleep(550);
		// Reset just before UP, so the chooser opened on release is the latest dialog.
		ShadowAlertDialog.reset();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	private static Activity_Location_select form() {
		Activity_Location_select a = start(Activity_Location_select.class);
		// Waiting until the seat field reads 1 lets the form finish its first fill before it is
		// edited.
		waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.activity_fabu_seat)).getText().toString()));
		return a;
	}

	private static String nick(MySearchListView list, int i) {
		// List items are PCarMUser, and the nickname is read from the attached user.
		return ((PCarMUser) list.getAdapter().getItem(i)).getMuser().getUnid();
	}

	@Test
	public void routePickedOnMapAndSavedComesBack() throws Exception {
		me("13800000011");
		Activity_Location_select a = form();
		MapView map = a.findViewById(R.id.bmapView);
		// GeoPoint takes E6 integers with latitude first: (39900000, 116400000) is 39.9, 116.4.
		map.getController().animateTo(new GeoPoint(39900000, 116400000));
		GeoPoint s = longPress(map, 10, 10, 0);
		GeoPoint e = longPress(map, 200, 300, 1);
		// The two picks together are expected to yield a single overlay.
		waitFor(() -> map.getOverlays().size() == 1);
		// head_right1 leaves the map page (page0) for the form fields.
		a.findViewById(R.id.head_right1).performClick();
		AlertDialog d = dialog(a.findViewById(R.id.activity_fabu_kaicheri));
		// Items 1 and 2 come back as kaiche {"1", "2"}.
		shadowOf(d).clickOnItem(1);
		shadowOf(d).clickOnItem(2);
		ok(d);
		time(a.findViewById(R.id.activity_fabu_sbtime), 7, 45);
		time(a.findViewById(R.id.activity_fabu_xbtime), 17, 50);
		((EditText) a.findViewById(R.id.activity_fabu_seat)).setText("3");
		((EditText) a.findViewById(R.id.activity_fabu_chepai)).setText("京A12345");
		((RadioGroup) a.findViewById(R.id.activity_fabu_to)).check(R.id.activity_fabu_sexfamle);
		((RadioGroup) a.findViewById(R.id.activity_fabu_chexing)).check(R.id.activity_fabu_bche);
		((EditText) a.findViewById(R.id.activity_fabu_Note)).setText("不吸烟");
		// Saving goes through a confirm dialog, and success is signalled by a dialog titled 线路发布成功
		// rather than by a toast.
		ok(dialog(a.findViewById(R.id.head_right2)));
		waitFor(() -> "线路发布成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

		PCar p = AppManger.gsontools.getGson().fromJson(call(HttpState.PCarGetMy).getValue(), PCar.class);
		// Stored points are the picked E6 values divided by 1e6, in {longitude, latitude} order,
		// so the map picks come back unchanged.
		assertArrayEquals(new Double[] { s.getLongitudeE6() / 1e6, s.getLatitudeE6() / 1e6 }, p.getX1());
		assertArrayEquals(new Double[] { e.getLongitudeE6() / 1e6, e.getLatitudeE6() / 1e6 }, p.getX2());
		// The stored juli must equal the haversine distance in metres, rounded to a whole number.
		assertEquals(Math.round(dist(p.getX1(), p.getX2())), (long) p.getJuli());
		assertArrayEquals(new String[] { "1", "2" }, p.getKaiche());
		assertEquals("07:45 17:50", HM.format(p.getTtime()) + " " + HM.format(p.getRtime()));
		// The female radio and the bche car type are both expected to save as 1.
		assertEquals("3 京A12345 1 1 不吸烟", p.getPnum() + " " + p.getChepaihao() + " " + p.getSexacc() + " "
				+ p.getChexing() + " " + p.getNote());
	}

	private static double dist(Double[] a, Double[] b) {
		// Haversine on a sphere of radius 6371 km, inputs {lng, lat} in degrees, result in metres;
		// from (116.4, 39.9) to (116.5, 40.0) it gives roughly 14,000.
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	@Test
	public void formChecksAnswerWithTheirMessages() {
		me("13800000012");
		Activity_Location_select a = form();
		// Each save below repairs exactly the problem the previous toast named, which pins the
		// order of the checks: days, plate format, work times, then start point.
		a.findViewById(R.id.head_right1).performClick();
		View save = a.findViewById(R.id.head_right2);
		save.performClick();
		waitForToast("请选择乘车日或者开车日！");
		AlertDialog d = dialog(a.findViewById(R.id.activity_fabu_kaicheri));
		shadowOf(d).clickOnItem(1);
		ok(d);
		((EditText) a.findViewById(R.id.activity_fabu_chepai)).setText("京A12");
		save.performClick();
		waitForToast("车牌号格式不正确！");
		((EditText) a.findViewById(R.id.activity_fabu_chepai)).setText("京A12345");
		save.performClick();
		waitForToast("请输入上下班时间！");
		time(a.findViewById(R.id.activity_fabu_sbtime), 8, 30);
		time(a.findViewById(R.id.activity_fabu_xbtime), 18, 30);
		save.performClick();
		waitForToast("拼车起点不能为空");
	}

	@Test
	public void formOpensOnARefusedRecordAndTakesPoints() throws Exception {
		me("13800000020");
		// Server.reset() runs after login and before the form opens; after that, the form only has
		// to load and accept both map points.
		Server.reset();
		Activity_Location_select a = form();
		MapView map = a.findViewById(R.id.bmapView);
		map.getController().animateTo(new GeoPoint(39900000, 116400000));
		longPress(map, 10, 10, 0);
		longPress(map, 200, 300, 1);
		waitFor(() -> map.getOverlays().size() == 1);
	}

	@Test
	public void backOnTheFormReturnsToTheMapAndDoneSitsRight() throws Exception {
		route("13800000018", "张", 116.4);
		login("13800000018", "secret1");
		Activity_Location_select a = form();
		a.findViewById(R.id.head_right1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View done = a.findViewById(R.id.head_right2), back = a.findViewById(R.id.head_left);
		// Done's right edge equals its parent's width, so it sits flush at the right.
		assertEquals(((View) done.getParent()).getWidth(), done.getRight());
		int[] at = new int[2];
		// Window coordinates plus 5 px put the tap inside back, and sending it through the decor
		// view exercises real touch dispatch instead of performClick.
		back.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View w = a.getWindow().getDecorView();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.page0).getVisibility());
	}

	@Test
	public void searchListsNearestFirstAndLoadMoreAddsNoneTwice() throws Exception {
		for (int i = 1; i <= 11; i++)
			route("139000000" + (10 + i), "用户" + i, 116.4 + 0.01 * i);
		me("13800000013");
		Activity_homemap home = start(Activity_homemap.class);
		MySearchListView list = home.findViewById(R.id.mySearchListView1);
		// Before any search the first page holds 10 routes with 用户11 on top, so the search below
		// must reorder them.
		waitFor(() -> list.getCount() == 10 && "用户11".equals(nick(list, 0)));

		home.findViewById(R.id.head_right1).performClick();
		Activity_search s = start(Activity_search.class, next(home));
		pickOnMap(s, R.id.activity_search_from, 116.4, 39.9);
		pickOnMap(s, R.id.activity_search_to, 116.5, 40.0);
		time(s.findViewById(R.id.activity_search_ttime), 7, 30);
		time(s.findViewById(R.id.activity_search_rtime), 18, 0);
		s.findViewById(R.id.activity_loginbutton).performClick();
		// After searching from (116.4, 39.9), the first page is expected nearest first, running
		// from 用户1 to 用户10.
		waitFor(() -> "用户1".equals(nick(list, 0)));
		for (int i = 0; i < 10; i++)
			assertEquals("用户" + (i + 1), nick(list, i));
		list.ListAdd();
		waitFor(() -> list.getCount() == 11);
		assertEquals("用户11", nick(list, 10));
		// A second load-more finds nothing new, so the count stays at 11 with no repeated row.
		list.ListAdd();
		drain();
		assertEquals(11, list.getCount());
	}

	/** Opens AlertMap from the search field, taps the map at (lng, lat) and hands the pick back. */
	private static void pickOnMap(Activity_search s, int field, double lng, double lat) {
		s.findViewById(field).performClick();
		AlertMap m = start(AlertMap.class, next(s));
		MapView map = m.findViewById(R.id.bmapView);
		// Centres the map on the wanted point, so a tap on the centre pixel picks the point
		// computed on the next line.
		map.getController().animateTo(new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)));
		GeoPoint p = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		long t = SystemClock.uptimeMillis();
		// Only an UP event is sent, and the map screen is expected to take it as a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 2, map.getHeight() / 2, 0));
		m.findViewById(R.id.head_right1).performClick();
		Intent r = shadowOf(m).getResultIntent();
		// A delta of 0 means the returned latitude must equal the picked point exactly.
		assertEquals(p.getLatitudeE6() / 1e6, r.getDoubleExtra("lat", 0), 0);
		// The result is delivered by hand with request code 0, because the two activities were
		// started separately.
		shadowOf(s).callOnActivityResult(0, shadowOf(m).getResultCode(), r);
	}

	@Test
	public void suibianClearsSearchAndHomeReloads() throws Exception {
		route("13900000011", "近的", 116.4);
		route("13900000012", "远的", 116.5);
		me("13800000014");
		PCar q = new PCar();
		q.setX1(new Double[] { 116.4, 39.9 });
		// A search starting at 116.4 makes 近的 the nearest; once cleared, the unsearched order is
		// expected to put 远的 first.
		AppManger.instant.setSearchValue(q);
		Activity_homemap home = start(Activity_homemap.class);
		MySearchListView list = home.findViewById(R.id.mySearchListView1);
		waitFor(() -> list.getCount() == 2 && "近的".equals(nick(list, 0)));
		home.findViewById(R.id.head_right1).performClick();
		Activity_search s = start(Activity_search.class, next(home));
		s.findViewById(R.id.activity_suibian).performClick();
		// activity_suibian clears the stored search at once, before home reloads.
		assertNull(AppManger.instant.getSearchValue());
		waitFor(() -> "远的".equals(nick(list, 0)));
	}

	@Test
	public void detailsShowOwnerAndMessageReachesHim() throws Exception {
		route("13900000011", "李先生", 116.4);
		me("13800000015");
		Activity_homemap home = start(Activity_homemap.class);
		MySearchListView list = home.findViewById(R.id.mySearchListView1);
		waitFor(() -> list.getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.itemright).performClick();
		Activity_pcardetailes d = start(Activity_pcardetailes.class, next(home));
		// Name, leaving time and the sex requirement that route() set with sexacc 1 are compared
		// as one string.
		assertEquals("李先生 07:45 女", ((TextView) d.findViewById(R.id.activity_pcardetailes_usename)).getText() + " "
				+ ((TextView) d.findViewById(R.id.activity_pcardetailes_sbtime)).getText() + " "
				+ ((TextView) d.findViewById(R.id.activity_pcardetailes_sexrequire)).getText());
		AlertDialog a = dialog(d.findViewById(R.id.activity_pcardetailes_lianxi));
		((EditText) shadowOf(a).getView()).setText("明天一起走");
		ok(a);
		waitForToast("发送成功");

		login("13900000011", "secret1");
		List<LocalMessage> l = AppManger.gsontools.getGson().fromJson(call(HttpState.getMyZhanneixin, "json", "").getValue(),
				new TypeToken<List<LocalMessage>>() {
				}.getType());
		// The sender's nickname and text reach the route owner, read back after logging in as him.
		assertEquals("张:明天一起走", l.get(0).getSunid() + ":" + l.get(0).getValue());
	}

	@Test
	public void showLocationGivesDrivingDistanceInKm() {
		PCarMUser p = new PCarMUser();
		p.setX1(new Double[] { 116.4, 39.9 });
		// 0.11° of latitude at the same longitude is about 12.2 km on a 6371 km sphere, and the
		// label is expected to read 12.
		p.setX2(new Double[] { 116.4, 40.01 });
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Show_Location.class);
		i.putExtra("pcarmuser", p);
		Activity_Show_Location a = start(Activity_Show_Location.class, i);
		TextView juli = a.findViewById(R.id.show_juli);
		waitFor(() -> "驾车距离:12公里".equals(juli.getText().toString()));
	}

	private static int icon(Activity_home_userinfo a, int id) {
		// getCreatedFromResId tells which drawable resource each icon was built from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void avatarOpensOwnersProfile() throws Exception {
		route("13900000011", "李先生", 116.4);
		// These calls run before me(), so they act for the route owner: type 0 requests a code,
		// and type 1 returns it.
		assertTrue(call(HttpState.SystemHuiyuanReg, "json", "{type:'0'}").isIsrequest());
		assertTrue(call(HttpState.SystemHuiyuanReg, "json", "{type:'1',code:'" + Server.lastCode("13900000011") + "'}")
				.isIsrequest());
		me("13800000016");
		Activity_homemap home = start(Activity_homemap.class);
		MySearchListView list = home.findViewById(R.id.mySearchListView1);
		waitFor(() -> list.getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.activity_home_userimage).performClick();
		Activity_home_userinfo u = start(Activity_home_userinfo.class, next(home));
		assertEquals("李先生", ((TextView) u.findViewById(R.id.activity_home_userinfo_usename)).getText().toString());
		// The route owner registered with 0 and passed the phone check, giving sex_male, vip and
		// mob; mail1 is expected in the mail slot.
		assertArrayEquals(new int[] { R.drawable.sex_male, R.drawable.vip, R.drawable.mob, R.drawable.mail1 },
				new int[] { icon(u, R.id.activity_home_userinfo_sexicon), icon(u, R.id.activity_home_userinfo_vipicon),
						icon(u, R.id.activity_home_userinfo_mobicon), icon(u, R.id.activity_home_userinfo_mailicon) });
	}

	@Test
	public void pullReloadsAndScrollToEndLoadsMore() throws Exception {
		route("13900000011", "用户1", 116.41);
		me("13800000017");
		Activity_homemap home = start(Activity_homemap.class);
		MySearchListView list = home.findViewById(R.id.mySearchListView1);
		waitFor(() -> list.getCount() == 1);
		// Ten more routes are added after the list has loaded, so only a pull can show them.
		for (int i = 2; i <= 11; i++)
			route("139000000" + (10 + i), "用户" + i, 116.4 + 0.01 * i);
		// route() acts as each new user, so the screen user logs in again before the list queries
		// the server.
		login("13800000017", "secret1");
		// Dragging down from near the top pulls to reload, and the later drags up from near the
		// bottom ask for more.
		drag(list, 20, 300);
		waitFor(() -> list.getCount() == 10);
		drag(list, list.getHeight() - 20, 20);
		waitFor(() -> list.getCount() == 11);
		// A further drag at the end adds nothing, so the count stays at 11.
		drag(list, list.getHeight() - 20, 20);
		drain();
		assertEquals(11, list.getCount());
		route("13900000022", "用户12", 116.52);
		login("13800000017", "secret1");
		// Scrolling back to the top lets the next pull start at the head, where 用户12 must then
		// lead.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 20, 300);
		waitFor(() -> "用户12".equals(nick(list, 0)));
	}
}
