/*
 * Shows the seven days as a multi-choice dialog preselected from the caller's day strings. The
 * checked array is shared state: it seeds the list, each click updates it, and confirm turns its
 * true entries back into index strings for the handler.
 */
package org.landelin.dabianche.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks days of the week, "0" (Sunday) to "6". The picked days go to the handler as a String
 * array under "value", with the caller's "res_code".
 */
public class AlertWeek {
	private static final String[] DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private AlertDialog alert;

	public AlertWeek(Context ctx, String title, String[] selected, final int res_code, final Handler handler) {
		final boolean[] checked = new boolean[DAYS.length];
		List<String> sel = Arrays.asList(selected);
		for (int i = 0; i < DAYS.length; i++) {
			// Only exact index strings match, so "3" checks 周三 while "03" does not; a null
			// selected throws NullPointerException.
			checked[i] = sel.contains(String.valueOf(i));
		}
		alert = new AlertDialog.Builder(ctx).setTitle(title)
				.setMultiChoiceItems(DAYS, checked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Keeps the array in step with the list, since confirm reads only this
						// array.
						checked[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						List<String> v = new ArrayList<String>();
						// Walks in index order, e.g. checking 周五 then 周一 sends {"1","5"}; no days
						// sends an empty array.
						for (int i = 0; i < checked.length; i++) {
							if (checked[i]) {
								v.add(String.valueOf(i));
							}
						}
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putStringArray("value", v.toArray(new String[v.size()]));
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
