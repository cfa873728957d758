/*
 * Entry activity that hands its Intent to the API object held by WXUtils, which calls back onReq
 * or onResp. onResp turns pay and auth responses into calls on the matching callback held by
 * WXUtils and then finishes. onNewIntent repeats the handling when a new Intent reaches an
 * existing instance.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class MGSDKWXEntryActivity extends Activity implements IWXAPIEventHandler
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        System.err.println("WXEntryActivity ONcreate");
        WXUtils.getInstance().getWXAPI().handleIntent(getIntent(), this);
    }
    
    @Override
    public void onReq(BaseReq req)
    {
        System.err.println("WXEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp resp)
    {
    	System.err.println("WXEntryActivity onResp");
    	// Any response type other than 5 or 1 invokes neither callback, but the activity still
    	// finishes.
    	int nRet = resp.getType();
    	// 5: pay response
    	if ( nRet == 5 )
    	{
    		// Pay results map to code 0 for success, 1 for cancel and 3 for anything else.
    		switch (resp.errCode)
    		{
    			case BaseResp.ErrCode.ERR_OK:
    				WXUtils.getInstance().getPayCb().onSuccess(0, "", "");
    				break;
    			case BaseResp.ErrCode.ERR_USER_CANCEL:
    				WXUtils.getInstance().getPayCb().onFailure(1, "cancel");
    				break;
    			default:
    				WXUtils.getInstance().getPayCb().onFailure(3, "failure");
    				break;
    		}
        }
    	// 1: auth response
    	if (nRet == 1)
    	{
    		switch (resp.errCode)  
            {  
                case BaseResp.ErrCode.ERR_AUTH_DENIED:   
                	WXUtils.getInstance().getAuthCb().onFailure(2, "denny");
                    break;  
                case BaseResp.ErrCode.ERR_USER_CANCEL:  
                	WXUtils.getInstance().getAuthCb().onFailure(1, "cancel");
                    break;  
                case BaseResp.ErrCode.ERR_OK:  
                	// Only a successful auth passes a value: the code from SendAuth.Resp goes in
                	// value1. Denial gives 2, cancel gives 1, and anything else gives 3.
                	SendAuth.Resp authResp = (SendAuth.Resp) resp;
                	final String code = authResp.code;
                	WXUtils.getInstance().getAuthCb().onSuccess(0, code, "");
                    break;  
                default:  
                	WXUtils.getInstance().getAuthCb().onFailure(3, "unknown");
                    break;  
           }  
    	}
        finish();
    }
    
    @Override    
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	System.err.println("onNewIntent");
    	// setIntent makes later getIntent calls return this Intent instead of the one that created
    	// the activity.
    	setIntent(intent);
    	WXUtils.getInstance().getWXAPI().handleIntent(intent, this);
    }
}
