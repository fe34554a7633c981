/*
 * Encodes bytes as standard padded Base64 text through java.util.Base64.
 */
package org.landelin.web.dao;

public class Base64 {

	public static String encodeBase64String(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
