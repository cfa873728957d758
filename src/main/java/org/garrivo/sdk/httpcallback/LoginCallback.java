/*
 * Handles the login reply. On status 1 it builds a UserInfo from whichever data fields are
 * present, stores it through MGDatas with true as the second argument, and closes the current
 * activity if there is one; other statuses alert msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class LoginCallback extends HttpCallback {
    public LoginCallback(String url) {
        super(url);
    }

    @Override
    public void doResponse(String json) {
        int status = 0;
        String uname = "";
        String upwd = "";
        String account = "";
        int bindStatus = -1;
        // The login type defaults to 1 and is replaced by data.status when present, e.g. a
        // data.status of 2 stores login type 2.
        int loginType = 1;

        try {
            JSONObject obj = new JSONObject(json);
            // This top-level status decides success; it is separate from the data.status read
            // below.
            status = obj.getInt("status");
            if (status != 1) {
                Helper.ShowAlert(obj.getString("msg"));
                return;
            }
            JSONObject datas = obj.getJSONObject("data");
            if (datas.has("uname")) {
                uname = datas.getString("uname");
            }
            if (datas.has("upwd")) {
                upwd = datas.getString("upwd");
            }
            if (datas.has("account")) {
                account = datas.getString("account");
            }
            if (datas.has("bindstatus")) {
                bindStatus = datas.getInt("bindstatus");
            }
            if (datas.has("status")) {
                loginType = datas.getInt("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
        }
        if (status == 1) {
            UserInfo userinfo = new UserInfo();
            userinfo.setFrom(UserType.UT_GARRIVO);
            userinfo.setLoginType(loginType);
            userinfo.setUserId(account);
            userinfo.setPassword(upwd);
            userinfo.setUserName(uname);
            userinfo.setBindStatus(bindStatus);
            MGDatas.getInstance().addUserInfo(userinfo, true);

            // Checked for null here, unlike the other account callbacks, so a reply that arrives
            // when GetCActivity returns null still stores the user.
            if (MGSDK.GetCActivity() != null) {
                MGSDK.GetCActivity().finish();
            }
        }
    }
}
