/*
 * Supplies the RemixTemplateApi service: getInstance returns mockInstance while it is non-null,
 * and otherwise returns a real service built through ServiceCreator on first use and reused
 * afterward.
 */
package com.callelor.moment.home.page.remix.api;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RemixApi {
    // When set, returned by getInstance in place of the real service.
    private static volatile RemixTemplateApi mockInstance;
    private static final Lazy<RemixTemplateApi> realInstanceDelegate;
    static final RemixApi $$INSTANCE;

    static {
        $$INSTANCE = new RemixApi();
        // The lazy delegate runs getRealInstance only on the first getValue and caches the result.
        realInstanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Bypasses the lazy cache and calls createRealInstance directly.
     */
    public static RemixTemplateApi getRealInstance() {
        return RemixApi.createRealInstance();
    }

    public static RemixTemplateApi getInstance() {
        // Copying the volatile field into a local once keeps the null check and the returned value
        // consistent if another thread changes it.
        RemixTemplateApi remixTemplateApi = mockInstance;
        return remixTemplateApi == null ? realInstanceDelegate.getValue() : remixTemplateApi;
    }

    private static final RemixTemplateApi createRealInstance() {
        // Reading ApiAccessor.Companion initializes ApiAccessor before the service is created; the
        // getClass result is discarded.
        ApiAccessor.Companion.getClass();
        return (RemixTemplateApi)ServiceCreator.createService(RemixTemplateApi.class);
    }
}
