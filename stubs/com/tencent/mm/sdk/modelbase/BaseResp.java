package com.tencent.mm.sdk.modelbase;

/** Stand-in for WeChat's SDK (WeChat is not installed here): WeChat's answer to a request. */
public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** 1 for a sign-in answer, 5 for a pay answer. */
	public abstract int getType();
}
