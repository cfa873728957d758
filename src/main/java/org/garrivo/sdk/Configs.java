/*
 * Holds server endpoints, the SDK version, user-id length limits and the relative action paths
 * used for requests. The static fields start with defaults. loadConf overwrites ServerUrl,
 * logServerUrl and m_sdkVersion from string resources, so it must run after MGSDK has an Activity
 * and before those fields are read.
 */
package org.garrivo.sdk;

import java.util.HashMap;
import java.util.Map;

public class Configs {

    /**
     * Default endpoint, used only until loadConf replaces it.
     */
    public static String ServerUrl = "http://test-passport.sdk.example/V1";
    public static String logServerUrl = "";

    public static String m_sdkVersion = "1.0";

    /**
     * Both bounds are inclusive in Helper's pattern. A 5-character id fails, and 6 to 20
     * characters from [A-Za-z0-9_] pass.
     */
    public static final int UserIdMinLength = 6;
    public static final int UserIdMaxLength = 20;

    //接口名-----------------------------------------------------------------------------------------------
    //初始化
    public static final String ActionCommonInfo = "commoninfo/initconfig";
    //普通登录
    public static final String ActionLogin = "user/login";
    //手机号码(邮箱)注册
    public static final String ActionUserRegister = "user/register";
    //游客登录
    public static final String ActionQuickStart = "user/guest";
    //游客绑定、切换账号
    public static final String ActionBind = "user/bindphonemail";
    //获取绑定
    public static final String ActionGetPhoneMail = "user/getphonemail";
    //忘记密码
    public static final String ActionForgetPassword = "user/forgetpwd";
    //获取支付类型
    public static final String ActionGetPayType = "pay/paytype";
    public static final String ActionTest = "user/test";
    //日志
    public static final String ActionLogEvent = "API/Point/slog";
    //获取用户名
    public static final String ActionGetUsername = "user/getuname";
    //获得账单号
    public static final String ActionGetBillNo = "pay/getbillno";
    //升级到第三方
    public static final String ActionLevelToUser = "user/bind";
    //升级到手机
    public static final String ActionLevelToPhone = "user/gbindtpe";
    //发送绑定手机短信
    public static final String ActionPhoneLogin = "user/quickin";
    public static final String ActionPhoneRegister = "user/regbycode";
    public static final String ActionGetPhoneCode = "user/sendsms";
    //第三方登录
    public static final String ActionThirdLogin = "user/third";
    //第三方绑定
    public static final String ActionThirdBind = "user/gbindtothird";
    //支付宝订单信息
    public static final String ActionAliPayOrderInfo = "Third/Clientzfb/getstr";
    // 微信获取token
    public static final String ActionWxToken = "taccount/getuniqid/wei";
    // 微信获取prepayId
    public static final String ActionWxPrepayId = "order/getorder/weipay";
    //获取验证信息。
    public static final String ActionGetCode = "user/getcode";
    // 检查单号是否使用(是否成功支付)
    public static final String ActionCheckBillStatus = "API/Bill/status";
    // paypal
    public static final String ActionPostPayPal = "/deliver/notify/paypalAndroidPay";
    // google pay 
    public static final String ActionPostGpPay= "/deliver/notify/googleAndroidPay";
    
    public static final String ActionMgNotifyUrl ="sdeliver/notify/mgAliPay/";  
  //接口名-----------------------------------------------------------------------------------------------

    public static final String testTag = "";

    /**
     * A static shared map, seen by every caller in the process.
     */
    public static Map<String,String> m_loginType = new HashMap<String, String>();

    public static void loadConf()
    {
        // The sandbox flag takes priority: language is ignored and the dev URLs are used.
        if(MGSDK.getSanbox() == true)
        {
            ServerUrl =  MGSDK.getActivity().getString(R.string.mgUrl_dev);
            logServerUrl = MGSDK.getActivity().getString(R.string.mgPointUrl_dev);

       
        }else{
        	
        	// Only "zh", in any letter case, picks the cn resources; every other language falls
        	// through to en. getLang must not return null here.
        	if(MGSDK.getLang().equalsIgnoreCase("zh")) 
        	{
        		 ServerUrl = MGSDK.getActivity().getString(R.string.mgsdkurl_cn);
                 logServerUrl = MGSDK.getActivity().getString(R.string.mgPointUrl_cn);
		       }
        	else
        	{
        		ServerUrl = MGSDK.getActivity().getString(R.string.mgsdkurl_en);
                logServerUrl = MGSDK.getActivity().getString(R.string.mgPointUrl_en);
        	}
        
        }
        // The version is read from resources in every branch, after the URLs.
        m_sdkVersion = MGSDK.getActivity().getString(R.string.SDKVersion);
    }
}
