/*
 * Shows a two-item list dialog and sends the chosen item to the handler as a Message; cancelling
 * sends nothing.
 */
package org.landelin.dabianche.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Where a picture comes from: "key" 1 is the gallery, 2 the camera.
 */
public class AlertSelectImg {
	private AlertDialog alert;

	public AlertSelectImg(Context ctx, String title, final Handler handler) {
		alert = new AlertDialog.Builder(ctx).setTitle(title)
				.setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						Bundle b = new Bundle();
						// which is the zero-based row, so the first item sends 1 and the second 2.
						b.putInt("key", which + 1);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", null).create();
	}

	public AlertDialog getAlert() {
		return alert;
	}
}
