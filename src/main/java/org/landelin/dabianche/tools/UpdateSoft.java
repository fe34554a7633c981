/*
 * Shows a dialog with the update text. Its only button closes the dialog and sends the handler a
 * Message whose data holds key = 1, and what happens next is left to the handler.
 */
package org.landelin.dabianche.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the user a newer version exists. Going on sends key 1 to the handler.
 */
public class UpdateSoft {
	private Context ctx;
	private String updateText;
	private Handler handler;

	public UpdateSoft(Context ctx, String updateText, Handler handler) {
		this.ctx = ctx;
		this.updateText = updateText;
		this.handler = handler;
	}

	public void checkUpdateInfo() {
		// setCancelable(false) blocks back and outside taps, so the button is the only way to
		// close the dialog and every close sends the message.
		new AlertDialog.Builder(ctx).setTitle("软件版本更新").setMessage(updateText).setCancelable(false)
				.setPositiveButton("继续使用", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("key", 1);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}).show();
	}
}
