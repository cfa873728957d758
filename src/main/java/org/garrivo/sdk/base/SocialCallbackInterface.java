/*
 * Result callback with no-op defaults; subclasses override only the outcomes they handle.
 */
package org.garrivo.sdk.base;

public class SocialCallbackInterface {
	public void onSuccess(int successCode, String value1, String value2){};
	public void onFailure(int errorCode, String message){};
}
