/*
 * Stand-in for ByteDance's ad conversion SDK callback, written for this project from its callers (not
 * the vendor's code).
 */
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {

    void onInitSuccess();

    void onInitFailure(int reason, Throwable throwable);

    void onEventSendSuccess(String eventName, String requestId);

    void onEventSendFailure(String eventName, int reason, String requestId, Throwable throwable);

    void onOtherError(int errorCode, Throwable throwable);
}
