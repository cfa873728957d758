/*
 * Handles the server reply to a third-party login. On status 1 it stores a UserInfo built from
 * data.uname and data.account, using the constructor's third-party id as password, the given
 * UserType as source and bind status 1. It then finishes the current activity if there is one and
 * logs a success event for the provider. On failure it logs a provider error event with the server
 * message, and a non-1 status also shows that message in an alert. A UserType other than the five
 * checked logs no event.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class ThirdLoginCallback extends HttpCallback {
    /**
     * Third-party id that is stored as the user's password.
     */
    private String m_thirdId;
    private UserType m_ut;

    public ThirdLoginCallback(String url, String thirdId, UserType ut) {
        super(url);
        m_thirdId = thirdId;
        m_ut = ut;
    }

    @Override
    public void doResponse(String result) {
        System.out.println("doResponse " + result);
        String userName = "";
        String pwd = "";
        String userId = "";
        String info = "";

        int status = 0;
        try {
            JSONObject dataJson = new JSONObject(result);
            status = dataJson.getInt("status");
            // msg is read before the status check, so a reply without msg counts as a failure even
            // when status is 1.
            info = dataJson.getString("msg");
            if (status != 1) {
                Helper.ShowAlert(info);
            }
            // Read even when status is not 1. If data is absent, the exception resets status to 0
            // and the error branch runs as before.
            JSONObject userInfoJson = dataJson.getJSONObject("data");
            userName = userInfoJson.getString("uname");
            pwd = m_thirdId;
            userId = userInfoJson.getString("account");
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error counts as a failure, so no account with empty fields is stored.
            status = 0;
        }

        if (status == 1) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserName(userName);
            userInfo.setPassword(pwd);
            userInfo.setUserId(userId);

            userInfo.setFrom(m_ut);
            userInfo.setLoginType(1);
            // Bind status is fixed at 1 for third-party logins instead of being read from the
            // reply.
            userInfo.setBindStatus(1);

            MGDatas.getInstance().addUserInfo(userInfo, true);
            // Guarded because GetCActivity can return null here; the account is already stored
            // before the activity is finished.
            if (MGSDK.GetCActivity() != null) {
                MGSDK.GetCActivity().finish();
            }

            if (m_ut == UserType.UT_QQ) {
                MGSDK.logEvent("mgsdk_user_third_qq", userId);
            } else if (m_ut == UserType.UT_WECHAT) {
                MGSDK.logEvent("mgsdk_user_third_wechat", userId);
            } else if (m_ut == UserType.UT_SINAWEIBO) {
                MGSDK.logEvent("mgsdk_user_third_weibo", userId);
            } else if (m_ut == UserType.UT_FACEBOOK) {
                MGSDK.logEvent("mgsdk_user_third_fb", userId);
            } else if (m_ut == UserType.UT_GOOGLEPLUS) {
                MGSDK.logEvent("mgsdk_user_third_google", userId);
            }
        } else {

            // info is empty when parsing failed before msg was read, so the error event then
            // carries an empty value.
            if (m_ut == UserType.UT_QQ) {
                MGSDK.logEvent("mgsdk_user_third_qq_err", info);
            } else if (m_ut == UserType.UT_WECHAT) {
                MGSDK.logEvent("mgsdk_user_third_wechat_err", info);
            } else if (m_ut == UserType.UT_SINAWEIBO) {
                MGSDK.logEvent("mgsdk_user_third_weibo_err", info);
            } else if (m_ut == UserType.UT_FACEBOOK) {
                MGSDK.logEvent("mgsdk_user_third_fb_err", info);
            } else if (m_ut == UserType.UT_GOOGLEPLUS) {
                MGSDK.logEvent("mgsdk_user_third_google_err", info);
            }
        }
    }

}
