/*
 * Handles the reply to a phone-or-mail lookup. On status 1 it passes data.phonemail to the current
 * LoginActivity, any other status alerts msg, and a parse error only prints a stack trace.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.LoginActivity;

public class GetPhoneMailCallback extends HttpCallback {

	public GetPhoneMailCallback(String url) {
		super(url);
	}

	@Override
	public void doResponse(String json) {
		System.err.println("GetPhoneMailCallback:" + json);

		try {
			JSONObject obj = new JSONObject(json);
			int status = obj.getInt("status");
			// msg is required even when status is 1; without it the JSONException skips the
			// activity call.
			String msg = obj.getString("msg");

			if (status == 1) {
				JSONObject datas = obj.getJSONObject("data");
				LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
				la.actionResultGetPhoneMail(status, datas.getString("phonemail"));	
			} else {
				Helper.ShowAlert(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

}
