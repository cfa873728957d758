/*
 * Completes a WeChat payment request. On status 1 it copies the signed fields from the reply's
 * data into the pay parameters given to the constructor, then passes them with billno to
 * PayActivity.doPay. A non-1 status shows the server message, and any parse error shows the
 * err_1003 string.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.R;
import org.garrivo.sdk.activities.PayActivity;

public class WxPrepayIdCallback extends HttpCallback {
    /**
     * The caller's parameter object, filled in place with the server's fields before payment.
     */
    private JSONObject m_payParams;

    public WxPrepayIdCallback(String url,JSONObject payParams) {
        super(url);
        m_payParams=payParams;
    }

    @Override
    public void doResponse(String result) {
        System.out.println("doResponse "+result);
        try {
            JSONObject dataJson = new JSONObject(result);
            int status = dataJson.getInt("status");
            String info = dataJson.getString("msg");
            if (status == 1) {
                JSONObject payParams = dataJson.getJSONObject("data");
                // get keeps each value's JSON type. A missing key throws, so doPay is not called,
                // but keys already copied stay in m_payParams.
                m_payParams.put("timestamp", payParams.get("timestamp"));
                m_payParams.put("appid", payParams.get("appid"));
                m_payParams.put("partnerid", payParams.get("partnerid"));
                m_payParams.put("prepayid", payParams.get("prepayid"));
                m_payParams.put("noncestr", payParams.get("noncestr"));
                m_payParams.put("package", payParams.get("package"));
                m_payParams.put("sign", payParams.get("sign"));

                // The current activity must be a PayActivity for this cast.
                PayActivity la = (PayActivity)MGSDK.GetCActivity();
                la.doPay(m_payParams,payParams.getString("billno"));
            } else {
                Helper.ShowAlert(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Helper.ShowAlert(MGSDK.getActivity().getString(R.string.err_1003));
        }
    }

}
