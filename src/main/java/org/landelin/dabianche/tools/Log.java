/*
 * Passes messages to android.util.Log: v and d print only when BuildConfig.DEBUG is on, while e
 * always prints.
 */
package org.landelin.dabianche.tools;

/**
 * Logging through android.util.Log, quiet when BuildConfig.DEBUG is off.
 */
public class Log {
	public static void v(String tag, String msg) {
		if (org.landelin.yzx.BuildConfig.DEBUG)
			android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (org.landelin.yzx.BuildConfig.DEBUG)
			android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		// A Throwable is logged with its full stack trace; any other value goes through
		// String.valueOf, so null prints as "null".
		android.util.Log.e(tag, msg instanceof Throwable ? getStackTraceString((Throwable) msg) : String.valueOf(msg));
	}

	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}
}
