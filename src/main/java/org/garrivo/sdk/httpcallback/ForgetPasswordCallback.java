/*
 * Handles the reply to a password reset. On status 1 it stores the returned account as a UserInfo,
 * clears the saved forget-password phone or mail and closes the current activity.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class ForgetPasswordCallback extends HttpCallback {

	public ForgetPasswordCallback(String url) {
		super(url);
	}

	@Override
	public void doResponse(String json) {
		String str = "";
		int status = 0;
		String uname = "";
		String upwd = "";
		int account = 0;
		int bindStatus = -1;
		try {
			JSONObject obj = new JSONObject(json);
			status = obj.getInt("status");
			if (obj.has("msg")) {
				str = obj.getString("msg");
			}
			// A status other than 1 alerts here and returns, so the else branch below is reached
			// only through a JSONException; str then holds msg if it was read, or an empty string
			// if it was not.
			if (status != 1) {
				Helper.ShowAlert(str);
				return;
			}
			JSONObject datas = obj.getJSONObject("data");
			uname = datas.getString("uname");
			upwd = datas.getString("upwd");
			// account is read as an int, so a non-numeric or too-large id throws and nothing is
			// stored.
			account = datas.getInt("account");
			bindStatus = datas.getInt("bindstatus");
		} catch (JSONException e) {
			e.printStackTrace();
			status = 0;
		}
		if (status == 1) {
			UserInfo userinfo = new UserInfo();
			userinfo.setUserName(uname);
			userinfo.setPassword(upwd);
			// Concatenation turns the int id into text, e.g. 10025 gives "10025".
			userinfo.setUserId(account+"");
			userinfo.setFrom(UserType.UT_GARRIVO);
			userinfo.setLoginType(1);
			userinfo.setBindStatus(bindStatus);
			MGDatas.getInstance().addUserInfo(userinfo, false);
			MGDatas.getInstance().setForgetBindPhoneMail("");
			MGSDK.GetCActivity().finish();
		} else {
			Helper.ShowAlert(str);
		}
	}

}
