package com.callelor.moment.home.page.zendario.api;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ApiInstanceHolder {
    static final ApiInstanceHolder $$INSTANCE = new ApiInstanceHolder();
    private static final Lazy<DubbingApi> instance$delegate = LazyKt.lazy(ApiInstanceHolder::instance_delegate$lambda$0);

    /**
     * Calls the factory on every call rather than returning the cached instance that getInstance()
     * hands out.
     */
    public static DubbingApi getRealInstance() {
        return instance_delegate$lambda$0();
    }

    public static DubbingApi getInstance() {
        return instance$delegate.getValue();
    }

    private static final DubbingApi instance_delegate$lambda$0() {
        // Reading ApiAccessor.Companion forces ApiAccessor's class initialisation before
        // ServiceCreator builds the service.
        ApiAccessor.Companion.getClass();
        return ServiceCreator.createService(DubbingApi.class);
    }
}
