/*
 * Describes one prefetchable resource by URL, with size defaulting to -1 when omitted.
 */
package app.prefetch

data class PrefetchResource(
    val url: String,
    val size: Long = -1L,
)
