/*
 * Robolectric tests of the task screens, run against the server that the inherited call helper
 * reaches. Each test registers and logs in users, posts their routes with
 * call(HttpState.PCarAddOrEdit, ...), then opens task activities and checks what they show or the
 * intent they start. The last login decides whose side an activity shows, so tests switch users
 * with login between screens. Lists and labels are awaited with waitFor before being read. Dialogs
 * are reached through ShadowAlertDialog's latest dialog, so each click must come right after the
 * action that opened it.
 */
package org.landelin.yzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarMUser;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.Server;

public class TasksTest extends AppTestBase {
	/** Registers and logs in a user with a route as Activity_Location_select saves it; drive days make a driver. */
	private static void route(String phone, String name, double lat1, double lat2, String... kaiche) {
		register(phone, "secret1", name, 0);
		login(phone, "secret1");
		PCar p = new PCar();
		// Each end is {longitude, latitude}. Only latitudes differ between users, so every start
		// lies on 121.40 and every end on 121.50.
		p.setX1(new Double[] { 121.40, lat1 });
		p.setX2(new Double[] { 121.50, lat2 });
		p.setAdr1(name + "家");
		p.setAdr2(name + "公司");
		p.setXiuxi(new String[] { "1", "2", "3", "4", "5" });
		p.setKaiche(kaiche);
		p.setPnum(3);
		// A plate is set only for a driver, that is, only when drive days are given.
		p.setChepaihao(kaiche.length > 0 ? "沪A12345" : "");
		p.setRtype(2);
		p.setTtime(new Date(0));
		p.setRtime(new Date(0));
		p.setNote("");
		// 15000 metres is the distance the screens later show as "15km" and "全程:15公里".
		p.setJuli(15000);
		assertTrue(call(HttpState.PCarAddOrEdit, "json", p.toAllGson()).isIsrequest());
	}

	/** A driver and a passenger whose ends lie 2 km apart; the passenger stays logged in. */
	private static void pair() {
		// The driver drives on all seven day codes. The passenger, registered second, stays logged
		// in. Each of his ends is 0.018° of latitude, about 2.0 km, from the driver's.
		route("13900000001", "车主甲", 31.20, 31.30, "1", "2", "3", "4", "5", "6", "0");
		route("13900000002", "乘客乙", 31.218, 31.318);
	}

	private static Activity_task_dangqian dangqian(int rows) {
		Activity_task_dangqian a = start(Activity_task_dangqian.class);
		ListView l = a.findViewById(R.id.task_dangqian_scr);
		// A rows of 0 waits for an empty list. Any other count waits until the list holds exactly
		// that many rows.
		waitFor(() -> l.getAdapter().getCount() == rows);
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static View row(ListView l, int i) {
		// Passing no convertView builds a fresh row view from the adapter, so its texts reflect
		// the current data.
		return l.getAdapter().getView(i, null, l);
	}

	/** Picks a menu entry of the current task's left button. */
	private static void menu(Activity_task_dangqian a, int which) {
		a.findViewById(R.id.head_left).performClick();
		// The indices the tests pick are 0 for cancel, 1 for complain, 3 for the cancelled list
		// and 4 for the complaint list.
		Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void driverAndPassengerNearbyAreMatchedFarOneIsNot() {
		pair();
		Activity_task_dangqian p = dangqian(1);
		assertEquals("乘客乙家", text(p, R.id.task_dq_from));
		assertEquals("15km", text(p, R.id.task_dq_quancheng));
		assertTrue(text(p, R.id.task_dangqian_tip).contains("冻结乘车款15元"));
		View r = row(p.findViewById(R.id.task_dangqian_scr), 0);
		assertEquals("车主甲", text(r, R.id.user_unid));
		assertEquals("(车主)", text(r, R.id.user_ischezhu));
		// The message button opens a dialog whose message is the partner's phone number.
		r.findViewById(R.id.message_to).performClick();
		assertEquals("13900000001", Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// With the driver logged in, the same screen shows the driver's start and lists the
		// passenger.
		login("13900000001", "secret1");
		Activity_task_dangqian d = dangqian(1);
		assertEquals("车主甲家", text(d, R.id.task_dq_from));
		assertEquals("乘客乙", text(row(d.findViewById(R.id.task_dangqian_scr), 0), R.id.user_unid));

		// 丙's start at 31.38 is 0.18° (about 20 km) from the driver's 31.20, so he gets no match.
		// His login also leaves him as the viewer, so the list stays empty.
		route("13900000003", "乘客丙", 31.38, 31.318);
		dangqian(0);
		waitForToast("没有当前任务");
	}

	@Test
	public void cancelWithReasonGoesToCancelledList() {
		pair();
		Activity_task_dangqian a = dangqian(1);
		menu(a, 0);
		// The reason dialog must be answered before the toast appears. Cancelling with a reason is
		// the case the toast calls normal, with no deposit kept.
		reason("临时有事");
		waitForToast("正常取消，不会扣除押金");
		menu(a, 3);
		// The menu starts the cancelled list. Its recorded intent is taken and built, and exactly
		// one row is expected.
		listed(start(Activity_task_quxiao.class, next(a)), 1);
		// A cancelled task no longer counts as current.
		dangqian(0);
		waitForToast("没有当前任务");
	}

	@Test
	public void complaintGoesToComplainedList() {
		pair();
		Activity_task_dangqian a = dangqian(1);
		menu(a, 1);
		reason("司机迟到");
		waitForToast("投诉已受理，请等待处理结果");
		menu(a, 4);
		listed(start(Activity_task_tousu.class, next(a)), 1);
	}

	@Test
	public void menuAfterARefusedFetchStillListsAllFiveEntries() {
		pair();
		// After the reset the fetch made during setup is refused. pair() then puts users and
		// routes back, so the restart fetches again and finds one row.
		Server.reset();
		ActivityController<Activity_task_dangqian> c = Robolectric.buildActivity(Activity_task_dangqian.class).setup();
		waitForToast("获取当前任务失败");
		pair();
		c.pause().stop().restart().resume();
		ListView l = c.get().findViewById(R.id.task_dangqian_scr);
		waitFor(() -> l.getAdapter().getCount() == 1);
		c.get().findViewById(R.id.head_left).performClick();
		// The menu still has five entries even though the screen's first fetch failed.
		assertEquals(5, ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getAdapter().getCount());
	}

	@Test
	public void pauseAndResumeRoute() {
		// A single drive day is enough to make 甲 a driver. Each click flips the status label
		// between 开启 and 暂停 once the server answers.
		route("13900000001", "车主甲", 31.20, 31.30, "1");
		Activity_task_genggai g = start(Activity_task_genggai.class);
		TextView zt = g.findViewById(R.id.task_genggai_zt);
		waitFor(() -> "开启".equals(zt.getText().toString()));
		zt.performClick();
		waitFor(() -> "暂停".equals(zt.getText().toString()));
		zt.performClick();
		waitFor(() -> "开启".equals(zt.getText().toString()));
	}

	@Test
	public void doneTaskIsReviewedOnce() {
		pair();
		dangqian(1);
		login("13900000001", "secret1");
		// Both users post a location. The passenger's point is 0.0005° off in each axis, about 73
		// m from the driver's start. The test expects code 0 for the driver and 1 for the
		// passenger, after which the history holds one finished task.
		assertEquals(0, (int) call(HttpState.PCarPostLocationGet, "json", "121.40,31.20").getErrorCode());
		login("13900000002", "secret1");
		assertEquals(1, (int) call(HttpState.PCarPostLocationGet, "json", "121.4005,31.2005").getErrorCode());

		Activity_task_lishi h = start(Activity_task_lishi.class);
		View r = row(listed(h, 1), 0);
		// need_pj visible marks a finished task still waiting for this user's review.
		assertEquals(View.VISIBLE, r.findViewById(R.id.need_pj).getVisibility());
		r.performClick();
		// The same intent is used twice to open the details, once to review and once to show that
		// a second review is refused.
		Intent open = next(h);
		Activity_task_xiangqing x = start(Activity_task_xiangqing.class, open);
		assertEquals("已完成", text(x, R.id.task_xq_zhuangtai));
		assertEquals(View.VISIBLE, x.findViewById(R.id.task_xq_pj).getVisibility());
		((EditText) x.findViewById(R.id.task_xq_note)).setText("准时礼貌");
		x.findViewById(R.id.task_xq_submit).performClick();
		waitForToast("评价成功");
		// After a successful review the review form is hidden.
		assertEquals(View.GONE, x.findViewById(R.id.task_xq_pj).getVisibility());
		start(Activity_task_xiangqing.class, open).findViewById(R.id.task_xq_submit).performClick();
		waitForToast("评价失败");

		View again = row(listed(start(Activity_task_lishi.class), 1), 0);
		assertEquals(View.GONE, again.findViewById(R.id.need_pj).getVisibility());
		login("13900000001", "secret1");
		// The note reaches the driver: with type "2", GetMyPingJia returns text containing it.
		assertTrue(call(HttpState.GetMyPingJia, "type", "2", "json", "").getValue().contains("准时礼貌"));
	}

	@Test
	public void briefTaskScreenShowsTaskAndHandsOverTab() {
		pair();
		Activity_task1 t = start(Activity_task1.class);
		waitFor(() -> "乘客乙家".equals(text(t, R.id.task1_adr1)));
		assertTrue(text(t, R.id.task1_comment).contains("全程:15公里"));
		// A one-element array lets the anonymous handler store the tab number it receives.
		int[] tab = { -1 };
		AppManger.instant.setTabHander(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				tab[0] = msg.getData().getInt("tab");
			}
		});
		t.taskCilck(null);
		// The screen asks the tab handler for tab 2 and finishes itself.
		assertEquals(2, tab[0]);
		assertTrue(t.isFinishing());
	}

	@Test
	public void taskMenuOpensCurrentTask() {
		pair();
		Activity_task m = start(Activity_task.class);
		m.findViewById(R.id.activity_task_dangqian).performClick();
		assertEquals(Activity_task_dangqian.class.getName(), next(m).getComponent().getClassName());
	}

	private static void reason(String text) {
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(ask).getView()).setText(text);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static ListView listed(Activity a, int n) {
		// The cancelled, complaint and history screens all use this list id, so one helper checks
		// them all.
		ListView l = a.findViewById(R.id.mySearchTaskHIActionListView1);
		waitFor(() -> l.getAdapter().getCount() == n);
		endKeepsRows(l);
		return l;
	}

	@Test
	public void rightButtonOpensQuickEditWithRouteElseRouteSelect() {
		pair();
		Activity_task_dangqian a = dangqian(1);
		// With a route, the right button opens the quick-edit screen.
		a.findViewById(R.id.head_right1).performClick();
		assertEquals(Activity_task_genggai.class.getName(), next(a).getComponent().getClassName());

		register("13900000004", "secret1", "新人丁", 0);
		login("13900000004", "secret1");
		Activity_task_dangqian n = start(Activity_task_dangqian.class);
		// A user with no route gets this toast. The same button then leads through
		// Activity_task_genggai on to Activity_Location_select.
		waitFor(() -> ShadowToast.showedToast("暂时未找到您的线路发布信息！"));
		n.findViewById(R.id.head_right1).performClick();
		Activity_task_genggai g = start(Activity_task_genggai.class, next(n));
		assertEquals(Activity_Location_select.class.getName(), next(g).getComponent().getClassName());
	}

	@Test
	public void partnerRowShowsHisRouteOnMap() {
		pair();
		Activity_task_dangqian a = dangqian(1);
		row(a.findViewById(R.id.task_dangqian_scr), 0).performClick();
		Intent i = next(a);
		// The row carries the partner's PCarMUser, here the driver's two ends.
		PCarMUser p = (PCarMUser) i.getSerializableExtra("pcarmuser");
		assertArrayEquals(new Double[] { 121.40, 31.20, 121.50, 31.30 },
				new Double[] { p.getX1()[0], p.getX1()[1], p.getX2()[0], p.getX2()[1] });
		Activity_Show_Location s = start(Activity_Show_Location.class, i);
		// MKSearch answers the great-circle distance between those ends, about 14.6 km for 0.1° in
		// each axis at 31.25° north. That is shown as 14公里.
		waitFor(() -> "驾车距离:14公里".equals(text(s, R.id.show_juli)));
	}
}
