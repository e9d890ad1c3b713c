/*
 * Supplies FriendsFeedApi services from ServiceCreator: getInstance builds one on each call, while
 * getLazyInstance returns one value cached by the Lazy delegate.
 */
package com.callelor.moment.home.page.friends.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class FriendsApiLocator {
    static final FriendsApiLocator $$INSTANCE = new FriendsApiLocator();
    /**
     * The delegate runs getInstance only on the first getValue and keeps that result; LazyKt.lazy
     * initializes under synchronization by default.
     */
    private static final Lazy<FriendsFeedApi> instanceDelegate = LazyKt.lazy(() -> getInstance());

    /**
     * Calls createService every time, unlike getLazyInstance.
     */
    public static FriendsFeedApi getInstance() {
        return createInstance();
    }

    public static FriendsFeedApi getLazyInstance() {
        return (FriendsFeedApi)instanceDelegate.getValue();
    }

    private static final FriendsFeedApi createInstance() {
        // The cast assumes ServiceCreator.createService returns a FriendsFeedApi for this class argument.
        return (FriendsFeedApi) ServiceCreator.createService(FriendsFeedApi.class);
    }
}
