/*
 * Runs the change-password screen: it checks the three password fields and sends the old and new
 * passwords as a UserRePw request. The confirm button is disabled while the request runs. On
 * success, the new password replaces the one kept in shared preferences and the screen closes.
 */
package org.landelin.yzx.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.R;

@IsLogin
public class Activity_password extends BasicActivity implements OnClickListener {

	@ViewId(id = R.id.activity_password_button01)
	public Button password_button01;
	@ViewId(id = R.id.activity_password_button02)
	public Button password_button02;
	@ViewId(id = R.id.activity_password01)
	private EditText password01;
	@ViewId(id = R.id.activity_password02)
	private EditText password02;
	@ViewId(id = R.id.activity_password03)
	private EditText password03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		hander_text.setText("修改密码");
		hander_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void InitData() {
		hander_left.setOnClickListener(this);
		password_button01.setOnClickListener(this);
		password_button02.setOnClickListener(this);
	}

	@Override
	protected void InitViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_password_button01:
			confirm();
			break;
		case R.id.activity_password_button02:
			finish();
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the new password between confirm() and the reply, so the callback can store exactly
	 * what was sent.
	 */
	String newpw;

	private void confirm() {
		String pw = password01.getText().toString();
		newpw = password02.getText().toString();
		String conpw = password03.getText().toString();

		// The checks run in order: all fields filled, then the new password length, then whether
		// the two entries match; only the first failure is reported.
		if (StringUtils.isBlank(pw) || StringUtils.isBlank(newpw) || StringUtils.isBlank(conpw)) {
			Log.v(tag, "password or Confirm Password  is null!!");
			MessageErr("password or Confirm Password  is null!!");
		} else if (newpw.length() < 6) {
			MessageErr("密码格式不正确，（>6位）！！");
		} else if (!newpw.equals(conpw)) {
			MessageErr("两次密码输入不同！！");
		} else {
			UserRePw userRePw = new UserRePw();
			SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.UserRePw, userRePw);
			Map<String, String> map =new HashMap<String, String>();
			// The current password goes under "json1" and the new one under "json".
			map.put("json1", pw);
			map.put("json", newpw);
			sync.execute(map);
		}
	}

	class UserRePw implements HanderAction{
		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if(ssc == null) {
				AppManger.instant.showToast("修改失败", Toast.LENGTH_LONG);
				return;
			}
			if(ssc.isIsrequest()){
				AppManger.instant.showToast("修改成功", Toast.LENGTH_LONG);
				// The stored password is replaced only after the server confirms, so a failed
				// change keeps the old saved value.
				SharedPreferences.Editor ed = AppManger.instant.getSp().edit();
				ed.remove("SETTING_USER_PW");// 清空Key值
				ed.putString("SETTING_USER_PW", newpw);
				ed.commit();
				finish();
			}else
				MessageErr("修改失败");
		}

		@Override
		public void onError(int errorCode) {
			switch (errorCode) {
			case 101:
				MessageErr("修改失败 ");
			break;
			case 102:
				MessageErr("修改失败5");
			break;
			default:
				MessageErr("修改失败6");
			break;
			}
		}
		@Override
		public void onStart() {
			// Disabling the confirm button while the request runs stops a second submit until
			// onEnd enables it again.
			password_button01.setEnabled(false);
		}
		@Override
		public void onEnd() {
			password_button01.setEnabled(true);
		}
	
	}

}
