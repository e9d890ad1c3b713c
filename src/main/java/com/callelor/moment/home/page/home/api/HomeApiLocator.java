/*
 * Supplies HomeApi services from ServiceCreator: getInstance builds one on every call, while
 * getLazyInstance returns one value cached by the Lazy delegate.
 */
package com.callelor.moment.home.page.home.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class HomeApiLocator {

    static final HomeApiLocator $$INSTANCE = new HomeApiLocator();

    /**
     * Evaluated on the first getLazyInstance call only.
     */
    private static final Lazy<HomeApi> instanceDelegate = LazyKt.lazy(() -> getInstance());

    public static HomeApi getInstance() {
        return createInstance();
    }

    public static HomeApi getLazyInstance() {
        return (HomeApi)instanceDelegate.getValue();
    }

    private static final HomeApi createInstance() {
        return (HomeApi) ServiceCreator.createService(HomeApi.class);
    }
}
