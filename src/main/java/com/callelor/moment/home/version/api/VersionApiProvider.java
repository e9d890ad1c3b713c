/*
 * Supplies the VersionApi service created by ServiceCreator. getInstance builds it on first use
 * through a Kotlin Lazy and returns that same object afterwards, while fetchInstance builds a new
 * one on each call.
 */
package com.callelor.moment.home.version.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class VersionApiProvider {
    static final VersionApiProvider INSTANCE = new VersionApiProvider();
    /**
     * LazyKt.lazy without a mode argument locks during initialisation, so threads racing on the
     * first getInstance call still share a single instance.
     */
    private static final Lazy<VersionApi> instanceDelegate = LazyKt.lazy(() -> fetchInstance());

    // Creates a new service on every call; getInstance() returns the cached one.
    public static VersionApi fetchInstance() {
        return createInstance();
    }

    public static VersionApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final VersionApi createInstance() {
        return ServiceCreator.createService(VersionApi.class);
    }
}
