/*
 * Keeps a single PointsApi service, built through ServiceCreator the first time getInstance is
 * called and then reused; getRealInstance is the uncached path the lazy delegate itself runs.
 */
package com.callelor.moment.home.page.userprofile.points.usecase;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AssetRecordsUseCase {
    private static final Lazy<PointsApi> instanceDelegate;
    static final AssetRecordsUseCase $$INSTANCE;

    static {
        $$INSTANCE = new AssetRecordsUseCase();
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Creates a new PointsApi on each call instead of reusing the shared one.
     */
    public static PointsApi getRealInstance() {
        return AssetRecordsUseCase.createInstance();
    }

    public static PointsApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final PointsApi createInstance() {
        // Reading ApiAccessor.Companion initializes ApiAccessor before the service is created.
        ApiAccessor.Companion.getClass();
        return (PointsApi)ServiceCreator.createService(PointsApi.class);
    }
}
