/*
 * Holds one UserProfileApi2 service, created through ServiceCreator on the first getInstance call
 * and reused for every later call.
 */
package com.callelor.moment.home.page.userprofile.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class UserProfileApi {
    private static final Lazy<UserProfileApi2> instanceDelegate;
    static final UserProfileApi $$INSTANCE;

    static {
        $$INSTANCE = new UserProfileApi();
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Bypasses the lazy cache, reaching createInstance on every call.
     */
    public static UserProfileApi2 getRealInstance() {
        return UserProfileApi.createInstance();
    }

    public static UserProfileApi2 getInstance() {
        return instanceDelegate.getValue();
    }

    private static final UserProfileApi2 createInstance() {
        return (UserProfileApi2)ServiceCreator.createService(UserProfileApi2.class);
    }
}
