package org.landelin.dabianche.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.web.dao.StaticValue;
import org.landelin.yzx.Activity_main;

/**
 * Shows a received group chat message in the status bar; tapping it opens the chat tab
 * (Activity_main's "LIAOTIAN" extra). The settings screen's switches decide whether it is shown
 * (setting_message_type), and whether it rings (setting_message_sound) and vibrates
 * (setting_message_zhengdong).
 */
public class NotificationManagerImpl {
	private static final int NOTIFY_ID = 101;

	public void show(SMessageSqlite sms) {
		Context ctx = AppManger.instant;
		SharedPreferences sp = AppManger.instant.getSp();
		if (!sp.getBoolean("setting_message_type", true)) {
			return;
		}
		boolean sound = sp.getBoolean("setting_message_sound", true);
		boolean zhengdong = sp.getBoolean("setting_message_zhengdong", true);
		String text = "[语音消息]";
		if (Integer.valueOf(StaticValue.TEXT_MESSAGE).equals(sms.getMtype()) && sms.getValue() != null) {
			try {
				text = new String(sms.getValue(), "utf-8");
			} catch (Exception e) {
			}
		}
		Intent intent = new Intent(ctx, Activity_main.class);
		intent.putExtra("LIAOTIAN", "");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A channel's sound and vibration cannot change once made, so each pair of switches
			// has its own channel.
			String id = "message_" + (sound ? 1 : 0) + (zhengdong ? 1 : 0);
			NotificationChannel nc = new NotificationChannel(id, "拼车群组消息", NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound) {
				nc.setSound(null, null);
			}
			nc.enableVibration(zhengdong);
			nm.createNotificationChannel(nc);
			b = new Notification.Builder(ctx, id);
		} else {
			b = new Notification.Builder(ctx);
			b.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (zhengdong ? Notification.DEFAULT_VIBRATE : 0));
		}
		b.setSmallIcon(ctx.getApplicationInfo().icon).setContentTitle("拼车群组新消息").setContentText(text)
				.setTicker(text).setContentIntent(pi).setAutoCancel(true).setWhen(System.currentTimeMillis());
		nm.notify(NOTIFY_ID, b.build());
	}
}
