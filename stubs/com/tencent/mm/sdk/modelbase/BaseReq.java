package com.tencent.mm.sdk.modelbase;

/** Stand-in for WeChat's SDK (WeChat is not installed here): a request sent to WeChat. */
public abstract class BaseReq {
	public abstract int getType();
}
