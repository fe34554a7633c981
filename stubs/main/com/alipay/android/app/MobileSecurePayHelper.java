// Stand-in for the Alipay mobile pay client's installer check: the pay component always counts as installed.
package com.alipay.android.app;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
