/*
 * Sends the creation-bar show event at most once per run of the same page key. It needs a visible
 * feed, a ready player, no swipe in progress and no guide shown, and a null key reports nothing.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedConfig
import kotlinx.coroutines.CoroutineScope
import app.obtato.StoryReporter

class PlayerCreationBarTrackCoroutine(
    val pageKey: String?,
    val isFeedVisible: Boolean,
    val isPlayerReady: Boolean,
    val isSwiping: Boolean,
    val isGuideShown: Boolean,
    val feedItem: InteractiveComicFeedItem,
    val currentPage: String,
    val fromPageInfo: StoryFeedConfig,
    val playerButtonState: String,
    val lastTrackedPageKeyState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val key = pageKey ?: return
        if (!isFeedVisible || !isPlayerReady || isSwiping || isGuideShown) return
        // Only the last reported key is kept, so keys a, a, b, a report three times. The key is
        // stored after reporting, so if reporting throws, the next run retries.
        if (lastTrackedPageKeyState.value != key) {
            StoryReporter.reportFenbeLixPlay(
                eventName = "player_creation_bar_show",
                interactiveComic = feedItem,
                currentPage = currentPage,
                fromPage = fromPageInfo.sourcePageName,
                playerButtonState = playerButtonState,
                playId = key,
            )
            lastTrackedPageKeyState.value = key
        }
    }
}
