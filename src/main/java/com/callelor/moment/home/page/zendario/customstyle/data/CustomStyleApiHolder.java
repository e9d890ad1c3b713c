package com.callelor.moment.home.page.zendario.customstyle.data;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CustomStyleApiHolder {
    static final CustomStyleApiHolder $$INSTANCE = new CustomStyleApiHolder();
    /**
     * Built on the first getInstance() and reused after that. getRealInstance() does not share
     * this instance.
     */
    private static final Lazy<CustomStyleApi> instance$delegate = LazyKt.lazy(CustomStyleApiHolder::instance_delegate$lambda$0);

    public static CustomStyleApi getRealInstance() {
        return instance_delegate$lambda$0();
    }

    public static CustomStyleApi getInstance() {
        return instance$delegate.getValue();
    }

    private static final CustomStyleApi instance_delegate$lambda$0() {
        // Touching the companion initialises ApiAccessor before the service is created.
        com.callelor.moment.common.network.ApiAccessor.Companion.getClass();
        return com.callelor.moment.common.network.ServiceCreator.createService(CustomStyleApi.class);
    }
}
