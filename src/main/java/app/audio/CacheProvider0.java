/*
 * Adapts an AudioCacheManager into a no-argument Kotlin function. invoke() calls
 * AudioCacheManager.createLruCache when the fixed caseId is 0, and resolveCacheDir otherwise.
 */
package app.audio;

import kotlin.jvm.functions.Function0;

public final class CacheProvider0 implements Function0 {
    // Selects which AudioCacheManager factory invoke() delegates to
    public final int caseId;
    public final AudioCacheManager cacheManager;

    public CacheProvider0(AudioCacheManager audioCacheManager, int i) {
        this.caseId = i;
        this.cacheManager = audioCacheManager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every caseId other than 0, including negatives, falls through to resolveCacheDir.
        switch (this.caseId) {
            case 0:
                return AudioCacheManager.createLruCache(this.cacheManager);
            default:
                return AudioCacheManager.resolveCacheDir(this.cacheManager);
        }
    }
}
