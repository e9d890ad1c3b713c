package com.callelor.moment.thirdparty.share.api;

import androidx.media3.common.util.aaod_2;

import api.ApiClient;

import com.callelor.moment.home.page.login.api.LoginApiInvoker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareApiProvider {
    static final ShareApiProvider INSTANCE = new ShareApiProvider();
    /**
     * Cached apart from fetchInstance(). The two calls may hand back different ShareServiceApi
     * objects.
     */
    private static final Lazy<ShareServiceApi> instanceDelegate = LazyKt.lazy(new LoginApiInvoker(20));

    // Creates a new service on every call; getInstance() returns the cached one.
    public static ShareServiceApi fetchInstance() {
        return createInstance();
    }

    public static ShareServiceApi getInstance() {
        return instanceDelegate.getValue();
    }

    /**
     * The result is not stored, so every fetchInstance() call goes through ApiClient.Companion
     * again.
     */
    private static final ShareServiceApi createInstance() {
        return (ShareServiceApi) aaod_2.aalz(ApiClient.Companion, ShareServiceApi.class);
    }
}
