/*
 * Handles the reply to account registration. On status 1 it builds a UserInfo from uname, upwd, a
 * numeric account and bindstatus. It then either keeps the user as a guest and asks LoginActivity
 * to start binding, or stores it as a full account, and logs a register event. A non-1 status
 * shows the server message and returns with no event; a parse error logs the error event with an
 * empty message.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;
import org.garrivo.sdk.activities.LoginActivity;

public class UserRegisterCallback extends HttpCallback {

    public UserRegisterCallback(String url) {
        super(url);
    }

    @Override
    public void doResponse(String result) {
        String userName = "";
        String pwd = "";
        // Unlike the other callbacks, account is read as an int and turned into a string when
        // stored. A value that getInt cannot read throws and counts as a failure.
        int userId = 0;

        String info = "";

        int status = 0;
        // Starts at -1, but a successful parse always overwrites it from bindstatus, so the guest
        // branch runs only when the server itself sends -1.
        int bindstatus = -1;

        try {
            JSONObject dataJson = new JSONObject(result);
            status = dataJson.getInt("status");
            if (status != 1) {
                info = dataJson.getString("msg");
                Helper.ShowAlert(info);
                // Because of this return, the mgsdk_user_register_err event below is logged only
                // for parse errors, with info still empty.
                return;
            }
            JSONObject userInfoJson = dataJson.getJSONObject("data");
            userName = userInfoJson.getString("uname");
            pwd = userInfoJson.getString("upwd");
            userId = userInfoJson.getInt("account");
            bindstatus = userInfoJson.getInt("bindstatus");
        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
        }

        if (status == 1) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserName(userName);
            userInfo.setPassword(pwd);
            userInfo.setUserId(userId + "");

            userInfo.setFrom(UserType.UT_GARRIVO);
            userInfo.setLoginType(1);
            userInfo.setBindStatus(bindstatus);

            // -1 means the account is not bound yet; it is then kept as a guest and the user is
            // asked to bind it.
            if (bindstatus == -1) {
                MGDatas.getInstance().addUserInfoByGuest(userInfo);

                LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
                // The cast requires the current activity to be a LoginActivity when an unbound
                // account comes back.
                la.actionNeedBind(null);
            } else {
                MGDatas.getInstance().addUserInfo(userInfo, true);
            }

            MGSDK.logEvent("mgsdk_user_register", String.valueOf(userId));
        } else {
            MGSDK.logEvent("mgsdk_user_register_err", info);
        }
    }
}
