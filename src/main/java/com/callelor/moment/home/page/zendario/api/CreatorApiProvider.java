/*
 * Supplies the ZendaRioApi service. getInstance returns mockInstance when it is non-null and
 * otherwise a lazily created real service that is reused. getRealInstance creates a new service on
 * each call.
 */
package com.callelor.moment.home.page.zendario.api;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CreatorApiProvider {
    private static volatile ZendaRioApi mockInstance;
    static final CreatorApiProvider $$INSTANCE = new CreatorApiProvider();
    private static final Lazy<ZendaRioApi> lazyRealInstance = LazyKt.lazy(CreatorApiProvider::createRealInstance);

    public static ZendaRioApi getRealInstance() {
        return createRealInstance();
    }

    // Prefers the mock instance when one is set.
    public static ZendaRioApi getInstance() {
        // Reading the volatile field once into a local makes the null check and the return use the
        // same value, even if the field changes in between.
        ZendaRioApi mock = mockInstance;
        return mock == null ? lazyRealInstance.getValue() : mock;
    }

    private static final ZendaRioApi createRealInstance() {
        ApiAccessor.Companion.getClass();
        return ServiceCreator.createService(ZendaRioApi.class);
    }
}
