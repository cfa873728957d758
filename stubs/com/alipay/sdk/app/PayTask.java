package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's pay SDK (a billing service, not available here). payV2 answers unpaid
 * ("6001", the payer left) unless a test's own call to setResultStatus gives the outcome.
 */
public class PayTask {
	public static final String UNPAID = "6001";
	private static volatile String resultStatus = UNPAID;

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus the next payments answer with. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/**
	 * This answers at once with no payment screen, unlike Alipay's payV2, which runs the payment
	 * first.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		String status = resultStatus;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("result", "9000".equals(status) ? orderInfo : "");
		result.put("memo", "");
		return result;
	}
}
