/*
 * Process-wide singleton that holds the known accounts in login order, oldest first and newest
 * last. The add methods log out the first logged-in entry, drop any entry with the same user id,
 * append the new one and persist the whole list as a JSON array through MGDatabase. initAll
 * rebuilds the list from storage. It also keeps transient phone/mail and switch-account values
 * between screens.
 */
package org.garrivo.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.garrivo.sdk.base.PluginAction;

public class MGDatas {
	/**
	 * Appending at the end keeps the most recent login last, which getLastUserInfo and
	 * getUserInfoListOrder rely on.
	 */
	private List<UserInfo> mUserInfoList = new ArrayList<UserInfo>();
	private static MGDatas _instance = null;

	//通信录信息
	private Map<String, String> m_concactInfo = null;
	//手机注册的手机号
	private String phoneMail="";
	//忘记密码 绑定账号的手机号
	private String forgetBindPhoneMail="";
	//切换账号的账户
	private UserInfo m_switchAccount = null;
	public static MGDatas getInstance()
	{
		if(_instance == null)
		{
			_instance = new MGDatas();
			// Created only here, so getConcactInfo returns a non-null shared map once getInstance
			// has run.
			_instance.m_concactInfo = new HashMap<String, String>();
		}
		return _instance;
	}
	
	
	private MGDatas(){
	}
	
	public void initAll(){
		initWithNativeUserInfoList();
	}
	
	/*
	 * 获取最近一次登录的账户
	 */
	public UserInfo getLastUserInfo()
	{
		UserInfo userInfo = null;
		int size = mUserInfoList.size();
		if(size > 0){
			userInfo = mUserInfoList.get(size - 1);
		}
		return userInfo;
	}
	
	/*
	 * 当前登录的账户
	 */
	public UserInfo getCurUserInfo()
	{
		UserInfo userInfo = null;
		int size = mUserInfoList.size();
		// Returns the first entry flagged as logged in, or null if none is.
		for(int i = 0; i < size; i++){
			UserInfo ui = mUserInfoList.get(i);
			if (ui.isLogined()) {
				userInfo = ui;
				break;
			}
		}
		return userInfo;
	}
	
	/*
	 * 获取临客账户
	 */
	public UserInfo getGuestUser()
	{
		UserInfo userInfo = null;
		int size = mUserInfoList.size();
		for(int i = 0; i < size; i++){
			UserInfo ui = mUserInfoList.get(i);
			if (ui.isGuest()) {
				userInfo = ui;
				break;
			}
		}
		return userInfo;
	}
	
	/*
	 * 返回登录过的账户列表
	 */
	public List<UserInfo> getUserInfoList()
	{
		return mUserInfoList;
	}
	
	/**
	 * Returns a reversed copy, newest first: [A, B, C] becomes [C, B, A]. Changing the copy leaves
	 * mUserInfoList untouched.
	 */
	public List<UserInfo> getUserInfoListOrder()
	{
		List<UserInfo> list= new ArrayList<UserInfo>();
		int nSize = mUserInfoList.size();
		for(int n = nSize - 1; n >= 0; n--){
			list.add(mUserInfoList.get(n));
		}
		return list;
	}

	/*
	 * 添加一个登录的账户
	 */
	public void addUserInfo(UserInfo newUserInfo, boolean bOtherAccount)
	{
		// A switch happens only when someone is logged in and bOtherAccount is true. Then A,
		// logged in, plus B with true gives A logged out, B stored logged out, onLogout fired, and
		// no onLogin and no tip. The current user is logged out in both cases.
		boolean bSwitchAccount = false;
		UserInfo curUserInfo = getCurUserInfo();
		if(curUserInfo != null)
		{
			//当前用户状态置为未登录
			curUserInfo.login(false);
		}
		
		//如果当前已经存在登录账户
		if (curUserInfo != null && bOtherAccount) {
			bSwitchAccount = true;
		}
		
		int size = mUserInfoList.size();
		for(int i = 0; i < size; i++){
			UserInfo ui = mUserInfoList.get(i);
			// Removing the old record makes a repeat login move to the end instead of duplicating.
			// The loop breaks at once because removal shifts the indices.
			if (ui.getUserId().equals(newUserInfo.getUserId())) {
				System.err.println("delete:" + ui.getUserId() + "  from:" + ui.getFrom());
				mUserInfoList.remove(i);
				break;
			}
		}
		
		//通知用户已登出
		if(bSwitchAccount == true)
			MGSDK.GetCallback().onLogout();
		
		size = mUserInfoList.size();
		System.err.println("UserList:" + size);
		if(bSwitchAccount == false)
			newUserInfo.login(true);
		else {
			newUserInfo.login(false);
		}

		mUserInfoList.add(newUserInfo);

		//通知用户已登录
		if(bSwitchAccount == false)
		{
			MGSDK.logEvent("mgsdk_login_end", "");
			MGSDK.logEventToAppsflyer("mgsdk_login_end", "");
			MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_SUCCEEDED, newUserInfo.getUserId());
		}
		// This event is logged on both paths, switch or not.
		PluginAction.logEventByAppfler("login", "");
        // The list is persisted before the tip is shown, including on the switch path.
        nativeUserInfoList();
        
        if(bSwitchAccount == false)
        {
        	System.out.println("Helper.ShowTips");
			Helper.ShowTips(String.format(MGSDK.getActivity().getString(R.string.lblLoginSucc),newUserInfo.getUserName()));
        }
	}
	
	public void addUserInfoByGuest(UserInfo newUserInfo)
	{
		int size = mUserInfoList.size();
		for(int i = 0; i < size; i++){
			UserInfo ui = mUserInfoList.get(i);
			if (ui.getUserId().equals(newUserInfo.getUserId())) {
				System.err.println("delete:" + ui.getUserId() + "  from:" + ui.getFrom());
				mUserInfoList.remove(i);
				break;
			}
		}
		
		// The duplicate was already removed, so if the guest itself was the logged-in entry, no
		// onLogout fires for it. The guest is always stored logged in, but no onLogin callback is
		// made.
		UserInfo ui = getCurUserInfo();
		if(ui != null)
		{
			ui.login(false);		
			MGSDK.GetCallback().onLogout();
		}
		
		size = mUserInfoList.size();
		System.err.println("UserList:" + size);
		newUserInfo.login(true);
		mUserInfoList.add(newUserInfo);
		PluginAction.logEventByAppfler("login", "");
        nativeUserInfoList();
		Helper.ShowTips(String.format(MGSDK.getActivity().getString(R.string.lblLoginSucc),newUserInfo.getUserName()));
	}

	/**
	 * The whole list is rewritten on each save. An entry whose nativeInfo throws is skipped, and
	 * its stack trace is printed.
	 */
	private void nativeUserInfoList()
	{
		JSONArray array = new JSONArray();
		for(int i = 0; i < mUserInfoList.size(); i++){
			UserInfo userInfo = mUserInfoList.get(i);
			try {
				array.put(i, userInfo.nativeInfo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MGDatabase.getInstance().setStringToStarage(array.toString());
	}

	private void initWithNativeUserInfoList()
	{
		// Clearing first keeps repeated initAll calls from duplicating entries. On a parse error,
		// the entries read before it stay in the list.
		mUserInfoList.clear();
		String userInfoListStr = MGDatabase.getInstance().getStringFromStorage();
		if(!userInfoListStr.equals("")){
			try {
				JSONArray array = new JSONArray(userInfoListStr);
				for(int i = 0; i < array.length(); i++){
					String objStr = array.getString(i);
					UserInfo userInfo = new UserInfo();
					userInfo.initFromNative(objStr);
					mUserInfoList.add(userInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The returned map is the live shared instance, not a copy.
	 */
	public Map<String, String> getConcactInfo() {
		return m_concactInfo;
	}
	
	public void setRegisterPhoneMail(String phoneMail){
		this.phoneMail=phoneMail;
	}
	
	public String getRegisterPhoneMail(){
		return this.phoneMail;
	}
    //忘记密码 绑定账号的手机号
	public void setForgetBindPhoneMail(String phoneMail){
		this.forgetBindPhoneMail=phoneMail;
	}
	public String getForgetBindPhoneMail(){
		return this.forgetBindPhoneMail;
	}
	public void setSwitchAccount(UserInfo userInfo){
		this.m_switchAccount=userInfo;
	}
	public UserInfo getSwitchAccount(){
		return this.m_switchAccount;
	}
}
