/*
 * Identifies a prefetch task by story, type and page; loadSequence passes "image" and page 0,
 * leaving subIndex at -1.
 */
package app.prefetch

internal data class PrefetchTaskKey(
    val storyId: String,
    val type: String,
    val pageIndex: Int,
    val subIndex: Int = -1
)
