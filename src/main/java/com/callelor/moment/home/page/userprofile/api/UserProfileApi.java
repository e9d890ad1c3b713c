package com.callelor.moment.home.page.userprofile.api;

import androidx.media3.common.util.aaod_2;

import api.ApiClient;

import com.callelor.moment.home.page.login.api.LoginApiInvoker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class UserProfileApi {
    private static final Lazy<UserProfileApi2> instanceDelegate;
    static final UserProfileApi $$INSTANCE;

    static {
        $$INSTANCE = new UserProfileApi();
        // UserProfileApi2 is created on first getInstance call and reused afterwards.
        instanceDelegate = LazyKt.lazy(new LoginApiInvoker(16));
    }

    /**
     * Returns a new UserProfileApi2 on each call, never the shared one.
     */
    public static UserProfileApi2 getRealInstance() {
        return UserProfileApi.createInstance();
    }

    public static UserProfileApi2 getInstance() {
        return instanceDelegate.getValue();
    }

    private static final UserProfileApi2 createInstance() {
        return (UserProfileApi2)aaod_2.aalz(ApiClient.Companion, UserProfileApi2.class);
    }
}
