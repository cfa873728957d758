/*
 * Wraps the Tencent QQ login SDK behind SocialSDKBase. init creates a static Tencent instance from
 * the app id. login stores the caller's callback and starts Tencent login with the shared
 * listener. onActivityResult passes result data back into that same listener, which reports code 0
 * with openid and access token, 1 on error or an unreadable response, and 2 on cancel.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQPluginSDK extends SocialSDKBase{
    
    /**
     * Static, so it is shared by all instances; login and logout use it, so init must run first.
     */
    public static Tencent m_tencent = null;
    @Override
    public void init(Activity context, Map<String,String> sdkParams) {
        TAGNAME = "QQPluginSDK";
        m_activity = context;
        m_callback = null;
        // Requires qqAppId to be present and at least two characters long; the first two
        // characters are dropped, so "ab123" becomes "123".
        String strAppId = sdkParams.get("qqAppId").substring(2);
        Log.i(TAGNAME, "init QQ with activity "+strAppId);
        m_tencent = Tencent.createInstance(strAppId, m_activity);
    }
    
    @Override
    public void login(SocialCallbackInterface callback,Activity launchActivity) {
        // Stored so that the listener, which fires later, reports to this caller; a newer login
        // replaces it.
        m_callback = callback;
        
        m_tencent.login(launchActivity, "all", listener);
    }
    
    @Override
    public void logout(SocialCallbackInterface callback) {
        m_tencent.logout(m_activity);
        // Success is reported immediately with code 0 and two empty strings.
        callback.onSuccess(0, "", "");
    }
    
    @Override
    public boolean checkInstall() {
        // Always true, regardless of the device.
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forward results of the Tencent login/API requests
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode,resultCode,data,listener);
        }
    }
    
    IUiListener listener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            m_callback.onFailure(1, e.errorMessage);
        }
        
        @Override
        public void onComplete(Object response) {
            Log.i(TAGNAME, response.toString());
            // The response is treated as a JSONObject, and a missing openid or access_token key
            // turns into failure code 1.
            JSONObject json = (JSONObject)response;
            try {
                String openId = json.getString("openid");
                String accessToken = json.getString("access_token");
                m_callback.onSuccess(0, openId, accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
                m_callback.onFailure(1, "登录失败");
            }
        }
        
        @Override
        public void onCancel() {
            m_callback.onFailure(2, "取消登录");
        }
    };
}
