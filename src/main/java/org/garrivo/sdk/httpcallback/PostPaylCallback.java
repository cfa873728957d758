/*
 * Handles the reply to a payment post: on status 1 it logs a purchase event carrying the pay
 * parameters as JSON text, and otherwise it alerts msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.base.PluginAction;

public class PostPaylCallback extends HttpCallback {
    /**
     * Pay parameters given at construction; they are read only for the purchase event.
     */
    private JSONObject m_payParams;

    public PostPaylCallback(String url, JSONObject param) {
        super(url);
        m_payParams = param;
    }

    @Override
    public void doResponse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            System.out.println("PostPayCb " + json);
            int status = obj.getInt("status");
            if (status == 1) {
                PluginAction.logEventByAppfler("purchase", m_payParams.toString());
            } else {
                String msg = obj.getString("msg");
                Helper.ShowAlert(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
