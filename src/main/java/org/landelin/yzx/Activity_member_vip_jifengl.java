/*
 * Shows the current user's points after fetching a fresh user record from the server. InitData
 * starts a SyncServerSendRecvJson request for HttpState.UserGet and hands it a UserGet callback.
 * The callback shows a progress dialog on start and removes it on end. On a good reply it parses
 * the JSON into MUser, stores it in AppManger and fills the points text; any failure closes the
 * screen.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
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
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.ServerSendCommand;

@IsLogin
public class Activity_member_vip_jifengl extends BasicActivity implements
		View.OnClickListener {
	@ViewId(id = R.id.activity_zhanghu_jifengl_jf)
	private TextView activity_zhanghu_jifengl_jf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_vip_jifengl);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void InitViews() {
	}

	@Override
	protected void InitData() {
		UserGet userGet = new UserGet();
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.UserGet, userGet);
		// The request is sent with an empty parameter map.
		Map<String, String> map = new HashMap<String, String>();

		sync.execute(map);
		hander_left.setVisibility(View.VISIBLE);
		hander_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hander_text.setText("积分管理");
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Callback for the request; it keeps its own progress dialog so that onStart and onEnd act on
	 * the same instance.
	 */
	class UserGet implements HanderAction {
		MyProgressDialog progressDialog = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			// A null message is treated as a connection failure, and the return stops the code
			// below from reading ssc.
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.getInstant().showToast("连接失败", Toast.LENGTH_LONG);
				finish();
				return;
			}
			// Both the request flag and a non-blank JSON value are required; otherwise the "获取失败"
			// toast is shown and the screen closes.
			if (ssc.isIsrequest() && !StringUtils.isBlank(ssc.getValue())) {
				MUser user = AppManger.gsontools
						.getNoExportGson()
						.fromJson(ssc.getValue(), MUser.class);
				if (user != null) {
					// Replacing the cached user means the member screen shows the fresh values
					// when it resumes.
					AppManger.getInstant().setMuser(user);
					// Null points show "0".
					activity_zhanghu_jifengl_jf.setText(user.getJifen()==null?"0":  user
							.getJifen()+"");
				}else{
					finish();
				}

			} else {
				AppManger.getInstant().showToast("获取失败", Toast.LENGTH_LONG);
				finish();
			}

		}

		@Override
		public void onError(final int errorCode) {

			// Codes 101 and 102 are reported by number and every other code as "103". A general
			// failure message follows, then the screen closes.
			switch (errorCode) {
			case 101:
				MessageErr("101 ");
				break;
			case 102:
				MessageErr("102 ");
				break;
			default:
				MessageErr("103");
			}
			MessageErr("获取数据失败");
			finish();
		}

		@Override
		public void onStart() {
			Log.v(tag, "onStart");
			progressDialog.show(
					Activity_member_vip_jifengl.this,
					"请等待...正在为你请求数据...");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			progressDialog.remove();
		}
	}
}
