package com.callelor.moment.home.page.userprofile.points.usecase;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AssetRecordsUseCase {
    private static final Lazy<AssetRecordsUseCaseApi> instanceDelegate;
    static final AssetRecordsUseCase $$INSTANCE;

    static {
        $$INSTANCE = new AssetRecordsUseCase();
        // The service is created on first getInstance call; later calls return the same object.
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Creates a new AssetRecordsUseCaseApi on each call instead of reusing the shared one.
     */
    public static AssetRecordsUseCaseApi getRealInstance() {
        return AssetRecordsUseCase.createInstance();
    }

    public static AssetRecordsUseCaseApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final AssetRecordsUseCaseApi createInstance() {
        ApiAccessor.Companion.getClass();
        return (AssetRecordsUseCaseApi)ServiceCreator.createService(AssetRecordsUseCaseApi.class);
    }
}
