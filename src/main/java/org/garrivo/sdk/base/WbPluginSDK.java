/*
 * Weibo single sign-on login behind SocialSDKBase. init builds a static AuthInfo from wbAppKey,
 * wbUrl and a fixed scope list, plus a static SsoHandler. login stores the callback and starts
 * authorize. onActivityResult hands the result to the SsoHandler, which calls mAuthListener to
 * report uid and token, or failure codes 1 and 2.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Map;

public class WbPluginSDK extends SocialSDKBase{

	/**
	 * Static and assigned only in init, so login needs init to have run first.
	 */
	private static AuthInfo mAuthInfo = null;
	private static SsoHandler mSsoHandler = null;
	
	@Override
	public void init(Activity context, Map<String,String> sdkParams) {
		TAGNAME = "WbPluginSDK";
		Log.i(TAGNAME, "start init weibo");
		m_activity = context;
		mAuthInfo = new AuthInfo(m_activity, sdkParams.get("wbAppKey"),
				sdkParams.get("wbUrl"), "email,invitation_write,direct_messages_read,follow_app_official_microblog,direct_messages_write,statuses_to_me_read");
		mSsoHandler = new SsoHandler(m_activity, mAuthInfo);
		
	}

	@Override
	public void login(SocialCallbackInterface callback, Activity launchActivity) {
		Log.i(TAGNAME, "weibo login");
		m_callback = callback;
		mSsoHandler.authorize(mAuthListener);
	}

	@Override
	public void logout(SocialCallbackInterface callback) {
	}

	@Override
	public boolean checkInstall() {
		// Always true, regardless of whether any Weibo app is present.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAGNAME, "weibo onActivityResult");
		if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	
	private WeiboAuthListener mAuthListener = new WeiboAuthListener() {

		@Override
		public void onComplete(Bundle values) {
				// 从 Bundle 中解析 Token
	        	Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	            // The uid is reported as value1 and the token as value2, the same order
	            // QQPluginSDK uses for openid and access token.
	            String openId = mAccessToken.getUid();
	            String accessToken = mAccessToken.getToken();
	            m_callback.onSuccess(0, openId, accessToken);
		}

		@Override
		public void onWeiboException(WeiboException e) {
	    		// The exception's details are dropped; the caller always gets code 1 with a fixed
	    		// message.
	    		m_callback.onFailure(1, "登录失败");
		}

		@Override
		public void onCancel() {
				m_callback.onFailure(2, "取消登录");
			}
	};

}
