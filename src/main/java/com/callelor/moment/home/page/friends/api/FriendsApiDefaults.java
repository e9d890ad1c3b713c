/*
 * Fills in omitted getFriendsFeed arguments from a bit mask, then calls the FriendsFeedApi with
 * the completed arguments.
 */
package com.callelor.moment.home.page.friends.api;

import kotlin.coroutines.Continuation;

public abstract class FriendsApiDefaults {
    static {
        FriendsFeedApi.Companion companion = FriendsFeedApi.Companion;
    }

    // Applies the default arguments before delegating to the API.
    public static Object getFriendsFeed(FriendsFeedApi feedApi, int page, int pageSize, Continuation continuation, int mask, Object defaultsMarker) {
        // A non-null marker is rejected before any default is applied.
        if (defaultsMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFriendsFeed");
        }
        // Bit 1 selects page 1 and bit 2 selects a page size of 20, so mask 3 becomes
        // getFriendsFeed(1, 20, continuation).
        if ((mask & 1) != 0) {
            page = 1;
        }
        if ((mask & 2) != 0) {
            pageSize = 20;
        }
        return feedApi.getFriendsFeed(page, pageSize, continuation);
    }
}
