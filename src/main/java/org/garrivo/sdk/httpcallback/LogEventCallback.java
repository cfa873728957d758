/*
 * Callback for fire-and-forget log requests. It is built without a loading display and ignores the
 * body on success. A network failure goes to the SDK callback's onException with the stored action
 * and parameter. onResponse repeats the base class's main-thread dispatch without its logging.
 */
package org.garrivo.sdk.httpcallback;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.NetActionCode;

public class LogEventCallback extends HttpCallback {
    /**
     * Hides the base class's actionCode. The base constructor's setActionCode call dispatches to
     * the override below, so this field starts as Action_None while the base field stays null.
     */
    protected NetActionCode actionCode;
    protected String m_strAction;
    protected String m_strParam;

    public LogEventCallback(String url, String strAction, String strParam) {
        super(url, false);
        m_strAction = strAction;
        m_strParam = strParam;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MGSDK.GetCallback().onException(0, m_strAction, m_strParam);
    }

    @Override
    public void doResponse(String json) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String bodyStr = response.body().string();
        Activity activity = MGSDK.GetCActivity();
        if (activity == null) {
            activity = MGSDK.getActivity();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doResponse(bodyStr);
            }
        });
    }

    @Override
    protected void setActionCode(NetActionCode ac) {
        actionCode = ac;
    }

    @Override
    public NetActionCode getActionCode() {
        return actionCode;
    }

}
