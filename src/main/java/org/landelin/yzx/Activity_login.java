package org.landelin.yzx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.Regular;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.tools.UpdateSoft;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.MUserId;
import org.landelin.web.dao.ServerSendCommand;

public class Activity_login extends BasicActivity implements View.OnClickListener {

	@ViewId(id = R.id.activity_login_emph)
	private EditText activity_login_emph;
	@ViewId(id = R.id.activity_login_pw)
	private EditText activity_login_pw;
	@ViewId(id = R.id.activity_login_fpw)
	private TextView activity_login_fpw;
	@ViewId(id = R.id.activity_loginbutton)
	private Button activity_loginbutton;

	private ProgressDialog mProgress_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		hander_text.setText("登录");
		hander_left.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		String SETTING_USER_NAME = AppManger.instant
				.getConfig("SETTING_USER_NAME");
		String SETTING_USER_PW = AppManger.instant
				.getConfig("SETTING_USER_PW");
		Log.v("Activity_welcome", String.valueOf(SETTING_USER_NAME));
		if (!StringUtils.isBlank(SETTING_USER_NAME) && !StringUtils.isBlank(SETTING_USER_PW)) {
			activity_login_emph.setText(SETTING_USER_NAME);
			activity_login_pw.setText(SETTING_USER_PW);
		}

	}

	@Override
	protected void InitData() {
		activity_loginbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(v);
			}
		});
		hander_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		activity_login_fpw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_login.this,
						Activity_find_pw.class));

			}
		});
	}

	@Override
	protected void InitViews() {

	}

	public void login(View v) {

		final String emph = activity_login_emph.getText().toString();
		final String pw = activity_login_pw.getText().toString();

		if (StringUtils.isBlank(emph) || StringUtils.isBlank(pw)) {
			Log.v(tag, "name or pw is Null!!");
			MessageErr("手机号码或者邮箱地址、密码不能为空!!");
		} else {

			UserLoginSync userLoginSync = new UserLoginSync();

			SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
					HttpState.UserLogin, userLoginSync);

			MUser myuser =new MUser();
			MUserId uid=new MUserId();
			if (Regular.checkCellPhone(emph)) {
				uid.setUphnum(emph);
			} else if (Regular.checkEmail(emph)) {
				uid.setUemail(emph);
			} else {
				Log.e(tag, "name or pw format is err!!");
				MessageErr("手机号码或者邮箱地址格式错误！！");
				return;
			}
			
			myuser.setUid(uid);
			
			myuser.setUpw(pw);
			
			Map<String, String> map =new HashMap<String, String>();
			
			map.put("json", myuser.toAllGson());
			
			sync.execute(map);
		}

	}

	private void fpw(View v) {
		MessageTip("fpw");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_fpw:
			fpw(v);
			break;
		default:
			break;
		}
	}

	public void toreg(View v) {

		startActivity(new Intent(this, Activity_reg.class));

	}

	// ==============================================================================
	// 内部类

	/**
	 * 服务器连接认证
	 * */
	class UserLoginSync implements HanderAction {

		MyProgressDialog dg = new MyProgressDialog();

		public UserLoginSync() {
		}

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else if (ssc.isIsrequest()) {

				MUser user = AppManger.gsontools.getGson().fromJson(
						ssc.getValue(), MUser.class);

				AppManger.instant.setMuser(user);

				AppManger.instant.setIslogin(true);

				SharedPreferences.Editor editor = AppManger.instant.getSp().edit();
				editor.remove("SETTING_USER_NAME");
				editor.remove("SETTING_USER_PW");
				editor.putString("SETTING_USER_NAME",
						user.getUid().getUemail() != null ? user.getUid()
								.getUemail() : user.getUid().getUphnum());
				editor.putString("SETTING_USER_PW", activity_login_pw
						.getText().toString());
				editor.commit();

				MessageTip("登陆成功！");

				Log.v(tag, "chenggong");

				try {
					if (ssc.getErrorCode() != null && ssc.getErrorCode() == 8086) {
						String value = ssc.getOther();
						UpdateSoft um = new UpdateSoft(Activity_login.this,
								value, new Handler() {
									public void handleMessage(
											android.os.Message msg) {
										if (msg.getData().getInt("key") == 1) {
											startActivity(new Intent(
													Activity_login.this,
													Activity_main.class));
											finish();
										}
									}
								});
						um.checkUpdateInfo();
					} else {
						startActivity(new Intent(Activity_login.this,
								Activity_main.class));
						finish();
					}
				} catch (Exception e) {
				}
			} else {
				if (ssc.getErrorCode() != null) {
					switch (ssc.getErrorCode()) {
					case 101001:
						MessageErr("没有用户名,或用户名密码格式错误");
						break;
					case 101002:
						MessageErr("请核对填写");
						break;
					case 101003:
						MessageErr("用户名或者密码错误");
						break;
					default:
						MessageErr("网络异常！");
						break;
					}
				} else {
					MessageErr("网络连接异常,请检查网络设置！");
				}
			}

		}

		@Override
		public void onError(int errorCode) {
			Log.v(tag, "onError" + errorCode);
		}

		@Override
		public void onStart() {
			Log.v(tag, "onStart");
			activity_loginbutton.setEnabled(false);
			dg.show(Activity_login.this, "请等待...正在为您登陆...");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			activity_loginbutton.setEnabled(true);
			dg.remove();
		}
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
							android.os.Process.killProcess(android.os.Process.myPid());
							android.os.Process.killProcess(android.os.Process.myTid());
							android.os.Process.killProcess(android.os.Process.myUid());
						}
					}).show();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
