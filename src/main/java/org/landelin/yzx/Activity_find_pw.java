/*
 * Resets a forgotten password with two server calls to HttpState.FindMyPw. The send button asks
 * for an SMS code, sending type "0" with the phone number. The action button checks the code and
 * new password on the device, then sends type "1" with the phone, code and new password. Both
 * buttons wrap their fields as a Gson string under the "json" key. Each call gets a Changepw whose
 * mode, 1 or 2, picks the messages shown for the reply.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Regular;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.ServerSendCommand;

public class Activity_find_pw extends BasicActivity{

	@ViewId(id=R.id.num)
	private EditText uph;
	@ViewId(id=R.id.send)
	private Button send;
	@ViewId(id=R.id.yanzhenma)
	private EditText yanzhenma;
	@ViewId(id=R.id.pw1)
	private EditText pw1;
	@ViewId(id=R.id.pw2)
	private EditText pw2;
	@ViewId(id=R.id.action)
	private Button action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		hander_left.setVisibility(View.VISIBLE);
		hander_left.setOnClickListener(new View.OnClickListener() {
			


			public void onClick(View v) {
				finish();
			}

		});
		hander_text.setText("找回密码");

	}

	@Override
	protected void InitData() {
		send.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				String phone = uph.getText().toString();
				// Both buttons read the same phone field, so it must still hold a valid number
				// when the reset is sent.
				if(!Regular.checkCellPhone(phone)){
					Activity_find_pw.this.MessageErr("手机号码格式不对");
				}else{
				Changepw task = new Changepw(1);
				SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
						HttpState.FindMyPw, task);
				Map<String, String> json = new HashMap<String, String>();
				json.put("type", "0");
				json.put("uphnum", phone);
				Map<String, String> map = new HashMap<String, String>();
				map.put("json", gsontools.getGson().toJson(json));
				sync.execute(map);
			}
				
			}

		});
		action.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				String phone = uph.getText().toString();
				if(!Regular.checkCellPhone(phone)){
					Activity_find_pw.this.MessageErr("手机号码格式不对");
				}else{
					String code = yanzhenma.getText().toString();
					// Only the length is checked, so any four characters pass.
					if(code.length()!=4){
						Activity_find_pw.this.MessageErr("验证码号码格式不对");
					}else{
						String newPw = pw1.getText().toString();
						String newPwAgain = pw2.getText().toString();
						// Only length is checked, so "abcdef" or sixteen spaces pass, while 5 or
						// 17 characters are refused.
						if(newPw.length()<6||newPw.length()>16){
							Activity_find_pw.this.MessageErr("请输入密码为6-16位半角字符（字母、数字、符号）组成，区分大小写");
						}
						else if(!newPw.equals(newPwAgain)){
							Activity_find_pw.this.MessageErr("两次输入密码不同！");
						}else{
							Changepw task = new Changepw(2);
							SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
									HttpState.FindMyPw, task);
							Map<String, String> json = new HashMap<String, String>();
							json.put("type", "1");
							json.put("uphnum", phone);
							json.put("code", code);
							json.put("newpw", newPw);
							Map<String, String> map = new HashMap<String, String>();
							map.put("json", gsontools.getGson().toJson(json));
							sync.execute(map);
						}
					}
					
				}

			}

		});

	}

	@Override
	protected void InitViews() {

	}
	
	/**
	 * Mode 1 handles the reply to the code request; any other mode handles the reset reply.
	 */
	class Changepw implements HanderAction{
		private int mode ;
		Changepw(int mode){
			this.mode= mode;
		}
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if(ssc ==null){
				Activity_find_pw.this.MessageErr("网络通信失败！");
			}else if(mode==1){
				if(ssc.isIsrequest()){
					MessageTip("认证短信已发送，请注意查收！");
				}else{
					// Server error codes map to messages; unknown codes get a generic message that
					// also repeats the five-minute resend limit.
					switch(ssc.getErrorCode()){
					case 104:
						Activity_find_pw.this.MessageErr("五分钟不能重发验证码！");
						break;
					case 103:
						Activity_find_pw.this.MessageErr("发送失败，请稍后重试！");
						break;
					case 102:
						Activity_find_pw.this.MessageErr("找不到该手机号码用户！");
						break;
					default:
						Activity_find_pw.this.MessageErr("短信发送失败，5分钟之内不能重复发送，请稍后再试！");
						break;
					
					}
				}
			}else{
				if(ssc.isIsrequest()){
					MessageTip("修改成功");
					// Success closes the screen only in reset mode.
					finish();
				}else{
					if(ssc.getErrorCode()==102){
						Activity_find_pw.this.MessageErr("找不到您的手机号，请核对！！");
					}else if(ssc.getErrorCode()==105){
						Activity_find_pw.this.MessageErr("验证码错误！");
					}else{
						Activity_find_pw.this.MessageErr("修改失败，请稍后再试");
					}
				}
			}
		}

		public void onError(int errorCode) {
			
		}

		/**
		 * Both buttons are disabled during either request, so neither can start another request
		 * until onEnd turns them back on.
		 */
		public void onStart() {
			action.setEnabled(false);
			send.setEnabled(false);
		}

		public void onEnd() {
			action.setEnabled(true);
			send.setEnabled(true);
		}
		
	}

}
