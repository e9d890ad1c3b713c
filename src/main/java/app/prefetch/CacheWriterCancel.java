/*
 * Completion callback that cancels its CacheWriter each time it is invoked and then returns Unit.
 */
package app.prefetch;

import androidx.media3.datasource.cache.CacheWriter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CacheWriterCancel implements Function1 {
    public final CacheWriter cacheWriter;

    public CacheWriterCancel(CacheWriter cacheWriter) {
        this.cacheWriter = cacheWriter;
    }

    @Override
    public final Object invoke(Object o) {
        // The cast accepts null, so cancel also runs when the callback receives no cause.
        Throwable cause = (Throwable) o;
        cacheWriter.cancel();
        return Unit.INSTANCE;
    }
}
