/*
 * Creates a FeedbackApi service through ServiceCreator when constructed and exposes it in the
 * final api field; each new holder calls createService again.
 */
package com.callelor.moment.home.page.feedback;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

public final class FeedbackApiHolder {
    public static final int $stable = 8;
    public final FeedbackApi api;

    public FeedbackApiHolder() {
        FeedbackApi.Companion.getClass();
        ApiAccessor.Companion.getClass();
        api = ServiceCreator.createService(FeedbackApi.class);
    }
}
