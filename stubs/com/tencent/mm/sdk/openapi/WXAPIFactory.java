package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WeChat's SDK (WeChat is not installed here). sendReq keeps each request, as WeChat
 * would receive it. WeChat answers by starting the app's wxapi.WXEntryActivity with the extras
 * "wx_type" (1 sign-in, 5 pay), "wx_errcode" and, for sign-in, "wx_code"; handleIntent turns them
 * into the answer and hands it to the handler.
 */
public class WXAPIFactory {

	/**
	 * The context and checkSignature are ignored here.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(appId);
	}

	public static class Api implements IWXAPI {
		public final String appId;
		public boolean registered = false;
		public final List<BaseReq> sent = new ArrayList<BaseReq>();

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			registered = this.appId != null && this.appId.equals(appId);
			return registered;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!registered) {
				return false;
			}
			sent.add(req);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			int type = intent.getIntExtra("wx_type", 0);
			BaseResp resp;
			if (type == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra("wx_code");
				resp = auth;
			} else if (type == PayReq.TYPE) {
				resp = new BaseResp() {
					@Override
					public int getType() {
						return PayReq.TYPE;
					}
				};
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}

		/** WeChat is not installed, so no API level is supported. */
		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}
	}
}
