package app.savedstate;

import kotlin.PublishedApi;

public abstract class MapAccessorsKt {
    /**
     * Published so public inline callers can reach it. It delegates to SavedStateErrors.
     */
    @PublishedApi
    public static final Void keyOrValueNotFoundError(String key) {
        return SavedStateErrors.keyOrValueNotFoundError(key);
    }
}
