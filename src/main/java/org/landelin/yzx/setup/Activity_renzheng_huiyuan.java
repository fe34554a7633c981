/*
 * Collects and checks the profile data needed for member verification and sends it to the server.
 * onCreate fills the bank spinner with the values of StaticValue.BANK_CODE. The save button checks
 * name, ID number, driving licence number and card number in that order, and stops at the first
 * failure with an error message. Once all checks pass, it maps the chosen bank name back to its
 * code and builds an MUser. It posts that user as JSON on HttpState.UserWebEditRenZhen. The
 * authHuiyuan callback keeps the save button disabled while the request runs and closes the screen
 * on success.
 */
package org.landelin.yzx.setup;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.Regular;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.web.dao.StaticValue;
import org.landelin.yzx.R;

public class Activity_renzheng_huiyuan extends BasicActivity implements
		OnClickListener {
	@ViewId(id = R.id.config_user_realname_edit)
	private EditText config_user_realname_edit;
	@ViewId(id = R.id.config_user_identityid_edit)
	private EditText config_user_identityid_edit;
	@ViewId(id = R.id.config_user_drivingid_edit)
	private EditText config_user_drivingid_edit;
	@ViewId(id = R.id.config_user_bank_type_edit)
	private Spinner config_user_bank_type_edit;
	@ViewId(id = R.id.config_user_bank_edit)
	private EditText config_user_bank_edit;
	@ViewId(id = R.id.config_user_baocun)
	private Button config_user_baocun;

	private MUser tmp = new MUser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng_huiyuanl);
		hander_text.setText("完善个人资料");
		hander_left.setVisibility(View.VISIBLE);
		// Only the map's values (the display names) go into the spinner, in the map's iteration
		// order, so saving has to search the map to get back the key.
		List<String> bankNames = new ArrayList<String>();
		for (String bankt : StaticValue.BANK_CODE.keySet()) {
			bankNames.add(StaticValue.BANK_CODE.get(bankt));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bankNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		config_user_bank_type_edit.setAdapter(adapter);
		// Index 1 preselects the second name in that iteration order, not the first.
		config_user_bank_type_edit.setSelection(1);
	}

	@Override
	public void onClick(View v) {

	}

	class authHuiyuan implements HanderAction {

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("连接失败", Toast.LENGTH_LONG);
			} else if (ssc.isIsrequest()) {

				MessageTip("修改成功！");
				finish();
			} else {
				
				AppManger.instant.showToast("操作失败", Toast.LENGTH_LONG);
			}
		}

		@Override
		public void onError(int errorCode) {
			// For codes 101 and 102 the message echoes the code. Any other code, for example 500,
			// is shown as "103".
			switch (errorCode) {
			case 101:
				MessageErr("101 ");
				break;
			case 102:
				MessageErr("102 ");
				break;
			default:
				MessageErr("103");
				break;
			}
		}

		@Override
		public void onStart() {
			Log.v(tag, "onStart");
			// Disabling save until onEnd keeps a second tap from sending a duplicate request while
			// one is in flight.
			config_user_baocun.setEnabled(false);
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");

			config_user_baocun.setEnabled(true);
		}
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

		config_user_baocun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String rname = config_user_realname_edit.getText().toString();
				// A blank name is rejected before the format check. Otherwise the name goes to
				// Regular.checkUsername with bounds 2 and 10, and the message asks for Chinese
				// characters.
				if (StringUtils.isBlank(rname)) {
					MessageErr("真实姓名不能为空");
					return;
				} else if (!Regular.checkUsername(rname, 2, 10)) {
					MessageErr("请输入汉字!");
					return;
				}
				String rshenfz = config_user_identityid_edit.getText()
						.toString();
				if (StringUtils.isBlank(rshenfz)
						|| !Regular.checkIdCard(rshenfz)) {
					MessageErr("请核对身份证");
					return;
				}
				String rxsz = config_user_drivingid_edit.getText().toString();
				// The driving licence number goes through the same Regular.checkIdCard test as the
				// ID number above.
				if (StringUtils.isBlank(rxsz) || !Regular.checkIdCard(rxsz)) {
					MessageErr("请核对行驶证");
					return;
				}
				// This stays empty if no entry's value equals the selected text. If two codes
				// share one display name, the first one the loop meets wins.
				String ryinhangtype = "";
				String bank_type = config_user_bank_type_edit.getSelectedItem()
						.toString();
				for (Map.Entry<String, String> entry : StaticValue.BANK_CODE
						.entrySet()) {
					if (entry.getValue().equals(bank_type)) {
						ryinhangtype = entry.getKey();
						break;
					}
				}
				String bank_num = config_user_bank_edit.getText().toString();
				// Only the length is checked: an 11-character number is rejected and a
				// 12-character one passes. There is no upper bound and no digit check.
				if (StringUtils.isBlank(bank_num)
						|| bank_num.length() < 12) {
					MessageErr("卡号格式错误");
					return;
				}
				// A new local MUser is built on each click, so the JSON holds only the six values
				// set here. Rdanwei gets a single space rather than being left unset.
				MUser tmp = new MUser();
				tmp.setRname(rname);
				tmp.setRdanwei(" ");
				tmp.setMuncode(rshenfz);
				tmp.setRxingshizheng(rxsz);
				tmp.setRyinhangtype(ryinhangtype);
				tmp.setRyinhangka(bank_num);
				authHuiyuan task = new authHuiyuan();
				SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
						HttpState.UserWebEditRenZhen, task);
				Map<String, String> map = new HashMap<String, String>();
				// The whole user goes as one JSON string under the "json" key, produced by
				// toAllGson.
				map.put("json", tmp.toAllGson());
				sync.execute(map);
			}
		});
	}

	@Override
	protected void InitViews() {

	}

}
