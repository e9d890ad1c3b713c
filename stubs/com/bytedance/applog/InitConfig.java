/*
 * Stand-in for ByteDance AppLog's start-up settings, written for this project from its callers (not
 * the vendor's code).
 */
package com.bytedance.applog;

public final class InitConfig {

    final String appId;
    final String channel;
    UriConfig uriConfig;
    boolean abEnable;
    boolean autoStart = true;
    boolean logEnable;
    boolean clearAbCacheOnUserChange;
    boolean deferredALink;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean enable) {
        this.abEnable = enable;
    }

    /** With false, nothing is reported until AppLog.start(). */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogEnable(boolean enable) {
        this.logEnable = enable;
    }

    /** Drops the A/B configuration held for the old user when the user id changes. */
    public void clearABCacheOnUserChange(boolean clear) {
        this.clearAbCacheOnUserChange = clear;
    }

    public void enableDeferredALink() {
        this.deferredALink = true;
    }
}
