package org.landelin.dabianche.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog that one show() opens and remove() closes.
 */
public class MyProgressDialog {
	private ProgressDialog pd;

	public void show(Context ctx, String message) {
		remove();
		pd = ProgressDialog.show(ctx, "", message, true, true);
	}

	public void remove() {
		if (pd != null && pd.isShowing()) {
			try {
				pd.dismiss();
			} catch (Exception e) {
			}
		}
		pd = null;
	}
}
