// Stand-in for the Alipay mobile pay client's result checker. The stand-in holds no Alipay public key,
// so a result that carries signed content (or claims success, 9000) cannot be verified and its sign
// check fails; a result with nothing signed (as a cancelled payment) has no sign to fail.
package com.alipay.android.app;

public class ResultChecker {

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/**
	 * @return 1 when the sign check fails, 0 when there is nothing signed to check.
	 */
	public int checkSign() {
		String result = between("result={", "}");
		String status = between("resultStatus={", "}");
		if ((result != null && result.length() > 0) || "9000".equals(status))
			return 1;
		return 0;
	}

	private String between(String start, String end) {
		int i = content.indexOf(start);
		if (i < 0)
			return null;
		i += start.length();
		int j = content.indexOf(end, i);
		return j < 0 ? content.substring(i) : content.substring(i, j);
	}
}
