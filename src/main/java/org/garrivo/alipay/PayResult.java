package org.garrivo.alipay;

import java.util.Map;

/**
 * Alipay's answer to payV2: resultStatus ("9000" paid, "8000" waiting for confirmation, anything
 * else not paid) and result (the signed order answer).
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	/**
	 * The getters never return null: a null map or a missing key leaves that field an empty
	 * string.
	 */
	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = valueOf(rawResult, "resultStatus");
			result = valueOf(rawResult, "result");
		}
	}

	private static String valueOf(Map<String, String> rawResult, String key) {
		String value = rawResult.get(key);
		return value == null ? "" : value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
