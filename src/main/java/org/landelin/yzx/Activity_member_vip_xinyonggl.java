/*
 * Shows the user's credit figures and links to the evaluation lists. InitData wires four buttons
 * and the back arrow, then fetches a fresh user through SyncServerSendRecvJson with
 * HttpState.UserGet and a UserGet callback. On a good reply the callback caches the user in
 * AppManger and fills the credit rate and the counts of good, neutral and bad ratings. A failed
 * reply closes the screen. Three of the buttons open Activity_member_vip_xyg with a key choosing
 * which evaluations to list; the fourth opens Activity_task_lishi.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
public class Activity_member_vip_xinyonggl extends BasicActivity implements
		View.OnClickListener {
	@ViewId(id = R.id.activity_member_vip_vipicon)
	private TextView activity_member_vip_vipicon;
	@ViewId(id = R.id.activity_member_vip_hplv)
	private TextView activity_member_vip_hplv;
	@ViewId(id = R.id.activity_member_vip_mobicon)
	private ImageView activity_member_vip_mobicon;
	@ViewId(id = R.id.activity_member_vip_mobtext)
	private TextView activity_member_vip_mobtext;
	@ViewId(id = R.id.activity_member_vip_mailicon)
	private ImageView activity_member_vip_mailicon;
	@ViewId(id = R.id.activity_member_vip_mailltext)
	private TextView activity_member_vip_mailltext;
	@ViewId(id = R.id.activity_member_vip_viprz)
	private ImageView activity_member_vip_viprz;
	@ViewId(id = R.id.activity_member_vip_zpg)
	private TextView activity_member_vip_zpg;
	@ViewId(id = R.id.activity_member_vip_hpg)
	private TextView activity_member_vip_hpg;
	@ViewId(id = R.id.activity_member_vip_cpg)
	private TextView activity_member_vip_cpg;
	@ViewId(id = R.id.activity_xinyong_gtpj)
	private Button activity_xinyong_gtpj;
	@ViewId(id = R.id.activity_xinyong_czpj)
	private Button activity_xinyong_czpj;
	@ViewId(id = R.id.activity_xinyong_ckpj)
	private Button activity_xinyong_ckpj;
	@ViewId(id = R.id.activity_xinyong_wpj)
	private Button activity_xinyong_wpj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_vip_xinyonggl);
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
		// Each of these buttons is handled in onClick below.
		this.activity_xinyong_czpj.setOnClickListener(this);
		this.activity_xinyong_ckpj.setOnClickListener(this);
		this.activity_xinyong_gtpj.setOnClickListener(this);
		this.activity_xinyong_wpj.setOnClickListener(this);
		hander_left.setVisibility(View.VISIBLE);
		hander_text.setText("信誉系统");
		hander_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fetch starts only after the listeners and the header are set up; it sends an empty
		// parameter map.
		UserGet userGet = new UserGet();

		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.UserGet, userGet);
		Map<String, String> map = new HashMap<String, String>();
		sync.execute(map);

	}

	@Override
	public void onClick(View v) {
		// Key 1 comes from czpj, 2 from ckpj and 3 from gtpj. Activity_member_vip_xyg uses the key
		// both for its title and to load its list.
		Intent pIntent = null;
		switch (v.getId()) {
		case R.id.activity_xinyong_czpj:
			pIntent = new Intent(this, Activity_member_vip_xyg.class);
			pIntent.putExtra("key", 1);
			startActivity(pIntent);
			break;
		case R.id.activity_xinyong_ckpj:
			pIntent = new Intent(this, Activity_member_vip_xyg.class);
			pIntent.putExtra("key", 2);
			startActivity(pIntent);
			break;
		case R.id.activity_xinyong_gtpj:
			pIntent = new Intent(this, Activity_member_vip_xyg.class);
			pIntent.putExtra("key", 3);
			startActivity(pIntent);
			break;
		// The wpj button opens Activity_task_lishi with no extras.
		case R.id.activity_xinyong_wpj:
			pIntent = new Intent(this, Activity_task_lishi.class);
			startActivity(pIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Same request callback as on the points screen; only the views it fills differ.
	 */
	class UserGet implements HanderAction {
		MyProgressDialog progressDialog = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			// A null message means the connection failed: toast, close, and return before ssc is
			// used.
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.getInstant().showToast("连接失败", Toast.LENGTH_LONG);
				finish();
				return;
			}
			// A reply needs both the request flag and a non-blank value; anything else shows
			// "获取失败" and closes the screen.
			if (ssc.isIsrequest() && !StringUtils.isBlank(ssc.getValue())) {
				MUser user = AppManger.gsontools
						.getNoExportGson()
						.fromJson(ssc.getValue(), MUser.class);
				if (user != null) {
					// Refreshes AppManger's cached user, which the member screen reads on its next
					// resume.
					AppManger.getInstant().setMuser(user);
					// Same rule as on the member screen: "100" when xinyu is missing or xianjin is
					// missing or zero. For example, xinyu 95 with xianjin 0 shows "100".
					activity_member_vip_hplv.setText(user.getXinyu() == null
							||user.getXianjin() == null||user.getXianjin().floatValue()==0
							? "100" : (user.getXinyu()).toString());
					// The three rating counts are shown as their string form, with no fallback.
					activity_member_vip_hpg.setText(user.getHaoping() + "");
					activity_member_vip_zpg.setText(user.getZhongping() + "");
					activity_member_vip_cpg.setText(user.getChaping() + "");
				} else {
					finish();
				}

			} else {
				AppManger.getInstant().showToast("获取失败", Toast.LENGTH_LONG);
				finish();
			}

		}

		@Override
		public void onError(final int errorCode) {

			// 101 and 102 are shown by number and any other code as "103". The general failure
			// message and finish follow in every case.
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
			// onStart shows the dialog and onEnd removes it, so the dialog covers the whole
			// request.
			Log.v(tag, "onStart");
			progressDialog.show(
					Activity_member_vip_xinyonggl.this,
					"请等待...正在为你请求数据...");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			progressDialog.remove();
		}
	}
}
