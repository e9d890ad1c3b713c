package cache

import media.cache.MediaCache

/**
 * Disk cache of live photo videos, 100 MB.
 */
object LivePhotoCache : MediaCache("livephoto_exo_cache", 100L * 1024 * 1024)
