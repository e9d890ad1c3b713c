/*
 * Stand-in for ByteDance AppLog's deep-link (ALink) listener, written for this project from its
 * callers (not the vendor's code).
 */
package com.bytedance.applog.alink;

import org.json.JSONObject;

public interface IALinkListener {

    void onALinkData(JSONObject routingInfo, Exception exception);

    void onAttributionData(JSONObject attributionData, Exception exception);

    void onAttributionFailedCallback(Exception exception);
}
