/*
 * Static entry point that keeps SDK-wide state: the host activity, the result callback, language,
 * app identifiers, sandbox flag and a shared progress dialog. SDKInit must run first. It stores
 * the activity and callback, reads the package version, applies the locale, then initialises
 * config, plugins, user data and a common-info request. Login, switch and bind open LoginActivity
 * with a mode flag, and payment opens PayActivity with the order as extras. Third-party sign-in
 * goes through PluginAction.login and then a Net request, with results reported through the
 * callback.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.garrivo.sdk.activities.LoginActivity;
import org.garrivo.sdk.activities.PayActivity;
import org.garrivo.sdk.base.PayPluginAction;
import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.base.SocialCallbackInterface;

/**
 * SDK 管理类
 * 
 */
public class MGSDK {
	/**
	 * These identity strings are only stored and returned; nothing here derives them. The host
	 * sets them through the Set methods.
	 */
	private static String AppId="";
	private static String AppKey="YOUR_APP_KEY";
	private static String Platform="";
	private static String Channel="";
	private static String m_lang="en";
	private static String m_appFlyerId = "";
    /**
     * Assigned through SDKSetCallback during SDKInit; SDKLogin, SDKLogout and share deliver their
     * results through it.
     */
    private static MGCallback callback = null;


    /**
     * Stays null until SetCActivity receives a non-null activity; until then ShowProgress and
     * HideProgress do nothing.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Passed to PayPluginAction.Init and exposed through getSanbox.
     */
    private static boolean m_sanbox = false;
    /**
     * Holds versionCode as a decimal string, so versionCode 12 gives "12"; stays "" if the package
     * lookup fails.
     */
    private static String m_appVersion = "";
    private static String m_packageName = "";

    /**启动宿主 Activity*/
    static Activity sActivity = null;

    /**当前用于显示进度框的 Activity*/
    protected static Activity cActivity = null;

    /**
     * 初始化 Garrivo sdk，该函数调用后才可调用其他 Garrivo 交互函数。
     * @param activity: Garrivo sdk 所在的 Activity
     * @param pCb: Garrivo sdk 结果回调函数设置
     * @param sLang: 当前语言
     * @param sanBox: 是否为沙盒环境
     * @return 0: 成功
     */
	public static int  SDKInit(Activity activity, MGCallback pCb, String sLang, boolean sanBox){
	    int ret = ErrorCode.ERROR_CODE_SUCCEEDED;

	    // Assigned before the null check, so passing null also clears any earlier host activity.
	    sActivity = activity;

        m_sanbox = sanBox;

        // With a null activity none of the initialisation below runs, and only the failure code is
        // returned.
        if (sActivity == null) {
            ret = ErrorCode.ERROR_CODE_INIT_FAILED;
        } else {
            SDKSetCallback(pCb);

            try {
                PackageManager manager = getActivity().getPackageManager();
                PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                m_appVersion = "" + info.versionCode;
                m_packageName = info.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure is only printed; initialisation continues with empty version
                // and package name.
                e.printStackTrace();
            }

            // Must follow the assignment of sActivity, because setLang reads that activity's
            // resources.
            setLang(sLang);

            Configs.loadConf();

            PluginAction.Init(activity);

            PayPluginAction.Init(activity, m_sanbox);

            MGDatas.getInstance().initAll();

            // The common-info request is issued last, after config, plugins and user data are
            // initialised.
            Net.getInstance().ActionSDKCommonInfo();
	    }

		return ret;
	}

    /**
     * 设置所有的结果回调
     * @param callback
     * @return 0：成功
     */
	private static int  SDKSetCallback(MGCallback callback){
		MGSDK.callback=callback;
		return 0;
	}

    /**
     * 获取 sdk 结果回调函数，留给其他 sdk 使用
     * @return callback: 返回 sdk 结果回调函数
     */
    public static MGCallback GetCallback(){
		return callback;
	}

    /**
     * 初始化 sdk 函数后会通过 SetAppId 或者 SetAppKey 进行设置
     * @param AppId: sdk AppId
     */
	public static void SetAppId(String AppId){
		MGSDK.AppId=AppId;
	}

    /**
     * 返回 SetAppId 函数中设置的值
     * @return AppId
     */
	public static String AppId(){
		return MGSDK.AppId;
	}

    /**
     * 初始化 sdk 函数后会通过 SetAppId 或者 SetAppKey 进行设置
     * @param AppKey: sdk AppKey
     */
	public static void SetAppKey(String AppKey){
		MGSDK.AppKey=AppKey;
	}

    /**
     * 设置 appflyer id
     * @param flyerId
     */
    public static void SetAppflyerId(String flyerId){
        m_appFlyerId = flyerId;
    }

    /**
     * 获取 appflyer id
     * @return appflyer id
     */
    public static String appflyerId(){
        return m_appFlyerId;
    }

    /**
     * 返回 SetAppKey 函数中设置的值
     * @return AppKey
     */
	public static String AppKey(){
		return MGSDK.AppKey;
	}

    /**
     * 进入 SDK 的登录界面，要求用户进行登录；已有登录用户时直接回调登录结果。
     * @param autoCreateGuest 没有登录的时候，自动创建一个匿名用户且自动登录
     * @return : 0: success
     */
	public static int SDKLogin(boolean autoCreateGuest){
        // The start event goes both to the SDK server through Net and to the plugin's event
        // tracker.
        MGSDK.logEvent("mgsdk_login_start", "");

        PluginAction.logEventByAppfler("mgsdk_login_start", "");

        UserInfo curUser = MGDatas.getInstance().getCurUserInfo();

        // An existing current user skips the UI: the end event is logged and onLogin gets success
        // with that user's id.
        if (curUser != null) {
            MGSDK.logEvent("mgsdk_login_end", "");

            PluginAction.logEventByAppfler("mgsdk_login_end", "");

            MGSDK.callback.onLogin(ErrorCode.ERROR_CODE_SUCCEEDED, curUser.getUserId());

            return 0;
        }

		Intent intent=new Intent();
		// Flag 0 selects plain login in LoginActivity; SDKSwitchAccount uses 1 and bindAccount
		// uses 2.
		intent.putExtra("flag", 0);
        intent.putExtra("autocreateguest", autoCreateGuest);
		intent.setClass(MGSDK.sActivity, LoginActivity.class);
		System.out.println("SDKLogin");
		// All three LoginActivity launches use request code 0, so results come back to the host's
		// onActivityResult.
		MGSDK.sActivity.startActivityForResult(intent, 0);
		return 0;
	}

    /**
     * 切换帐号，调用后进入登录界面
     * @return: 0: success
     */
	public static int SDKSwitchAccount(){
		Intent intent=new Intent();
		// Unlike SDKLogin, no autocreateguest extra is added and no current-user shortcut is
		// taken.
		intent.putExtra("flag", 1);
		intent.setClass(MGSDK.sActivity, LoginActivity.class);
		System.out.println("SDKSwitchAccount");
		MGSDK.sActivity.startActivityForResult(intent, 0);
		return 0;
	}

    /**
     * 用第3方账号进行登录
     * @param AccountType 0: Facebook，其他: Google+
     * @return 0
     */
    public static int SDKSwitchTriAccount(int AccountType){
        // Any non-zero value, for example 1 or -1, selects UT_GOOGLEPLUS.
        if(AccountType==0)
            doLogin(UserType.UT_FACEBOOK, getActivity());
        else
            doLogin(UserType.UT_GOOGLEPLUS, getActivity());
        return 0;
    }

    /**
     * 绑定帐号，可调用第三方平台进行账号的绑定
     * @return: 0: success
     */
	public static int SDKBindThrAccount(int AccountType){
        final UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();

        // Only a guest user can bind; with no user or a non-guest user nothing happens and 0 is
        // still returned.
        if (userInfo != null && userInfo.isGuest()) {
            final UserType ut;
            if(AccountType==0)
                ut = UserType.UT_FACEBOOK;
            else
                ut = UserType.UT_GOOGLEPLUS;
            // The plugin login and progress dialog run on the host activity's UI thread.
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MGSDK.ShowProgress("", MGSDK.getActivity().getString(R.string.lblLoading));

                    PluginAction.login(ut.ordinal(), new SocialCallbackInterface() {
                        @Override
                        public void onSuccess(int resultcode, String uid, String accessToken) {
                            MGSDK.HideProgress();

                            System.out.println("SDKBindThrAccount: value1=" + uid);
                            if (ut != UserType.UT_WECHAT) {
                                // Binds the returned third-party uid to the current guest account,
                                // with ut mapped to the server's user type by Net.
                                Net.getInstance().ActionThirdBind(userInfo, uid, Net.getInstance().getUserType(ut));
                            }
                        }

                        @Override
                        public void onFailure(int resultcode, String msg) {
                            MGSDK.HideProgress();

                            System.out.println("SDKBindThrAccount: login failure");

                            // On failure the dialog is hidden and the plugin's message is shown;
                            // no bind request is sent.
                            Helper.ShowAlert(msg);
                        }
                    }, sActivity);
                }
            });
        }
		return 0;
	}

    /**
     * Returns the ordinal of the UserType recorded as the current user's origin.
     */
    public static int getAccountType(){
        UserInfo ui = MGDatas.getInstance().getCurUserInfo();
        // With no current user, this reports the UT_GARRIVO ordinal.
        return (ui != null ? ui.getFrom().ordinal() : UserType.UT_GARRIVO.ordinal());
    }
	public static int bindAccount(){
		Intent intent=new Intent();
		// Flag 2 opens LoginActivity in bind mode for the current account.
		intent.putExtra("flag", 2);
		intent.setClass(MGSDK.sActivity, LoginActivity.class);
		System.out.println("bindAccount");
		MGSDK.sActivity.startActivityForResult(intent, 0);
		return 0;
	}
    /**
     * 注销帐号，调用后 callback 会收到注销通知
     * @return: 0: success
     */
	public static int SDKLogout(){
        UserInfo ui = MGDatas.getInstance().getCurUserInfo();
        if (ui != null) {
            // Marks the stored user as logged out; onLogout fires only when a current user exists.
            ui.login(false);
            GetCallback().onLogout();
        }
		return 0;
	}
	public static String getLang(){
		return m_lang;
	}
    public static String getPackageName() {
        return m_packageName;
    }

    /**
     * 设置语言
     * @param sLang: 设置当前语言，例如 zh、en
     */
	public static void setLang(String sLang){
		MGSDK.m_lang = sLang;

        // Any value other than "zh" in any case, for example "en" or "ja", switches resources to
        // English.
        if (!m_lang.equalsIgnoreCase("zh")) {
            // Updates the configuration of the host activity's resources, so sActivity must
            // already be set.
            Resources resources = MGSDK.sActivity.getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);

        } else {
            Resources resources = MGSDK.sActivity.getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = Locale.CHINESE;
            resources.updateConfiguration(config, dm);
        }
	}

    /**
     * 购买一个商品
     * @param billNo, 接入游戏的订单号
     * @param productId, 商品 ID
     * @param nPrice,  商品价格
     * @param cashType, 货币类型
     * @param goodsName, 商品名称
     * @param billInfo, 支付信息
     * @param reserved, 预留字段
     * @param notifyUrl, 支付结果通知地址
     * @return 0: 成功
     */
	public static int SDKPay(String billNo,String productId,String nPrice,String cashType,String goodsName,String billInfo,String reserved,String notifyUrl){
        // Every order field travels as a string extra, including the price.
        Intent intent=new Intent();
		intent.putExtra("billno", billNo);
		intent.putExtra("productid", productId);
		intent.putExtra("price", nPrice);
		intent.putExtra("cashtype", cashType);
		intent.putExtra("goodsname", goodsName);
		intent.putExtra("bill_info", billInfo);
		intent.putExtra("reserved", reserved);
		intent.putExtra("notifyurl", notifyUrl);
		intent.setClass(MGSDK.sActivity, PayActivity.class);
		
		// Started with startActivity, so PayActivity's result does not come back through the
		// host's onActivityResult.
		MGSDK.sActivity.startActivity(intent);
		return 0;
	}
	
	public static  String UUID(Activity sActivity){
        // The device identifier follows the language: an advertising id from the plugin for
        // non-"zh", an IMEI from Helper for "zh".
        if (!m_lang.equalsIgnoreCase("zh")) {
            return PluginAction.getGaid();
        } else {
            return Helper.getIMei();
        }
	}

    public static String getPlatform() {
        return Platform;
    }

    public static void SetPlatform(String platform) {
        Platform = platform;
    }

    public static String getChannel() {
        return Channel;
    }

    public static String getAppVersion(){
        return m_appVersion;
    }

    public static void SetChannel(String channel) {
        Channel = channel;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void SetCActivity(Activity activity) {
        // Any previous dialog is dismissed first, so at most one dialog is tied to the current
        // activity.
        cActivity = activity;

        if (progressDialog != null) {
            System.out.println("MGSDK SetCActivity dismiss dialog");
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (activity != null) {
            System.out.println("MGSDK SetCActivity hide dialog");
            // The dialog is created for the new activity and hidden at once, so ShowProgress only
            // needs to set the message and show it.
            progressDialog = ProgressDialog.show(activity, "", "努力加载中...");
            progressDialog.hide();
        }
    }

    public static Activity GetCActivity() {
        return cActivity;
    }

    /**
     * Does nothing until SetCActivity has created a dialog.
     */
    public static void ShowProgress(String title, String msg) {
        if (progressDialog != null) {
            System.out.println("MGSDK ShowProgress " + msg);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    public static void HideProgress() {
        if (progressDialog != null) {
            System.out.println("MGSDK HideProgress");
            progressDialog.hide();
        }
    }

    public static void logEvent(String action, String param) {
        // Forwards the event name and parameter to the SDK server through Net.
        Net.getInstance().ActionLogEvent(action, param);
    }

    public static boolean getSanbox() {
        return m_sanbox;
    }

    public static void share(String json) {
      // The plugin result is reduced to success or ERROR_CODE_SHARE_ERROR; result codes and
      // returned values are not passed on.
      PluginAction.share(json, new SocialCallbackInterface(){

        @Override
        public void onSuccess(int resultcode, String value1, String value2) {
          callback.onShare(ErrorCode.ERROR_CODE_SUCCEEDED);
        }

        @Override
        public void onFailure(int resultcode, String msg) {
          callback.onShare(ErrorCode.ERROR_CODE_SHARE_ERROR);
        }
      });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host must forward its activity results here so the social plugins can finish their
        // login flows.
        PluginAction.onActivityResult(requestCode, resultCode, data);
    }

    public static void logEventToAppsflyer(String action, String para) {
        PluginAction.logEventByAppfler(action, para);
    }

    public static boolean isSpecialVersion() {
        boolean bRet = false;

        // True only when the configured SDK version is "1.0.1" and the language is "zh" in any
        // case.
        if (Configs.m_sdkVersion.equalsIgnoreCase("1.0.1") && m_lang.equalsIgnoreCase("zh"))
            bRet = true;

        return bRet;
    }

    public static void doLogin(final UserType ut, final Activity aActivity) {
        // Both plugin callbacks switch to aActivity's UI thread before touching Net or showing
        // alerts.
        PluginAction.login(ut.ordinal(), new SocialCallbackInterface(){

          @Override
          public void onSuccess(int resultcode, final String uid, final String accessToken) {
            aActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                System.out.println("wangwu2: value1=" + uid);

                // UT_WECHAT exchanges the returned value as a token; every other type sends a
                // third-party login with the mapped user type.
                if (ut == UserType.UT_WECHAT) {
                    Net.getInstance().ActionWechatToken(uid);
                } else {
                    Net.getInstance().ActionThirdLogin(uid, Net.getInstance().getUserType(ut));
                }

                // The uid is logged as the event parameter after the login request is issued.
                MGSDK.logEvent("mgsdk_user_login", uid);
              }
            });
          }

          @Override
          public void onFailure(int resultcode, final String msg) {
            aActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                System.out.println("wangwu2: login failure");
                Helper.ShowAlert(msg);

                // Failure logs the plugin's message as the event parameter after showing it to the
                // user.
                MGSDK.logEvent("mgsdk_user_login_err", msg);
              }
            });
          }

        }, aActivity);
    }
}
