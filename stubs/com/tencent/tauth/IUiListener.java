package com.tencent.tauth;

/** Stand-in for QQ's sign-in SDK (not available here): the listener of an authorization. */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
