/*
 * Holds a first visible item index and scroll offset, both zero by default; because data class
 * equality includes resetKey, a new resetKey makes otherwise identical positions unequal.
 */
package app.media

data class ScrollPosition(
    val firstVisibleItemIndex: Int = 0,
    val firstVisibleItemScrollOffset: Int = 0,
    val resetKey: Long = 0L
)
