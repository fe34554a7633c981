/*
 * Replaces each {i} with String.valueOf(args[i]): format("{0}+{1}", 2, null) gives "2+null".
 * Placeholders without an argument stay.
 */
package org.landelin.web.dao;

public class StringFormat {

	/**
	 * Replaces {0}, {1}... in pattern with the args.
	 */
	public static String format(String pattern, Object... args) {
		String res = pattern;
		for (int i = 0; i < args.length; i++) {
			res = res.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return res;
	}
}
