package com.sina.weibo.sdk.exception;

/** Stand-in for Weibo's sign-in SDK (not available here): an authorization error. */
public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
