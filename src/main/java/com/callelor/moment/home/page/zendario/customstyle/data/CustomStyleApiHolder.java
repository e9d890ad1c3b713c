/*
 * Provides the CustomStyleApi service in two ways. getInstance creates it through the lazy holder
 * on the first call and returns that same object afterwards, whereas getRealInstance runs
 * createInstance again and returns a new service each time.
 */
package com.callelor.moment.home.page.zendario.customstyle.data;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CustomStyleApiHolder {
    static final CustomStyleApiHolder $$INSTANCE = new CustomStyleApiHolder();
    private static final Lazy<CustomStyleApi> lazyInstance = LazyKt.lazy(CustomStyleApiHolder::createInstance);

    public static CustomStyleApi getRealInstance() {
        return createInstance();
    }

    public static CustomStyleApi getInstance() {
        return lazyInstance.getValue();
    }

    private static final CustomStyleApi createInstance() {
        // Touching the companion initialises ApiAccessor before the service is created.
        com.callelor.moment.common.network.ApiAccessor.Companion.getClass();
        return com.callelor.moment.common.network.ServiceCreator.createService(CustomStyleApi.class);
    }
}
