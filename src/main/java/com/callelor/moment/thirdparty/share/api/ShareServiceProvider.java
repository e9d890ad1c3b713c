/*
 * Supplies the ShareApi service created by ServiceCreator. getInstance builds it once through a
 * Kotlin Lazy and then reuses it, while fetchInstance skips the cache and asks ServiceCreator each
 * time.
 */
package com.callelor.moment.thirdparty.share.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareServiceProvider {
    static final ShareServiceProvider INSTANCE = new ShareServiceProvider();
    /**
     * The lambda calls fetchInstance, so the cached object is the one that fetchInstance returned
     * on the first getInstance call.
     */
    private static final Lazy<ShareApi> instanceDelegate = LazyKt.lazy(() -> fetchInstance());

    // Creates a new service on every call; getInstance() returns the cached one.
    public static ShareApi fetchInstance() {
        return createInstance();
    }

    public static ShareApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final ShareApi createInstance() {
        return ServiceCreator.createService(ShareApi.class);
    }
}
