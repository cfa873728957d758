/*
 * Runs an Alipay payment on a worker thread and reports the outcome through the plugin's callback
 * on the thread that owns mHandler. createUrl starts a thread that builds a PayTask from the
 * weakly held Activity, calls payV2 with the given order string, and posts the result map as a
 * SDK_PAY_FLAG message. The handler wraps the map in PayResult and reads its status.
 */
package org.garrivo.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.garrivo.sdk.base.AliPayPluginSDK;

public class AliPayActivity {

	//*****请配置以下信息******//
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String notify_url = "";
	//*****请配置以上信息*****//
	public static final String RSA_PUBLIC = "";
	private static final int SDK_PAY_FLAG = 1;
	private WeakReference<Activity> mActivity = null;
	private AliPayPluginSDK m_aliPay = null;
	public AliPayActivity(Activity activity, AliPayPluginSDK aliPayPlugin) {
		mActivity = new WeakReference<Activity>(activity);
		m_aliPay = aliPayPlugin;
	}

	/**
	 * Returns at once; the payment result comes back later through mHandler, not as a return
	 * value.
	 */
	public void createUrl(String billId,String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// The Activity is held weakly, so get() yields null once it has been
				// garbage-collected.
				Activity activity = mActivity.get();
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				System.out.println("msp "+result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Posting through the Handler moves the callback off the worker thread, onto the
				// thread the Handler was created on.
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	@SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Status "9000" and "8000" both report onSuccess with code 0; every other
					// status, including an absent one, goes to onFailure with code 1.
					m_aliPay.m_callback.onSuccess(0, "", "");
				} else if(TextUtils.equals(resultStatus, "8000")) {
					m_aliPay.m_callback.onSuccess(0, "", "");
				} else {
					
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					m_aliPay.m_callback.onFailure(1, "");
				}
				break;
			}
			default:
				break;
			}
		};
	};



}
