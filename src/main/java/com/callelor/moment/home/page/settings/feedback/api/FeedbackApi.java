/*
 * Provides one FeedbackApi2 service through a lazy delegate that asks ServiceCreator for it on
 * first access and then keeps it.
 */
package com.callelor.moment.home.page.settings.feedback.api;

import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class FeedbackApi {
    private static final Lazy<FeedbackApi2> instanceDelegate;
    static final FeedbackApi $$INSTANCE;

    static {
        $$INSTANCE = new FeedbackApi();
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Not cached: each call reaches createInstance, which is also what the lazy delegate runs
     * once.
     */
    public static FeedbackApi2 getRealInstance() {
        return FeedbackApi.createInstance();
    }

    public static FeedbackApi2 getInstance() {
        return instanceDelegate.getValue();
    }

    private static final FeedbackApi2 createInstance() {
        return ServiceCreator.createService(FeedbackApi2.class);
    }
}
