/*
 * Wraps a 24-hour TimePicker seeded with hour and minute in a confirm/cancel dialog; confirming
 * sends the picked time plus the caller's res_code, so one handler can tell several pickers apart.
 */
package org.landelin.dabianche.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TimePicker;

/**
 * Time picker dialog. The handler gets "str" (HH:mm) and the caller's "res_code".
 */
public class AlertTime {
	private AlertDialog alert;

	public AlertTime(Context ctx, String title, int hour, int minute, final int res_code, final Handler handler) {
		final TimePicker tp = new TimePicker(ctx);
		tp.setIs24HourView(true);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		alert = new AlertDialog.Builder(ctx).setTitle(title).setView(tp)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						Bundle b = new Bundle();
						// %02d pads each part to two digits, e.g. 7 hours 5 minutes gives "07:05".
						b.putString("str", String.format("%02d:%02d", tp.getCurrentHour(), tp.getCurrentMinute()));
						b.putInt("res_code", res_code);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", null).create();
	}

	public AlertDialog getAlert() {
		return alert;
	}
}
