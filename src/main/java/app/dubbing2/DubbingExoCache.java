package app.dubbing2;

import media.cache.MediaCache;

public final class DubbingExoCache extends MediaCache {
    /**
     * The shared instance, named dubbing_exo_cache, is capped at 100 MiB (104,857,600 bytes).
     */
    public static final DubbingExoCache INSTANCE = new DubbingExoCache("dubbing_exo_cache", 100 * 1024 * 1024);
    public static final int $stable = 8;

    public DubbingExoCache(String cacheDirName, long maxCacheSize) {
        super(cacheDirName, maxCacheSize);
    }
}
