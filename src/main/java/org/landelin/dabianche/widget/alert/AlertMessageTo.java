package org.landelin.dabianche.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows a partner's phone number, with buttons to call him or to write him a text message.
 */
public class AlertMessageTo {
	private AlertDialog alert;

	public AlertMessageTo(final Context ctx, String title, final String phone) {
		alert = new AlertDialog.Builder(ctx).setTitle(title).setMessage(phone)
				.setPositiveButton("打电话", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							ctx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
						} catch (SecurityException e) {
							// Without the call permission the dialer opens with the number.
							ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
						}
					}
				}).setNeutralButton("发短信", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ctx.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
					}
				}).setNegativeButton("取消", null).create();
	}

	public AlertDialog getAlert() {
		return alert;
	}
}
