package okhttp3;

import java.io.IOException;

import okhttp3.internal.cache.DiskLruCache;
import okio.ForwardingSource;
import okio.Source;

public final class ab_2 extends ForwardingSource {
    public final DiskLruCache.Snapshot a;

    public ab_2(Source source, DiskLruCache.Snapshot entry) {
        super(source);
        this.a = entry;
    }

    @Override
    public final void close() throws IOException {
        // The snapshot is closed before the wrapped source; an IOException from that first close
        // skips super.close().
        this.a.close();
        super.close();
    }
}
