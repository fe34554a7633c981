package org.landelin.dabianche.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Asks whether a map point is the start or the end: "action" 1 is the start, 2 the end.
 */
public class MyStartEndAlert {
	private AlertDialog alert;

	public MyStartEndAlert(Context ctx, String title, final Handler handler) {
		alert = new AlertDialog.Builder(ctx).setTitle(title)
				.setItems(new String[] { "设为起点", "设为终点" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("action", which + 1);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", null).create();
	}

	public AlertDialog getAlert() {
		return alert;
	}
}
