/*
 * Base type for the SDK bridge: it holds a page-invoked flag, and every lifecycle, login, pay,
 * logout and account-switch method is an empty hook that subclasses override. Callers can use any
 * subclass through this type; a call that no subclass overrides does nothing.
 */
package demo;

import android.content.Context;

public class BaseTPSDK {
    /**
     * Public, so it can be set directly or through the setter; it starts false.
     */
    public boolean m_SDKPageInvokedFlag;

    public boolean getSDKPageInvokedFlag() {
        return m_SDKPageInvokedFlag;
    }

    public void setSDKPageInvokedFlag(boolean SDKPageInvokedFlag) {
        this.m_SDKPageInvokedFlag = SDKPageInvokedFlag;
    }

    public void mobyInit(Context context) {}

    public void mobyLogin(String loginStr) {}

    public void mobyPay(String orderStr) {}

    public void mobyLogout() {}

    public void mobySwitchAccount() {}

    public void onResume() {}

    public void onStop() {}
}
