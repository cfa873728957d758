/*
 * Base type for the plugins that PluginAction loads by class name. Every method is a no-op or
 * returns false or an empty string, so PluginAction can call any method on any loaded plugin, and
 * a subclass overrides only what its platform supports. Subclasses set m_activity and m_callback
 * themselves.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class SocialSDKBase {

    public String TAGNAME = "SocialSDKBase";
    public SocialCallbackInterface m_callback = null;
    public Activity m_activity = null;

    public void init(Activity context, Map<String,String> sdkParams){}
	public void login(SocialCallbackInterface callback,Activity launchActivity){}
	public void logout(SocialCallbackInterface callback){}
	public boolean checkInstall(){ return false; }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
	
    public String getFlyerId(){
        return "";
    }
    
    public String getGaid(){
        return "";
    }
    
    public void logEventByAppfler(String strAction, String strEvent){
    	
    }
    
    public void share(String json, SocialCallbackInterface callback){
    	
    }
}
