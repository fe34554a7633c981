/*
 * Edits withdrawal details (real name, bank type and card number), guarded by a 4-character
 * verification code. onCreate fills the spinner with the display names from StaticValue.BANK_CODE.
 * InitData preloads the form from the cached MUser and wires the send and action buttons. Both
 * buttons post to HttpState.ChangeYhk with a JSON string under the key "json": type "0" asks for a
 * code and type "1" submits the form. Each reply goes to a sendMessage whose mode picks its
 * messages. A successful save copies the form into the cached MUser and closes the screen. The
 * field ryinhangtype is shared between the save click and its reply.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Regular;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.web.dao.StaticValue;

@IsLogin
public class Activity_member_vip_zhgl_xgyhk extends BasicActivity
		implements View.OnClickListener {

	@ViewId(id = R.id.uph)
	private TextView uph;
	@ViewId(id = R.id.xingming)
	private EditText xingming;
	@ViewId(id = R.id.kahao)
	private EditText kahao;
	@ViewId(id = R.id.send)
	private Button send;
	@ViewId(id = R.id.yanzm)
	private EditText yanzm;
	@ViewId(id = R.id.action)
	private Button action;
	@ViewId(id = R.id.spinner1)
	private Spinner spinner1;
	private List<String> ls;
	/**
	 * Set by the save click to the BANK_CODE key of the chosen bank, and read back by sendMessage
	 * when the save succeeds.
	 */
	String ryinhangtype="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_vip_zhgl_xgyhk);
		hander_text.setText("修改提现信息");
		hander_left.setVisibility(View.VISIBLE);
		
		ArrayAdapter<String> adapter = null;
		ls = new ArrayList<String>();
		
		// The order of ls follows the key iteration order of BANK_CODE. InitData looks up a
		// spinner index in ls, and the save click maps the selected name back to its key.
		for (String key : StaticValue.BANK_CODE.keySet()) {			
			ls.add(StaticValue.BANK_CODE.get(key));
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ls);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);
		spinner1.setSelection(0);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void InitData() {
		// finish() does not stop this method, so the return keeps the code below from reading a
		// null user.
		if(AppManger.getInstant().getMuser()==null){
			MessageTip("没有用户信息");
			finish();
			return;
		}
		if(!StringUtils.isBlank(AppManger.getInstant().getMuser().getRname())){
			xingming.setText(AppManger.getInstant().getMuser().getRname());
		}else{
			xingming.setText("");
		}
		
		if(!StringUtils.isBlank(AppManger.getInstant().getMuser().getRyinhangtype())){
			// Maps the cached bank code to its display name, then finds that name's position in
			// the spinner list. ArrayUtils.indexOf gives -1 when the name is not found, and that
			// value is passed on as is.
			int index = ArrayUtils.indexOf(ls.toArray(new String[ls.size()]), StaticValue.BANK_CODE.get(AppManger.getInstant().getMuser().getRyinhangtype()));
			spinner1.setSelection(index);
		}
		
		if(!StringUtils.isBlank(AppManger.getInstant().getMuser().getRyinhangka())){
			kahao.setText(AppManger.getInstant().getMuser().getRyinhangka());
		}else{
			kahao.setText("");
		}
		
		// The phone number comes from the user's uid object and is shown read-only.
		uph.setText(AppManger.getInstant().getMuser().getUid().getUphnum());
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mode 1 selects the SMS-send messages. The payload holds only type "0", with no
				// phone number or card data.
				sendMessage task = new sendMessage(1);
				SyncServerSendRecvJson sync=new SyncServerSendRecvJson(HttpState.ChangeYhk, task);
				Map<String, String> json=new HashMap<String, String>();
				json.put("type", "0");
				Map<String, String> map=new HashMap<String, String>();
				map.put("json", gsontools.getGson().toJson(json));
				sync.execute(map);			
			}
		});
		
		
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rname=xingming.getText().toString();
				// The name must be non-blank and 2 to 10 characters long, and then pass
				// Regular.checkUsername with the same bounds. For example, a one-character name
				// fails the first check.
				if(StringUtils.isBlank(rname)||rname.length()<2||rname.length()>10){
					MessageErr("真实姓名输入格式不正确，请重新填写!");
					return;
				}
				if(!Regular.checkUsername(rname,2,10)){
					MessageErr("请输入汉字!");
					return;
				}
				String cardNum=kahao.getText().toString();
				// The card number is accepted at lengths 15 through 20 inclusive. For example, a
				// 16-digit number passes.
				if(StringUtils.isBlank(cardNum)||cardNum.length()<15||cardNum.length()>20){
					MessageErr("输入的银行卡号位数不正确，需15-19位之间，请重新填写!");
					return;
				}
				String code=yanzm.getText().toString();
				// The verification code must be exactly 4 characters. For example, "123" or
				// "12345" is rejected before any request is made.
				if(StringUtils.isBlank(code)||code.length()!=4){
					MessageErr("验证码错误");
					return;
				}
		
				MUser tmp = new MUser();
				tmp.setRyinhangka(cardNum);
				String yinhangtypeValue = spinner1.getSelectedItem().toString();
				// Reverse lookup from the spinner's display name to its BANK_CODE key, taking the
				// first matching entry. With no match, ryinhangtype keeps its earlier value, which
				// starts as "".
				for (Map.Entry<String, String> entry : StaticValue.BANK_CODE.entrySet()) {
					if(entry.getValue().equals(yinhangtypeValue)){
						ryinhangtype = entry.getKey();
						break;
					}					
				}
				tmp.setRyinhangtype(ryinhangtype);
								
				sendMessage task = new sendMessage(0);
				SyncServerSendRecvJson sync=new SyncServerSendRecvJson(HttpState.ChangeYhk, task);
				Map<String, String> map=new HashMap<String, String>();
				Map<String, String> json=new HashMap<String, String>();
				// Type "1" submits the code together with the card number, bank key and real name
				// in one JSON string.
				json.put("type", "1");
				json.put("code", code);
				json.put("num", cardNum);
				json.put("num_type", ryinhangtype);
				json.put("rname", rname);
				map.put("json", gsontools.getGson().toJson(json));
				sync.execute(map);
			}
		});
	}

	@Override
	protected void InitViews() {
		hander_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}

	}

	
	/**
	 * Reply handler shared by both requests. mode picks the messages: 1 for the SMS send, any other
	 * value for the save.
	 */
	class sendMessage implements HanderAction{

		/**
		 * 1 means the SMS-send reply; any other value means the save reply.
		 */
		private int mode;
		sendMessage(int mode){
			this.mode=mode;
		}
		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc=(ServerSendCommand) message;
			// A null reply means no server answer. Otherwise isIsrequest decides between the
			// success and failure message for the current mode.
			if(ssc==null){
				MessageErr("网络通信失败");
			}else{
				if(mode==1){
					if(ssc.isIsrequest()){
						MessageTip("认证短信已发送请查收");
					}else{
						MessageErr("短信已发送，5分钟之内不能重复发送，请稍后再试");
					}
				}else{
					if(ssc.isIsrequest()){
						MessageTip("信息修改成功 ！");
						// The cache is updated from the form fields as they read when the reply
						// arrives, and from the ryinhangtype set by the save click.
						AppManger.getInstant().getMuser().setRname(xingming.getText().toString());
						AppManger.getInstant().getMuser().setRyinhangtype(ryinhangtype);
						AppManger.getInstant().getMuser().setRyinhangka(kahao.getText().toString());
						finish();
					}else{
						MessageErr("修改失败，请稍后再试");
					}
				}
			}
		}
		
		@Override
		public void onError(int errorCode) {
			// Maps server error codes to messages. Both 105 and 107 report an empty bank type, and
			// any unlisted code shows "103".
			switch (errorCode) {
			case 102:
				MessageErr("发送失败！");
				break;
			case 103:
				MessageErr("五分钟内，不能重复发送！");
				break;
			case 104:
				MessageErr("银行卡号为空！");
				break;
			case 105:
				MessageErr("银行类型为空！");
				break;
			case 106:
				MessageErr("验证码不符合！");
				break;
			case 107:
				MessageErr("银行类型为空！");
				break;
			default:
				MessageErr("103");
				break;
			}
		}
		@Override
		public void onStart() {
			// Both buttons stay disabled until onEnd, so a second send or save cannot start while
			// a request is running.
			action.setEnabled(false);
			send.setEnabled(false);
		}
		@Override
		public void onEnd() {
			action.setEnabled(true);
			send.setEnabled(true);
		}
		
	}

}
