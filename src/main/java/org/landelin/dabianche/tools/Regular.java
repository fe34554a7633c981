package org.landelin.dabianche.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Input format checks, and the count badge drawn on a tab button.
 */
public class Regular {

	/**
	 * Chinese mobile number: 11 digits starting with 1.
	 */
	public static boolean checkCellPhone(String s) {
		return s.matches("1\\d{10}");
	}

	public static boolean checkEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * Chinese characters only, min to max of them.
	 */
	public static boolean checkUsername(String s, int min, int max) {
		return s.matches("[\\u4e00-\\u9fa5]{" + min + "," + max + "}");
	}

	/**
	 * 18-character ID: 17 digits, then a digit or X.
	 */
	public static boolean checkIdCard(String s) {
		return s.matches("\\d{17}[\\dXx]");
	}

	/**
	 * A tab-sized transparent picture with a red dot holding the count in its top right corner;
	 * Activity_main sets it as the tab button's background.
	 */
	public static Bitmap getBitmapOnMessage(Context ctx, int count) {
		float d = ctx.getResources().getDisplayMetrics().density;
		int w = Math.max(ctx.getResources().getDisplayMetrics().widthPixels / 5, (int) (48 * d));
		int h = (int) (50 * d);
		float r = 10 * d;
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.RED);
		c.drawCircle(w - r - 2 * d, r + 2 * d, r, p);
		p.setColor(Color.WHITE);
		p.setTextSize(12 * d);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText(String.valueOf(count), w - r - 2 * d, r + 2 * d - (p.ascent() + p.descent()) / 2, p);
		return bm;
	}
}
