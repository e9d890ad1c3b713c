package com.callelor.moment.thirdparty.share.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareApiProvider {
    static final ShareApiProvider INSTANCE = new ShareApiProvider();
    /**
     * Cached apart from fetchInstance(). The two calls may hand back different ShareServiceApi
     * objects.
     */
    private static final Lazy<ShareServiceApi> instanceDelegate = LazyKt.lazy(() -> fetchInstance());

    // Creates a new service on every call; getInstance() returns the cached one.
    public static ShareServiceApi fetchInstance() {
        return createInstance();
    }

    public static ShareServiceApi getInstance() {
        return instanceDelegate.getValue();
    }

    /**
     * The result is not stored, so every fetchInstance() call goes through ServiceCreator
     * again.
     */
    private static final ShareServiceApi createInstance() {
        return ServiceCreator.createService(ShareServiceApi.class);
    }
}
