/*
 * Stand-in for ByteDance AppLog's A/B pull callback, written for this project from its callers (not
 * the vendor's code).
 */
package com.bytedance.applog;

import org.json.JSONObject;

public interface IPullAbTestConfigCallback {

    void onRemoteConfig(JSONObject remoteConfig);

    /** The pull was refused: the last one was less than throttleTime milliseconds ago. */
    void onThrottle(long throttleTime);

    void onTimeoutError();
}
