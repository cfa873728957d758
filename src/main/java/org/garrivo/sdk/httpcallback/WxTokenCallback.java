/*
 * Turns a WeChat token reply into a third-party login. On status 1 the data string is passed to
 * Net.ActionThirdLogin with the type "wechat"; otherwise the server message, or the err_1003
 * string on a parse error, is shown in an alert.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.R;

public class WxTokenCallback extends HttpCallback {

    public WxTokenCallback(String url) {
        super(url);
    }

    @Override
    public void doResponse(String result) {
        System.out.println("doResponse "+result);
        try {
            JSONObject dataJson = new JSONObject(result);
            int status = dataJson.getInt("status");
            // msg is required even on success; without it the err_1003 string is shown and no
            // login starts.
            String info = dataJson.getString("msg");
            if (status == 1) {
                String token=dataJson.getString("data");
                Net.getInstance().ActionThirdLogin(token,"wechat");
            } else {
                Helper.ShowAlert(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Helper.ShowAlert(MGSDK.getActivity().getString(R.string.err_1003));
        }
    }

}
