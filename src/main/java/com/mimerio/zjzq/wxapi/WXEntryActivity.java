/*
 * Activity whose behavior comes entirely from MGSDKWXEntryActivity; it adds nothing.
 */
package com.mimerio.zjzq.wxapi;

import org.garrivo.sdk.base.MGSDKWXEntryActivity;

public class WXEntryActivity extends MGSDKWXEntryActivity {

}
