/*
 * Settings screen that routes to profile, password, feedback, static pages, SMS sharing and
 * logout, and keeps three notification checkboxes in sync with AppManger's SharedPreferences. The
 * checkboxes are loaded from the preferences before their listener is attached. After that, any
 * toggle writes all three values back and reloads them. Feedback is sent through
 * SyncServerSendRecvJson, with SendLocat showing a progress dialog and then a toast for the
 * outcome. Logout clears the whole preference store, resets the login state held by AppManger, and
 * opens the login screen.
 */
package org.landelin.yzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.alert.AlertEditTs;
import org.landelin.web.dao.LocalMessage;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.setup.Activity_config_user;
import org.landelin.yzx.setup.Activity_password;
import org.landelin.yzx.setup.Activity_text;

/**
 * Description : 设置界面
 */
public class Activity_setup extends BasicActivity implements View.OnClickListener {
    static final int NOTIFICATION_ID = 0x123;
    /**
     * Asset URLs for bundled pages, passed as "src" to Activity_text together with a matching
     * title.
     */
    private static String HTML_YIJIAN = "file:///android_asset/yijian.html";
    private static String HTML_GUANYU = "file:///android_asset/guanyudabianche.html";
    private static String HTML_BANGZHU = "file:///android_asset/yonghubangzhu.html";
    private static String HTML_XIEYI = "file:///android_asset/yonghuxieyi.html";

    @ViewId(id = R.id.setting_layout_updatemyself)
    private RelativeLayout setting_layout_updatemyself;
    @ViewId(id = R.id.setting_layout_updatepwd)
    private RelativeLayout setting_layout_updatepwd;
    @ViewId(id = R.id.setting_layout_yijian)
    private RelativeLayout setting_layout_yijian;
    @ViewId(id = R.id.setting_layout_about)
    private RelativeLayout setting_layout_about;
    @ViewId(id = R.id.setting_layout_help)
    private RelativeLayout setting_layout_help;
    @ViewId(id = R.id.setting_layout_protocol)
    private RelativeLayout setting_layout_protocol;
    @ViewId(id = R.id.setting_layout_logout)
    private RelativeLayout setting_layout_logout;
    @ViewId(id = R.id.setting_layout_fenxiang)
    private RelativeLayout setting_layout_fenxiang;

    @ViewId(id = R.id.setting_message_type)
    private CheckBox setting_message_type;
    @ViewId(id = R.id.setting_message_sound)
    private CheckBox setting_message_sound;
    @ViewId(id = R.id.setting_message_zhengdong)
    private CheckBox setting_message_zhengdong;
    /**
     * One listener instance is shared by all three checkboxes.
     */
    private onPsConfigChange onpsConfigChange = new onPsConfigChange();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
    }

    @Override
    protected void InitData() {
        hander_text.setText("设置");
        setting_layout_updatemyself.setOnClickListener(this);
        setting_layout_updatepwd.setOnClickListener(this);
        // Runs before the listeners are attached, so setting the stored states here cannot trigger
        // onPsConfigChange and a save during setup.
        loadPsConfig();
        setting_message_type.setOnCheckedChangeListener(onpsConfigChange);
        setting_message_sound.setOnCheckedChangeListener(onpsConfigChange);
        setting_message_zhengdong.setOnCheckedChangeListener(onpsConfigChange);
        setting_layout_yijian.setOnClickListener(this);
        setting_layout_about.setOnClickListener(this);
        setting_layout_help.setOnClickListener(this);
        setting_layout_protocol.setOnClickListener(this);
        setting_layout_fenxiang.setOnClickListener(this);
        setting_layout_logout.setOnClickListener(this);
    }

    @Override
    protected void InitViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Absent keys read as true, so every notification option starts enabled, including after
     * logout clears the preferences.
     */
    public void loadPsConfig() {
        setting_message_type.setChecked(AppManger.instant.getSp().getBoolean("setting_message_type", true));
        setting_message_sound.setChecked(AppManger.instant.getSp().getBoolean("setting_message_sound", true));
        setting_message_zhengdong.setChecked(AppManger.instant.getSp().getBoolean("setting_message_zhengdong", true));
        Log.v(tag, "get value:" + AppManger.instant.getSp().getBoolean("setting_message_type", true));
        Log.v(tag, "get value:" + AppManger.instant.getSp().getBoolean("setting_message_sound", true));
        Log.v(tag, "get value:" + AppManger.instant.getSp().getBoolean("setting_message_zhengdong", true));
    }

    public void savePsConfig() {
        SharedPreferences.Editor editor = AppManger.instant.getSp().edit();
        // The later putBoolean for the same key replaces the pending removal in the editor, so
        // each key ends up holding its checkbox state.
        editor.remove("setting_message_type");
        editor.remove("setting_message_sound");
        editor.remove("setting_message_zhengdong");
        editor.putBoolean("setting_message_type", setting_message_type.isChecked());
        editor.putBoolean("setting_message_sound", setting_message_sound.isChecked());
        editor.putBoolean("setting_message_zhengdong", setting_message_zhengdong.isChecked());
        Log.v(tag, "set value:" + setting_message_type.isChecked());
        Log.v(tag, "set value:" + setting_message_sound.isChecked());
        Log.v(tag, "set value:" + setting_message_zhengdong.isChecked());
        // commit writes synchronously before the reload, so loadPsConfig reads back the values
        // just written.
        editor.commit();
        // Reloading sets each checkbox to the state it already has. CompoundButton only notifies
        // listeners on an actual change, so this does not recurse into savePsConfig.
        loadPsConfig();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_layout_updatemyself:
                startActivity(new Intent(Activity_setup.this, Activity_config_user.class));
                break;
            case R.id.setting_layout_updatepwd:
                startActivity(new Intent(this, Activity_password.class));
                break;
            case R.id.setting_layout_yijian:
                // Feedback needs a logged-in user because the message carries the sender's unid.
                // Without one, the login screen opens instead.
                if (! AppManger.instant.getIsLogin()) {
                    startActivity(new Intent(this, Activity_login.class));
                } else {
                    AlertEditTs ae = new AlertEditTs(this, "请输入内容", "", new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // AlertEditTs posts the entered text under "value", and the text is
                            // sent as it arrives, even when empty.
                            String value = msg.getData().getString("value");
                            SendLocat task = new SendLocat();
                            SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.SendLocalMessage, task);
                            Map<String, String> map = new HashMap<String, String>();
                            LocalMessage lm = new LocalMessage();
                            // Addressed to the receiver id "SYSTEM" with the current user as
                            // sender. It is serialized to JSON and placed under the "json" key of
                            // the request map.
                            lm.setRuid("SYSTEM");
                            lm.setValue(value);
                            lm.setSunid(AppManger.instant.getMuser().getUnid());
                            map.put("json", lm.toAllGson());
                            // SendLocat receives the callbacks. onStart and onEnd wrap the request
                            // with the progress dialog, and onMessage or onError report the
                            // result.
                            sync.execute(map);
                        }
                    });
                    ae.getAlert().show();
                }
                break;
            case R.id.setting_layout_about:
                Intent aboutIntent = new Intent(this, Activity_text.class);
                aboutIntent.putExtra("title", "关于彩虹拼车");
                aboutIntent.putExtra("src", HTML_GUANYU);
                startActivity(aboutIntent);
                break;
            case R.id.setting_layout_help:
                Intent helpIntent = new Intent(this, Activity_text.class);
                helpIntent.putExtra("title", "用户帮助");
                helpIntent.putExtra("src", HTML_BANGZHU);
                startActivity(helpIntent);
                break;
            case R.id.setting_layout_protocol:
                Intent protocolIntent = new Intent(this, Activity_text.class);
                protocolIntent.putExtra("title", "用户协议");
                protocolIntent.putExtra("src", HTML_XIEYI);
                startActivity(protocolIntent);
                break;
            case R.id.setting_layout_fenxiang:
                // "smsto:" with no number opens a compose screen with no recipient, with the text
                // prefilled from the "sms_body" extra.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                smsIntent.putExtra("sms_body", " 彩虹拼车，互助出行！我正在用彩虹拼车客户端，想与你分享。下载链接www.carpool-app.example/app.apk");
                startActivity(smsIntent);
                break;
            case R.id.setting_layout_logout:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定要注销该用户吗?")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();

                                    }
                                })
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                        try {
                                            // clear() drops every key in the store, not only login
                                            // data, so the notification settings also return to
                                            // their defaults.
                                            AppManger.instant.getSp().edit().clear().commit();
                                            AppManger.instant.setIslogin(false);
                                            AppManger.instant.setMuser(null);
                                        } catch (Exception e) {

                                        }
                                        MessageTip("您已成功退出登录！");
                                        startActivity(new Intent(Activity_setup.this, Activity_login.class));
                                        // Closes the settings screen, so Back from the login
                                        // screen does not return to it.
                                        finish();
                                    }
                                }).show();
                break;
            default:
                MessageTip("正在完善");
                break;
        }

    }

    /**
     * A change to any of the three checkboxes saves all three, because savePsConfig reads every
     * box.
     */
    class onPsConfigChange implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.v(tag, "CheckBox change:" + isChecked);
            savePsConfig();
        }


    }

    /**
     * Callback for one feedback request. It holds its own progress dialog, which is shown in
     * onStart and removed in onEnd.
     */
    final class SendLocat implements HanderAction {
        MyProgressDialog dg = new MyProgressDialog();

        @Override
        public void onMessage(Object message) {
            ServerSendCommand ssc = (ServerSendCommand) message;
            // A null result is treated as a network failure. Otherwise isIsrequest decides between
            // the success and failure toasts.
            if (ssc == null) {
                AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
            } else {
                if (ssc.isIsrequest())
                    AppManger.instant.showToast("发送成功", Toast.LENGTH_LONG);
                else
                    AppManger.instant.showToast("发送失败", Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onError(int errorCode) {
            AppManger.instant.showToast("修改失败", Toast.LENGTH_LONG);
        }

        @Override
        public void onStart() {
            dg.show(Activity_setup.this, "请等待...");
        }

        @Override
        public void onEnd() {
            dg.remove();
        }

    }
}
