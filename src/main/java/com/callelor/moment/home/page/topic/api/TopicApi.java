/*
 * Exposes one TopicApi2 service that ServiceCreator creates on the first getInstance call; later
 * calls get the cached object.
 */
package com.callelor.moment.home.page.topic.api;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TopicApi {
    private static final Lazy<TopicApi2> instanceDelegate;
    static final TopicApi $$INSTANCE;

    static {
        $$INSTANCE = new TopicApi();
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Uncached path used by the lazy delegate; direct callers get a fresh createInstance call.
     */
    public static TopicApi2 getRealInstance() {
        return TopicApi.createInstance();
    }

    public static TopicApi2 getInstance() {
        return instanceDelegate.getValue();
    }

    private static final TopicApi2 createInstance() {
        // Reading ApiAccessor.Companion initializes ApiAccessor before ServiceCreator runs.
        ApiAccessor.Companion.getClass();
        return (TopicApi2)ServiceCreator.createService(TopicApi2.class);
    }
}
