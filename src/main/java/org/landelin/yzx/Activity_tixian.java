/*
 * Lets a logged-in user withdraw cash to the saved bank card. InitData sends away users without a
 * login, and sends users without a name or card number to the card form. Otherwise it shows the
 * balance and card and arms the button. A positive amount is posted as "value". On success the
 * field is cleared and UserGet reloads the user, so initMUser can redraw the balance.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.NumberFormatUtils;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.web.dao.StaticValue;

/**
 * 现金提现：提到保存的银行卡
 */
@IsLogin
public class Activity_tixian extends BasicActivity {

	@ViewId(id = R.id.tixian_xianjin)
	private TextView tixian_xianjin;
	@ViewId(id = R.id.tixian_yhk)
	private TextView tixian_yhk;
	@ViewId(id = R.id.tixian_jine)
	private EditText tixian_jine;
	@ViewId(id = R.id.tixian_btn)
	private Button tixian_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		hander_text.setText("提现");
		hander_left.setVisibility(View.VISIBLE);
		hander_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void InitData() {
		MUser m = AppManger.getInstant().getMuser();
		if (m == null) {
			MessageErr("请登录");
			finish();
			return;
		}
		// 没有银行卡资料时先去填写
		if (StringUtils.isBlank(m.getRname()) || StringUtils.isBlank(m.getRyinhangka())) {
			MessageTip("请先填写提现银行卡信息");
			startActivity(new Intent(this, Activity_member_vip_zhgl_xgyhk.class));
			// This screen closes, so after the card form it has to be opened again.
			finish();
			return;
		}
		initMUser();
		tixian_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String jine = tixian_jine.getText().toString();
				if (NumberUtils.toDouble(jine) <= 0) {
					MessageErr("请输入正确的提现金额");
					return;
				}
				ExecTixian exec_tixian = new ExecTixian();
				SyncServerSendRecvJson send_tixian = new SyncServerSendRecvJson(HttpState.TixianXianjin, exec_tixian);
				Map<String, String> params = new HashMap<String, String>();
				params.put("value", jine);
				send_tixian.execute(params);
			}
		});
	}

	@Override
	protected void InitViews() {

	}

	private void initMUser() {
		MUser m = AppManger.getInstant().getMuser();
		// A null balance shows "0"; otherwise it shows two decimals, so 12.5 shows as "12.50".
		tixian_xianjin.setText(m.getXianjin() == null ? "0" : NumberFormatUtils.format(m.getXianjin().toString()));
		// Bank code lookup: "CMB" gives 招商银行, and an unknown or null code gives an empty name.
		String yinhang = StaticValue.BANK_CODE.get(m.getRyinhangtype());
		tixian_yhk.setText(m.getRname() + " " + (yinhang == null ? "" : yinhang) + " " + m.getRyinhangka());
	}

	final class ExecTixian implements HanderAction {

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				// A null reply means no connection and is shown as a long toast.
				AppManger.getInstant().showToast("网络连接失败", Toast.LENGTH_LONG);
			} else if (ssc.isIsrequest()) {
				MessageTip("提现申请成功,系统将会3个工作日内转入您的银行卡!");
				tixian_jine.setText("");
				// The server's balance changed, so the user is fetched again, with an empty
				// parameter map.
				UserGet userGet = new UserGet();
				SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.UserGet, userGet);
				Map<String, String> map = new HashMap<String, String>();
				sync.execute(map);
			} else {
				MessageErr("操作失败，或账户余额不足");
			}
		}

		@Override
		public void onError(int errorCode) {
			MessageErr("操作失败");
		}

		@Override
		public void onStart() {
			showPd("请等待...");
			tixian_btn.setEnabled(false);
		}

		@Override
		public void onEnd() {
			closePd();
			tixian_btn.setEnabled(true);
		}
	}

	/*
	 * 刷新用户信息
	 */
	final class UserGet implements HanderAction {

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc != null && ssc.isIsrequest() && !StringUtils.isBlank(ssc.getValue())) {
				// Only a successful reply with text replaces the stored user; a null parse result
				// keeps the old one.
				MUser user = AppManger.gsontools.getNoExportGson().fromJson(ssc.getValue(), MUser.class);
				if (user != null) {
					AppManger.getInstant().setMuser(user);
				}
			}
			// Runs on every reply, so after a failure the screen is redrawn from the user already
			// stored.
			initMUser();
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
