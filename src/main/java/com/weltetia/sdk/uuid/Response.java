/*
 * Result of an interceptor chain. uuid and cached are public and left at their defaults by the
 * constructor; request and topPriority are only shown through toString.
 */
package com.weltetia.sdk.uuid;

public final class Response {
    public String uuid;

    public boolean cached;

    private Request request;

    private boolean topPriority;

    public Response(Request request, boolean topPriority){
        this.request = request;
        this.topPriority = topPriority;
    }

    @Override
    public final String toString() {
        return "Response: " + "isTopPriorityID=" + topPriority + ", uuid='" + uuid + '\'' + ", isCached=" + cached;
    }
}
