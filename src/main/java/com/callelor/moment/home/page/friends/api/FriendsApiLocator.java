package com.callelor.moment.home.page.friends.api;

import com.callelor.moment.home.page.zendario.rolelibrary.DispatchFunction0;

import api.ApiClient;

import androidx.media3.common.util.aaod_2;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class FriendsApiLocator {
    static final FriendsApiLocator $$INSTANCE = new FriendsApiLocator();
    /**
     * The lazy value is built on first access and then reused. getInstance, by contrast, builds a
     * new instance on every call.
     */
    private static final Lazy<FriendsFeedApi> instanceDelegate = LazyKt.lazy(new DispatchFunction0(22));

    /**
     * Returns a fresh instance each time, unlike getLazyInstance.
     */
    public static FriendsFeedApi getInstance() {
        return createInstance();
    }

    public static FriendsFeedApi getLazyInstance() {
        return (FriendsFeedApi)instanceDelegate.getValue();
    }

    private static final FriendsFeedApi createInstance() {
        // The cast assumes aaod_2.aalz returns a FriendsFeedApi for this class argument.
        return (FriendsFeedApi) aaod_2.aalz(ApiClient.Companion, FriendsFeedApi.class);
    }
}
