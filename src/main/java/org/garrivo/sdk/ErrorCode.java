/*
 * Integer result codes for callbacks and input checks: 0 is success, 1xx init, 2xx login and
 * share, 4xx payment, 2001–2005 input validation.
 */
package org.garrivo.sdk;

public class ErrorCode {
	public static final int ERROR_CODE_SUCCEEDED = 0;
	public static final int ERROR_CODE_INIT_FAILED = 101;
	
	public static final int ERROR_CODE_LOGIN_FAILED = 201;
	public static final int ERROR_CODE_LOGIN_CANCEL = 202;
	public static final int ERROR_CODE_SHARE_ERROR = 203;
	
	public static final int ERROR_CODE_PAY_FAILED = 401; 
	public static final int ERROR_CODE_PAY_CANCEL = 402; 

	/**
	 * Helper's input checks only ever return 0, ERROR_CODE_STRING_FORMAT or
	 * ERROR_CODE_PASSWORD_NOT_SAME.
	 */
	public static final int ERROR_CODE_STRING_EMPTY = 2001;
	public static final int ERROR_CODE_STRING_FORMAT = 2002;//包含非法字符
	public static final int ERROR_CODE_PASSWORD_NOT_SAME = 2003;//两次输入密码不一样
	public static final int ERROR_CODE_STRING_TOO_SHORT = 2004; //输入的字符小于最小长度
	public static final int ERROR_CODE_STRING_TOO_LONG = 2005; //输入的字符串长度过长
}
