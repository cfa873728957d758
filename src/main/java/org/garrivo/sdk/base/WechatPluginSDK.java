/*
 * WeChat login through the shared WXUtils handle. init registers the API. login stores the
 * callback as the WXUtils auth callback and sends a SendAuth request with scope snsapi_userinfo.
 * No result handling happens in this class, so the response reaches the caller only through
 * WXUtils.getAuthCb.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Map;

public class WechatPluginSDK extends SocialSDKBase {

	@Override
	public void init(Activity context, Map<String,String> sdkParams) {
		m_activity = context;
		// m_callback is still null from the base class at this point, so this clears any earlier
		// auth callback until login sets one.
		WXUtils.getInstance().setAuthCb(m_callback);
		WXUtils.getInstance().regToWx(m_activity);
	}
	
	@Override
	public void login(SocialCallbackInterface callback, Activity launchActivity) {
		m_callback = callback;
		WXUtils.getInstance().setAuthCb(m_callback);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "garrivo_wx_login";
		WXUtils.getInstance().getWXAPI().sendReq(req);
	}

	@Override
	public void logout(SocialCallbackInterface callback) {
	}

	@Override
	public boolean checkInstall() {
		// Always true, with no check of the device.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

}
