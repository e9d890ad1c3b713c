/*
 * Reads a long configuration value, defaulting to 3000 ms, and clamps negative values to 0.
 */
package app.globalchat

import kotlin.ranges.coerceAtLeast
import kqus.LongItem

/** Global Chat 延迟配置。 */
object GlobalChatDelayConfig {
    private const val KEY_ORIGINAL_DELAY_MS = "GLOBAL_CHAT_START_GENERATE_HOME_ORIGINAL_DELAY_MS"
    private const val DEFAULT_ORIGINAL_DELAY_MS = 3_000L

    /**
     * The LongItem is created once, on the first read.
     */
    private val originalDelayMsCache: LongItem by lazy {
        LongItem(KEY_ORIGINAL_DELAY_MS, DEFAULT_ORIGINAL_DELAY_MS)
    }

    fun getOriginalDelayMs(): Long =
        originalDelayMsCache
            .getValue()
            .coerceAtLeast(0)
}
