/*
 * Supplies default values for omitted arguments of six ZendaRioApi calls, then forwards to the
 * real method. Each helper receives every argument plus an int mask in which the value 1 << n
 * marks parameter n as omitted, counting from zero after the api receiver. The helper overwrites
 * only the flagged parameters and passes the rest, including the continuation, through unchanged.
 * A non-null superCall always throws, and otherwise the helper returns exactly what the api method
 * returns.
 */
package com.callelor.moment.home.page.zendario.api;

import kotlin.coroutines.Continuation;

// Fills in default arguments for the ZendaRioApi calls.
public abstract class ApiDefaults {

    static {
        // Reading ZendaRioApi.Companion makes the JVM initialise ZendaRioApi when this class
        // loads.
        CreatorApiProvider companion = ZendaRioApi.Companion;
    }

    /**
     * Worked example: defaultMask 6 (2 | 4) sets cursor to null and limit to 100, while id, flag
     * and extra keep the caller's values. id has no default, so bit 1 is never checked.
     */
    public static Object fetchHistoryMessages$default(ZendaRioApi api, String id, String cursor, int limit, boolean flag, String extra, Continuation continuation, int defaultMask, Object superCall) {
        // Checked first, so a non-null value throws before any default is applied or the api is
        // called.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchHistoryMessages");
        }
        if ((defaultMask & 2) != 0) {
            cursor = null;
        }
        String resolvedCursor = cursor;
        if ((defaultMask & 4) != 0) {
            limit = 100;
        }
        int resolvedLimit = limit;
        if ((defaultMask & 8) != 0) {
            flag = false;
        }
        // Bit 16 nulls extra inline in the argument list instead of in a separate branch, with the
        // same effect as the other checks.
        return api.fetchHistoryMessages(id, resolvedCursor, resolvedLimit, flag, (defaultMask & 16) != 0 ? null : extra, continuation);
    }

    /**
     * Both parameters have defaults: mask bit 1 gives a limit of 20, and mask bit 2 gives an empty
     * filter string, not null.
     */
    public static Object getCharacterCategories$default(ZendaRioApi api, int limit, String filter, Continuation continuation, int defaultMask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCharacterCategories");
        }
        if ((defaultMask & 1) != 0) {
            limit = 20;
        }
        if ((defaultMask & 2) != 0) {
            filter = "";
        }
        return api.getCharacterCategories(limit, filter, continuation);
    }

    /**
     * Only limit (mask 4, default 10) and extra (mask 8, null) can be defaulted; id and option
     * always pass through as given.
     */
    public static Object getCharacterDetailV2$default(ZendaRioApi api, String id, String option, int limit, String extra, Continuation continuation, int defaultMask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCharacterDetailV2");
        }
        if ((defaultMask & 4) != 0) {
            limit = 10;
        }
        if ((defaultMask & 8) != 0) {
            extra = null;
        }
        return api.getCharacterDetailV2(id, option, limit, extra, continuation);
    }

    /**
     * All five parameters are optional. For example, mask 31 sends nulls for query, filter, order
     * and cursor and a limit of 30.
     */
    public static Object getCharacterList$default(ZendaRioApi api, String query, String filter, String order, int limit, String cursor, Continuation continuation, int defaultMask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCharacterList");
        }
        if ((defaultMask & 1) != 0) {
            query = null;
        }
        if ((defaultMask & 2) != 0) {
            filter = null;
        }
        if ((defaultMask & 4) != 0) {
            order = null;
        }
        if ((defaultMask & 8) != 0) {
            limit = 30;
        }
        if ((defaultMask & 16) != 0) {
            cursor = null;
        }
        return api.getCharacterList(query, filter, order, limit, cursor, continuation);
    }

    /**
     * Only query (mask 1) and filter (mask 2) are defaulted, both to null; limit is always
     * forwarded as passed.
     */
    public static Object getMusicList$default(ZendaRioApi api, String query, String filter, int limit, Continuation continuation, int defaultMask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMusicList");
        }
        if ((defaultMask & 1) != 0) {
            query = null;
        }
        if ((defaultMask & 2) != 0) {
            filter = null;
        }
        return api.getMusicList(query, filter, limit, continuation);
    }

    /**
     * option (mask 2) is the only defaulted parameter and becomes null; id always passes through.
     */
    public static Object getProjectAgentVersion$default(ZendaRioApi api, String id, String option, Continuation continuation, int defaultMask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getProjectAgentVersion");
        }
        if ((defaultMask & 2) != 0) {
            option = null;
        }
        return api.getProjectAgentVersion(id, option, continuation);
    }
}
