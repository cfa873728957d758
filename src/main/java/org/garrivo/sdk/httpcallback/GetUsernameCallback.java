/*
 * Handles the reply to a username lookup: on status 1 it passes data.uname to the current
 * LoginActivity, and any other status alerts msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.LoginActivity;

public class GetUsernameCallback extends HttpCallback {

	public GetUsernameCallback(String url) {
		super(url);
	}

	@Override
	public void doResponse(String json) {
		System.err.println("GetUsernameCallback:" + json);

		try {
			JSONObject obj = new JSONObject(json);
			int status = obj.getInt("status");
			String msg = obj.getString("msg");

			if (status == 1) {
				// data is read as a string and parsed as its own JSON object, from which uname is
				// taken.
				String usernames = obj.getString("data");
				JSONObject datas = new JSONObject(usernames);
				LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
				la.actionResultGetUsername(status, datas.getString("uname"));	
			} else {
				Helper.ShowAlert(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

}
