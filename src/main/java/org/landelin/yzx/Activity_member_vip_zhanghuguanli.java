/*
 * Shows the logged-in user's cash, available tanbi and jifen balances, refreshes them from the
 * server, and opens the recharge, withdraw and record screens from its buttons. InitData attaches
 * the click listeners and starts an asynchronous UserGet request. UserGet shows a progress dialog
 * while the request runs. On a reply it stores any parsed MUser in the AppManger singleton and
 * calls initMUser to redraw the three balances. InitViews and initMUser render the same way, and
 * both close the screen when no user is cached.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import org.landelin.web.dao.NumberFormatUtils;
import org.landelin.web.dao.ServerSendCommand;

@IsLogin
public class Activity_member_vip_zhanghuguanli extends BasicActivity
		implements View.OnClickListener {

	@ViewId(id = R.id.activity_vip_zhgl_djtanbi)
	private TextView activity_vip_zhgl_djtanbi;
	@ViewId(id = R.id.activity_vip_zhgl_kytanbi)
	private TextView activity_vip_zhgl_kytanbi;
	@ViewId(id = R.id.activity_vip_zhgl_xinjin)
	private TextView activity_vip_zhgl_xinjin;
	@ViewId(id = R.id.activity_vip_zhgl_tx)
	private Button activity_vip_zhgl_tx;
	@ViewId(id = R.id.activity_vip_zhgl_cz)
	private Button activity_vip_zhgl_cz;

	@ViewId(id = R.id.activity_zhanghuguanli_rwxf)
	private Button activity_zhanghuguanli_rwxf;
	@ViewId(id = R.id.activity_zhanghuguanli_rwtb)
	private Button activity_zhanghuguanli_rwtb;
	@ViewId(id = R.id.activity_zhanghuguanli_rwjf)
	private Button activity_zhanghuguanli_rwjf;
	@ViewId(id = R.id.activity_zhanghuguanli_yhk)
	private Button activity_zhanghuguanli_yhk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_vip_zhanghugl2);
		hander_text.setText("账户管理");
		hander_left.setVisibility(View.VISIBLE);
		
		// Hidden here, so the listener attached in InitData never fires and the bank-card case in
		// onClick cannot be reached from this screen.
		activity_zhanghuguanli_yhk.setVisibility(View.GONE);
		
		

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void InitData() {
		hander_left.setOnClickListener(this);
		activity_zhanghuguanli_yhk.setOnClickListener(this);
		activity_zhanghuguanli_rwxf.setOnClickListener(this);
		activity_zhanghuguanli_rwtb.setOnClickListener(this);
		activity_zhanghuguanli_rwjf.setOnClickListener(this);
		activity_vip_zhgl_cz.setOnClickListener(this);
		activity_vip_zhgl_tx.setOnClickListener(this);
		
		
		// The UserGet instance is the callback for this one request, and the request is sent with
		// an empty parameter map.
		UserGet userGet=new UserGet();
		SyncServerSendRecvJson sync=new SyncServerSendRecvJson(HttpState.UserGet, userGet);
		Map<String, String> map=new HashMap<String, String>();
		sync.execute(map);
	}

	@Override
	protected void InitViews() {
		if(AppManger.getInstant().getMuser()!=null){
			// A null balance is shown as "0". Cash goes through NumberFormatUtils.format on its
			// string form, while the other two values are concatenated as they are.
			activity_vip_zhgl_xinjin.setText( AppManger.getInstant().getMuser().getXianjin()==null?"0":NumberFormatUtils.format(AppManger.getInstant().getMuser().getXianjin().toString()));
			activity_vip_zhgl_kytanbi.setText( AppManger.getInstant().getMuser().getUtanbi()==null?"0":AppManger.getInstant().getMuser().getUtanbi()+"");
			// The djtanbi view is filled from getJifen, not from a tanbi getter.
			activity_vip_zhgl_djtanbi.setText( AppManger.getInstant().getMuser().getJifen()==null?"0":AppManger.getInstant().getMuser().getJifen()+"");
			
		}else{
			// With no cached user there is nothing to show, so an error is reported and the screen
			// closes.
			this.MessageErr("数据请求错误，请稍后");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_vip_zhgl_cz:// 充值
			startActivity(new Intent(this, Activity_chongzhi.class));
			break;
		case R.id.activity_vip_zhgl_tx:// 提现
			startActivity(new Intent(this, Activity_tixian.class));
			break;
		case R.id.activity_zhanghuguanli_yhk:// 银行卡资料
			startActivity(new Intent(this, Activity_member_vip_zhgl_xgyhk.class));
			break;
		case R.id.activity_zhanghuguanli_rwxf:// 任务花费
			startActivity(new Intent(this, Activity_member_vip_zhgl_rwhf.class));
			break;
		case R.id.activity_zhanghuguanli_rwtb:// 任务碳币
			startActivity(new Intent(this, Activity_member_vip_zhgl_rwtb.class));
			break;
		case R.id.activity_zhanghuguanli_rwjf:// 任务积分
			startActivity(new Intent(this, Activity_member_vip_zhgl_rwjf.class));
			break;
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * Repeats the InitViews rendering. UserGet.onMessage calls it after any cache update, so the
	 * fields show the latest reply, or the screen closes if the cache is still empty.
	 */
	private void initMUser(){
		if(AppManger.getInstant().getMuser()!=null){
			activity_vip_zhgl_xinjin.setText( AppManger.getInstant().getMuser().getXianjin()==null?"0":NumberFormatUtils.format(AppManger.getInstant().getMuser().getXianjin().toString()));
			activity_vip_zhgl_kytanbi.setText( AppManger.getInstant().getMuser().getUtanbi()==null?"0":AppManger.getInstant().getMuser().getUtanbi()+"");
			activity_vip_zhgl_djtanbi.setText( AppManger.getInstant().getMuser().getJifen()==null?"0":AppManger.getInstant().getMuser().getJifen()+"");
			
		}else{
			this.MessageErr("数据请求错误，请稍后");
			finish();
		}
	}
	
/***************************************************异步获取用户信息********************************************************/

	class UserGet implements HanderAction{
		
		/**
		 * One dialog per UserGet, shown in onStart and removed in onEnd.
		 */
		MyProgressDialog dg=new MyProgressDialog();
		
		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc=(ServerSendCommand) message;
			// A null reply only shows a toast. Control still reaches initMUser, which then shows
			// whatever user was cached earlier.
			if(ssc==null){
				AppManger.getInstant().showToast("连接失败",Toast.LENGTH_LONG);
			}
			// The reply is parsed only when isIsrequest is true and the value is not blank.
			// Otherwise the cached user stays as it was.
			if(ssc!=null&&ssc.isIsrequest()){
				if(!StringUtils.isBlank(ssc.getValue())){
					MUser user=AppManger.gsontools.getNoExportGson().fromJson(ssc.getValue(), MUser.class);
					// If Gson yields null, the previous cached user is kept.
					if(user!=null){
						AppManger.getInstant().setMuser(user);
					}
				}
			}
			initMUser();
		}

		@Override
		public void onError(int errorCode) {
			// The code-specific message is shown first, then the generic failure, and then the
			// screen closes. For example, 101 shows "101 " and then the failure text. Any code
			// other than 101 or 102 shows "103".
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
			MessageErr("获取数据失败");
			finish();
		}

		@Override
		public void onStart() {
			Log.v(tag,"onStart");
			dg.show(Activity_member_vip_zhanghuguanli.this, "请等待...正在为你请求数据...");
		}

		@Override
		public void onEnd() {
			Log.v(tag,"onEnd");
			dg.remove();
		}
	}

}
