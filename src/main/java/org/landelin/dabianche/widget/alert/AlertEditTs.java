/*
 * Wraps an EditText prefilled with text in a confirm/cancel dialog; confirming sends the field's
 * text to the handler in a new Message, and cancelling sends nothing.
 */
package org.landelin.dabianche.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

/**
 * A text input dialog. The typed text goes to the handler under "value".
 */
public class AlertEditTs {
	private AlertDialog alert;

	public AlertEditTs(Context ctx, String title, String text, final Handler handler) {
		final EditText et = new EditText(ctx);
		et.setText(text);
		alert = new AlertDialog.Builder(ctx).setTitle(title).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						Bundle b = new Bundle();
						// Read at click time, so edits made in the dialog are sent; an empty field
						// sends an empty string.
						b.putString("value", et.getText().toString());
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", null).create();
	}

	public AlertDialog getAlert() {
		return alert;
	}
}
