package com.callelor.moment.home.share.api;

import api.ApiClient;

import com.callelor.moment.home.page.login.api.LoginApiInvoker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareApi {
    private static final Lazy<ShareLinkApi> instanceDelegate;
    static final ShareApi $$INSTANCE;

    static {
        $$INSTANCE = new ShareApi();
        // ShareLinkApi is created on first getInstance call and shared afterwards.
        instanceDelegate = LazyKt.lazy(new LoginApiInvoker(18));
    }

    /**
     * Always builds a new ShareLinkApi, separate from the shared instance.
     */
    public static ShareLinkApi getRealInstance() {
        return ShareApi.createInstance();
    }

    public static ShareLinkApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final ShareLinkApi createInstance() {
        return (ShareLinkApi)androidx.media3.common.util.aaod_2.aalz(ApiClient.Companion, ShareLinkApi.class);
    }
}
