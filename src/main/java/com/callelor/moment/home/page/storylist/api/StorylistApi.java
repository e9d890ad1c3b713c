/*
 * Keeps one StoryApi service, built through ServiceCreator when getInstance is first called and
 * returned again on every later call.
 */
package com.callelor.moment.home.page.storylist.api;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class StorylistApi {
    private static final Lazy<StoryApi> instanceDelegate;
    static final StorylistApi $$INSTANCE;

    static {
        $$INSTANCE = new StorylistApi();
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Calls createInstance on each invocation without consulting the lazy cache.
     */
    public static StoryApi getRealInstance() {
        return StorylistApi.createInstance();
    }

    public static StoryApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final StoryApi createInstance() {
        // Reading ApiAccessor.Companion initializes ApiAccessor before the service is created.
        ApiAccessor.Companion.getClass();
        return (StoryApi)ServiceCreator.createService(StoryApi.class);
    }
}
