/*
 * Rounds a decimal string to two places, halves up: "12.345" gives "12.35" and "7" gives "7.00".
 */
package org.landelin.web.dao;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatUtils {

	/**
	 * Money with two decimals: "12.5" -> "12.50".
	 */
	public static String format(String value) {
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
