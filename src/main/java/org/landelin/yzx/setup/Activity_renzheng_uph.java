/*
 * Runs phone verification in two steps against the HttpState.SystemHuiyuanReg channel. The send
 * button asks for a code with type '0'. post_send checks that the typed code has four characters
 * and submits it with type '1'. Both requests use PostSendMessage, whose type field decides how
 * the reply is read: SNED for the code request, and anything else for the submission. A successful
 * submission marks the shared user as a member and closes the screen. After a failed code request,
 * MyCount disables the send button for ten seconds and shows the remaining time.
 */
package org.landelin.yzx.setup;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.R;

public class Activity_renzheng_uph extends BasicActivity implements
		OnClickListener {
	@ViewId(id = R.id.send)
	private Button send;
	@ViewId(id = R.id.uphnum)
	private TextView uphnum;
	@ViewId(id = R.id.shouji_tip)
	private TextView shouji_tip;
	@ViewId(id = R.id.message_value)
	private EditText message_value;
	@ViewId(id = R.id.post_send)
	private Button post_send;

	/**
	 * Holds the most recent countdown. Each failed code request replaces it with a new timer.
	 */
	public MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng_shouji);
		hander_text.setText("手机认证");
		hander_left.setVisibility(View.VISIBLE);
	}

	// 发送短信
	class PostSendMessage implements HanderAction {
		MyProgressDialog dg = new MyProgressDialog();
		// 发送验证码
		public static final int SNED = 1;
		private int type;

		PostSendMessage(int type) {
			this.type = type;
		}

		@Override
		public void onMessage(Object message) {

			// 解析返回的数据
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {

				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else if (type == SNED) {
				if (ssc.isIsrequest()) {
					MessageTip("发送成功！");
				} else {
					MessageTip("发送失败！");
					// This runs 10000 ms with 1000 ms ticks. onTick divides by 1000 and truncates,
					// so 9500 ms left shows 9, and the button comes back in onFinish.
					mc = new MyCount(10000, 1000);
					mc.start();
				}
			} else {
				if (ssc.isIsrequest()) {
					MessageTip("认证成功！");
					// Setting ishuiyuan to 1 on AppManger's shared user lets other screens that
					// read that object see the new status without another server call.
					AppManger.getInstant().getMuser().setIshuiyuan(1);
					finish();
				} else {
					MessageTip("提交失败！");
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
			dg.show(Activity_renzheng_uph.this, "请等待...正在为你请求数据...");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			dg.remove();
		}

	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			shouji_tip.setText("请重试！");
			send.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			send.setEnabled(false);
			// onTick runs again every second for the whole countdown, so it disables the button
			// and sets the background each time.
			send.setBackgroundResource(R.drawable.btn02);
			shouji_tip.setText("请等待(" + millisUntilFinished / 1000 + ")秒...");
		}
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
			public void onClick(View arg0) {
				finish();
			}
		});
		// The number shown comes from the shared user's uid, which must be non-null here.
		uphnum.setText(AppManger.instant.getMuser().getUid().getUphnum());
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PostSendMessage task = new PostSendMessage(PostSendMessage.SNED);
				SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
						HttpState.SystemHuiyuanReg, task);
				Map<String, String> map = new HashMap<String, String>();
				// The text is sent exactly as written, with single quotes and unquoted keys, under
				// the "json" key.
				map.put("json", "{type:'0'}");
				sync.execute(map);

			}
		});

		post_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String code = message_value.getText().toString();
				if (StringUtils.isBlank(code)) {
					MessageErr("验证码不能为空");
				} else if (code.length() != 4) {
					MessageErr("验证码长度不对");
				} else {
					PostSendMessage task = new PostSendMessage(2);
					SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
							HttpState.SystemHuiyuanReg, task);
					Map<String, String> map = new HashMap<String, String>();
					// The typed code is placed between single quotes exactly as entered, with no
					// escaping.
					map.put("json","{type:'1',code:'" + code + "'}");
					sync.execute(map);
				}

			}
		});

	}

	@Override
	protected void InitViews() {

	}

}
