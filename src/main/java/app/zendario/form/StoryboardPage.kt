/*
 * One page of a storyboard: its id, its index and its string content.
 */
package app.zendario.form

data class StoryboardPage(
    val pageId: String,
    val pageIndex: Int,
    val content: String,
)
