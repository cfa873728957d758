/*
 * Process-wide holder for the WeChat API handle and for the callbacks that receive WeChat auth and
 * pay results. WechatPluginSDK and WeChatPayPluginSDK register through regToWx, which reads the
 * app id from the wxAppid manifest metadata. They also store their callbacks here, to be fetched
 * later through getAuthCb and getPayCb.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXUtils {
		
		/**
		 * 是否支持微信相关接口的新版本 
		 * @return 是否支持
		 */
		public boolean isSupportCb(){
			//目前的开放平台接口新版本
			int newApiLvl=0x21020001;
			//检查当前版本是否支持
			return mWXApi.getWXAppSupportAPI() >= newApiLvl;
		}
		
		
		private static WXUtils wxUtils;
		
		/**
		 * Creates the shared instance on the first call; every later call returns that same
		 * instance, so the API handle and both callbacks are shared by all callers.
		 */
		public static WXUtils getInstance(){
			if(wxUtils == null){
				wxUtils = new WXUtils();
			}
			return wxUtils;
			
		}
		
		private IWXAPI mWXApi = null;
		
		/**
		 * 获取微信api (如果是null 请先执行注册)
		 * @return 微信api
		 */
		public IWXAPI getWXAPI(){
			return mWXApi;
		}
		
		/**注册微信*/
		public void regToWx(Activity activity) {
			// Registration runs once; on failure mWXApi stays null and a later call retries.
			if(mWXApi == null){
				try {
					// GET_META_DATA is needed for appInfo.metaData to be filled in; an exception
					// thrown before createWXAPI returns leaves mWXApi null.
					ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
					String WX_APPID = appInfo.metaData.getString("wxAppid");
					System.err.println("WX_APPID:" +WX_APPID);
					 mWXApi =  WXAPIFactory.createWXAPI(activity, WX_APPID, false);
					 mWXApi.registerApp(WX_APPID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		/**授权结果回调*/
		private SocialCallbackInterface m_authCb;
		
		/**设置授权结果回调*/
		public void setAuthCb(SocialCallbackInterface cb){
			m_authCb=cb;
		}
		
		/**获取授权结果回调*/
		public SocialCallbackInterface getAuthCb(){
			return m_authCb;
		}
		
		
		/**支付结果回调*/
		private SocialCallbackInterface m_payCb;
		
		/**设置支付结果回调*/
		public void setPayCb(SocialCallbackInterface cb){
			m_payCb=cb;
		}
		
		/**获取支付结果回调*/
		public SocialCallbackInterface getPayCb(){
			return m_payCb;
		}
}
