// Stand-in for the Alipay mobile pay client: it takes the order and nothing is ever paid. The result
// posted to the caller's handler is always a payment cancelled by the user (resultStatus 6001),
// unless a test has set the next result with setNextResult.
package com.alipay.android.app;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	static final String CANCELLED = "resultStatus={6001};memo={用户中途取消支付操作};result={}";

	private static String nextResult;

	/**
	 * Test hook: the next pay() answers this text once, then answers cancelled again.
	 */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	/**
	 * The result arrives later on the handler as a message with the given what and the result
	 * text as obj.
	 */
	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		String result;
		synchronized (MobileSecurePayer.class) {
			result = nextResult == null ? CANCELLED : nextResult;
			nextResult = null;
		}
		handler.sendMessage(handler.obtainMessage(what, result));
		return true;
	}
}
