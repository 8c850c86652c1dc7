/*
 * Handles unregister replies: only a nonzero status is logged, under DtUnregistrar's tag; success
 * and exceptions do nothing.
 */
package push.transport;

import com.jd.push.common.util.LogUtils;

import org.json.JSONObject;

public final class UnregisterCallback implements ResponseCallback {
    @Override
    public void onSuccess(JSONObject response) {

    }

    @Override
    public void onFailure(int status, JSONObject response) {
        LogUtils.getInstance().e(DtUnregistrar.TAG, "反注册DT失败" + response);
    }

    @Override
    public void onException(Throwable throwable) {

    }
}
