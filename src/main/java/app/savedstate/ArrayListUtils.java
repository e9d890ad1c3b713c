package app.savedstate;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.PublishedApi;

public abstract class ArrayListUtils {
    /**
     * Published for inline callers. It delegates to SavedStateCollections and checks no element
     * types here.
     */
    @PublishedApi
    public static final <T> ArrayList<T> toArrayListUnsafe(Collection<?> $this$toArrayListUnsafe) {
        return SavedStateCollections.toArrayListUnsafe($this$toArrayListUnsafe);
    }
}
