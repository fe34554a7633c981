/*
 * Shows the details of one carpool route and lets the viewer message its poster or open its
 * location. InitData reads the route from the intent extra "PCarMUser" and fills the poster's
 * avatar, sex, name and badge icons, plus the route's addresses, departure time, sex requirement
 * and note. onClick either opens a text dialog whose handler sends a LocalMessage through
 * SyncServerSendRecvJson, with SendLocat receiving the callbacks, or starts Activity_Show_Location
 * with the route's x1/x2 values. The click handlers read pcarmuser, which InitData sets.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.alert.AlertEditTs;
import org.landelin.web.dao.LocalMessage;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCarHiActionMuser;
import org.landelin.web.dao.PCarMUser;
import org.landelin.web.dao.ServerSendCommand;

/**
 * 拼车详情
 */
@IsLogin
public class Activity_pcardetailes extends BasicActivity implements android.view.View.OnClickListener{

	/**
	 * Route received from the intent in InitData; later read by onClick for the recipient uid and
	 * the x1/x2 values.
	 */
	private PCarMUser pcarmuser;
	/**
	 * Poster of the route, taken from pcarmuser; its fields choose the header icons and name.
	 */
	private MUser muser;
	@ViewId(id=R.id.activity_pcardetailes_touxiang)
	private ImageView activity_pcardetailes_touxiang;
	@ViewId(id = R.id.activity_pcardetailes_sexicon)
	private ImageView activity_pcardetailes_sexicon;
	
	@ViewId(id = R.id.activity_pcardetailes_usename)
	private TextView activity_pcardetailes_usename;
	
	@ViewId(id = R.id.activity_pcardetailes_vipicon)
	private ImageView activity_pcardetailes_vipicon;
	
	@ViewId(id = R.id.activity_pcardetailes_mobicon)
	private ImageView activity_pcardetailes_mobicon;
	
	@ViewId(id = R.id.activity_pcardetailes_mailicon)
	private ImageView activity_pcardetailes_mailicon;
	
	@ViewId(id = R.id.activity_pcardetailes_lianxi)
	private Button activity_pcardetailes_lianxi;
	
	@ViewId(id = R.id.activity_pcardetailes_chakan)
	private Button activity_pcardetailes_chakan;
	@ViewId(id = R.id.activity_pcardetailes_from)
	private TextView activity_pcardetailes_from;
	@ViewId(id = R.id.activity_pcardetailes_to)
	private TextView activity_pcardetailes_to;
	@ViewId(id = R.id.activity_pcardetailes_sbtime)
	private TextView activity_pcardetailes_sbtime;
	@ViewId(id = R.id.activity_pcardetailes_sexrequire)
	private TextView activity_pcardetailes_sexrequire;
	@ViewId(id = R.id.activity_pcardetailes_Note)
	private TextView activity_pcardetailes_Note;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pcardetailes);
		this.hander_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void InitData() {
		this.activity_pcardetailes_lianxi.setOnClickListener(this);
		this.activity_pcardetailes_chakan.setOnClickListener(this);
		this.hander_left.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message asks for tab 0 and goes straight to the tab handler's handleMessage,
				// so it runs synchronously on this thread before finish() runs.
				Message msg = new Message();
				Bundle b = new Bundle();// 存放数据
				b.putInt("tab", 0); // 跳转到对应的TAB标签页
				msg.setData(b);
				AppManger.instant.getTabHander().handleMessage(msg);
				Activity_pcardetailes.this.finish();
				
			}
		});
		this.hander_text.setText("线路信息");
		// Only hour and minute are shown; a departure of 08:05 on any day renders as "08:05".
		DateFormat format = new SimpleDateFormat("HH:mm");
		// The starting activity must put a PCarMUser under this exact key; getSerializableExtra
		// returns null for a missing extra, and the next line would then throw.
		pcarmuser = (PCarMUser) this.getIntent().getSerializableExtra("PCarMUser");
		muser = this.pcarmuser.getMuser();
		if(muser.getUputo()!=null){
			ImageDownloader id = new ImageDownloader();
			id.downloadOfUphObiid(muser.getUputo(),
					this.activity_pcardetailes_touxiang, false);
		}else{
			this.activity_pcardetailes_touxiang.setImageResource(R.drawable.head);
		}
		// Umif 0 shows the male icon and any other non-null value the female one; when null the
		// icon keeps its layout default.
		if (muser.getUmif() !=null) {
			if (muser.getUmif() == 0) {
				this.activity_pcardetailes_sexicon.setImageResource(R.drawable.sex_male);
			} else {
				this.activity_pcardetailes_sexicon.setImageResource(R.drawable.sex_famale);
			}

		} 
			this.activity_pcardetailes_usename.setText(muser.getUnid()==null?"":muser.getUnid());
			
		// Each badge uses its main drawable only when the flag equals exactly 1; any other value
		// selects the drawable whose name ends in 1.
		if (muser.getIshuiyuan() == 1) {
			this.activity_pcardetailes_vipicon
					.setImageResource(R.drawable.vip);
		} else {
			this.activity_pcardetailes_vipicon
					.setImageResource(R.drawable.vip1);
		}
		if(muser.getIsshouji()==1){
			this.activity_pcardetailes_mobicon
			.setImageResource(R.drawable.mob);
		}else{
			this.activity_pcardetailes_mobicon
			.setImageResource(R.drawable.mob1);
		}
		if(muser.getIsemail()==1){
			this.activity_pcardetailes_mailicon
			.setImageResource(R.drawable.mail);
		}else{
			this.activity_pcardetailes_mailicon
			.setImageResource(R.drawable.mail1);
		}
	
		// Blank addresses are skipped, so the TextView keeps whatever text the layout gives it.
		if(this.pcarmuser.getAdr1()!=null&&!StringUtils.isBlank(this.pcarmuser.getAdr1())){
			this.activity_pcardetailes_from.setText(pcarmuser.getAdr1());
		} 
		if(this.pcarmuser.getAdr2()!=null&&!StringUtils.isBlank(this.pcarmuser.getAdr2())){
			this.activity_pcardetailes_to.setText(pcarmuser.getAdr2());
		} 
		
		// The time is formatted only when present and its toString is not blank.
		if(this.pcarmuser.getTtime()!=null&&!StringUtils.isBlank(this.pcarmuser.getTtime().toString())){
			this.activity_pcardetailes_sbtime.setText(format.format(pcarmuser.getTtime()));
		} 
		
		// Sexacc 0 means male only, 1 female only, and any other value means either sex is
		// accepted.
		if(this.pcarmuser.getSexacc()==0){
			this.activity_pcardetailes_sexrequire.setText("男");
		}else if(this.pcarmuser.getSexacc()==1){
			this.activity_pcardetailes_sexrequire.setText("女");
		}else{
			this.activity_pcardetailes_sexrequire.setText("男女均可");
		}
		
		this.activity_pcardetailes_Note.setText(pcarmuser.getNote()==null?"":pcarmuser.getNote());
	}
	/**
	 * Replaces each digit 0 to 6 with the matching weekday character, with 0 as Sunday, so "135"
	 * becomes "一三五"; digits 7 to 9 stay unchanged, and blank or null input returns "".
	 */
	private String rexingqi(String d){
		String res = d;
		if(StringUtils.isBlank(res))return "";
		res=res.replace("0","日");
		res=res.replace("1","一");
		res=res.replace("2","二");
		res=res.replace("3","三");
		res=res.replace("4","四");
		res=res.replace("5","五");
		res=res.replace("6","六");
		return res;
	}
	@Override
	protected void InitViews() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_pcardetailes_lianxi:

			// The dialog hands the entered text to this handler under the key "value". The handler
			// builds a LocalMessage addressed to the route's uid, with the logged-in user's name
			// as sender, and posts it as JSON under "json".
			AlertEditTs ae = 
				new AlertEditTs(
					this,"请输入内容", "", 
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							Bundle b = msg.getData();
							String value = b.getString("value");
							SendLocat task = new SendLocat();
							SyncServerSendRecvJson sync = 
								new SyncServerSendRecvJson(HttpState.SendLocalMessage, task);
							Map<String, String> map = 
								new HashMap<String, String>();
							LocalMessage lm = new LocalMessage();
							lm.setRuid(pcarmuser.getUid());
							lm.setValue(value);
							lm.setSunid(AppManger.instant.getMuser().getUnid());
							map.put("json", lm.toAllGson());
							
							sync.execute(map);
						};
				});
		
		ae.getAlert().show();
			break;
		case R.id.activity_pcardetailes_chakan:
			// Only x1 and x2 are copied into a fresh PCarMUser, so the target screen receives just
			// those two fields, under the key "pcarmuser".
			Intent intent = new Intent(this,Activity_Show_Location.class);
			PCarMUser p = new PCarMUser();
			p.setX1(this.pcarmuser.getX1());
			p.setX2(this.pcarmuser.getX2());
			intent.putExtra("pcarmuser", p);
			startActivity(intent);
			break;
		default:break;
		}
		
	}
	/**
	 * Callbacks for the message send: onStart shows a progress dialog and onEnd closes it.
	 * onMessage treats a null ServerSendCommand as a connection failure and reports success only
	 * when isIsrequest is true.
	 */
	final class SendLocat implements HanderAction {

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
				return;
			}
			if (ssc.isIsrequest()) {
				MessageTip("发送成功");
			} else {
				AppManger.instant.showToast("修改失败", Toast.LENGTH_LONG);
				return;
			}

		}

		@Override
		public void onError(int errorCode) {
			MessageErr("修改失败");
			// After showing the error, the activity closes and the user returns to the previous
			// screen.
			Activity_pcardetailes.this.finish();
			
		}

		@Override
		public void onStart() {
			Activity_pcardetailes.this.showPd("请等待...正在为你请求数据...");
		}

		@Override
		public void onEnd() {
			Activity_pcardetailes.this.closePd();
		}

	}
}
