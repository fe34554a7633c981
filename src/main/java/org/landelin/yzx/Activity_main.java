package org.landelin.yzx;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.landelin.bean.dao.sqlite.AbsSqlIteUtils;
import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.Regular;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.web.dao.ServerSendCommand;

public class Activity_main extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;
	private RadioGroup radioGroup;
	private RadioButton taskRadio, jointRadio, setupRadio;

	private MessageUpdate mu = new MessageUpdate();

	private TabHander tabHander;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(this.getClass().getSimpleName(), "onCreate");
		setContentView(R.layout.activity_tab_main);

		tabHost = getTabHost();
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		taskRadio = (RadioButton) findViewById(R.id.main_radio_task);
		jointRadio = (RadioButton) findViewById(R.id.main_radio_joint);
		setupRadio = (RadioButton) findViewById(R.id.main_radio_setup);

		Intent homeIntent = new Intent(this, Activity_homemap.class);// 首页
		Intent taskIntent = new Intent(this, Activity_task_dangqian.class);// 任务
		Intent jointIntent = new Intent(this, Activity_joint.class);// 联合
		Intent memberIntent = new Intent(this, Activity_member.class);// 成员
		Intent setupIntent = new Intent(this, Activity_setup.class);// 设置

		tabHander = new TabHander();
		AppManger.instant.setTabHander(tabHander);

		tabHost.addTab(tabHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(homeIntent));
		tabHost.addTab(tabHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(taskIntent));
		tabHost.addTab(tabHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(jointIntent));
		tabHost.addTab(tabHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(memberIntent));
		tabHost.addTab(tabHost.newTabSpec("FIVE").setIndicator("FIVE")
				.setContent(setupIntent));

		radioGroup.setOnCheckedChangeListener(this);

		if (getIntent().getStringExtra("LIAOTIAN") != null) {
			jointIntent.putExtra("LIAOTIAN", "");
			radioGroup.check(R.id.main_radio_joint);
		} else {
			tabHost.setCurrentTabByTag("ONE");// 首页
		}

		InitData();
		Log.v(this.getClass().getSimpleName(), "onCreate end");

		IntentFilter filter = new IntentFilter("org.landelin.message.recv101or103");
		filter.addAction("org.landelin.message.zhanneixin");
		registerReceiver(mu, filter);

		LocationMessageUpdate();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定要退出程序吗?");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("退出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							// 退出所有服务
							int pid = android.os.Process.myPid();
							android.os.Process.killProcess(pid);
						}
					}).show();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	protected void InitData() {
	}

	protected void InitViews() {
	}

	@Override
	protected void onResume() {
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		Log.v(this.getClass().getSimpleName(), "onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(this.getClass().getSimpleName(), "onPause");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.v(this.getClass().getSimpleName(), "RadioGroup checked id:"
				+ checkedId);
		switch (checkedId) {
		// 首页
		case R.id.main_radio_home:
			tabHost.setCurrentTabByTag("ONE");
			break;
		// 任务
		case R.id.main_radio_task:
			tabHost.setCurrentTabByTag("TWO");
			taskRadio.setBackgroundResource(R.drawable.btn_state_bg);
			break;

		// 联系人
		case R.id.main_radio_joint:
			jointRadio.setBackgroundResource(R.drawable.btn_state_bg);
			tabHost.setCurrentTabByTag("THREE");
			break;

		// 成员
		case R.id.main_radio_member:
			tabHost.setCurrentTabByTag("FOUR");
			break;

		// 设置
		case R.id.main_radio_setup:
			setupRadio.setBackgroundResource(R.drawable.btn_state_bg);
			tabHost.setCurrentTabByTag("FIVE");
			break;

		}

	}

	/*
	 * 用来更新数据信息
	 */
	class MessageUpdate extends BroadcastReceiver {

		private int count;

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.landelin.message.recv101or103".equals(intent.getAction())) {
				if (!(radioGroup.getCheckedRadioButtonId() == R.id.main_radio_joint)) {
					AbsSqlIteUtils<SMessageSqlite> asme = AppManger.instant
							.getDBMessage();
					int unread = 0;
					try {
						unread = asme.findAll(" where stauct=0", null).size();
					} catch (Exception e) {
					} finally {
						if (asme != null) {
							asme.close();
						}
					}
					if (unread > 0) {
						count = unread;
						jointRadio.setBackgroundDrawable(new BitmapDrawable(
								Regular.getBitmapOnMessage(
										Activity_main.this, count)));
					}
				}
			} else if ("org.landelin.message.zhanneixin".equals(intent.getAction())) {
				if (!(radioGroup.getCheckedRadioButtonId() == R.id.main_radio_task)) {
					// Fetches the count again; getMyZhanneix draws the badge.
					LocationMessageUpdate();
				}
			}
		}
	}

	/*
	 * 用来更新页面的显示
	 */
	final class TabHander extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int tab = msg.getData().getInt("tab");
			switch (tab) {
			case 0:
				radioGroup.check(R.id.main_radio_home);
				break;
			case 1:
				radioGroup.check(R.id.main_radio_task);
				break;
			case 2:
				radioGroup.check(R.id.main_radio_joint);
				break;
			case 3:
				radioGroup.check(R.id.main_radio_member);
				break;
			case 4:
				radioGroup.check(R.id.main_radio_setup);
				break;
			}
		}
	}

	public int zhanneixinCount;

	protected void LocationMessageUpdate() {
		getMyZhanneix task = new getMyZhanneix();
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.GetMyzhanneixincount, task);
		Map<String, String> map = new HashMap<String, String>();
		sync.execute(map);
	}

	final class getMyZhanneix implements HanderAction {

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc != null && ssc.isIsrequest()) {
				zhanneixinCount = Integer.parseInt(ssc.getValue());
				if (zhanneixinCount > 0) {
					if (!(radioGroup.getCheckedRadioButtonId() == R.id.main_radio_task)) {
						taskRadio.setBackgroundDrawable(new BitmapDrawable(Regular
								.getBitmapOnMessage(Activity_main.this, zhanneixinCount)));
					}
				}
			}
		}

		@Override
		public void onError(int errorCode) {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onEnd() {
		}
	}
}
