/*
 * Central static entry point for pluggable social login plugins. Init stores the activity, then
 * loads the QQ, WeChat, Facebook and Google plugins by class name through reflection, each into
 * its own static field. Calling an init method again only rebinds the activity on the plugin it
 * already loaded. Later calls either pick one plugin by login-type constant or go to every loaded
 * plugin. A null field marks a plugin as absent: login and logout then report failure,
 * checkInstall returns false, and the id getters return empty strings.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PluginAction {

	/**
	 * login, logout and checkInstall compare the caller's value against these fields, so changing
	 * a value changes which plugin a given integer selects.
	 */
	public static int LOGIN_TYPE_NONE = 0;
	public static int LOGIN_TYPE_QQ = 1;
	public static int LOGIN_TYPE_WECHAT = 2;
	public static int LOGIN_TYPE_WEIBO = 3;
	public static int LOGIN_FB = 4;
	public static int LOGIN_GP = 5;
	public static String TAGNAME = "PluginAction";
	/**
	 * initQQ and initWeiBo read manifest config through this field rather than through their
	 * argument, so Init assigns it before calling them.
	 */
	public static Activity m_activity = null;
    /**
     * Each plugin field stays null until its class is found and instantiated, and null is what
     * every routing method checks.
     */
    public static SocialSDKBase m_qq = null;
    public static SocialSDKBase m_wechat = null;
    public static SocialSDKBase m_weibo = null;
    public static SocialSDKBase m_fb = null;
    public static SocialSDKBase m_gp = null;
    /**
     * Passed to the Google plugin's init under the key appflyerId, so it must hold the right value
     * before initGp first runs.
     */
    public static String appflyerId = "YOUR_APPSFLYER_DEV_KEY";
    
	/**
	 * Weibo is not initialised here, so LOGIN_TYPE_WEIBO logins report failure until initWeiBo is
	 * called separately.
	 */
	public static void Init(Activity mainActivity){
        Log.i(TAGNAME, "插件开始初始化");
        m_activity = mainActivity;
        
        // Plugins load in this order; a plugin that fails to load does not stop the ones after it.
        PluginAction.initQQ(m_activity);
        PluginAction.initWeChat(m_activity);
        
        PluginAction.initFb(m_activity);
        PluginAction.initGp(m_activity);
    }
	
	/**
	 * The first call loads the class by name, so when it is absent the ClassNotFoundException is
	 * caught silently and m_qq stays null, which makes QQ login report failure code 1.
	 */
	public static void initQQ(Activity context){
        if(m_qq != null)  m_qq.m_activity = context;
        else {
            Log.i(TAGNAME, "start init QQ");
            try{
                Class tempClass = Class.forName("org.garrivo.sdk.base.QQPluginSDK");
                if(tempClass != null)
                {
                    // Needs a public no-argument constructor, and the class must extend
                    // SocialSDKBase; a ClassCastException is not among the caught exceptions.
                    m_qq = (SocialSDKBase) tempClass.newInstance();
                    Map<String, String> sdkParams = new HashMap<String, String>();
                    // The manifest value is passed on unchanged; QQPluginSDK strips its first two
                    // characters itself.
                    String qqAppid = MGSDKUtils.getManifestConfig(m_activity, "qqAppId");
                    sdkParams.put("qqAppId", qqAppid);
                    m_qq.init(context, sdkParams);
                    Log.i(TAGNAME, "end of init QQ");
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException iex) { }
        }
	}
	
    /**
     * An empty parameter map is enough, because WechatPluginSDK gets the app id through WXUtils
     * from the wxAppid manifest metadata.
     */
    public static void initWeChat(Activity context){
        if(m_wechat != null) m_wechat.m_activity = context;
        else {
            Log.i(TAGNAME, "start init wechat");
            
            try{
                Class tempClass = Class.forName("org.garrivo.sdk.base.WechatPluginSDK");
                if(tempClass != null)
                {
                    m_wechat = (SocialSDKBase) tempClass.newInstance();
                    Map<String, String> sdkParams = new HashMap<String, String>();
                    m_wechat.init(context, sdkParams);
                    Log.i(TAGNAME, "end of init wechat");
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException iex) { }
        }
    }
    
    /**
     * Same load-once pattern as initQQ, with an empty parameter map.
     */
    public static void initFb(Activity context){
        if(m_fb != null) m_fb.m_activity = context;
        else {
            Log.i(TAGNAME, "start init facebook");
            
            try{
                Class tempClass = Class.forName("org.garrivo.sdk.base.FbPluginSDK");
                if(tempClass != null)
                {
                    m_fb = (SocialSDKBase) tempClass.newInstance();
                    Map<String, String> sdkParams = new HashMap<String, String>();
                    m_fb.init(context, sdkParams);
                    Log.i(TAGNAME, "end of init fackbook");
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException iex) { }
        }
        
    }
    
    /**
     * The only plugin that receives appflyerId, which is why getFlyerId, getGaid and
     * logEventByAppfler depend on m_gp.
     */
    public static void initGp(Activity context){
        if(m_gp != null) m_gp.m_activity = context;
        else {
            Log.i(TAGNAME, "start init google sign");
            try{
                Class tempClass = Class.forName("org.garrivo.sdk.base.GpPluginSDK");
                if(tempClass != null)
                {
                	Log.i(TAGNAME, "org.garrivo.sdk.base.GpPluginSDK is have!!!");
                    m_gp = (SocialSDKBase) tempClass.newInstance();
                    Map<String, String> sdkParams = new HashMap<String, String>();
                    sdkParams.put("appflyerId", appflyerId);
                    m_gp.init(context, sdkParams);
                    Log.i(TAGNAME, "end init google sign");
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException iex) { }
        }	
    }
    
    public static void initWeiBo(Activity context){
        if(m_weibo != null) m_weibo.m_activity = context;
        else {
            Log.i(TAGNAME, "start init weibo");
            try{
                Class tempClass = Class.forName("org.garrivo.sdk.base.WbPluginSDK");
                if(tempClass != null)
                {
                    m_weibo = (SocialSDKBase) tempClass.newInstance();
                    String wbKey = MGSDKUtils.getManifestConfig(m_activity, "wbAppKey");
                    String wbUrl = MGSDKUtils.getManifestConfig(m_activity, "wbUrl");
                    if(wbKey != null && !wbKey.equalsIgnoreCase("") && wbUrl != null && !wbUrl.equalsIgnoreCase("")){
                    	
                    }
                    // Null or empty manifest values are put into the map as they are, so
                    // WbPluginSDK builds its AuthInfo from whatever was read.
                    Map<String, String> sdkParams = new HashMap<String, String>();
                    sdkParams.put("wbAppKey", wbKey);
                    sdkParams.put("wbUrl", wbUrl);
                    m_weibo.init(context, sdkParams);
                    Log.i(TAGNAME, "end of init weibo");
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException iex) { }
        }
    }
    
	/**
	 * For known types with a null plugin this reports failure code 1, as unknown types do.
	 */
	public static void login(int loginType, SocialCallbackInterface callback,Activity launchActivity){
		// Picks one plugin by the type constant; for example, loginType 2 reaches m_wechat.login,
		// and 6 matches no branch and reports code 1 immediately.
		if(loginType == LOGIN_TYPE_QQ) {
	        if (m_qq == null) {
	            Log.i(TAGNAME, "QQ is not init !!!!");
	            callback.onFailure(1, "登录失败");
	            return;
	        }
	        m_qq.login(callback, launchActivity);
	    } else if (loginType == LOGIN_TYPE_WECHAT) {
	        if (m_wechat == null) {
	            Log.i(TAGNAME, "wechat is not init !!!!");
	            callback.onFailure(1, "登录失败");
	            return;
	        }
	        m_wechat.login(callback, launchActivity);
	    } else if (loginType == LOGIN_TYPE_WEIBO) {
	        if (m_weibo == null) {
	            Log.i(TAGNAME, "weibo is not init !!!!");
	            callback.onFailure(1, "登录失败");
	            return;
	        }
	        m_weibo.login(callback, launchActivity);
	    }else if (loginType == LOGIN_FB) {
	        if (m_fb == null) {
	            Log.i(TAGNAME, "fackbook is not init !!!!");
	            callback.onFailure(1, "登录失败");
	            return;
	        }
			m_fb.login(callback, launchActivity);
	    }else if (loginType == LOGIN_GP) {
	        if (m_gp == null) {
	            Log.i(TAGNAME, "google is not init !!!!");
	            callback.onFailure(1, "登录失败");
	            return;
	        }
			m_gp.login(callback, launchActivity);
	    }else {
	        callback.onFailure(1, "登录失败");
	    }
	}
	
	/**
	 * Only QQ and WeChat are routed; other types, and plugins that did not load, report failure
	 * code 2.
	 */
	public static void logout(int loginType, SocialCallbackInterface callback){
	    if(loginType == LOGIN_TYPE_QQ && m_qq != null) {
	        m_qq.logout(callback);
	    }
	    else if(loginType == LOGIN_TYPE_WECHAT && m_wechat != null) {
	        m_wechat.logout(callback);
	    } else{
	        callback.onFailure(2, "注销失败");
	    }
	}
	
	/**
	 * Only QQ and WeChat are consulted; every other type, or a null plugin, leaves result false.
	 */
	public static boolean checkInstall(int loginType){
		boolean result = false;
	    if(loginType == LOGIN_TYPE_QQ) {
	        if(m_qq != null) result = m_qq.checkInstall();
	    }
	    else if(loginType == LOGIN_TYPE_WECHAT) {
	        if(m_wechat != null) result = m_wechat.checkInstall();
	    }
	    
	    return result;
	}
	
	/**
	 * Forwards the result to every loaded plugin except WeChat, and each plugin decides for itself
	 * whether the request code is its own; QQ filters by code, while Weibo passes everything to
	 * its SsoHandler.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.i(TAGNAME, "onActivityResult !!!!");
	    if(m_qq != null){
	    	m_qq.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    if(m_weibo != null){
            Log.i(TAGNAME, "weibo onActivityResult !!!!");
	        m_weibo.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    if(m_fb != null){
            Log.i(TAGNAME, "fackbook onActivityResult !!!!");
	    	m_fb.onActivityResult(requestCode, resultCode, data);
	    }
	    
        if(m_gp != null){
            Log.i(TAGNAME, "google onActivityResult !!!!");
            m_gp.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	/**
	 * Returns an empty string when the Google plugin is not loaded, the same value the base class
	 * returns.
	 */
	public static String getFlyerId(){
	    String strFlyerId = "";
	    if(m_gp != null){
	        strFlyerId = m_gp.getFlyerId();
	    }
	    
	    return strFlyerId;
	}
	
    public static String getGaid(){
        String strGaid = "";
        if(m_gp != null){
            strGaid = m_gp.getGaid();
        }
        
        return strGaid;
    }
    
    /**
     * Sends the same event to both the Google and Facebook plugins, whichever are loaded, and does
     * nothing if neither is.
     */
    public static void logEventByAppfler(String strAction, String strEvent){
        if(m_gp != null){
            m_gp.logEventByAppfler(strAction, strEvent);
        }
        
        if(m_fb != null){
            m_fb.logEventByAppfler(strAction, strEvent);
        }
    }
    
    /**
     * Only the Facebook plugin handles sharing; when m_fb is null, the callback is never invoked.
     */
    public static void share(String json, SocialCallbackInterface callback){
        if(m_fb != null){
            m_fb.share(json, callback);
        }
    }
}
