/*
 * Splash screen that tries to log in automatically with the user name and password saved in
 * AppManger's config. If either value is blank it goes straight to the login screen; otherwise it
 * sends a login request whose UserLoginSync callback stores the returned user, may run a software
 * update check, and then opens the main or the login screen. The is_message flag is set only when
 * a reply arrives, and onEnd uses it to send the user to the main screen when none did.
 */
package org.landelin.yzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.MUserId;
import org.landelin.web.dao.ServerSendCommand;

public class Activity_welcome extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		String SETTING_USER_NAME = AppManger.getInstant().getConfig("SETTING_USER_NAME");
		String SETTING_USER_PW = AppManger.getInstant().getConfig("SETTING_USER_PW");
		Log.v("Activity_welcome", SETTING_USER_NAME + "::");
		if (StringUtils.isBlank(SETTING_USER_NAME) || StringUtils.isBlank(SETTING_USER_PW)) {
			Activity_welcome.this.startActivity(new Intent(Activity_welcome.this, Activity_login.class));
			Activity_welcome.this.finish();
		} else {

			UserLoginSync userLoginSync = new UserLoginSync();
			SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.UserLogin, userLoginSync);
			MUser myuser = new MUser();
			MUserId uid = new MUserId();
			// The saved name is sent as a phone number or as an email, chosen by which pattern it
			// matches. A name matching neither sends nothing, and this screen stays open.
			if (Regular.checkCellPhone(SETTING_USER_NAME)) {
				uid.setUphnum(SETTING_USER_NAME);
			} else if (Regular.checkEmail(SETTING_USER_NAME)) {
				uid.setUemail(SETTING_USER_NAME);
			} else {
				return;
			}
			myuser.setUid(uid);
			myuser.setUpw(SETTING_USER_PW);
			Map<String, String> map = new HashMap<String, String>();
			// The request body is the whole user object serialized to JSON under the json key.
			map.put("json", myuser.toAllGson());
			sync.execute(map);

		}

	}

	class UserLoginSync implements HanderAction {
		MyProgressDialog dg = new MyProgressDialog();
		/**
		 * Stays false until a non-null reply is handled; onEnd reads it.
		 */
		private boolean is_message = false;

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				// Without an answer onEnd's fallback leaves the splash screen.
				AppManger.getInstant().showToast("网络连接失败",Toast.LENGTH_LONG);
			} else {
				is_message = true;
				if (ssc.isIsrequest()) {
					// 初始化用户信息
					MUser user = AppManger.gsontools.getGson().fromJson(ssc.getValue(), MUser.class);
					// On success the shared user is replaced and the app is marked as logged in. A
					// failed login leaves the logged-in flag as it already was.
					AppManger.getInstant().setMuser(user);
					AppManger.getInstant().setIslogin(true);
				}
				try {
					// Error code 8086 starts an update check using the reply's other field. After
					// that, only a handler message whose key is 1 opens the main screen.
					if (ssc.getErrorCode() != null && ssc.getErrorCode() == 8086) {
						UpdateSoft um = new UpdateSoft(Activity_welcome.this, ssc.getOther(), new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.getData().getInt("key") == 1) {
									Activity_welcome.this.startActivity(new Intent(Activity_welcome.this, Activity_main.class));
									Activity_welcome.this.finish();
								}
							}
						});
						um.checkUpdateInfo();
					} else {
						// Without the update code, the login flag alone decides between the main
						// and login screens.
						if (AppManger.getInstant().getIsLogin()) {
							Activity_welcome.this.startActivity(new Intent(Activity_welcome.this, Activity_main.class));
							Activity_welcome.this.finish();
						} else {
							Activity_welcome.this.startActivity(new Intent(Activity_welcome.this, Activity_login.class));
							Activity_welcome.this.finish();
						}
					}
				} catch (Exception e) {
					// Any exception in the update or navigation steps falls back to the same
					// choice by login flag, so the splash screen is still left.
					if (AppManger.getInstant().getIsLogin()) {
						Activity_welcome.this.startActivity(new Intent(Activity_welcome.this, Activity_main.class));
						Activity_welcome.this.finish();
					} else {
						Activity_welcome.this.startActivity(new Intent(Activity_welcome.this, Activity_login.class));
						Activity_welcome.this.finish();
					}
					
				}
			}
		}

		/**
		 * Errors are ignored here; leaving the screen is left to onEnd.
		 */
		@Override
		public void onError(int errorCode) {
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onEnd() {

			// With no handled reply the user goes to the main screen even without a successful
			// login.
			if (!is_message) {
				Activity_welcome.this.startActivity(new Intent(Activity_welcome.this, Activity_main.class));
				Activity_welcome.this.finish();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
