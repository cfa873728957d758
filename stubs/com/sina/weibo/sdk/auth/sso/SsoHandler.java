package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for Weibo's sign-in SDK (Weibo is not installed here). authorize starts Weibo's
 * authorization for a result with request code 32973; whoever answers in Weibo's place returns an
 * activity result whose extras hold "uid" and "access_token", and authorizeCallBack turns it into
 * the listener call.
 */
public class SsoHandler {
	public static final int REQUEST_AUTHORIZE = 32973;
	public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener = null;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_AUTHORIZE);
		intent.putExtra("appKey", authInfo.appKey);
		intent.putExtra("redirectUri", authInfo.redirectUrl);
		intent.putExtra("scope", authInfo.scope);
		activity.startActivityForResult(intent, REQUEST_AUTHORIZE);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_AUTHORIZE || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("uid") == null) {
			listener.onWeiboException(new WeiboException("authorization failed"));
		} else {
			listener.onComplete(data.getExtras());
		}
	}
}
