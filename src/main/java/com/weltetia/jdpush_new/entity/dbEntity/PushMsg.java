/*
 * Holds one message's fields and turns them into and back from a JSON object, with toJson and
 * parseJson sharing the same keys. The app id travels under the lowercase key "appid". A round
 * trip keeps every set value, but null strings come back as empty text. Both conversions answer
 * null instead of throwing.
 */
package com.weltetia.jdpush_new.entity.dbEntity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A message from the long link, as the receipts and reports quote it.
 */
public class PushMsg {
    private String appId;
    private String title;
    private String payload;
    private String packageName;
    private String echo;
    private String flowId;
    private String extras;
    private String msgId;
    private int msgType;
    private int deviceTokenSrc;
    /**
     * Carried through both conversions as is; this class never reads its contents.
     */
    private String callbackParam;

    /**
     * The message as JSON text, or null for no message.
     */
    public static String toJson(PushMsg msg) {
        // A null message gives null, not the text "null".
        if (msg == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // put with a null value leaves the key out, so unset fields are absent from the text.
            json.put("appid", msg.appId);
            json.put("title", msg.title);
            json.put("payload", msg.payload);
            json.put("packageName", msg.packageName);
            json.put("echo", msg.echo);
            json.put("flowId", msg.flowId);
            json.put("extras", msg.extras);
            json.put("msgId", msg.msgId);
            json.put("msgType", msg.msgType);
            json.put("deviceTokenSrc", msg.deviceTokenSrc);
            json.put("callbackParam", msg.callbackParam);
            return json.toString();
        } catch (Exception e) {
            // Any failure gives null rather than partial text.
            return null;
        }
    }

    /**
     * The message from toJson's text, or null when there is none or it isn't JSON.
     */
    public static PushMsg parseJson(String text) {
        // Null or "" short-circuits to null before any parsing.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            PushMsg msg = new PushMsg();
            // optString gives "" for a missing key, so a field toJson left out comes back empty,
            // not null.
            msg.appId = json.optString("appid");
            msg.title = json.optString("title");
            msg.payload = json.optString("payload");
            msg.packageName = json.optString("packageName");
            msg.echo = json.optString("echo");
            msg.flowId = json.optString("flowId");
            msg.extras = json.optString("extras");
            msg.msgId = json.optString("msgId");
            // Missing or non-numeric values become 0, e.g. "abc" gives 0 while "12" gives 12.
            msg.msgType = json.optInt("msgType");
            msg.deviceTokenSrc = json.optInt("deviceTokenSrc");
            msg.callbackParam = json.optString("callbackParam");
            return msg;
        } catch (Exception e) {
            // Text that is not a JSON object, e.g. "[1]" or "abc", lands here and gives null.
            return null;
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getEcho() {
        return echo;
    }

    public void setEcho(String echo) {
        this.echo = echo;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setDeviceTokenSrc(int deviceTokenSrc) {
        this.deviceTokenSrc = deviceTokenSrc;
    }

    public String getCallbackParam() {
        return callbackParam;
    }

    public void setCallbackParam(String callbackParam) {
        this.callbackParam = callbackParam;
    }
}
