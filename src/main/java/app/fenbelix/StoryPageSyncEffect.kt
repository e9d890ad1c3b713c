/*
 * Points the web view cache at the interactive comic on one pager page, then clears the loading
 * flag and calls both listeners with false. The cache work runs once for each item and page
 * transition because lastKey remembers the last one handled.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.InteractiveComicFeedItem
import app.model2.ItemKeys
import app.model2.PageData

class StoryPageSyncEffect(
    private val enabled: Boolean,
    private val stories: PageData,
    private val pageIndex: Int,
    private val targetPage: Int,
    private val cache: FenbeLixWebViewStore2,
    private val onPageSettled: State<(Boolean) -> Unit>,
    private val onScrolled: State<(Boolean) -> Unit>,
    private val lastKey: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) {
    fun sync() {
        // Clearing the key while disabled makes the next enabled run redo the cache update, even
        // for the same page.
        if (!enabled) {
            lastKey.value = null
            return
        }

        val item = stories.feedItems.getOrNull(pageIndex) as? InteractiveComicFeedItem
        if (item != null) {
            val comic = item.interactiveComic
            // For example, feed key K with pageIndex 3 and targetPage 4 gives K:3->4, so a new
            // target page on the same item also counts as a change.
            val key = "${ItemKeys.feedKeyOf(item)}:${pageIndex}->${targetPage}"

            if (lastKey.value != key) {
                lastKey.value = key
                // The page is suspended before its URL is replaced.
                cache.suspendPage(comic.contentId)
                cache.updateUrl(comic.contentId, comic.player?.playerUri.toFenbeLixWebViewUrl())
            }
        }

        // This also runs for missing or non-comic items, so loading and both callbacks are always
        // reset when enabled.
        loading.value = false
        onPageSettled.value.invoke(false)
        onScrolled.value.invoke(false)
    }
}
