/*
 * Wraps a DatePicker, seeded from the given date, in a confirm/cancel dialog. Confirming packs the
 * picked day into a Message bundle and sends it to the handler; cancelling sends nothing. Callers
 * show it through getAlert.
 */
package org.landelin.dabianche.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog. The picked day goes to the handler as a Calendar under "date".
 */
public class AlertDate {
	private AlertDialog alert;

	public AlertDate(Context ctx, String title, Date date, final Handler handler) {
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		final DatePicker dp = new DatePicker(ctx);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		dp.init(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH), null);
		alert = new AlertDialog.Builder(ctx).setTitle(title).setView(dp)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// Clearing drops the current clock time, so the sent Calendar is the
						// picked day at 00:00:00.000.
						c.clear();
						c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putSerializable("date", c);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", null).create();
	}

	public AlertDialog getAlert() {
		return alert;
	}
}
