/*
 * Provides one ShareLinkApi service, which ServiceCreator creates on the first getInstance call
 * and which is then reused.
 */
package com.callelor.moment.home.share.api;

import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareApi {
    private static final Lazy<ShareLinkApi> instanceDelegate;
    static final ShareApi $$INSTANCE;

    static {
        $$INSTANCE = new ShareApi();
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Skips the cached value and calls createInstance directly each time.
     */
    public static ShareLinkApi getRealInstance() {
        return ShareApi.createInstance();
    }

    public static ShareLinkApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final ShareLinkApi createInstance() {
        return (ShareLinkApi)ServiceCreator.createService(ShareLinkApi.class);
    }
}
