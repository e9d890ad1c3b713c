/*
 * Hands out the DubbingApi service built by ServiceCreator. getInstance returns one lazily created
 * instance, made on the first call and reused afterwards, while getRealInstance builds a fresh
 * service on every call and bypasses that cached value.
 */
package com.callelor.moment.home.page.zendario.api;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ApiInstanceHolder {
    static final ApiInstanceHolder $$INSTANCE = new ApiInstanceHolder();
    private static final Lazy<DubbingApi> lazyInstance = LazyKt.lazy(ApiInstanceHolder::createInstance);

    public static DubbingApi getRealInstance() {
        return createInstance();
    }

    public static DubbingApi getInstance() {
        return lazyInstance.getValue();
    }

    private static final DubbingApi createInstance() {
        // Reading ApiAccessor.Companion forces ApiAccessor's class initialisation before
        // ServiceCreator builds the service.
        ApiAccessor.Companion.getClass();
        return ServiceCreator.createService(DubbingApi.class);
    }
}
