/*
 * Keeps a static registry of pay plugins keyed by PAY_TYPE_* number and routes orders and activity
 * results to them. Init must run before doPay or onActivityResult, because both read m_payPlugins
 * without creating it. The first Init builds each plugin by reflection through createPayPlugin;
 * later calls only point the existing plugins at the new activity. doPay maps the order's
 * "paytype" string to a key, and an unknown type or a missing "paytype" ends in onFailure.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPluginAction
{
    public static String TAGNAME = "PayPluginAction";
    /**
     * Activity handed to each plugin's init. It is assigned before plugins are built, because
     * createPayPlugin reads the manifest through it.
     */
    public static Activity m_activity = null;
    public static Map<Integer, PaySocialSDKBase> m_payPlugins = null;
    /**
     * Read only while a plugin is created, so a later Init with a different value does not reach
     * the "paypal" plugin that already exists.
     */
    public  static boolean m_sanbox = false;

    /**
     * Copied into sdkParams by createPayPlugin at plugin creation. They must be assigned before
     * the first Init to take effect.
     */
    public static String aliPayPartnerId = "YOUR_ALIPAY_PARTNER_ID";
    public static String aliPaySellerId  = "YOUR_ALIPAY_SELLER_ID";
    public static String aliPayKey       = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
    public static String paypalKey       = "YOUR_PAYPAL_CLIENT_ID";
    public static String paypalSanboxKey = "YOUR_PAYPAL_SANDBOX_CLIENT_ID";


    /**
     * Keys of m_payPlugins. Init tries each value from PAY_TYPE_GP through PAY_TYPE_PAYPAL, so
     * that loop relies on these staying consecutive; PAY_TYPE_NONE never gets a plugin.
     */
    public static final int PAY_TYPE_NONE   = 0;
    public static final int PAY_TYPE_GP     = 1;
    public static final int PAY_TYPE_WECHAT = 2;
    public static final int PAY_TYPE_ALIPAY = 3;
    public static final int PAY_TYPE_PAYPAL = 4;

    static public void Init(Activity mainActivity,boolean bSanbox)
    {
    	Log.i(TAGNAME, "Init");
        m_activity = mainActivity;
        m_sanbox = bSanbox;
        // Later calls keep the same plugin objects and only update their m_activity. Plugins are
        // not initialised again, so sdkParams and the sandbox flag from the first Init stay in
        // effect.
        if( m_payPlugins != null ){
            Iterator<Map.Entry<Integer, PaySocialSDKBase>> entries = m_payPlugins.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, PaySocialSDKBase> thisEntry = entries.next();
                PaySocialSDKBase payBase = thisEntry.getValue();
                payBase.m_activity = mainActivity;
            }
        }else {
            m_payPlugins = new HashMap<Integer, PaySocialSDKBase>();

            for (int payIndex = PAY_TYPE_GP; payIndex <= PAY_TYPE_PAYPAL; payIndex++) {
                PaySocialSDKBase payBase = createPayPlugin(payIndex);
                // A type whose class cannot be loaded or instantiated yields null and is left out
                // of the map.
                if (payBase != null)
                    m_payPlugins.put(payIndex, payBase);
            }
        }
    }

    /**
     * Picks a class name and its sdkParams by pay type, loads the class by reflection and calls
     * init with m_activity. The class must extend PaySocialSDKBase and have an accessible
     * no-argument constructor. An unknown payType leaves the name empty, so the lookup fails and
     * null is returned.
     */
    static public PaySocialSDKBase createPayPlugin(int payType)
    {
        PaySocialSDKBase pluginPay = null;
        String strPayClassName = "";

        Map<String ,String> sdkParams = new HashMap<String ,String>();
        switch (payType) {
            case  PAY_TYPE_GP:
                strPayClassName = "org.garrivo.sdk.base.GpPayPluginSDK";
                break;
            case PAY_TYPE_WECHAT:
                strPayClassName = "org.garrivo.sdk.base.WeChatPayPluginSDK";
                break;
            case PAY_TYPE_ALIPAY:
                strPayClassName = "org.garrivo.sdk.base.AliPayPluginSDK";
                sdkParams.put("aliPayPartnerId", aliPayPartnerId);
                sdkParams.put("aliPaySellerId", aliPaySellerId);
                sdkParams.put("aliPayKey", aliPayKey);
                String notiUrl = MGSDKUtils.getManifestConfig(m_activity, "aliPay_notiUrl");
                sdkParams.put("aliPay_notiUrl", notiUrl);
                break;
            case  PAY_TYPE_PAYPAL:
                strPayClassName = "org.garrivo.sdk.base.PayPalPayPluginSDK";
                sdkParams.put("paypalKey", paypalKey);
                sdkParams.put("paypalsanboxKey", paypalSanboxKey);
                // The plugin receives the sandbox mode as the string "1" or "0" under "sanbox".
                if( m_sanbox )
                	sdkParams.put("sanbox", "1");
                else
                	sdkParams.put("sanbox", "0");
                break;
            default:
                break;
        }

        try {
	            Class<?> tempClass = Class.forName(strPayClassName);
	            if( tempClass == null )
	            {
	            	System.out.println("not found class "+ strPayClassName);
	            	pluginPay = null;
	            }else{
	            	pluginPay = (PaySocialSDKBase) tempClass.newInstance();
	                pluginPay.init(m_activity ,sdkParams);
	                Log.i(TAGNAME,"end of init "+ strPayClassName);
	            }
        }  catch (IllegalAccessException ex) {} 
           catch (InstantiationException ex) {} 
           catch (ClassNotFoundException ex) {}
            
        return pluginPay;
    }


    /**
     * Matching is exact and case-sensitive. For example, "PayPal" returns PAY_TYPE_NONE, which has
     * no plugin, so doPay reports failure.
     */
    static public int getPayType(String strPayType){
        int nRet = PAY_TYPE_NONE;
        if( strPayType.equals("alipay") ){
            nRet = PAY_TYPE_ALIPAY;
        }else if( strPayType.equals("weipay") ){
            nRet = PAY_TYPE_WECHAT;
        }else if( strPayType.equals("paypal") ){
            nRet = PAY_TYPE_PAYPAL;
        }else if( strPayType.equals("google") ){
            nRet = PAY_TYPE_GP;
        }
        return nRet;
    }


    static public void doPay(JSONObject jsonObj , SocialCallbackInterface callback, String billNo,Activity launcheActivity)
    {
        try {
            // Writes the bill number into the caller's own JSON object, so the plugin also finds
            // it under "billno".
            jsonObj.put("billno",billNo);
            System.out.println("doPay "+ jsonObj);

            int nPayType = getPayType(jsonObj.getString("paytype"));
            PaySocialSDKBase payBase = m_payPlugins.get(nPayType);
            if( payBase == null ){
                callback.onFailure(1, "不支持此种支付方式");
            }else{
                payBase.doPay(jsonObj, callback ,billNo, launcheActivity);
            }
        } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure(1, "不支持此种支付方式");
        }
    }
    
    /**
     * Same lookup as MGSDKUtils.getManifestConfig, but it uses the stored m_activity and logs the
     * value found. It returns an empty string, never null, on any failure or absent key.
     */
    static public String getManifestConfig(String key){
    	if(m_activity==null){
    		String msg = new String("");
    		Log.d(TAGNAME,"getManifestConfig activity is null!");
    		return msg;
    	}
    	String msg = null;
		try {
			final PackageManager packagemanager = m_activity.getPackageManager();
			final ApplicationInfo applicationinfo = packagemanager.getApplicationInfo(m_activity.getPackageName(),
					PackageManager.GET_META_DATA);
			msg = new String("");
			try{
				msg = applicationinfo.metaData.getString(key);
			}catch(Exception e){
				e.printStackTrace();
				msg = new String("");
				return msg;
			}
            if (msg!=null) {
                Log.i(TAGNAME, "getManifestConfig key="+key +" value= "+msg);
            }else{
                msg = new String("");
            }
		} catch (Exception e) {
            e.printStackTrace();
            Log.d(TAGNAME, "getManifestConfig key=" + key + " value is empty");
            msg = new String("");
            return msg;
         }
		return msg;
    }
    
	/**
	 * Sends every result to all plugins, leaving each one to recognise its own requestCode.
	 */
	static public void onActivityResult(int requestCode, int resultCode, Intent data){
		Iterator<Map.Entry<Integer, PaySocialSDKBase>> entries = m_payPlugins.entrySet().iterator();
	    while (entries.hasNext()) {
	        Map.Entry<Integer, PaySocialSDKBase> thisEntry = entries.next();
	        PaySocialSDKBase payBase = thisEntry.getValue();
	        payBase.onActivityResult(requestCode, resultCode, data);
	    }
    }
}
