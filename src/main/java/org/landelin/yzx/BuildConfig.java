package org.landelin.yzx;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
