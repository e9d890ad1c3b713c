/*
 * Fills in omitted arguments for three HomeApi search calls from bit masks, then forwards them to
 * the matching HomeApi method. Each handled bit replaces one parameter, and parameters without a
 * handled bit pass through as given.
 */
package com.callelor.moment.home.page.home.api;

import kotlin.coroutines.Continuation;

public abstract class HomeApiDefaults {

    static {
        HomeApi.Companion companion = HomeApi.Companion;
    }

    /**
     * Bits 4 and 8 null out scope and category, while keyword and page always pass through; the
     * call goes to searchAll, not to a method named search.
     */
    public static Object search(HomeApi homeApi, String keyword, int page, String scope, String category, Continuation continuation, int mask, Object defaultsMarker) {
        if (defaultsMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: search");
        }
        if ((mask & 4) != 0) {
            scope = null;
        }
        if ((mask & 8) != 0) {
            category = null;
        }
        return homeApi.searchAll(keyword, page, scope, category, continuation);
    }

    public static Object searchStories(HomeApi homeApi, String keyword, String sort, int page, Continuation continuation, int mask, Object defaultsMarker) {
        if (defaultsMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchStories");
        }
        // Bit 2 replaces sort with an empty string and bit 4 sets the int named page to 20, so
        // mask 6 gives searchStories(keyword, "", 20, continuation).
        if ((mask & 2) != 0) {
            sort = "";
        }
        if ((mask & 4) != 0) {
            page = 20;
        }
        return homeApi.searchStories(keyword, sort, page, continuation);
    }

    public static Object searchUsers(HomeApi homeApi, String keyword, int page, String cursor, Continuation continuation, int mask, Object defaultsMarker) {
        if (defaultsMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchUsers");
        }
        // Only bit 4 is handled, and it nulls the cursor; page is never defaulted here.
        if ((mask & 4) != 0) {
            cursor = null;
        }
        return homeApi.searchUsers(keyword, page, cursor, continuation);
    }
}
