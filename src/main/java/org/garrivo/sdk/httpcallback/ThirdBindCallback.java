/*
 * Handles the reply to binding a guest to a third-party account and reports to the game through
 * onBindGuest: 0 on success, or 1 with the server message on failure. The third-party id and user
 * type given to the constructor become the stored user's password and source. Unlike the login
 * callbacks, each data field is optional, so a missing field keeps its default, such as bindstatus
 * -1.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class ThirdBindCallback extends HttpCallback {
    /**
     * Third-party id that is stored as the bound user's password.
     */
    private String m_thirdId;
    private UserType m_ut;

    public ThirdBindCallback(String url, String thirdId, UserType ut) {
        super(url);
        m_thirdId = thirdId;
        m_ut = ut;
    }

    @Override
    public void doResponse(String result) {
        String userName = "";
        String userId = "";

        String info = "";

        int status = 0;
        int bindstatus = -1;

        System.err.println("Value:" + result);
        try {
            JSONObject dataJson = new JSONObject(result);
            status = dataJson.getInt("status");
            // Returns at once, so the failure is reported a single time and nothing is stored.
            if (status != 1) {
                info = dataJson.getString("msg");
                MGSDK.GetCallback().onBindGuest(1, info);
                return;
            }
            JSONObject userInfoJson = dataJson.getJSONObject("data");
            if (userInfoJson.has("uname")) {
                userName = userInfoJson.getString("uname");
            }
            if (userInfoJson.has("upwd")) {
                // The password saved below is m_thirdId, not upwd.
                userInfoJson.getString("upwd");
            }
            if (userInfoJson.has("account")) {
                userId = userInfoJson.getString("account");
            }
            if (userInfoJson.has("bindstatus")) {
                bindstatus = userInfoJson.getInt("bindstatus");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
            // info is still empty here, because it is filled only on the non-1 path, which returns
            // before this point. Setting status to 0 stops the success branch from also reporting.
            MGSDK.GetCallback().onBindGuest(1, info);
        }

        if (status == 1) {
            UserInfo userInfo = new UserInfo();
            userInfo.setFrom(m_ut);
            userInfo.setLoginType(1);
            userInfo.setUserId(userId);
            userInfo.setPassword(m_thirdId);
            userInfo.setUserName(userName);
            userInfo.setBindStatus(bindstatus);

            // Stored with false as the second argument, where the login and register callbacks
            // pass true.
            MGDatas.getInstance().addUserInfo(userInfo, false);
            MGSDK.GetCallback().onBindGuest(0, "");
        }
    }
}
