/*
 * Handles sign-up. regist checks the phone, password, nickname and agreement checkbox in turn,
 * then posts a new MUser as JSON through SyncServerSendRecvJson, with UserRegSync handling the
 * callbacks. On success the server's user is stored in shared preferences and AppManger and marked
 * logged in, and Activity_Location_select is started. onClick sends the register button to regist
 * and the agreement label to Activity_text, which shows a local HTML asset.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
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
import org.landelin.web.dao.MUserId;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.setup.Activity_text;

/**
 * 注册
 */
public class Activity_reg extends BasicActivity implements View.OnClickListener{

	/**
	 * 电话
	 */
	@ViewId(id=R.id.activity_regist_phone)
	private EditText activity_regist_phone;
	/**
	 * 密码
	 */
	@ViewId(id=R.id.activity_regist_pw)
	private EditText activity_regist_pw;
	/**
	 * 称呼
	 */
	@ViewId(id=R.id.activity_regist_chenghu)
	private EditText activity_regist_chenghu;
	/**
	 * 性别
	 */
	@ViewId(id=R.id.activity_regist_sex)
	private RadioGroup activity_regist_sex;
	@ViewId(id=R.id.activity_regist_sexmale)
	private RadioButton activity_regist_sexmale;
	@ViewId(id=R.id.activity_regist_sexfamale)
	private RadioButton activity_regist_sexfamale;
	@ViewId(id=R.id.activity_regist_checkbox)
	private CheckBox activity_regist_checkbox;
	/**
	 * 协议
	 */
	@ViewId(id=R.id.activity_regist_checkboxxy)
	private TextView activity_regist_checkboxxy;
	/**
	 * 注册
	 */
	@ViewId(id = R.id.activity_registbutton)
	private Button activity_registbutton;
	private  MUser mUser;
	/**
	 * Asset URL for the agreement page, passed to Activity_text as "src".
	 */
	private static String HTML_XIEYI = "file:///android_asset/zhucexieyi.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_regist_jj);
		this.hander_text.setText("注册");
		this.hander_left.setVisibility(View.VISIBLE);
		this.hander_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_reg.this.finish();
				
			}
		});
		// setFlags replaces the label's paint flags, so anti-aliasing is re-added next to the
		// underline that makes the label look like a link.
		activity_regist_checkboxxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG 
                | Paint.ANTI_ALIAS_FLAG);
		
	}

	@Override
	protected void InitData() {
		activity_registbutton.setOnClickListener(this);
		activity_regist_checkboxxy.setOnClickListener(this);
	}

	@Override
	protected void InitViews() {
	
	}
	
	
	/*注册提交*/
	public void regist(View v){

		// The checks run in order and stop at the first failure, so a valid phone with a
		// 5-character password reports only the password error.
		final String phone = activity_regist_phone.getText().toString();

		final String pw = activity_regist_pw.getText().toString();
		final String nickname= activity_regist_chenghu.getText().toString();

		if (StringUtils.isBlank(phone)) {
			Log.v(tag, "name phone is error!!");
			MessageErr("手机号码不能为空!!");
			return;
		}
		if(!Regular.checkCellPhone(phone)){
			Log.v(tag, "name phone is error!!");
			MessageErr("手机号码格式不正确!!");
			return;
		}
		// Accepts 6 to 16 characters inclusive: "12345" is rejected, "123456" accepted.
		if(!(pw.length()>=6&&pw.length()<=16)){

			Log.v(tag, "password format is error (大于6位)!!");
			MessageErr("密码需要在6-16位之间!!!!");
			
			return;
		}
		if(StringUtils.isBlank(nickname)){
			Log.v(tag, "nickname  is null!!");
			MessageErr("称呼不能为空!!");
			return;
		}
		// Length counts UTF-16 chars, so a nickname of five Chinese characters passes and six
		// fail.
		if(nickname.length()<1||nickname.length()>5){
				MessageErr("称呼需要在1-5位之间!!");
				return;
		}
		if(!this.activity_regist_checkbox.isChecked()){
			MessageErr("你必须接受拼车协议！！");
			return;
		}

			
		UserRegSync userRegSync = new UserRegSync();
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.UserReg,userRegSync);
		MUser mUser=new MUser();
		MUserId uid=new MUserId();
		uid.setUphnum(phone);
		// The email is derived from the phone number, so the id always carries both fields.
		uid.setUemail(phone+"@mail.example");
		
		mUser.setUid(uid);
		mUser.setUpw(pw);
		// Any state other than the male button checked, including no choice, registers as female
		// (umif 1). A suffix is appended after validation, so the stored name can exceed 5
		// characters.
		if(this.activity_regist_sex.getCheckedRadioButtonId()==R.id.activity_regist_sexmale){
			mUser.setUmif(0);
			mUser.setUnid(nickname+"先生");
		}else{
			mUser.setUmif(1);
			mUser.setUnid(nickname+"女士");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", mUser.toAllGson());

		sync.execute(map);
	}
	class UserRegSync implements HanderAction{
		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand )message;
			if(ssc==null){
				AppManger.instant.showToast("连接失败", Toast.LENGTH_LONG);
				return;
			}else if(ssc.isIsrequest()){
				// The server returns the created user as JSON in value, parsed with the shared
				// Gson instance.
				MUser user = AppManger.gsontools.getGson().fromJson(ssc.getValue(), MUser.class);
				Log.v(tag,user.toGson());
				SharedPreferences.Editor editor = AppManger.instant.getSp().edit();
				editor.remove("SETTING_USER_NAME");
				editor.remove("SETTING_USER_PW");
				// The saved login name is the phone number, falling back to the email when the
				// returned phone is null. The password is read again from the input field at
				// callback time.
				editor.putString("SETTING_USER_NAME", user.getUid().getUphnum()==null?user.getUid().getUemail():user.getUid().getUphnum());
				editor.putString("SETTING_USER_PW", activity_regist_pw.getText().toString());
				// commit writes synchronously, so the credentials are saved before the next screen
				// starts.
				editor.commit();
				AppManger.instant.showToast("亲，注册成功,下面来发布您的拼车路线吧！", Toast.LENGTH_LONG);
				AppManger.instant.setMuser(user);
				AppManger.instant.setIslogin(true);
				Activity_reg.this.startActivity(new Intent(Activity_reg.this,Activity_Location_select.class));
				Activity_reg.this.finish();
			}else {
				// Error code 102 means the phone is already registered; any other failure is
				// reported as a network problem.
				if(ssc.getErrorCode()==102){
					Activity_reg.this.MessageErr("手机号码已存在！！");
				}else{
					AppManger.instant.showToast("网络连接异常,请检查网络！", Toast.LENGTH_LONG);
				}
				return;
			}
		}
		
		@Override
		public void onError(int errorCode) {
			switch (errorCode) {
			case 102:
				MessageErr("手机号码已存在！");
				break;
			default:
				MessageErr("网络连接异常,请检查网络！");
				break;
			}
			
			// Re-enables the register button, which onStart disabled, so the user can try again.
			Activity_reg.this.activity_registbutton.setEnabled(true);
			Activity_reg.this.hander_text.setEnabled(true);
			
		}
		
		@Override
		public void onStart() {
			Log.v(tag, "onStart");
			Activity_reg.this.activity_registbutton.setEnabled(false);
			MessageTip("请等待...正在为您注册...");
		}
		
		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			Activity_reg.this.activity_registbutton.setEnabled(true);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_registbutton:
			this.regist(v);
			break;
		// The agreement label opens the HTML agreement in Activity_text with its own title.
		case R.id.activity_regist_checkboxxy:
			Intent intent = new Intent(Activity_reg.this,Activity_text.class);
			intent.putExtra("title", "搭便车注册协议");
			intent.putExtra("src", HTML_XIEYI);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
