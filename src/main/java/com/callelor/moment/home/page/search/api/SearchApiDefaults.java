/*
 * Fills defaults for CharacterSearchApi.search from a bit mask before forwarding the call.
 */
package com.callelor.moment.home.page.search.api;

import kotlin.coroutines.Continuation;

// Default-argument bridge for CharacterSearchApi.search.
public abstract class SearchApiDefaults {
    static {
        SearchApi companion = CharacterSearchApi.Companion;
    }

    public static Object search$default(CharacterSearchApi searchApi, String query, int limit, String type,
            Continuation continuation, int defaultsMask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: search");
        }
        // Bit 2 sets limit to 20 and bit 4 sets type to null; query always passes through, so mask
        // 6 calls search(query, 20, null, continuation).
        return searchApi.search(query, (defaultsMask & 2) != 0 ? 20 : limit, (defaultsMask & 4) != 0 ? null : type,
                continuation);
    }
}
