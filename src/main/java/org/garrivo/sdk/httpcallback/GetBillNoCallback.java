/*
 * Handles the reply to a bill-number request and starts the payment for it. On status 1 it adds a
 * notify URL to the stored pay parameters, then hands them with data.billno to a handler chosen by
 * paytype.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Configs;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.activities.PayActivity;

public class GetBillNoCallback extends HttpCallback {
    /**
     * Pay parameters given by the caller; doResponse adds mgnotify_url to this same object before
     * passing it on.
     */
    private JSONObject m_payParams;

    public GetBillNoCallback(String url, JSONObject param) {
        super(url);
        m_payParams = param;
    }

    @Override
    public void doResponse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int status = obj.getInt("status");
            if (status == 1) { // 获取账单流水号成功
                // The URL is a plain concatenation of the server URL, the notify action path and
                // the app id.
                m_payParams.put("mgnotify_url", Configs.ServerUrl + Configs.ActionMgNotifyUrl + MGSDK.AppId());
                JSONObject data = obj.getJSONObject("data");
                String paytype = m_payParams.getString("paytype");
                if (paytype.equalsIgnoreCase("weipay")) {
                    Net.getInstance().ActionWxPrePayId(m_payParams, data.getString("billno"));
                } else if (paytype.equalsIgnoreCase("alipay")) {
                    Net.getInstance().ActionAliPayGetOrderInfo(m_payParams, data.getString("billno"));
                } else {
                    PayActivity la = (PayActivity) MGSDK.GetCActivity();
                    la.doPay(m_payParams, data.getString("billno"));
                }
            } else {
                String msg = obj.getString("msg");
                Helper.ShowAlert(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
