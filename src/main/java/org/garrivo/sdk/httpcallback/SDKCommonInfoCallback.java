/*
 * Applies the SDK start-up configuration from the server and reports the result through onSdkInit,
 * 0 for success and 1 for failure. On status 1 it copies every key of data.feedback into MGDatas'
 * contact-info map. It then replaces Configs.m_loginType with the entries of data.logintype, each
 * stored as a key with an empty value. Only after both sections are applied does it log the init
 * event and report success.
 */
package org.garrivo.sdk.httpcallback;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Configs;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;

public class SDKCommonInfoCallback extends HttpCallback {

    public SDKCommonInfoCallback(String url) {
        super(url);
    }

    @Override
    public void doResponse(String result) {
        System.err.println("SDKCommonInfoCallback:" + result);
        try {
            JSONObject dataJson = new JSONObject(result);
            int status = dataJson.getInt("status");
            // A non-1 status leaves earlier config untouched and reports code 1 to onSdkInit.
            if (status != 1) {
                String info = dataJson.getString("msg");
                Helper.ShowAlert(info);
                MGSDK.GetCallback().onSdkInit(1);
                return;
            } else {
                // Feedback entries are added to the existing map without clearing it first, so a
                // key that the new reply omits keeps its earlier value.
                JSONObject feedbackJson = dataJson.getJSONObject("data").getJSONObject("feedback");
                Iterator<?> it = feedbackJson.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = feedbackJson.getString(key);
                    MGDatas.getInstance().getConcactInfo().put(key, value);
                }

                JSONArray loginTypeArray = dataJson.getJSONObject("data").getJSONArray("logintype");

                // The map is used as a set of login-type names. For example, ["qq","wechat"]
                // leaves the keys qq and wechat, each with an empty value. The array is fetched
                // before the clear, so a missing logintype leaves the old set intact, but a
                // getString failure partway through leaves only the entries added before it.
                Configs.m_loginType.clear();
                for (int i = 0; i < loginTypeArray.length(); i++) {
                    Configs.m_loginType.put(loginTypeArray.getString(i), "");
                }

                MGSDK.logEvent("mgsdkinit", "");
                MGSDK.logEventToAppsflyer("mgsdkinit", "");
                // Reached only after both sections parse; a JSONException anywhere reports code 1.
                MGSDK.GetCallback().onSdkInit(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MGSDK.GetCallback().onSdkInit(1);
        }
    }

}
