package org.garrivo.sdk;

/**
 * Stored and restored by constant name, so renaming a constant breaks saved records.
 */
public enum UserType {
	UT_GARRIVO,	//Garrivo
	UT_QQ,              //QQ
	UT_WECHAT,	    //微信
	UT_SINAWEIBO,	//新浪微博
	UT_FACEBOOK,    //Facebook
	UT_GOOGLEPLUS,  //GooglePlus
}
