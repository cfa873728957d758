/*
 * Holds one account's sign-in details and converts them to a JSON string and back, so they can
 * travel as text. nativeInfo writes the same keys that initFromNative reads, but petName and the
 * logged-in flag are not carried. Two accounts are equal when they have the same user id and
 * source type, while sorting uses login time.
 */
package org.garrivo.sdk;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Comparable<UserInfo> {
	private String userName = "";
	private String password = "";
	private String userId = "";
	private String petName = "";
	private UserType from = UserType.UT_GARRIVO;
	private long loginTime = 0;
	private int loginType = 0;
	private int bindStatus = -1;
	private boolean logined = false;

	public UserInfo() {
		userName = "";
		password = "";
		userId = "";
		petName = "";
		from = UserType.UT_GARRIVO;
		loginTime = 0;
		loginType = -1;
		bindStatus = -1;
		logined = false;
	}

	public String nativeInfo() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("Username", getUserName());
		obj.put("Password", getPassword());
		obj.put("UserFrom", getFrom());
		obj.put("UserId", getUserId());
		obj.put("LoginTime", loginTime);
		obj.put("LoginType", loginType);
		obj.put("BindStatus", bindStatus);
		return obj.toString();
	}

	/**
	 * Needs all seven keys, or JSONException is thrown. A UserFrom name that is not in UserType
	 * makes valueOf throw IllegalArgumentException. Fields set before a throw keep their new
	 * values.
	 */
	public void initFromNative(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		String username = obj.getString("Username");
		String password = obj.getString("Password");
		String userid = obj.getString("UserId");
		setUserName(username);
		setPassword(password);
		setUserId(userid);
		setFrom(UserType.valueOf(obj.getString("UserFrom")));
		loginTime = obj.getLong("LoginTime");
		loginType = obj.getInt("LoginType");
		bindStatus = obj.getInt("BindStatus");

	}

	public void clear() {
	}

	public void setLoginTime(long time) {
		loginTime = time;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String pwd) {
		password = pwd;
	}

	public String getPassword() {
		return password;
	}

	public void setFrom(UserType from) {
		this.from = from;
	}

	public UserType getFrom() {
		return from;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * 设置登录类型，2 为游客登录
	 *
	 * @param type
	 */
	public void setLoginType(int type) {
		loginType = type;
	}

	/**
	 * 返回登录类型，2 为游客登录
	 *
	 * @return 登录类型
	 */
	public int getLoginType() {
		return loginType;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public boolean isGuest() {
		// Only login type 2 counts as a guest, matching the setter's note.
		return loginType == 2 ? true : false;
	}

	public boolean isLogined() {
		return logined;

	}

	public void login(boolean bLogined) {
		logined = bLogined;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else {
			try {
				// A null obj passes the cast but then fails on getUserId, and an object of another
				// class fails the cast; both reach the catch and return false.
				UserInfo userInfo = (UserInfo) obj;
				return userInfo.getUserId().equals(getUserId()) && userInfo.getFrom() == getFrom();

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal users get the same hash.
		return Objects.hash(getUserId(), getFrom());
	}

	@Override
	public int compareTo(UserInfo another) {

		// Orders by login time alone, earliest first, so 100 sorts before 200. Two users with the
		// same login time compare as 0 even when they are not equal.
		return Long.compare(getLoginTime(), another.getLoginTime());
	}

	/**
	 * Copies six fields; bind status, the logged-in flag and petName keep their current values.
	 */
	public void setUserInfo(UserInfo userInfo) {
		setFrom(userInfo.getFrom());
		setLoginTime(userInfo.getLoginTime());
		setPassword(userInfo.getPassword());
		setUserId(userInfo.getUserId());
		setUserName(userInfo.getUserName());
		setLoginType(userInfo.getLoginType());
	}

	@Override
	public String toString() {
		return "From:" + from + ", userId:" + userId + ", userName:" + userName + ", loginType:" + loginType;
	}
}
