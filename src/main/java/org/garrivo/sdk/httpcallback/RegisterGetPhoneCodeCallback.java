/*
 * Hides the progress indicator and passes the server's status and message for a register
 * phone-code request to the current LoginActivity.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.LoginActivity;

public class RegisterGetPhoneCodeCallback extends HttpCallback {

    public RegisterGetPhoneCodeCallback(String url) {
        super(url);
    }

    @Override
    public void doResponse(String result) {
        System.err.println("RegisterGetPhoneCodeCallback:" + result);
        MGSDK.HideProgress();
        // If the body cannot be parsed, actionResultRegisterGetCode receives -1 and an empty
        // message. If only msg is missing, the parsed status goes through with an empty message.
        int status = -1;
        String info = "";

        try {
            JSONObject dataJson = new JSONObject(result);
            status = dataJson.getInt("status");
            info = dataJson.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoginActivity la = (LoginActivity) MGSDK.GetCActivity();
        la.actionResultRegisterGetCode(status, info);
    }

}
