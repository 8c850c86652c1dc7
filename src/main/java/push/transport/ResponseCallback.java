/*
 * SocketSender reports status 0, other statuses or errors through these.
 */
package push.transport;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject response);
    void onFailure(int status, JSONObject response);
    void onException(Throwable throwable);
}
