package app.savedstate;

import java.util.ArrayList;
import java.util.Collection;

import androidx.savedstate.SavedStateWriterKt;

import kotlin.PublishedApi;

public abstract class ArrayListUtils {
    /**
     * Published for inline callers. It delegates to the library's SavedStateWriterKt and checks no element
     * types here.
     */
    @PublishedApi
    public static final <T> ArrayList<T> toArrayListUnsafe(Collection<?> $this$toArrayListUnsafe) {
        return SavedStateWriterKt.toArrayListUnsafe($this$toArrayListUnsafe);
    }
}
