/*
 * Tests the member account screens: sign-up, cash, coins, points and their records, the fuel-card
 * exchange, bank details with an SMS code, withdrawal, a cancelled recharge and ratings. Most
 * tests first build a finished task with doneTask(): both users become members through member(),
 * save routes 8117 m long about 85 m apart, and report positions close enough for the server to
 * end the task. The tests then expect the driver to hold 9.00 cash, 8117 coins and 10 points and
 * the passenger to have paid 9.00. Each test logs in as one side, starts screens under
 * Robolectric, follows the intents that buttons fire with next() and reads the texts shown.
 */
package org.landelin.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarHiAction;
import org.landelin.web.dao.PCarHiActionMuser;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.setup.Activity_renzheng_uph;
import org.robolectric.shadows.ShadowDialog;

import replacement.Server;

public class MoneyTest extends AppTestBase {
	/**
	 * Both use the password secret1; DRIVER is the side route() marks as driving.
	 */
	private static final String DRIVER = "13900000001", PASSENGER = "13900000002";

	/** A member as setup/Activity_renzheng_uph makes one: the code printed for his phone. */
	private static void member(String phone, String name) {
		register(phone, "secret1", name, 0);
		// Type 0 asks for a code; type 1 sends back the code the server last issued for this
		// phone, read through Server.lastCode.
		assertTrue(call(HttpState.SystemHuiyuanReg, "json", "{type:'0'}").isIsrequest());
		assertTrue(call(HttpState.SystemHuiyuanReg, "json", "{type:'1',code:'" + Server.lastCode(phone) + "'}")
				.isIsrequest());
	}

	/** A route as Activity_Location_select sends it; 8117 m is the great-circle length of its ends. */
	private static void route(double lng, boolean driver) {
		PCar p = new PCar();
		// Both ends share a longitude, so the length is 39.973 − 39.900 = 0.073° of latitude,
		// about 0.073 × 111.2 km ≈ 8117 m, the value given to setJuli.
		p.setX1(new Double[] { lng, 39.900 });
		p.setX2(new Double[] { lng, 39.973 });
		p.setAdr1("家");
		p.setAdr2("公司");
		// The driver has driving and rest days 1 to 7 and a plate; the passenger only rests, with
		// no plate.
		p.setKaiche(driver ? new String[] { "1", "2", "3", "4", "5", "6", "7" } : new String[0]);
		p.setXiuxi(driver ? p.getKaiche() : new String[] { "1", "2", "3", "4", "5", "6", "7" });
		p.setPnum(1);
		p.setChepaihao(driver ? "京A12345" : "");
		p.setRtype(2);
		p.setTtime(new Date());
		p.setRtime(new Date());
		p.setNote("");
		p.setJuli(8117);
		assertTrue(call(HttpState.PCarAddOrEdit, "json", p.toAllGson()).isIsrequest());
	}

	/** Two members' task done (both seen within 200 m); the passenger's action id. */
	private static String doneTask() {
		member(DRIVER, "司机");
		// The two routes lie 0.001° of longitude apart, about 85 m at 39.9° N.
		route(116.300, true);
		member(PASSENGER, "乘客");
		route(116.301, false);
		List<PCarHiActionMuser> g = AppManger.gsontools.getGson().fromJson(call(HttpState.PCarGetMyTask).getValue(),
				new TypeToken<List<PCarHiActionMuser>>() {
				}.getType());
		assertEquals(2, g.size());
		// The passenger's entry is the one not marked iskaiche 1, whatever order the server lists
		// them in.
		String mine = g.get(0).getIskaiche() == 1 ? g.get(1).getObjid() : g.get(0).getObjid();
		// The first report, in the session left by member(PASSENGER), gets code 0; the driver's
		// report 0.0005° west, about 43 m away, must get 1, the end of the task.
		assertEquals(0, (int) call(HttpState.PCarPostLocationGet, "json", "116.3005,39.9").getErrorCode());
		login(DRIVER, "secret1");
		assertEquals(1, (int) call(HttpState.PCarPostLocationGet, "json", "116.3,39.9").getErrorCode());
		return mine;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the record screen that the button starts, waits for its one row and answers "amount note". */
	private static String record(Activity from, int button, Class<? extends Activity> c) {
		from.findViewById(button).performClick();
		Intent i = next(from);
		assertEquals(c.getName(), i.getComponent().getClassName());
		// The record screen is started with the very intent the button fired, so its extras reach
		// it.
		ListView lv = (ListView) start(c, i).findViewById(R.id.xf_xianjin_list);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// Dragging past the last row asks for more; the one record must remain the only row.
		endKeepsRows(lv);
		View row = lv.getAdapter().getView(0, null, lv);
		// Returns amount (textView3), a space, then note (textView2), e.g. "9.0 拼车收入（乘客 乘客）".
		return ((TextView) row.findViewById(R.id.textView3)).getText() + " "
				+ ((TextView) row.findViewById(R.id.textView2)).getText();
	}

	@Test
	public void signUpPanelNeedsTheAgreementBeforePhoneVerification() {
		register(DRIVER, "secret1", "司机", 0);
		login(DRIVER, "secret1");
		Activity_member m = start(Activity_member.class);
		// A user who is not a member sees the common panel; the sign-up button must refuse until
		// the agreement box is checked, then open phone verification.
		assertEquals(View.VISIBLE, m.findViewById(R.id.activity_member_common).getVisibility());
		m.findViewById(R.id.activity_member_cwhy).performClick();
		waitForToast("您需要阅读和同意以上条款！");
		m.findViewById(R.id.activity_member_rule).performClick();
		assertEquals("拼车规则", next(m).getStringExtra("title"));
		((CheckBox) m.findViewById(R.id.activity_member_agragreement)).setChecked(true);
		m.findViewById(R.id.activity_member_cwhy).performClick();
		assertEquals(Activity_renzheng_uph.class.getName(), next(m).getComponent().getClassName());
	}

	@Test
	public void driverAccountShowsFareCoinsAndPointsWithRecords() {
		doneTask();
		login(DRIVER, "secret1");
		Activity_member m = start(Activity_member.class);
		assertEquals(View.VISIBLE, m.findViewById(R.id.activity_member_vip).getVisibility());
		// After doneTask the driver shows cash 9.00, 8117 coins, the route length, and 10 points.
		assertEquals("司机 9.00 8117 10", text(m, R.id.activity_member_vip_uname) + " " + text(m, R.id.activity_member_vip_xianjin)
				+ " " + text(m, R.id.activity_member_vip_tanbi) + " " + text(m, R.id.activity_member_vip_jifen));
		m.findViewById(R.id.activity_member_vip_zhanghugl).performClick();
		Activity_member_vip_zhanghuguanli z = start(Activity_member_vip_zhanghuguanli.class, next(m));
		waitFor(() -> "9.00".equals(text(z, R.id.activity_vip_zhgl_xinjin)));
		assertEquals("8117 10", text(z, R.id.activity_vip_zhgl_kytanbi) + " " + text(z, R.id.activity_vip_zhgl_djtanbi));
		// Records give amounts as a plain double, 9.0, while the headers use two decimals, 9.00.
		assertEquals("9.0 拼车收入（乘客 乘客）", record(z, R.id.activity_zhanghuguanli_rwxf, Activity_member_vip_zhgl_rwhf.class));
		assertEquals("8117 完成拼车任务，减排奖励", record(z, R.id.activity_zhanghuguanli_rwtb, Activity_member_vip_zhgl_rwtb.class));
		assertEquals("10 完成拼车任务", record(z, R.id.activity_zhanghuguanli_rwjf, Activity_member_vip_zhgl_rwjf.class));
		Activity_member_vip_jifengl j = start(Activity_member_vip_jifengl.class);
		waitFor(() -> "10".equals(text(j, R.id.activity_zhanghu_jifengl_jf)));
	}

	@Test
	public void passengerCashShowsFareTaken() {
		doneTask();
		login(PASSENGER, "secret1");
		Activity_member_vip_zhanghuguanli z = start(Activity_member_vip_zhanghuguanli.class);
		// The passenger is charged the same fare: -9.00 in the header, -9.0 in the record.
		waitFor(() -> "-9.00".equals(text(z, R.id.activity_vip_zhgl_xinjin)));
		assertEquals("-9.0 拼车乘车费用", record(z, R.id.activity_zhanghuguanli_rwxf, Activity_member_vip_zhgl_rwhf.class));
	}

	/** Confirms the fuel card in the dialog that the exchange button opens. */
	private static void exchange(Activity_tixian_tanbi t) {
		t.findViewById(R.id.qykdh_btn).performClick();
		// The confirm dialog is the latest one shown; its positive button carries out the
		// exchange.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void fuelCardTakes6250CoinsOnceThenIsRefused() {
		doneTask();
		MUser u = login(DRIVER, "secret1");
		// Address and real name are saved and confirmed first, before the exchange screen is
		// opened from the task-management button.
		u.setUadr("北京市海淀区");
		u.setRname("王司机");
		assertTrue(call(HttpState.UserEdit, "json", u.toAllGson()).isIsrequest());
		assertTrue(call(HttpState.UserWebEditRenZhen, "json", u.toAllGson()).isIsrequest());
		Activity_member m = start(Activity_member.class);
		m.findViewById(R.id.activity_member_vip_renwugl).performClick();
		Activity_tixian_tanbi t = start(Activity_tixian_tanbi.class, next(m));
		assertEquals("8117枚", text(t, R.id.qykdh_tbsy));
		exchange(t);
		waitFor(t::isFinishing);
		// The exchange takes 6250 of the 8117 coins, leaving 1867 in AppManger's user.
		assertEquals(8117 - 6250, AppManger.instant.getMuser().getUtanbi().intValue());
		// A second exchange with 1867 coins must be refused, and a fresh login must show the
		// balance unchanged.
		exchange(start(Activity_tixian_tanbi.class));
		waitForToast("操作失败，或账户余额不足");
		assertEquals(8117 - 6250, login(DRIVER, "secret1").getUtanbi().intValue());
	}

	@Test
	public void withdrawalAsksForBankDetailsThenTakesTheAmount() {
		doneTask();
		login(DRIVER, "secret1");
		Activity_member_vip_zhanghuguanli z = start(Activity_member_vip_zhanghuguanli.class);
		z.findViewById(R.id.activity_vip_zhgl_tx).performClick();
		Activity_tixian t = start(Activity_tixian.class, next(z));
		// With no bank card saved, opening withdrawal must at once start the bank-details screen.
		Intent i = next(t);
		assertEquals(Activity_member_vip_zhgl_xgyhk.class.getName(), i.getComponent().getClassName());

		Activity_member_vip_zhgl_xgyhk y = start(Activity_member_vip_zhgl_xgyhk.class, i);
		y.findViewById(R.id.send).performClick();
		waitForToast("认证短信已发送请查收");
		((EditText) y.findViewById(R.id.xingming)).setText("王司机");
		((EditText) y.findViewById(R.id.kahao)).setText("6222020200112233");
		((EditText) y.findViewById(R.id.yanzm)).setText(Server.lastCode(DRIVER));
		// The action button is waited on until it is enabled after the three fields are filled.
		waitFor(() -> y.findViewById(R.id.action).isEnabled());
		y.findViewById(R.id.action).performClick();
		waitForToast("信息修改成功 ！");

		Activity_tixian t2 = start(Activity_tixian.class);
		// Withdrawing 5 from 9.00 must leave 4.00; a fresh login then must show the saved card
		// number.
		assertEquals("9.00", text(t2, R.id.tixian_xianjin));
		((EditText) t2.findViewById(R.id.tixian_jine)).setText("5");
		t2.findViewById(R.id.tixian_btn).performClick();
		waitFor(() -> "4.00".equals(text(t2, R.id.tixian_xianjin)));
		assertEquals("6222020200112233", login(DRIVER, "secret1").getRyinhangka());
	}

	@Test
	public void bankDetailsNeedTheSmsCodeAndWithdrawalNeedsTheCash() {
		member(DRIVER, "司机");
		login(DRIVER, "secret1");
		Activity_member_vip_zhgl_xgyhk y = start(Activity_member_vip_zhgl_xgyhk.class);
		y.findViewById(R.id.send).performClick();
		waitForToast("认证短信已发送请查收");
		String code = Server.lastCode(DRIVER);
		((EditText) y.findViewById(R.id.xingming)).setText("王司机");
		((EditText) y.findViewById(R.id.kahao)).setText("6222020200112233");
		((EditText) y.findViewById(R.id.yanzm)).setText("0000".equals(code) ? "1111" : "0000");
		y.findViewById(R.id.action).performClick();
		waitForToast("修改失败，请稍后再试");
		((EditText) y.findViewById(R.id.yanzm)).setText(code);
		y.findViewById(R.id.action).performClick();
		waitForToast("信息修改成功 ！");

		// This member has no finished task and so no cash; withdrawing 5 must be refused.
		Activity_tixian t = start(Activity_tixian.class);
		((EditText) t.findViewById(R.id.tixian_jine)).setText("5");
		t.findViewById(R.id.tixian_btn).performClick();
		waitForToast("操作失败，或账户余额不足");
	}

	@Test
	public void rechargeReachesAlipayAndIsCancelledWithoutCredit() {
		member(DRIVER, "司机");
		login(DRIVER, "secret1");
		Activity_chongzhi c = start(Activity_chongzhi.class);
		// The pay action must end in a dialog whose message starts with the cancel text, and the
		// server must still show 0.0 cash.
		c.findViewById(R.id.activity_zhifu_action).performClick();
		waitFor(() -> {
			TextView msg = ShadowDialog.getLatestDialog() == null ? null
					: ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
			return msg != null && msg.getText().toString().startsWith("您中途取消支付操作");
		});
		ServerSendCommand ssc = call(HttpState.UserGet);
		assertEquals(0.0, AppManger.gsontools.getGson().fromJson(ssc.getValue(), MUser.class).getXianjin(), 0);
	}

	@Test
	public void passengersPraiseShowsInDriversList2() {
		String mine = doneTask();
		login(PASSENGER, "secret1");
		// The passenger rates through his own action id with ptype 1 and note 准时; the driver's
		// credit screen must count one praise and list it under the passenger's name.
		assertTrue(call(HttpState.PCarPingJia, "json", mine, "ptype", "1", "note", "准时").isIsrequest());
		login(DRIVER, "secret1");
		Activity_member_vip_xinyonggl x = start(Activity_member_vip_xinyonggl.class);
		waitFor(() -> "1".equals(text(x, R.id.activity_member_vip_hpg)));
		x.findViewById(R.id.activity_xinyong_ckpj).performClick();
		Activity_member_vip_xyg l = start(Activity_member_vip_xyg.class, next(x));
		ListView lv = (ListView) l.findViewById(R.id.pingJiaListView1);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("乘客 好评 准时", ((TextView) row.findViewById(R.id.pj_ren)).getText() + " "
				+ ((TextView) row.findViewById(R.id.pj_type)).getText() + " "
				+ ((TextView) row.findViewById(R.id.pj_note)).getText());
	}

	/** Opens the review list that the credit screen's button starts: "title reviewer type note" of its one row. */
	private static String review(int button) {
		Activity_member_vip_xinyonggl x = start(Activity_member_vip_xinyonggl.class);
		x.findViewById(button).performClick();
		Activity_member_vip_xyg l = start(Activity_member_vip_xyg.class, next(x));
		ListView lv = (ListView) l.findViewById(R.id.pingJiaListView1);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		endKeepsRows(lv);
		View row = lv.getAdapter().getView(0, null, lv);
		// The result starts with the list screen's title, which tells the lists apart.
		return text(l, R.id.head_text) + " " + ((TextView) row.findViewById(R.id.pj_ren)).getText() + " "
				+ ((TextView) row.findViewById(R.id.pj_type)).getText() + " " + ((TextView) row.findViewById(R.id.pj_note)).getText();
	}

	@Test
	public void driversReviewShowsInPassengersList1AndHisList3() {
		doneTask();
		// Still logged in as the driver from doneTask, the task history is read and its first
		// action rated with ptype 2, shown as 中评.
		List<PCarHiAction> mine = AppManger.gsontools.getGson().fromJson(call(HttpState.PCarSelectHi, "json", "").getValue(),
				new TypeToken<List<PCarHiAction>>() {
				}.getType());
		assertTrue(call(HttpState.PCarPingJia, "json", mine.get(0).getObjid(), "ptype", "2", "note", "迟到").isIsrequest());
		// The driver finds it under the ratings he gave; the passenger, under the driver's
		// ratings, both with rater 司机.
		assertEquals("我给的评价 司机 中评 迟到", review(R.id.activity_xinyong_gtpj));
		login(PASSENGER, "secret1");
		assertEquals("车主的评价 司机 中评 迟到", review(R.id.activity_xinyong_czpj));
	}

	@Test
	public void memberButtonsOpenTheirScreens() {
		member(DRIVER, "司机");
		login(DRIVER, "secret1");
		Activity_member m = start(Activity_member.class);
		int[] ids = { R.id.activity_member_vip_zhanghugl, R.id.activity_member_vip_renwugl, R.id.activity_member_vip_jifengl,
				R.id.activity_member_vip_xinyonggl };
		Class<?>[] screens = { Activity_member_vip_zhanghuguanli.class, Activity_tixian_tanbi.class,
				Activity_member_vip_jifengl.class, Activity_member_vip_xinyonggl.class };
		// Each button is clicked in turn and must start the screen at the same index.
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next(m).getComponent().getClassName());
		}
	}
}
