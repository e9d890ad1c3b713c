package app.dubbing2

import media.cache.MediaCache

/**
 * The shared dubbing audio cache, named dubbing_exo_cache, capped at 100 MiB (104,857,600 bytes).
 */
object DubbingExoCache : MediaCache("dubbing_exo_cache", 100L * 1024 * 1024)
