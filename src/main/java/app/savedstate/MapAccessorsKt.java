package app.savedstate;

import androidx.savedstate.SavedStateReaderKt;

import kotlin.PublishedApi;

public abstract class MapAccessorsKt {
    /**
     * Published so public inline callers can reach it. It delegates to the library's SavedStateReaderKt.
     */
    @PublishedApi
    public static final Void keyOrValueNotFoundError(String key) {
        return SavedStateReaderKt.keyOrValueNotFoundError(key);
    }
}
