/*
 * Adapts AliPayActivity to the PaySocialSDKBase plugin interface. init copies configuration from
 * sdkParams into AliPayActivity's static fields. doPay creates an AliPayActivity that holds this
 * plugin and starts the request from the order JSON.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.alipay.AliPayActivity;

public class AliPayPluginSDK extends PaySocialSDKBase
{

	public void init(Activity context, Map<String ,String> sdkParams)
	{
		m_activity = context;
		
		AliPayActivity.PARTNER = sdkParams.get("aliPayPartnerId");
		AliPayActivity.SELLER = sdkParams.get("aliPaySellerId");
		AliPayActivity.RSA_PRIVATE = sdkParams.get("aliPayKey");
		AliPayActivity.notify_url = sdkParams.get("aliPay_notiUrl");
		
	}

	@Override
	public void doPay(JSONObject jsonObj, SocialCallbackInterface callback, String billNo,Activity launcheActivity)
	{
		m_callback = callback;
		try {

			System.out.println("AliPay " + jsonObj);
			
			AliPayActivity ac = new AliPayActivity(launcheActivity,this);
			// The per-order "mgnotify_url" overwrites the notify_url set in init, and that value
			// stays in the static field for later orders.
			AliPayActivity.notify_url = jsonObj.getString("mgnotify_url");
			ac.createUrl(jsonObj.getString("billno"), jsonObj.getString("orderinfo"));
		} catch (JSONException e) {
            e.printStackTrace();
            // A missing "mgnotify_url", "billno" or "orderinfo" is reported as failure code 1 with
            // an empty message.
            m_callback.onFailure(1, "");
        }
	}
	
	@Override public boolean checkInstall(){return false;}
	
	@Override	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
