/*
 * Handles a reply with account credentials. On status 1 it stores the user through MGDatas with
 * true, clears the saved register phone or mail and closes the current activity; other statuses
 * alert msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class PhoneRegisterCallback extends HttpCallback {

	public PhoneRegisterCallback(String url) {
		super(url);
	}

	@Override
	public void doResponse(String json) {
		int status = 0;
		String uname = "";
		String upwd = "";
		int account = 0;
		int bindStatus = -1;
		try {
			JSONObject obj = new JSONObject(json);
			status = obj.getInt("status");
			if (status != 1) {
				String msg = obj.getString("msg");
				Helper.ShowAlert(msg);
				return;
			}
			JSONObject datas = obj.getJSONObject("data");
			uname = datas.getString("uname");
			upwd = datas.getString("upwd");
			// account is an int and is stored as its decimal text, e.g. 10025 becomes "10025".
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
			userinfo.setUserId(account+"");
			userinfo.setFrom(UserType.UT_GARRIVO);
			userinfo.setLoginType(1);
			userinfo.setBindStatus(bindStatus);
			MGDatas.getInstance().addUserInfo(userinfo, true);
			// Cleared only after the user is stored, as in LevelToPhoneCallback.
			MGDatas.getInstance().setRegisterPhoneMail("");
			MGSDK.GetCActivity().finish();
		}

	}

}
