/*
 * Bridges game requests, passed in as JSON strings, to MGSDK, and passes SDK results back as JSON
 * strings through LayaPlatformCallback. mobyInit must run first: it stores the Activity context
 * that every later method casts and uses to post work to the UI thread. Login, logout, account
 * switch and pay each parse their input on the calling thread and then run the SDK call on the UI
 * thread. The callback object registered in mobyInit turns login, logout and pay results into JSON
 * and forwards them, along with the market name from LayaPlatformGlue. Event logging is the only
 * call that runs on the caller's thread.
 */
package demo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import eldetia.game.PlatformInterface.LayaPlatformCallback;
import eldetia.game.PlatformInterface.LayaPlatformGlue;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.MGCallback;
import org.garrivo.sdk.MGSDK;

public class BaseTPSDKManager_moby extends BaseTPSDK
{
    /**
     * Stays null until mobyInit runs; later calls cast it to Activity, so the context passed in
     * must be an Activity.
     */
    private Context m_Ctx = null;
    private String AppId = "YOUR_APP_ID";
    private String Platform = "1";
    private String Channel = "1";

    @Override
    public void mobyInit(Context context)
    {
        // Throws ClassCastException at once if the context is not an Activity.
        final Activity app = (Activity) context;
        m_Ctx = context;
        ((Activity) m_Ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // App id, channel, platform and key are set before SDKInit, so the SDK has them
                // when it initializes.
                MGSDK.SetAppId(AppId);
                MGSDK.SetChannel(Channel);
                MGSDK.SetPlatform(Platform);
                MGSDK.SetAppKey("YOUR_APP_KEY");

                // 初始化SDK
                MGSDK.SDKInit(app, new MGCallback()
                {
                    @Override
                    public void onSdkInit(int nRet)
                    {
                        Log.d("moby", "MainActivity onSdkInit");
                    }

                    @Override
                    public void onLogin(int nRet, String userId)
                    {
                        Log.d("moby", "MainActivity onLogin");
                        // A successful login produces, for example,
                        // {"userId":"u1","marketName":"<market>"}.
                        JSONObject objCallBack = new JSONObject();
                        try
                        {
                            String marketName = LayaPlatformGlue.GetInstance().getMarketName();
                            objCallBack.put("userId", userId);
                            objCallBack.put("marketName", marketName);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // The callback still fires if a put fails, carrying only the fields added
                        // before the failure.
                        LayaPlatformCallback.GetInstance().LP_LoginCallback(objCallBack.toString());
                    }

                    @Override
                    public void onLogout()
                    {
                        Log.d("moby", "MainActivity onLogout");
                        JSONObject objCallBack = new JSONObject();
                        try
                        {
                            String marketName = LayaPlatformGlue.GetInstance().getMarketName();
                            objCallBack.put("marketName", marketName);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // A logout raises two game callbacks: the logout notice with the market
                        // name, then a switch-user notice with an empty string.
                        LayaPlatformCallback.GetInstance().LP_onLogoutCallback(objCallBack.toString());
                        LayaPlatformCallback.GetInstance().LP_SwitchUserCallback("");
                    }

                    @Override
                    public void onShare(int nRet)
                    {

                    }

                    @Override
                    public void onPay(int nRet, String strCpNo)
                    {
                        Log.d("moby", "MainActivity onPay");

                        try
                        {
                            JSONObject _jobj = new JSONObject();
                            _jobj.put("strCpNo", strCpNo);
                            // The result code is sent as a string, so nRet 0 becomes "ret":"0".
                            _jobj.put("ret", "" + nRet);
                            LayaPlatformCallback.GetInstance().LP_onCZCallback(_jobj.toString());
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBindGuest(int nRet, String strGuest)
                    {

                    }

                    @Override
                    public void onException(int code, String msg, String extra)
                    {

                    }
                }, "zh", false);
            }
        });
    }

    @Override
    public void mobyLogin(String loginStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(loginStr);
            // The key is read exactly as spelled here. If it is missing or is not a boolean,
            // getBoolean throws, and the catch below only prints the stack trace, so no login
            // starts.
            final boolean autoCreateGuset = jsonObject.getBoolean("autoCreateGuset");
            ((Activity) m_Ctx).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag is final so the Runnable can capture it; the SDK call runs on the
                    // UI thread.
                    MGSDK.SDKLogin(autoCreateGuset);
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    //注销
    @Override
    public void mobyLogout()
    {
        ((Activity) m_Ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MGSDK.SDKLogout();
            }
        });
    }

    //切换账户
    @Override
    public void mobySwitchAccount()
    {
        ((Activity) m_Ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MGSDK.SDKSwitchAccount();
            }
        });
    }

    @Override
    public void mobyPay(String orderStr)
    {
        try
        {
            // All eight keys below must be present, or getString throws and the payment is
            // dropped. nPrice is read as a string, so a JSON number such as 6 is passed on as "6".
            JSONObject jsonObj = new JSONObject(orderStr);
            final String billNo = jsonObj.getString("billNo");
            final String productId = jsonObj.getString("productId");

            final String nPrice = jsonObj.getString("nPrice");
            final String cashType = jsonObj.getString("cashType");
            final String goodsName = jsonObj.getString("goodsName");
            final String billInfo = jsonObj.getString("billInfo");
            final String reserved = jsonObj.getString("reserved");
            final String notifyUrl = jsonObj.getString("notifyUrl");

            ((Activity) m_Ctx).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Parsing finishes before this Runnable is posted, so the SDK receives either
                    // a complete order or nothing.
                    MGSDK.SDKPay(billNo, productId, nPrice, cashType, goodsName, billInfo, reserved, notifyUrl);
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    public void mobyLog(String logStr)
    {
        try
        {
            // Runs on the caller's thread with no UI-thread hop; it needs string-valued "action"
            // and "event" keys.
            JSONObject jsonObj = new JSONObject(logStr);
            String action = jsonObj.getString("action");
            String event = jsonObj.getString("event");
            MGSDK.logEvent(action, event);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
