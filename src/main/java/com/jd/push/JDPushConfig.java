package com.jd.push;

/**
 * The push SDK's settings, handed in at {@link JDPushManager#init}. Empty hosts or zero ports fall
 * back to the SDK's built-in servers.
 */
public class JDPushConfig {
    public String appId;
    public String appSecret;
    /**
     * When false, init still builds the channels but starts none of them.
     */
    public boolean enablePush = true;
    public boolean enableLog = true;
    public boolean useSSL;
    /**
     * Days after which a registered device token is registered again.
     */
    public double registerDtValidityPeriod = 7;
    public String longConnHost;
    /**
     * Zero, as when the manifest gives no port, selects the built-in port.
     */
    public int longConnPort;
    public String shortConnHost;
    public int shortConnPort;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isEnablePush() {
        return enablePush;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public double getRegisterDtValidityPeriod() {
        return registerDtValidityPeriod;
    }

    public String getLongConnHost() {
        return longConnHost;
    }

    public int getLongConnPort() {
        return longConnPort;
    }

    public String getShortConnHost() {
        return shortConnHost;
    }

    public int getShortConnPort() {
        return shortConnPort;
    }
}
