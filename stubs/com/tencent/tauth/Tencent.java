package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ's sign-in SDK (QQ is not installed here). login starts QQ's authorization for a
 * result with request code 11101; whoever answers in QQ's place returns an activity result whose
 * extras hold "openid" and "access_token", and onActivityResultData turns it into the listener
 * call.
 */
public class Tencent {
	public static final int REQUEST_LOGIN = 11101;
	public static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * This only starts an activity for a result, unlike QQ's SDK, which opens QQ or a web sign-in.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("appid", appId);
		intent.putExtra("scope", scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
		return 0;
	}

	/** Nothing is kept on this side of QQ, so there is nothing to forget. */
	public void logout(Context context) {
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("openid") == null) {
			listener.onError(new UiError(resultCode, "authorization failed", ""));
		} else {
			try {
				JSONObject response = new JSONObject();
				response.put("openid", data.getStringExtra("openid"));
				response.put("access_token", data.getStringExtra("access_token"));
				listener.onComplete(response);
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage(), ""));
			}
		}
		return true;
	}
}
