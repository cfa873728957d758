/*
 * Handles a reply that returns account credentials as text. On status 1 it stores uname, upwd,
 * account and bindstatus as a UserInfo through MGDatas and closes the current activity; any other
 * status alerts msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class LevelToUserCallback extends HttpCallback {

    public LevelToUserCallback(String url) {
        super(url);
    }

    @Override
    public void doResponse(String json) {
        int status = 0;
        String str = "";
        String uname = "";
        String upwd = "";
        String account = "";
        int bindStatus = -1;
        try {
            JSONObject obj = new JSONObject(json);
            status = obj.getInt("status");
            // msg is required even on success; if it is missing, the data is never read and
            // nothing is stored.
            str = obj.getString("msg");
            if (status != 1) {
                Helper.ShowAlert(str);
                return;
            }
            JSONObject datas = obj.getJSONObject("data");
            uname = datas.getString("uname");
            upwd = datas.getString("upwd");
            // Unlike LevelToPhoneCallback, account is read as a string and stored as it is.
            account = "" + datas.getString("account");
            bindStatus = datas.getInt("bindstatus");
        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
        }
        // Status is 1 here only when every field above parsed; otherwise the catch has reset it to
        // 0.
        if (status == 1) {
            UserInfo userinfo = new UserInfo();
            userinfo.setUserName(uname);
            userinfo.setPassword(upwd);
            userinfo.setUserId(account);
            userinfo.setBindStatus(bindStatus);
            userinfo.setFrom(UserType.UT_GARRIVO);
            userinfo.setLoginType(1);
            // false is passed, as in BindCallback; LoginCallback passes true.
            MGDatas.getInstance().addUserInfo(userinfo, false);
            MGSDK.GetCActivity().finish();
        }
    }

}
