/*
 * A storyboard id plus a page index; data-class equality lets it serve as a map key.
 */
package app.zendario.form

data class StoryboardPageKey(
    val storyboardId: String,
    val pageIndex: Int,
)
