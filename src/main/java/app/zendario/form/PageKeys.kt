/*
 * Pairs a storyboard id with this page's pageIndex to form its key.
 */
package app.zendario.form

fun StoryboardPage.toPageKey(storyboardId: String): StoryboardPageKey {
    return StoryboardPageKey(storyboardId, pageIndex)
}
