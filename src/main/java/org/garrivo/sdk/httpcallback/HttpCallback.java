/*
 * Base for the SDK's OkHttp callbacks. onResponse reads the whole body, then runs the subclass's
 * doResponse with it on the main thread of the current activity, or of MGSDK.getActivity() if
 * there is none. onFailure hides the progress display, shows a generic network error and logs the
 * failure with its URL as an analytics event. Each instance also carries a NetActionCode that
 * starts as Action_None.
 */
package org.garrivo.sdk.httpcallback;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.NetActionCode;
import org.garrivo.sdk.R;

public abstract class HttpCallback implements Callback {
    protected NetActionCode actionCode;
    private String mUrl = null;
    private boolean m_displayLoading = true;

    public HttpCallback(final String url) {
        mUrl = url;
        m_displayLoading = true;
        setActionCode(NetActionCode.Action_None);
        MGSDK.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public HttpCallback(final String url, boolean bDisp) {
        mUrl = url;
        m_displayLoading = true;
        setActionCode(NetActionCode.Action_None);
        m_displayLoading = bDisp;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The alert and progress calls go through runOnUiThread because OkHttp calls onFailure on
        // its own thread.
        MGSDK.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MGSDK.HideProgress();
                Helper.ShowAlert(MGSDK.getActivity().getString(R.string.err_1003));
            }
        });

        MGSDK.logEventToAppsflyer("HttpCallback onFailure " + mUrl + " error " + e.getLocalizedMessage(), "");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here, off the main thread, and can be consumed only once, so the string
        // is captured for the Runnable.
        final String bodyStr = response.body().string();
        Activity activity = MGSDK.GetCActivity();
        if (activity == null) {
            activity = MGSDK.getActivity();
        }

        // the body may carry account credentials, so it is kept out of the logs
        System.out.println("onResponse url " + mUrl);
        MGSDK.logEventToAppsflyer("onResponse", "");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doResponse(bodyStr);
            }
        });
    }

    public abstract void doResponse(String json);

    protected void setActionCode(NetActionCode ac) {
        actionCode = ac;
    }

    public NetActionCode getActionCode() {
        return actionCode;
    }

}
