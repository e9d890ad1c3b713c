/*
 * Holds one UserSettingsApi service, created by ServiceCreator on the first getInstance call; each
 * later call returns that same object.
 */
package com.callelor.moment.home.page.settings.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class SettingsApi {
    private static final Lazy<UserSettingsApi> instanceDelegate;
    static final SettingsApi $$INSTANCE;

    static {
        $$INSTANCE = new SettingsApi();
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Goes around the cached value and calls createInstance every time it is invoked.
     */
    public static UserSettingsApi getRealInstance() {
        return SettingsApi.createInstance();
    }

    public static UserSettingsApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final UserSettingsApi createInstance() {
        return ServiceCreator.createService(UserSettingsApi.class);
    }
}
