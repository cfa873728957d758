/*
 * Handles the reply to a request for a password-reset code: status 1 passes status and msg to the
 * current LoginActivity, and any other status shows msg as an alert.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.LoginActivity;

public class ForgetPasswordCodeCallback extends HttpCallback{

	public ForgetPasswordCodeCallback(String url) {
		super(url);
	}

	@Override
	public void doResponse(String json) {
		System.err.println("ForgetPasswordCodeCallback:" + json);
		try {
			JSONObject obj = new JSONObject(json);
			int status = obj.getInt("status");
			String msg = obj.getString("msg");

			if (status == 1) {
				// The current activity must be a LoginActivity here, or the cast throws.
				LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
				la.actionResultForgetPasswordCode(status, msg);	
			} else {
				Helper.ShowAlert(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

}
