/*
 * WeChat payment built on PaySocialSDKBase. init registers the shared WeChat API through WXUtils.
 * doPay stores the caller's callback as the WXUtils pay callback, builds a PayReq from the order
 * JSON and sends it. The result is not delivered in this class; only send-time failures are
 * reported here, always as code 3.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayPluginSDK extends PaySocialSDKBase {
    
    @Override
    public void init(Activity context, Map<String,String> sdkParams) {
        m_activity = context;
        // Stores whatever m_callback holds on this object at init time; doPay stores the caller's
        // callback again before each payment.
        WXUtils.getInstance().setPayCb(m_callback);
        WXUtils.getInstance().regToWx(m_activity);
    }
    
    @Override
    public void doPay(JSONObject jsonObj,SocialCallbackInterface callback, String billNo,Activity launcheActivity) {
        m_callback = callback;
        WXUtils.getInstance().setPayCb(m_callback);
        
        try {
            System.out.println("wxPay " + jsonObj );
            
            PayReq req = new PayReq();
            // Requires the keys appid, partnerid, prepayid, noncestr, timestamp and sign; any
            // missing key throws JSONException, which sends no request and reports code 3.
            req.appId = jsonObj.getString("appid");
            req.partnerId = jsonObj.getString("partnerid");
            req.prepayId = jsonObj.getString("prepayid");
            req.packageValue = "Sign=WXPay";
            req.nonceStr = jsonObj.getString("noncestr");
            req.timeStamp = jsonObj.getString("timestamp");
            req.sign = jsonObj.getString("sign");
            System.err.println("genPayReq"+req.sign);
            try {
                // getWXAPI returns null if registration failed; the resulting exception is caught,
                // logged and reported as a failure.
                WXUtils.getInstance().getWXAPI().sendReq(req);
            }catch (Exception e) {
                Log.e("sendWeixinReq", "exception："+e.getMessage());
                // Uses the same code 3 as the JSON failure, so callers cannot tell the two
                // failures apart.
                m_callback.onFailure(3, "failure");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            m_callback.onFailure(3, "failure");
        }
    }
    
    @Override
    public boolean checkInstall() {
        // Always false.
        return false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
