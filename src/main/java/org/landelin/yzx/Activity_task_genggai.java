/*
 * Lets the user quickly edit a published carpool task. InitData requests the user's PCar, and
 * initMy fills the departure time, return time, seat count and status from it and wires up the
 * controls. The pcar field is shared by every step: the reply handler replaces it, the time
 * pickers write into it, and the status button reads it. Both the status button and the save
 * button send a PCarAddOrEditKuaisu request, and a successful reply replaces pcar and runs initMy
 * again. The t value in getAddedit chooses how a failed reply is handled: 0 for the first load, 1
 * for an edit.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.alert.AlertTime;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.ServerSendCommand;

public class Activity_task_genggai extends BasicActivity implements
		OnClickListener {
	@ViewId(id = R.id.task_genggai_kq)
	private Button task_genggai_kq;
	@ViewId(id = R.id.task_genggai_sbtime)
	private EditText task_genggai_sbtime;
	@ViewId(id = R.id.task_genggai_xbtime)
	private EditText task_genggai_xbtime;
	@ViewId(id = R.id.task_genggai_pnum)
	private EditText task_genggai_pnum;
	@ViewId(id = R.id.task_genggai_zt)
	private Button task_genggai_zt;
	@ViewId(id = R.id.acc_huiyuan)
	private CheckBox acc_huiyuan;
	/**
	 * The task currently shown. It is null before any reply and after a successful reply with a
	 * blank value.
	 */
	private PCar pcar;
	/**
	 * initMy uses this to show both times as HH:mm.
	 */
	private final DateFormat format = new SimpleDateFormat("HH:mm",
			Locale.CHINA);
	/**
	 * getChengCheRi fills this with the xiuxi days that are not kaiche days.
	 */
	private List<String> chencheriSet = new ArrayList<String>();

	/**
	 * getChengCheRi fills this with the kaiche days. initMy makes the seat field focusable only
	 * when this list is non-empty.
	 */
	private List<String> kaicheriSet = new ArrayList<String>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_genggai);
		hander_left.setVisibility(View.VISIBLE);
		hander_text.setText("快速修改拼车任务");
		// The box stays hidden, but initMy still checks it and the save button sends its state.
		acc_huiyuan.setVisibility(View.GONE);
		hander_right1.setText("我的线路");
	}

	@Override
	protected void InitData() {
		// t = 0 marks this as the first load, so a reply that is not a success opens the route
		// picker instead of showing an edit error.
		getAddedit task = new getAddedit(0);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.PCarGetMy, task);
		Map<String, String> map = new HashMap<String, String>();
		sync.execute(map);
	}

	@Override
	protected void onStart() {
		super.onStart();
		hander_left.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				Activity_task_genggai.this.finish();
			}
		});
		hander_right1.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				startActivity(new Intent(Activity_task_genggai.this,
						Activity_Location_select.class));
			}
		});
	}

	/**
	 * Reply handler used by the load request and by both edit requests. Each request gets its own
	 * instance and therefore its own progress dialog.
	 */
	final class getAddedit implements HanderAction {
		private int t;
		MyProgressDialog dg = new MyProgressDialog();

		public getAddedit(int t) {
			this.t = t;
		}

		@Override
        public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;

			// For both values of t, a success reply is parsed the same way. A blank value sets
			// pcar to null, which makes initMy tell the user there is no task and open the route
			// picker.
			if (t == 1) {
				if (ssc == null) {
					AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
				} else if (ssc.isIsrequest()) {
					if (!StringUtils.isBlank(ssc.getValue())) {
						pcar = AppManger.gsontools.getGson().fromJson(
								ssc.getValue(), PCar.class);
					} else {
						pcar = null;
					}
					initMy();
				} else {
					AppManger.instant.showToast("修改失败", Toast.LENGTH_LONG);

				}
			} else {
				if (ssc == null) {
					AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
				} else if (ssc.isIsrequest()) {
					if (!StringUtils.isBlank(ssc.getValue())) {
						pcar = AppManger.gsontools.getGson().fromJson(
								ssc.getValue(), PCar.class);
					} else {
						pcar = null;
					}
					initMy();
				} else {
					startActivity(new Intent(Activity_task_genggai.this,
                            Activity_Location_select.class));
				}
			}
		}

		@Override
        public void onError(int errorCode) {
			// Any error code, on load or on edit, shows the same message and closes the screen.
			MessageErr("修改失败");
			finish();
		}

		@Override
        public void onStart() {
			dg.show(Activity_task_genggai.this, "请等待...");
		}

		@Override
        public void onEnd() {
			dg.remove();
		}
	}

	/**
	 * Replaces each digit 0 to 6 with a Chinese weekday character, with 0 becoming 日, so "135"
	 * becomes "一三五". Other characters pass through unchanged, and blank input gives "".
	 */
	private String rexingqi(String d) {
		if (StringUtils.isBlank(d))
			return "";
		return d.replace("0", "日").replace("1", "一").replace("2", "二")
				.replace("3", "三").replace("4", "四").replace("5", "五")
				.replace("6", "六");
	}

	/**
	 * Returns the xiuxi days minus the kaiche days, in xiuxi order, and refills both list fields;
	 * pcar must be set first. For example, xiuxi {1,2,3} and kaiche {2} return {1,3}, and
	 * kaicheriSet becomes {2}. With no xiuxi days it returns null and leaves kaicheriSet empty.
	 * With no kaiche days it returns the xiuxi array itself, duplicates included.
	 */
	private String[] getChengCheRi() {
		chencheriSet.clear();
		kaicheriSet.clear();

		String[] huoqukaicheri = pcar.getKaiche();

		String[] huoqushangbanri = pcar.getXiuxi();

		String[] tmpchengcheri = null;

		// The LinkedHashSet drops repeated xiuxi days but keeps their first-seen order, so the
		// result follows the input order.
		Set<String> chengcheri = new LinkedHashSet<String>();
		if (huoqushangbanri == null || huoqushangbanri.length <= 0) {
			tmpchengcheri = null;
		} else {
			if ((huoqukaicheri == null || huoqukaicheri.length == 0)) {
				tmpchengcheri = huoqushangbanri;
			} else {
				for (String string : huoqushangbanri) {
					chengcheri.add(string);
				}

				for (String string : huoqukaicheri) {
					kaicheriSet.add(string);
					if (chengcheri.contains(string)) {
						chengcheri.remove(string);
					}
				}

				String[] ccr = new String[chengcheri.size()];
				int len = 0;
				for (String s : chengcheri) {
					ccr[len++] = s;
				}

				tmpchengcheri = ccr;
			}
		}

		if (tmpchengcheri != null && tmpchengcheri.length > 0) {
			chencheriSet.addAll(Arrays.asList(tmpchengcheri));
		}

		return tmpchengcheri;
	}

	/**
	 * Runs after each successful reply. Each run refills the form and sets every listener again.
	 */
	private void initMy() {
		if (pcar != null) {

			getChengCheRi();
			task_genggai_sbtime.setText(pcar.getTtime() == null ? ""
					: format.format(pcar.getTtime()));
			task_genggai_xbtime.setText(pcar.getRtime() == null ? "" : format
					.format(pcar.getRtime()));
			// A null seat count shows as 1, the same default the save button uses for a blank
			// field.
			task_genggai_pnum.setText(pcar.getPnum() == null ? "1" : ""
					+ pcar.getPnum());
			acc_huiyuan.setChecked(true);

			// A status of null or 1 shows 开启; any other value shows 暂停.
			task_genggai_zt.setText(pcar.getZhuangtai() == null
					|| pcar.getZhuangtai() == 1 ? "开启" : "暂停");

			task_genggai_sbtime.setOnClickListener(new OnClickListener() {

				@Override
                public void onClick(View v) {
					// The picker starts at 8:30 when the task has no departure time yet.
					int hour = 8;
					int min = 30;
					Calendar cl = Calendar.getInstance(Locale.CHINA);

					if (pcar != null && pcar.getTtime() != null) {
						cl.setTime(pcar.getTtime());
						hour = cl.get(Calendar.HOUR_OF_DAY);
						min = cl.get(Calendar.MINUTE);
					}

					AlertTime ad = new AlertTime(Activity_task_genggai.this,
							"时间", hour, min, 101, new Handler() {
								@Override
                                public void handleMessage(Message msg) {
									// The picked time from the str key is shown and stored in
									// pcar. If it does not parse as HH:mm, the field still shows
									// it but pcar keeps its old time.
									String value = msg.getData().getString(
                                            "str");
									task_genggai_sbtime.setText(value);
									try {
										pcar.setTtime(DateUtils.parseDate(
												value, "HH:mm"));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							});

					ad.getAlert().show();

				}
			});

			// Works like the departure picker, but reads and writes the return time (rtime).
			task_genggai_xbtime.setOnClickListener(new OnClickListener() {

				@Override
                public void onClick(View v) {
					int hour = 8;
					int min = 30;
					Calendar cl = Calendar.getInstance(Locale.CHINA);
					if (pcar != null && pcar.getRtime() != null) {
						cl.setTime(pcar.getRtime());
						hour = cl.get(Calendar.HOUR_OF_DAY);
						min = cl.get(Calendar.MINUTE);
					}

					AlertTime ad = new AlertTime(Activity_task_genggai.this,
                            "时间", hour, min, 101, new Handler() {
								@Override
                                public void handleMessage(Message msg) {
									String value = msg.getData().getString(
                                            "str");
									task_genggai_xbtime.setText(value);
									try {
										pcar.setRtime(DateUtils.parseDate(value,
                                                "HH:mm"));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							});
					ad.getAlert().show();

				}
			});

			task_genggai_zt.setOnClickListener(new OnClickListener() {

				@Override
                public void onClick(View v) {

					// Sends a new PCar that carries only the flipped status: 1 or none becomes 0,
					// and any other value becomes 1. The extra "type" parameter is sent only with this
					// request.
					PCar p = new PCar();
					p.setZhuangtai(pcar.getZhuangtai() == null || pcar.getZhuangtai() == 1 ? 0 : 1);

					getAddedit task = new getAddedit(1);
					SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
							HttpState.PCarAddOrEditKuaisu, task);
					Map<String, String> map = new HashMap<String, String>();
					map.put("json", p.toAllGson());
					map.put("type", "1");
					sync.execute(map);
				}

			});

			task_genggai_kq.setOnClickListener(new OnClickListener() {

				@Override
                public void onClick(View v) {
					// Builds a new PCar from the form fields. A time that fails to parse, a blank
					// one too, is left out, and the request is still sent with the other.
					PCar p = new PCar();
					try {
						p.setTtime(DateUtils
								.parseDate(task_genggai_sbtime.getText()
                                        .toString(), "HH:mm"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						p.setRtime(DateUtils
								.parseDate(task_genggai_xbtime.getText()
                                        .toString(), "HH:mm"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String pnum = task_genggai_pnum.getText().toString();
					p.setPnum(StringUtils.isBlank(pnum) ? 1 : Integer
							.parseInt(pnum));
					// The box is hidden in onCreate and checked in initMy, so on this screen it
					// stays checked and this sends 1.
					p.setAcchuiyuan(acc_huiyuan.isChecked() ? 1 : 0);
					getAddedit task = new getAddedit(1);
					SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
							HttpState.PCarAddOrEditKuaisu, task);
					Map<String, String> map = new HashMap<String, String>();
					map.put("json", p.toAllGson());

					sync.execute(map);
				}

			});

		} else {
			// finish only schedules the close, so the startActivity call after it still opens the
			// route picker.
			MessageTip("没有发布任务,请去发布任务");
			finish();
			startActivity(new Intent(this,
                    Activity_Location_select.class));
		}

		// When pcar is null, kaicheriSet keeps whatever the last getChengCheRi call left in it.
		if (!kaicheriSet.isEmpty()) {
			task_genggai_pnum.setFocusable(true);
		} else {
			task_genggai_pnum.setFocusable(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so clicks routed here do nothing.
		switch (v.getId()) {

		}
	}

	@Override
	protected void InitViews() {

	}

}
