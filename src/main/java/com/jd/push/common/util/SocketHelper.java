/*
 * Builds the socket addresses for the push long and short connections from JDPushManager's config,
 * falling back to built-in defaults when the configured host is empty or the port is 0.
 * getInstance creates the helper lazily on first use.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.JDPushManager;
import com.jd.push.common.constant.Constants;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class SocketHelper {
    public static SocketHelper instance = null;
    public static SocketHelper getInstance() {
        if (instance == null) {
            instance = new SocketHelper();
        }
        return instance;
    }

    public SocketAddress getLongAddress(Context context) {
        String host = JDPushManager.getConfig().getLongConnHost();
        int port = JDPushManager.getConfig().getLongConnPort();
        // Host and port fall back together: an empty host with a configured port still uses both
        // Constants defaults.
        if (TextUtils.isEmpty(host) || port == 0) {
            host = Constants.PUSH_HOST_LONG_LINK;
            port = Constants.PUSH_HOST_LONG_LINK_PORT;
        }
        // This constructor tries to resolve the host name immediately, so the call can block on a
        // name lookup.
        InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
        LogUtils.getInstance().e("SocketHelper", "创建Socket长链接,host:%s,port:%s", host,port);
        return inetSocketAddress;
    }

    public InetSocketAddress getShortAddress(Context context) {
        // 短链地址
        String host = JDPushManager.getConfig().getShortConnHost();
        int port = JDPushManager.getConfig().getShortConnPort();
        // Same all-or-nothing fallback as the long link, with the defaults written inline.
        if (TextUtils.isEmpty(host) || port == 0) {
            port = 2000;
            host = "shortlink.push.example";

        } else {
            LogUtils.getInstance().e("SocketHelper", "使用传入的短链接地址,host:%s,port:%s", host,port);
        }

		LogUtils.getInstance().d("SocketHelper", "创建Socket短链接,host:%s,port:%s", host,port);
        return new InetSocketAddress(host, port);
    }
}
