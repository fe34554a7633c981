/*
 * Shows the logged-in user's current carpool task. onStart sends a PCarGetMyTask request through
 * SyncServerSendRecvJson, and the inner getMyTask callback fills the address and comment views
 * from the reply. The reply value is a JSON list of PCarHiActionMuser, and only entries whose uid
 * equals the current user's objid are shown. An error from the request shows a message and closes
 * the screen. taskCilck sends a tab-switch message and then closes the screen.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.PCarHiActionMuser;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.web.dao.StringFormat;

@IsLogin
public class Activity_task1 extends BasicActivity implements OnClickListener {

	@ViewId(id = R.id.task1_views)
	private ListView task1_views;

	@ViewId(id = R.id.task1_adr1)
	private TextView task1_adr1;
	@ViewId(id = R.id.task1_adr2)
	private TextView task1_adr2;
	@ViewId(id = R.id.task1_comment)
	private TextView task1_comment;

	@ViewId(id = R.id.task1_tishi)
	private TextView task1_tishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task1);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// This runs every time the screen returns to the foreground, so the header is set up again
		// and the task request, with an empty parameter map, is sent each time, not only at
		// creation.
		hander_text.setText("当前任务");
		hander_left.setVisibility(View.VISIBLE);
		hander_left.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				Activity_task1.this.finish();
	        }
		});

		getMyTask task = new getMyTask();
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.PCarGetMyTask, task);
		Map<String, String> map = new HashMap<String, String>();
		sync.execute(map);
	}

	/**
	 * Callback for the task request. It owns one progress dialog, which its onStart shows and its
	 * onEnd removes.
	 */
	final class getMyTask implements HanderAction {
		MyProgressDialog dg = new MyProgressDialog();

		@Override
        public void onMessage(Object message) {
			// Uses the HH:mm pattern in the default locale, and only for the departure time below.
			DateFormat format = new SimpleDateFormat("HH:mm");
			ServerSendCommand ssc = (ServerSendCommand) message;
			// A null message counts as a network failure. A reply whose isrequest flag is false
			// passes both branches and leaves the views as they were.
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else if (ssc.isIsrequest()) {
				Type type = new TypeToken<List<PCarHiActionMuser>>() {
				}.getType();

				List<PCarHiActionMuser> list = AppManger.gsontools.getGson()
                        .fromJson(ssc.getValue(), type);

				Log.v(tag, "myid" + AppManger.instant.getMuser().getObjid());
				// Every entry is checked, so when several entries match the user the last one's
				// values stay in the views. With no match, the views keep what they held before.
				for (int i = 0; i < list.size(); i++) {
					PCarHiActionMuser tmp = list.get(i);
					Log.v(tag, "uid" + tmp.getUid());
					if (tmp.getUid().equals(
							AppManger.instant.getMuser().getObjid())) {
						task1_adr1.setText(tmp.getAdr1());
						task1_adr2.setText(tmp.getAdr2());
						// The distance is divided by 1000 with integer division, so 12500 shows as
						// 12 and 999 as 0. A null distance shows as 0.
						task1_comment.setText(StringFormat
                                .format("出发时间:{0}  全程:{1}公里", format.format
                                                (tmp.getTtime()),
                                        tmp.getJuli() == null ? 0 : (tmp.getJuli().intValue() /
                                                1000)));
					}
				}
			}
		}

		/**
		 * Every error code gets the same message and closes the screen.
		 */
		@Override
        public void onError(int errorCode) {
			MessageErr("没有当前任务");
			finish();
		}

		@Override
        public void onStart() {
			dg.show(Activity_task1.this, "请等待...");
		}

		@Override
        public void onEnd() {
			dg.remove();
		}
	}

	@Override
	protected void InitData() {

	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so clicks routed here do nothing.
		switch (v.getId()) {
			default:
				break;
		}

	}

	@Override
	protected void InitViews() {

	}

	/**
	 * Puts tab = 2 into the message data and calls the tab handler's handleMessage directly, so it
	 * runs at once on this thread rather than being queued. Then it closes this screen.
	 */
	public void taskCilck(View v) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("tab", 2);
		msg.setData(b);
		AppManger.instant.getTabHander().handleMessage(msg);
		finish();
	}

}
