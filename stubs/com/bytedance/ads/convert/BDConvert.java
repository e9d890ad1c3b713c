/*
 * Stand-in for ByteDance's ad conversion SDK entry point, written for this project from its caller
 * (app.analytics2.AppConverterInitTask), not from the vendor's code. There is no conversion service
 * here: init keeps the lifecycle callback and answers it with an init failure, and the SDK never
 * counts as initialized.
 */
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

public final class BDConvert {

    /** Reason passed to onInitFailure: no conversion service is present in this build. */
    public static final int REASON_NO_SERVICE = -1;

    private static BDConvertLifecycleCallback lifecycleCallback;

    private BDConvert() {
    }

    public static synchronized void init(Context context, BDConvertLifecycleCallback callback) {
        lifecycleCallback = callback;
        if (callback != null) {
            callback.onInitFailure(REASON_NO_SERVICE,
                    new IllegalStateException("no ad conversion service in this build"));
        }
    }

    public static synchronized boolean isInitialized() {
        return false;
    }
}
