package org.landelin.web.dao;

import java.util.LinkedHashMap;
import java.util.Map;

public class StaticValue {

	/** SMessage.mtype of a text message */
	public static final int TEXT_MESSAGE = 101;

	/** SMessage.mtype of a voice message */
	public static final int SOUND_MESSAGE = 104;

	/** bank code -> bank name, in the order shown */
	public static final Map<String, String> BANK_CODE = new LinkedHashMap<String, String>();

	static {
		BANK_CODE.put("ICBC", "中国工商银行");
		BANK_CODE.put("ABC", "中国农业银行");
		BANK_CODE.put("BOC", "中国银行");
		BANK_CODE.put("CCB", "中国建设银行");
		BANK_CODE.put("BOCOM", "交通银行");
		BANK_CODE.put("CMB", "招商银行");
	}
}
