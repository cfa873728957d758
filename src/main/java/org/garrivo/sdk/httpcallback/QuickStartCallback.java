/*
 * Handles the server reply to a quick-start guest request. doResponse parses the JSON body and, on
 * status 1, builds a UserInfo from uname, upwd and account and stores it through MGDatas as a
 * guest. It then either reports success to the game's onLogin and closes the current activity, or
 * calls the LoginActivity success page, depending on isAutoCreateGuest. onFailure and the
 * failed-reply path report to the game only when auto-create is on; otherwise the LoginActivity
 * stays open. Each path casts MGSDK.GetCActivity() to LoginActivity, so that must be the current
 * activity when a reply or failure arrives.
 */
package org.garrivo.sdk.httpcallback;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.ErrorCode;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.NetActionCode;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;
import org.garrivo.sdk.activities.LoginActivity;

public class QuickStartCallback extends HttpCallback {

    public QuickStartCallback(String url) {
        super(url);
        // Sets the action code on the base HttpCallback so this request is marked as a quick
        // start.
        super.setActionCode(NetActionCode.Action_QuickStart);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Base failure handling runs first. The login-failed report below goes out only for an
        // auto-created guest; otherwise nothing more is done here and the LoginActivity stays
        // open.
        super.onFailure(call, e);
        LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
        if (la.isAutoCreateGuest()) {
            MGSDK.logEvent("mgsdk_login_end_ERROR_CODE_LOGIN_FAILED", "");
            MGSDK.logEventToAppsflyer("mgsdk_login_end_ERROR_CODE_LOGIN_FAILED", "");
            // The login-failed code goes to onLogin; the activity is then closed so control returns
            // to the game.
            MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_LOGIN_FAILED, "");

            MGSDK.GetCActivity().finish();
        }
    }

    @Override
    public void doResponse(String result) {
        String userName = "";
        String pwd = "";
        String userId = "";

        String info = "";

        // Stays 0 until the server's status is read, so a body that fails to parse before that
        // point counts as a failure.
        int status = 0;

        // No login time is read from the reply, so the stored guest always gets 0.
        long loginTime = 0L;
        try {
            JSONObject dataJson = new JSONObject(result);
            status = dataJson.getInt("status");
            // A non-1 status shows the server message; nothing is stored and the failure is
            // reported below.
            if (status != 1) {
                info = dataJson.getString("msg");
                Helper.ShowAlert(info);
            }
            // The data fields are read even when status is not 1. A missing field throws and the
            // catch sets status to 0, and in both cases the else branch below runs.
            JSONObject userInfoJson = dataJson.getJSONObject("data");
            userName = userInfoJson.getString("uname");
            pwd = userInfoJson.getString("upwd");
            userId = userInfoJson.getString("account");
            // read only to check that the fields are present
            userInfoJson.getInt("status");
            userInfoJson.getInt("bindstatus");
        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
        }

        // A field that fails to parse counts as a failure, so no partly filled guest is stored.
        if (status == 1) {
            UserInfo userInfo = new UserInfo();
            userInfo.setPassword(pwd);
            userInfo.setUserName(userName);
            userInfo.setUserId(userId);

            // Login type 2 marks a guest created here; the register and third-party callbacks in
            // this package use 1.
            userInfo.setLoginType(2);
            userInfo.setFrom(UserType.UT_GARRIVO);
            userInfo.setLoginTime(loginTime);

            MGDatas.getInstance().addUserInfoByGuest(userInfo);

            LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
            if (la.isAutoCreateGuest()) {
                MGSDK.logEvent("mgsdk_login_end", "");
                MGSDK.logEventToAppsflyer("mgsdk_login_end", "");
                MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_SUCCEEDED, userInfo.getUserId());
                MGSDK.GetCActivity().finish();
            } else {
                // When the guest was not auto-created, LoginActivity shows its own quick-start
                // success page and the activity is not finished.
                la.PageQuickStartSucceeded();
            }

            // Logged on both branches, after the activity has been finished or its page changed.
            MGSDK.logEvent("mgsdk_user_guest", userId);
        } else {
            MGSDK.logEvent("mgsdk_user_guest_err", info);

            LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
            if (la.isAutoCreateGuest()) {
                MGSDK.logEvent("mgsdk_login_end_ERROR_CODE_LOGIN_FAILED", "");
                MGSDK.logEventToAppsflyer("mgsdk_login_end_ERROR_CODE_LOGIN_FAILED", "");
                MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_LOGIN_FAILED, "");
                MGSDK.GetCActivity().finish();
            }
        }
    }
}
