/*
 * Names network action kinds, starting with a none value.
 */
package org.garrivo.sdk;

public enum NetActionCode {
	Action_None,Action_QuickStart,Action_Login,Action_UserRegister,Action_PhoneRegister
}
