/*
 * Forwards the reply to a bind-code request to the current activity, which must be a LoginActivity
 * for the cast to hold.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.LoginActivity;

public class GetBindCodeCallback extends HttpCallback {

	public GetBindCodeCallback(String url) {
		super(url);
	}

	@Override
	public void doResponse(String json) {
		System.err.println("GetBindCodeCallback:" + json);
		int status = -1;
		String msg = "";

		try {
			JSONObject obj = new JSONObject(json);
			status = obj.getInt("status");
			msg = obj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even when parsing fails, then with status -1 and an empty msg, unless status was
		// read before the failure.
		LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
		la.ActionResultGetBindCode(status, msg);
	}

}
