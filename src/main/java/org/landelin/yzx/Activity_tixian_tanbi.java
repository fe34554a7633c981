/*
 * Lets a logged-in user trade carbon coins (碳币) for a fuel card sent by post. onCreate fills a
 * spinner with twenty offers, and InitData shows the user's coin balance from AppManger and wires
 * up the exchange button. A click checks that the real name and address are filled in, asks for
 * confirmation, then sends the chosen offer number through SyncServerSendRecvJson with
 * ExecTanbiDuihuan as the callback. A successful reply replaces the user held by AppManger and
 * closes the screen.
 */
package org.landelin.yzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.ServerSendCommand;

public class Activity_tixian_tanbi extends BasicActivity {

	@ViewId(id = R.id.qykdh_spin)
	private Spinner qykdh_spin;
	@ViewId(id = R.id.qykdh_btn)
	private Button qykdh_btn;
	@ViewId(id = R.id.qykdh_tbsy)
	private TextView qykdh_tbsy;

	public Activity_tixian_tanbi() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_qiyoukadh);
		hander_text.setText("碳币兑换");
		hander_left.setVisibility(View.VISIBLE);
		hander_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Offers rise in steps of 50 yuan at 125 coins per yuan, so 50 yuan costs 50 × 125 = 6250
		// coins and 1000 yuan costs 125000. Only the position is sent, so the order of this list
		// matters.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] { "50元加油卡/6250碳币", "100元加油卡/12500碳币", 
				"150元加油卡/18750碳币", "200元加油卡/25000碳币",
				"250元加油卡/31250碳币", "300元加油卡/37500碳币", "350元加油卡/43750碳币",
				"400元加油卡/50000碳币", "450元加油卡/56250碳币", "500元加油卡/62500碳币",
				"550元加油卡/68750碳币", "600元加油卡/75000碳币", "650元加油卡/81250碳币",
				"700元加油卡/87500碳币", "750元加油卡/93750碳币", "800元加油卡/100000碳币",
				"850元加油卡/106250碳币", "900元加油卡/112500碳币", "950元加油卡/118750碳币",
				"1000元加油卡/125000碳币" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		qykdh_spin.setAdapter(adapter);
		qykdh_spin.setSelection(0);

	}

	@Override
	protected void InitData() {
		if (AppManger.getInstant().getMuser() != null) {
			// A null balance is shown as 0 rather than as the text null.
			qykdh_tbsy.setText(AppManger.getInstant().getMuser().getUtanbi() == null ? "0枚" : AppManger.getInstant().getMuser().getUtanbi() + "枚");
		} else {
			// Without a logged-in user the screen closes at once.
			MessageErr("请登录");
			this.finish();
		}

		qykdh_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card is posted, so both the real name and the address are required; a blank
				// or whitespace-only value stops the request here.
				if (StringUtils.isBlank(AppManger.getInstant().getMuser().getRname()) || StringUtils.isBlank(AppManger.getInstant().getMuser().getUadr())) {
					MessageErr("请完善真实姓名和地址两项，方便我们给您邮寄实物加油卡!");
					return;
				}
				// The server gets a 1-based offer number: position 0 (50 yuan) becomes 1 and
				// position 19 (1000 yuan) becomes 20.
				final int item = qykdh_spin.getSelectedItemPosition() + 1;
				new AlertDialog.Builder(Activity_tixian_tanbi.this).setTitle("提示").setMessage("确定要" + qykdh_spin.getSelectedItem().toString() + "吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						ExecTanbiDuihuan exec_tixian = new ExecTanbiDuihuan();
						SyncServerSendRecvJson send_tixian = new SyncServerSendRecvJson(HttpState.TixianTanbi, exec_tixian);
						Map<String, String> params = new HashMap<String, String>();
						// Only the offer number goes in the json parameter, as plain text rather
						// than a JSON object.
						params.put("json", item + "");
						send_tixian.execute(params);
					}
				}).show();
			}
		});
	}

	@Override
	protected void InitViews() {

	}

	/**
	 * Callback for the exchange request: it shows a progress dialog and locks the button while the
	 * request runs, then turns the reply into a message.
	 */
	final class ExecTanbiDuihuan implements HanderAction {

		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			// A null reply means no answer came back. When isIsrequest is true the reply value is
			// parsed as the updated user.
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.getInstant().showToast("网络连接失败",Toast.LENGTH_LONG);
			} else if (ssc.isIsrequest()) {
				MUser m = AppManger.gsontools.getNoExportGson().fromJson(ssc.getValue(), MUser.class);
				AppManger.getInstant().setMuser(m);
				MessageTip("操作成功,系统将会3个工作日内联系您!");
				finish();
			} else {
				// Any reply that is not a success, including one for too few coins, lands here and
				// leaves the screen open for another try.
				MessageErr("操作失败，或账户余额不足");
			}
		}

		@Override
		public void onError(int errorCode) {
			MessageErr("没有当前任务");
			// An error code closes the screen after the message, unlike a failed reply.
			finish();
		}

		@Override
		public void onStart() {
			dg.show(Activity_tixian_tanbi.this, "请等待...");
			// The button stays disabled until onEnd, which blocks a second submission of the same
			// exchange.
			qykdh_btn.setEnabled(false);
		}

		@Override
		public void onEnd() {
			dg.remove();
			qykdh_btn.setEnabled(true);
		}
	}
}
