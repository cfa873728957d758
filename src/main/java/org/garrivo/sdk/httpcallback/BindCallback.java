/*
 * Handles the server's reply to a bind request. On a status of 1 it builds a UserInfo from the
 * data object, stores it through MGDatas and closes the current activity. Any other status shows
 * the server's msg as an alert. Each of the four data fields is optional here, unlike the
 * callbacks that read them with no has() check.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class BindCallback extends HttpCallback {

    public BindCallback(String url) {
        super(url);
    }

    @Override
    public void doResponse(String json) {
        int status = 0;
        String uname = "";
        String upwd = "";
        String account = "";
        // -1 marks a reply whose data has no bindstatus; a missing uname, upwd or account stays an
        // empty string.
        int bindStatus = -1;

        try {
            JSONObject obj = new JSONObject(json);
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
        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
        }
        // A parse failure leaves status at 0, so nothing is stored.
        if (status == 1) {
            UserInfo userinfo = new UserInfo();
            userinfo.setFrom(UserType.UT_GARRIVO);
            userinfo.setLoginType(1);
            userinfo.setUserId(account);
            userinfo.setPassword(upwd);
            userinfo.setUserName(uname);
            userinfo.setBindStatus(bindStatus);
            // false is passed here, as in ForgetPasswordCallback and the LevelTo callbacks; the
            // login and register callbacks pass true.
            MGDatas.getInstance().addUserInfo(userinfo, false);

            MGSDK.GetCActivity().finish();
        }
    }
}
