// Stand-in for Baidu's statistics SDK (page timing): every call does nothing, nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
