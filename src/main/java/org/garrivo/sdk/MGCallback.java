/*
 * Abstract listener the host implements to get SDK results; MGDatas, for example, calls onLogin(0,
 * userId) and onLogout.
 */
package org.garrivo.sdk;

public abstract class MGCallback {
	public abstract void onSdkInit(int code);
	public abstract void onLogin(int code,String data);
	public abstract void onLogout();
	public abstract void onPay(int code,String data);
	public abstract void onShare(int code);
	public abstract void onException(int code, String args, String data);
    public abstract void onBindGuest(int code,String data);
}
