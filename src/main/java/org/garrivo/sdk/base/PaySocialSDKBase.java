/*
 * Base type for pay plugins, with every method a no-op default. PayPluginAction instantiates
 * subclasses by reflection, calls init once, later sets m_activity directly, and calls doPay and
 * onActivityResult.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

public class PaySocialSDKBase 
{
	public String TAGNAME = "PaySocialSDKBase";
	public Activity					m_activity = null;
	public SocialCallbackInterface	m_callback = null;

	public void init(Activity context, Map<String ,String> sdkParams){}
	public void doPay(JSONObject jsonObj, SocialCallbackInterface callback, String billNo,Activity launcheActivity){}
	public boolean checkInstall(){return false;}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
