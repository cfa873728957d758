/*
 * Handles the reply listing the available payment types. On status 1 it collects data.types into a
 * list of strings and shows the pay page of the current PayActivity with it; any other status
 * alerts msg.
 */
package org.garrivo.sdk.httpcallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.PayActivity;

public class GetPayTypesCallback extends HttpCallback {

    public GetPayTypesCallback(String url) {
        super(url);
    }

    @Override
    public void doResponse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int status = obj.getInt("status");
            String msg = obj.getString("msg");
            if (status == 1) {
                JSONObject data = obj.getJSONObject("data");

                System.out.println("getPayTypes " + json);
                boolean isPayall = data.getBoolean("singlepay");
                // When singlepay is true, nothing is shown and the types array is never read.
                if (isPayall) {
                    return;
                }
                JSONArray typesArray = data.getJSONArray("types");
                PayActivity la = (PayActivity)MGSDK.GetCActivity();
                List<String> paytypelist = new ArrayList<String>();
                // Order is kept, so types ["alipay","weipay"] gives a two-element list with alipay
                // first; an empty array gives an empty list.
                for (int i = 0; i < typesArray.length(); i++) {
                    paytypelist.add(typesArray.getString(i));
                }
                // The null check comes after the list is built, so a missing activity only skips
                // showing the page.
                if (la != null) {
                    la.showPayPage(paytypelist);
                }

            } else {
                Helper.ShowAlert(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
