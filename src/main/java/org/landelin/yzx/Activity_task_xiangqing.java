/*
 * Shows one task record passed as "me": role, date, addresses, time, price and state, and lets a
 * member review the other side. A finished task (state 3) shows the review form unless the
 * member's own review flag is 1. Submitting posts the record id, grade and note through
 * SyncServerSendRecvJson. PingJiaTask shows a wait dialog and disables the button while the
 * request runs, then hides the form after a successful reply.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.PCarHiAction;
import org.landelin.web.dao.ServerSendCommand;

/**
 * 任务详情：显示任务，完成后未评价时可以评价对方
 */
public class Activity_task_xiangqing extends BasicActivity implements OnClickListener {

	@ViewId(id = R.id.task_xq_role)
	private TextView task_xq_role;
	@ViewId(id = R.id.task_xq_date)
	private TextView task_xq_date;
	@ViewId(id = R.id.task_xq_from)
	private TextView task_xq_from;
	@ViewId(id = R.id.task_xq_to)
	private TextView task_xq_to;
	@ViewId(id = R.id.task_xq_time)
	private TextView task_xq_time;
	@ViewId(id = R.id.task_xq_jiage)
	private TextView task_xq_jiage;
	@ViewId(id = R.id.task_xq_zhuangtai)
	private TextView task_xq_zhuangtai;
	// 评价
	@ViewId(id = R.id.task_xq_pj)
	private LinearLayout task_xq_pj;
	@ViewId(id = R.id.task_xq_pjtype)
	private RadioGroup task_xq_pjtype;
	@ViewId(id = R.id.task_xq_note)
	private EditText task_xq_note;
	@ViewId(id = R.id.task_xq_submit)
	private Button task_xq_submit;

	private PCarHiAction me;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_xiangqing);
		hander_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void InitData() {
		hander_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hander_text.setText("任务详情");
		task_xq_submit.setOnClickListener(this);
		me = (PCarHiAction) getIntent().getSerializableExtra("me");

		// Null or any value but 1 counts as passenger; 1 counts as driver.
		if (me.getIskaiche() == null || me.getIskaiche() != 1) {
			task_xq_role.setText("乘客");
		} else {
			task_xq_role.setText("车主");
		}
		// A null day or time leaves the layout's text in place.
		if (me.getNowtime() != null)
			task_xq_date.setText(DateFormatUtils.format(me.getNowtime(), "yyyy-MM-dd"));
		task_xq_from.setText(me.getAdr1() == null ? "" : me.getAdr1());
		task_xq_to.setText(me.getAdr2() == null ? "" : me.getAdr2());
		if (me.getTtime() != null)
			task_xq_time.setText(DateFormatUtils.format(me.getTtime(), "HH:mm"));
		// A price of 15 shows as "15元"; null shows as empty.
		task_xq_jiage.setText(me.getJiage() == null ? "" : me.getJiage() + "元");

		// 与任务列表的"需要评价"相同：完成(3)且本人的评价标记不是1
		task_xq_pj.setVisibility(View.GONE);
		if (me.getZhuangtai() != null && me.getZhuangtai() == 3) {
			task_xq_zhuangtai.setText("已完成");
			// The member's role picks the flag: a driver checks needpj_che and anyone else checks
			// needpj_ren. So a passenger with needpj_ren 0 sees the form.
			if (me.getIskaiche() == 1) {
				if (me.getNeedpj_che() != 1)
					task_xq_pj.setVisibility(View.VISIBLE);
			} else {
				if (me.getNeedpj_ren() != 1)
					task_xq_pj.setVisibility(View.VISIBLE);
			}
		} else if (me.getZhuangtai() != null && me.getZhuangtai() == 1) {
			task_xq_zhuangtai.setText("进行中");
		} else {
			// Any other state, including null, shows as ended.
			task_xq_zhuangtai.setText("已结束");
		}
	}

	@Override
	protected void InitViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_xq_submit:
			// Grade 1 is the default, so the review counts as good when neither the middle nor the
			// bad button is checked, or nothing is checked. 2 and 3 follow PingJia's grades.
			String ptype = "1";
			switch (task_xq_pjtype.getCheckedRadioButtonId()) {
			case R.id.task_xq_zp:
				ptype = "2";
				break;
			case R.id.task_xq_cp:
				ptype = "3";
				break;
			default:
				break;
			}
			PingJiaTask task = new PingJiaTask();
			SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.PCarPingJia, task);
			Map<String, String> map = new HashMap<String, String>();
			// The record id travels under the key "json", not "objid".
			map.put("json", me.getObjid());
			map.put("ptype", ptype);
			map.put("note", task_xq_note.getText().toString());
			sync.execute(map);
			break;
		default:
			break;
		}
	}

	final class PingJiaTask implements HanderAction {

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			// A null reply is reported as a failed connection; a reply with isrequest false is
			// reported as a failed review.
			if (ssc == null) {
				MessageErr("网络连接失败");
			} else if (ssc.isIsrequest()) {
				MessageTip("评价成功");
				// Hiding the form after success keeps the member from sending a second review from
				// this screen.
				task_xq_pj.setVisibility(View.GONE);
			} else {
				MessageErr("评价失败");
			}
		}

		@Override
		public void onError(int errorCode) {
			MessageErr("评价失败");
		}

		@Override
		public void onStart() {
			showPd("请等待...");
			// The button stays disabled until onEnd enables it again.
			task_xq_submit.setEnabled(false);
		}

		@Override
		public void onEnd() {
			closePd();
			task_xq_submit.setEnabled(true);
		}
	}
}
