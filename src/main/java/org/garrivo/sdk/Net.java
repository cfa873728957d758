/*
 * Sends the SDK's account, binding, payment and event-log requests to its servers as signed GET
 * URLs over one shared OkHttp client. Most request methods follow the same path: start from
 * createArgMap's common app and device fields, add their own parameters, turn the map into a query
 * string with a sign via ProcessUrl, and pass it to SendUrl. SendUrl only enqueues the call, so no
 * method returns a result; each outcome arrives later on the HttpCallback subclass given for that
 * request. Two payment requests use inline callbacks that continue into PayActivity when the
 * server answers with status 1.
 */
package org.garrivo.sdk;

import android.os.Build;

import com.garrivo.sdk.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.activities.PayActivity;
import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.httpcallback.BindCallback;
import org.garrivo.sdk.httpcallback.ForgetPasswordCallback;
import org.garrivo.sdk.httpcallback.ForgetPasswordCodeCallback;
import org.garrivo.sdk.httpcallback.GetBillNoCallback;
import org.garrivo.sdk.httpcallback.GetBindCodeCallback;
import org.garrivo.sdk.httpcallback.GetPayTypesCallback;
import org.garrivo.sdk.httpcallback.GetPhoneMailCallback;
import org.garrivo.sdk.httpcallback.GetUsernameCallback;
import org.garrivo.sdk.httpcallback.HttpCallback;
import org.garrivo.sdk.httpcallback.LevelToPhoneCallback;
import org.garrivo.sdk.httpcallback.LevelToUserCallback;
import org.garrivo.sdk.httpcallback.LogEventCallback;
import org.garrivo.sdk.httpcallback.LoginCallback;
import org.garrivo.sdk.httpcallback.PhoneLoginCallback;
import org.garrivo.sdk.httpcallback.PhoneRegisterCallback;
import org.garrivo.sdk.httpcallback.PostPaylCallback;
import org.garrivo.sdk.httpcallback.QuickStartCallback;
import org.garrivo.sdk.httpcallback.RegisterGetPhoneCodeCallback;
import org.garrivo.sdk.httpcallback.SDKCommonInfoCallback;
import org.garrivo.sdk.httpcallback.ThirdBindCallback;
import org.garrivo.sdk.httpcallback.ThirdLoginCallback;
import org.garrivo.sdk.httpcallback.UserRegisterCallback;
import org.garrivo.sdk.httpcallback.WxPrepayIdCallback;
import org.garrivo.sdk.httpcallback.WxTokenCallback;

public class Net {
	/**
	 * Created on the first getInstance call and reused by every later one, so all requests go
	 * through the one client built in the constructor.
	 */
	private static Net _instance = null;
	/**
	 * Built once in the constructor and used by SendUrl for every request, so the timeouts set
	 * there apply to all calls.
	 */
	private OkHttpClient client = null;
	
	public static Net getInstance() {
		if (_instance == null) {
			_instance = new Net();
		}
		return _instance;
	}
	
	private Net() {
		OkHttpClient.Builder  builder = new OkHttpClient.Builder();
		// A connect longer than 15 seconds or a read longer than 20 seconds ends the call, and
		// OkHttp then reports it through the callback's failure path instead of a response.
		builder.connectTimeout(15, TimeUnit.SECONDS);
		builder.readTimeout(20, TimeUnit.SECONDS);
		
		client = builder.build();
	}
	
	/**
	 * Returns a new mutable map on each call, so callers can add keys, and a later put with the
	 * same key replaces a common value. Every value must be non-null, because ProcessUrl trims
	 * each one. The flyer id comes from MGSDK.appflyerId when the language is "zh" in any letter
	 * case, and from PluginAction otherwise.
	 */
	public Map<String, String> createArgMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", MGSDK.AppId());
		map.put("platform", MGSDK.getPlatform());
		map.put("channel", MGSDK.getChannel());
		map.put("uuid", MGSDK.UUID(MGSDK.getActivity()));
		map.put("lang", MGSDK.getLang());
		map.put("idfv", Helper.getAndroidId());
		if (MGSDK.getLang().equalsIgnoreCase("zh")) {
			map.put("flyerid", MGSDK.appflyerId());
		}
		else {
			map.put("flyerid", PluginAction.getFlyerId());
		}
		map.put("imei", Helper.getIMei());
		
		return map;
	}
	
	/**
	 * Returns as soon as the call is queued; OkHttp runs the request on its own threads and
	 * invokes the callback there, not on the caller's thread.
	 */
	private void SendUrl(String url, HttpCallback callback) throws IOException{
		Request request = new Request.Builder()
				.url(url)
				.build();
		client.newCall(request).enqueue(callback);
	}
	
	// Builds the query string from the key-sorted, form-encoded args and appends a sign:
	// MD5 of the raw values in key order followed by the app key.
	private String ProcessUrl(String url, Map<String, String> args) {
		String rurl = url;
		String strArgs = "";
		String token = "";
		int index = 0;
		
		// Keys are sorted so that the query and the signed value string follow one fixed order.
		// For args {b: "2", a: "x y"} the query becomes "?a=x+y&b=2" and the text passed to MD5 is
		// "x y2" followed by the app key.
		Object[] keys = args.keySet().toArray();
		Arrays.sort(keys);
		for (Object input : keys) {
			// Keys are looked up after trimming, so they must be stored without surrounding spaces
			// or get returns null and trim fails.
			String key = ((String)input).trim();
			String value = args.get(key).trim();
			
			
			// The value is added to the signed text before URL encoding, so the sign covers the
			// raw trimmed text, not what appears in the URL.
			token += value;
			try {
				value = URLEncoder.encode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String v;
			// Only the first pair gets "?", so the url passed in must not already carry a query
			// string.
			if (index == 0) {
				v = "?" + key + "=" + value;
			}
			else {
				v = "&" + key + "=" + value;
			}
			strArgs += v;
			index++;
		}
		
		rurl += strArgs;
		token += MGSDK.AppKey();
		// The sign is appended with "&", which relies on at least one argument being present;
		// createArgMap always supplies several.
		rurl += "&sign=" + Helper.MD5(token);
		return rurl;
	}
	
	/**
	 * Sends the app version and an addtime in milliseconds; the login and log requests send their
	 * times in seconds instead.
	 */
	public void ActionSDKCommonInfo() {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("version", MGSDK.getAppVersion());
		args.put("addtime", Long.toString(new Date().getTime()));

		String inputUrl = Configs.ServerUrl + Configs.ActionCommonInfo;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new SDKCommonInfoCallback(strUrl));
		} catch (IOException e) {
			System.out.println("ActionSDKCommonInfo exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds only a millisecond addtime to the common fields; the server's answer is handled by
	 * QuickStartCallback.
	 */
	public void ActionQuickStart() {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("addtime", Long.toString(new Date().getTime()));
		String inputUrl = Configs.ServerUrl + Configs.ActionQuickStart;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new QuickStartCallback(strUrl));
		} catch (IOException e) {
			System.out.println("ActionQuickStart exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Guest and named-account logins share ActionLogin and LoginCallback, and differ only in the
	 * status value: 2 here, 1 for ActionUserLogin.
	 */
	public void ActionGuestLogin(String username, String password) {
		ActionLogin(username, password, 2);
	}
	
	/**
	 * Registers a name and password with no timestamp or status field.
	 */
	public void ActionUserRegister(String userId, String pwd) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("uname", userId);
		args.put("upwd", pwd);
		String inputUrl = Configs.ServerUrl + Configs.ActionUserRegister;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new UserRegisterCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("ActionUserRegister exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	public void ActionUserLogin(String username, String password) {
		ActionLogin(username, password, 1);
	}
	
	/**
	 * time is in whole seconds, with the remainder dropped: 12345678 ms becomes "12345".
	 */
	public void ActionLogin(String username, String password, int status) {
		
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("uname", username);
		args.put("upwd", password);
		args.put("status", "" + status);
		args.put("time", Long.toString(new Date().getTime() / 1000));
		String inputUrl = Configs.ServerUrl + Configs.ActionLogin;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new LoginCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("ActionLogin exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * account is the existing user id, uname the name before the upgrade, and username with upwd
	 * the new credentials.
	 */
	public void ActionLevelToUser(String userId, String preUsername, String userName, String userPassword) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("account", userId);
		args.put("uname", preUsername);
		
		args.put("username", userName);
		args.put("upwd", userPassword);
		String inputUrl = Configs.ServerUrl + Configs.ActionLevelToUser;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new LevelToUserCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("ActionLevelToUser exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same ActionGetCode endpoint as ActionGetBindCode and ActionGetForgetPasswordCode;
	 * only opname ("reg" here, the caller's value there, "fpwd" for the password reset) and the
	 * callback class differ.
	 */
	public void actionNetRegisterGetPhoneCode(String phoneNumber) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneNumber);
		args.put("opname", "reg");
		String inputUrl = Configs.ServerUrl + Configs.ActionGetCode;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new RegisterGetPhoneCodeCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("actionNetRegisterGetPhoneCode exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Upgrades an existing account to a phone or mail login; account and uname name the current
	 * account, and code is the verification code sent earlier through the ActionGetCode endpoint.
	 */
	public void actionLevelToPhone(String accountId, String uname, String phoneNumber, String pwd, String code) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneNumber);
		args.put("upwd", pwd);
		args.put("code", code);
		
		args.put("account", accountId);
		args.put("uname", uname);
		
		String inputUrl = Configs.ServerUrl + Configs.ActionLevelToPhone;
		String strUrl = ProcessUrl(inputUrl, args);
		try {
			SendUrl(strUrl, new LevelToPhoneCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("actionPhoneRegister exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers a new account directly with a phone or mail, a password and a verification code.
	 */
	public void actionPhoneRegister(String phoneNumber, String pwd, String code) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneNumber);
		args.put("upwd", pwd);
		args.put("code", code);
		
		String inputUrl = Configs.ServerUrl + Configs.ActionPhoneRegister;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new PhoneRegisterCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("actionPhoneRegister exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * opName is passed through unchanged, so the caller chooses which kind of code the server
	 * sends.
	 */
	public void ActionGetBindCode(String phoneMail, String opName) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		args.put("opname", opName);
		String inputUrl = Configs.ServerUrl + Configs.ActionGetCode;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new GetBindCodeCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("ActionGetBindCode exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Name and password come from the last stored user rather than from parameters, so a last user
	 * must exist or getUserName fails; opname is fixed to "bind".
	 */
	public void actionNetBind(String phoneMail, String codeString) {
		UserInfo userInfo = MGDatas.getInstance().getLastUserInfo();
		
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("uname", userInfo.getUserName());
		args.put("upwd", userInfo.getPassword());
		args.put("code", codeString);
		args.put("phonemail", phoneMail);
		args.put("opname", "bind");
		String inputUrl = Configs.ServerUrl + Configs.ActionBind;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new BindCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("actionNetBind exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs in with a phone or mail and a verification code alone, without a name or password.
	 */
	public void actionPhoneLogin(String phoneMail, String codeString) {
		Map<String, String> args = Net.getInstance().createArgMap();
		
		args.put("code", codeString);
		args.put("phonemail", phoneMail);
		String inputUrl = Configs.ServerUrl + Configs.ActionPhoneLogin;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new PhoneLoginCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("actionNetBind exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the code for a password reset; the reset itself is sent by ActionForgetPassword
	 * with the same "fpwd" opname.
	 */
	public void ActionGetForgetPasswordCode(String phoneMail) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		args.put("opname", "fpwd");
		
		String inputUrl = Configs.ServerUrl + Configs.ActionGetCode;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new ForgetPasswordCodeCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("ActionGetForgetPasswordCode exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the new password together with the code obtained through ActionGetForgetPasswordCode.
	 */
	public void ActionForgetPassword(String phoneMail, String newPassword, String code) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		args.put("upwd", newPassword);
		args.put("code", code);
		args.put("opname", "fpwd");
		
		String inputUrl = Configs.ServerUrl + Configs.ActionForgetPassword;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new ForgetPasswordCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("ActionForgetPassword exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends only the phone or mail to the ActionGetPhoneMail endpoint; the response goes to
	 * GetPhoneMailCallback.
	 */
	public void ActionForgetPasswordMakesurePhoneMail(String phoneMail) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		
		String inputUrl = Configs.ServerUrl + Configs.ActionGetPhoneMail;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new GetPhoneMailCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("ActionForgetPasswordMakesurePhoneMail exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends only the phone or mail, to a different endpoint from
	 * ActionForgetPasswordMakesurePhoneMail, and handles the reply with GetUsernameCallback.
	 */
	public void ActionNetGetUsername(String phoneMail) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		
		String inputUrl = Configs.ServerUrl + Configs.ActionGetUsername;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new GetUsernameCallback(strUrl));
		} 
		catch (IOException e) {
			System.out.println("ActionNetGetUsername exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Matches four names without regard to case; any other string, including "google", gives
	 * UT_GOOGLEPLUS, so the starting UT_GARRIVO is never returned. loginType must not be null.
	 */
	private UserType getUserType(String loginType) {
		UserType ut = UserType.UT_GARRIVO;
		if (loginType.equalsIgnoreCase("qq")) {
			ut = UserType.UT_QQ;
		}
		else if (loginType.equalsIgnoreCase("wechat")) {
			ut = UserType.UT_WECHAT;
		}
		else if (loginType.equalsIgnoreCase("weibo")) {
			ut = UserType.UT_SINAWEIBO;
		}
		else if (loginType.equalsIgnoreCase("fb")) {
			ut = UserType.UT_FACEBOOK;
		}
		else {
			ut = UserType.UT_GOOGLEPLUS;
		}
		
		return ut;
	}
	
	/**
	 * The third-party user id is sent as token, and the callback also receives the raw id and the
	 * mapped UserType. lang is put again with the same value createArgMap already set.
	 */
	public void ActionThirdLogin(String userId, String loginType) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("token", userId);
		args.put("type", loginType);
		args.put("time", Long.toString(new Date().getTime() / 1000));
		args.put("lang", MGSDK.getLang());
		
		String inputUrl = Configs.ServerUrl + Configs.ActionThirdLogin;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new ThirdLoginCallback(strUrl, userId, getUserType(loginType)));
		} catch (IOException e) {
			System.out.println("ActionThirdLogin exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Attaches a third-party identity to a guest account, sending the guest's name and id with the
	 * third-party token; guestAccount must not be null.
	 */
	public void ActionThirdBind(UserInfo guestAccount, String userId, String loginType) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("token", userId);
		args.put("type", loginType);
		args.put("uname", guestAccount.getUserName());
		args.put("account", guestAccount.getUserId());
		args.put("lang", MGSDK.getLang());
		args.put("time", Long.toString(new Date().getTime() / 1000));
		
		String inputUrl = Configs.ServerUrl + Configs.ActionThirdBind;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new ThirdBindCallback(strUrl, userId, getUserType(loginType)));
		} catch (IOException e) {
			System.out.println("ActionThirdLogin exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a UserType to the login type string; any type outside the four cases, UT_GARRIVO
	 * included, gives "google".
	 */
	public String getUserType(UserType ut) {
		String strRet = "google";
		switch (ut) {
		case UT_QQ: {
			strRet = "qq";
			break;
		}
		case UT_WECHAT: {
			strRet = "wechat";
			break;
		}
		
		case UT_SINAWEIBO: {
			strRet = "weibo";
			break;
		}
		
		case UT_FACEBOOK: {
			strRet = "fb";
			break;
		}
		}
		
		return strRet;
	}
	
	/**
	 * extends carries the caller's pay flag, sent with the product id and app version.
	 */
	public void ActionGetPayTypes(String userId, String strPayFlag, String strProductId) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("account", userId);
		args.put("extends", strPayFlag);
		args.put("product_id", strProductId);
		args.put("version", MGSDK.getAppVersion());
		
		String inputUrl = Configs.ServerUrl + Configs.ActionGetPayType;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new GetPayTypesCallback(strUrl));
		} catch (IOException e) {
			System.out.println("ActionGetPayTypes exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * A key missing from jsonObj makes getString throw, and the rest of the block is skipped but
	 * the request is still sent. For example, if "cashtype" is absent, account, trade_no,
	 * trade_type, payment_type, product_id and total_fee are sent, while cash_type, bill_info and
	 * notify_url are not.
	 */
	public void ActionGetBillNo(JSONObject jsonObj, String userId) {
		Map<String, String> args = Net.getInstance().createArgMap();
		try {
			args.put("account", userId);
			args.put("trade_no", jsonObj.getString("tradeno"));
			args.put("trade_type", "app");
			args.put("payment_type", jsonObj.getString("paytype"));
			args.put("product_id", jsonObj.getString("productid"));
			args.put("total_fee", jsonObj.getString("price"));
			args.put("cash_type", jsonObj.getString("cashtype"));
			args.put("bill_info", jsonObj.getString("bill_info"));
			args.put("notify_url", jsonObj.getString("notifyurl"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
				
		String inputUrl = Configs.ServerUrl + Configs.ActionGetBillNo;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new GetBillNoCallback(strUrl, jsonObj));
		} catch (IOException e) {
			System.out.println("ActionGetBillNo exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * purchaseInfo must be JSON whose developerPayload field is itself a JSON string holding
	 * billno. billinfo is a JSON object with the raw purchase text as data and the Base64 of
	 * gpInfo's bytes as datasign. Unlike ActionGetBillNo, any parse failure skips the request
	 * entirely.
	 */
	public void ActionPostGpPay(String purchaseInfo, String gpInfo) {
		Map<String, String> args = Net.getInstance().createArgMap();
		try {
			JSONObject joPurchase = new JSONObject(purchaseInfo);
			JSONObject joData = new JSONObject(joPurchase.getString("developerPayload"));
			String strBillNo = joData.getString("billno");
			
			args.put("billno", strBillNo);
			
			JSONObject jo = new JSONObject();
			jo.put("data", purchaseInfo);
			jo.put("datasign", Base64.encode(gpInfo.getBytes()));
			
			System.out.println("ActionPostGpPay " + jo.toString());
			args.put("billinfo", jo.toString());
			
			String inputUrl = Configs.ServerUrl + Configs.ActionPostGpPay;
			String strUrl = ProcessUrl(inputUrl, args);
			
			try {
				SendUrl(strUrl, new PostPaylCallback(strUrl, joData));
			} catch (IOException e) {
				System.out.println("ActionPostGpPay exception " + e.getLocalizedMessage());
				e.printStackTrace();
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * billno is read from paymentInfo, and paypalInfo is sent as billinfo unchanged; if
	 * paymentInfo is not JSON with a billno, no request is sent.
	 */
	public void ActionPostPayPal(String paymentInfo, String paypalInfo) {
		Map<String, String> args = Net.getInstance().createArgMap();
		try {
			JSONObject joItems = new JSONObject(paymentInfo);
			String strBillNo = joItems.getString("billno");
			
			args.put("billno", strBillNo);
			args.put("billinfo", paypalInfo);
			
			String inputUrl = Configs.ServerUrl + Configs.ActionPostPayPal;
			String strUrl = ProcessUrl(inputUrl, args);
			
			try {
				SendUrl(strUrl, new PostPaylCallback(strUrl, joItems));
			} catch (IOException e) {
				System.out.println("ActionPostPayPal exception " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when userInfo equals the current user. Accounts of type UT_GARRIVO log in again
	 * with their stored name and password, as a guest or named login. Other accounts replay a
	 * third-party login, with the stored password sent as the token and the type turned back into
	 * its string.
	 */
	public void ActionSwitchUser(UserInfo userInfo) {
		UserInfo curUser = MGDatas.getInstance().getCurUserInfo();
		if (curUser == null || !curUser.equals(userInfo)) {
			boolean isMoby = (userInfo.getFrom() == UserType.UT_GARRIVO);
			if (isMoby) {
				if (userInfo.isGuest()) {
					Net.getInstance().ActionGuestLogin(userInfo.getUserName(), userInfo.getPassword());
				}
				else {
					Net.getInstance().ActionUserLogin(userInfo.getUserName(), userInfo.getPassword());
				}
			}
			else {
				
				String strLoginType = getUserType(userInfo.getFrom());
				Net.getInstance().ActionThirdLogin(userInfo.getPassword(), strLoginType);
			}	
		}
	}
	
	/**
	 * Passes the code obtained from the WeChat login to the server; WxTokenCallback handles the
	 * reply.
	 */
	public void ActionWechatToken(String wxCode) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("code", wxCode);
		
		String inputUrl = Configs.ServerUrl + Configs.ActionWxToken;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new WxTokenCallback(strUrl));
		} catch (IOException e) {
			System.out.println("ActionWechatToken exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * The bill number is sent both as billinfo and as out_trade_no. If price or goodsname is
	 * missing, the fields after the failure are left out but the request is still sent.
	 */
	public void ActionWxPrePayId(JSONObject jsonObj, String strBillNo) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("billinfo", strBillNo);
		
		try {
			args.put("total_fee", jsonObj.getString("price"));
			args.put("out_trade_no", strBillNo);
			args.put("trade_type", "APP");
			args.put("body", jsonObj.getString("goodsname"));
			args.put("package", "Sign=WXPay");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String inputUrl = Configs.ServerUrl + Configs.ActionWxPrepayId;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new WxPrepayIdCallback(strUrl, jsonObj));
		} catch (IOException e) {
			System.out.println("ActionWxPrePayId exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * billno is written into jsonObj so that the callback can read it from the same object once
	 * the response arrives.
	 */
	public void ActionAliPayGetOrderInfo(JSONObject jsonObj, String strBillNo) {
		Map<String, String> args = Net.getInstance().createArgMap();
		
		try {
			args.put("trade_no", strBillNo);
			args.put("total_fee", jsonObj.getString("price"));
			args.put("subject", jsonObj.getString("goodsname"));
			args.put("body", jsonObj.getString("productid"));
			args.put("addtime", Long.toString(new Date().getTime()/1000));
			jsonObj.put("billno", strBillNo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String inputUrl = Configs.ServerUrl + Configs.ActionAliPayOrderInfo;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			// On status 1 the order info from data is stored in jsonObj as "orderinfo" and payment
			// continues in PayActivity.doPay. Any other status, or unparsable JSON, ends the flow
			// with no further call.
			SendUrl(strUrl, new HttpCallback(strUrl, false) {
				@Override
				public void doResponse(String json) {
					System.out.println("doResponse " + json);
					try {
						JSONObject obj = new JSONObject(json);
						int status = obj.getInt("status");
						if (status == 1) {
							jsonObj.put("orderinfo", obj.getString("data"));
							
							// The cast requires the activity returned by MGSDK.GetCActivity to be
							// a PayActivity when the response arrives.
							PayActivity la = (PayActivity)(MGSDK.GetCActivity());
							la.doPay(jsonObj, jsonObj.getString("billno"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (IOException e) {
			System.out.println("ActionWxPrePayId exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Goes to logServerUrl instead of ServerUrl. addtime is in seconds, and account is the empty
	 * string when no user is current.
	 */
	public void ActionLogEvent(String strAction, String strEvent) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("action", strAction);
		args.put("os", "android");
		
		args.put("device", Build.MODEL);
		args.put("remark", strEvent);
		args.put("addtime", Long.toString(new Date().getTime() / 1000));
		args.put("lang", MGSDK.getLang());
		
		UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
		if (userInfo != null) {
			args.put("account", userInfo.getUserId());
		}
		else {
			args.put("account", "");
		}
		
		System.out.println("logEvent " + args.toString());
		
		String inputUrl = Configs.logServerUrl + Configs.ActionLogEvent;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new LogEventCallback(strUrl, strAction, strEvent));
		} catch (IOException e) {
			System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Completes a payment only when the server reports status 1 and a PayActivity is still
	 * current: it reports success with the bill number, shows the alert and closes the activity.
	 * Any other result leaves everything unchanged.
	 */
	public void ActionCheckBillStatus(final String strBillNo) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("billno", strBillNo);
		args.put("addtime", Long.toString(new Date().getTime() / 1000));
		
		String inputUrl = Configs.ServerUrl + Configs.ActionCheckBillStatus;
		String strUrl = ProcessUrl(inputUrl, args);
		
		try {
			SendUrl(strUrl, new HttpCallback(strUrl, false) {
				@Override
				public void doResponse(String json) {
					System.out.println("doResponse " + json);
					try {
						JSONObject obj = new JSONObject(json);
						int status = obj.getInt("status");
						if (status == 1) {
							PayActivity la = (PayActivity)(MGSDK.GetCActivity());
							// The cast runs before this check, so a null activity passes the cast
							// and is skipped here.
							if (la != null) {
								MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_SUCCEEDED, strBillNo);
								Helper.ShowAlert(la.getString(R.string.paysucc));
								la.finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (IOException e) {
			System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
