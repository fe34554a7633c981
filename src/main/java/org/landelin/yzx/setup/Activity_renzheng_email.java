/*
 * Lets the signed-in user ask the server to send an email verification message. InitData shows the
 * user's email address, taken from AppManger's shared user. The send button starts a
 * SyncServerSendRecvJson request on the HttpState.AuthEmailSend channel, with a fresh PostSendMail
 * as its callback. That callback shows a progress dialog between onStart and onEnd. On the reply
 * it shows a toast for a null reply, a tip and then closes the screen on success, or a failure
 * tip.
 */
package org.landelin.yzx.setup;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.R;

public class Activity_renzheng_email extends BasicActivity implements
		OnClickListener {
	@ViewId(id = R.id.send_email)
	private Button send_email;
	@ViewId(id = R.id.textView1)
	private TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng_email);
		hander_text.setText("邮箱认证");
		hander_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
	}

	public void initMUser() {

	}

	public void save() {

	}

	@Override
	protected void InitData() {
		hander_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The chain getMuser().getUid() has to return non-null objects when this runs, or the call
		// throws before the send button gets its listener.
		textView1.setText("邮箱:"
				+ AppManger.instant.getMuser().getUid().getUemail());
		send_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				PostSendMail task = new PostSendMail();
				SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
						HttpState.AuthEmailSend, task);
				Map<String, String> map = new HashMap<String, String>();
				// The map is empty, so the request carries no field from this screen.
				sync.execute(map);
			}
		});

	}

	@Override
	protected void InitViews() {

	}

	class PostSendMail implements HanderAction {
		/**
		 * Each click builds a new PostSendMail, so each request shows and removes its own dialog
		 * instance.
		 */
		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {

			// 解析返回的数据
			ServerSendCommand ssc = (ServerSendCommand) message;
			// The reply is cast first, so a null reply counts as a network failure. A non-null
			// reply is then split on isIsrequest(): true closes the screen after the tip, and
			// false keeps it open so the user can try again.
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else if (ssc.isIsrequest()) {
				MessageTip("发送邮件成功，请您查收");
				finish();
			} else {
				MessageTip("发送邮件失败");
			}
		}

		@Override
		public void onError(int errorCode) {
			Log.v(tag, "onError" + errorCode);
		}

		@Override
		public void onStart() {
			Log.v(tag, "onStart");
			dg.show(Activity_renzheng_email.this, "请等待...正在为你请求数据...");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			dg.remove();
		}

	}

}
