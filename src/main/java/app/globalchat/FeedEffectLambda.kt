/*
 * Runs one of several effect bodies chosen by kind, casting the three untyped slots to the types
 * that branch needs and then calling back into screen state or callbacks. Each kind gives the
 * slots a different meaning, so a caller must pair a kind with matching slot values or a cast
 * throws ClassCastException. Most branches read live Compose state, such as a pager's current page
 * or a callback held in a State, when the effect runs rather than when it was built. Only kind 3
 * uses the argument passed to invoke, and kind 6 runs only when enabled is false.
 */
package app.globalchat

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import fenbelix.FenbeLixUrlUtils
import app.fenbelix.FenbeLixWebViewStore
import app.fenbelix.normalizeWebViewUrl
import fenbelix.isAutoplayGuardEnabled
import fenbelix.shouldReportAutoplayGuard
import app.zendario.form.QuestionCard
import messagelist.setCurrentMessageId
import app.model2.LoadState
import app.model2.PageData
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.playback.DubbingPlaybackViewModel
import app.model2.FeedSource
import widget.setOverScrollOffset
import widget.setOverScrollTarget
import follow.FollowTabData
import com.callelor.moment.common.bean.user.FollowType

// Effect bodies selected by kind; primary, secondary and tertiary hold the values each effect captured.
private class FeedEffectLambda(
    val kind: Int,
    val enabled: Boolean,
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
) {
    // argument is the value handed to the effect: the coroutine scope, or the collected flag for kind 3.
    suspend fun invoke(argument: Any?) {
        when (kind) {
            0 -> {
                if (enabled) {
                    @Suppress("UNCHECKED_CAST")
                    val onImageChanged = primary as (Int) -> Unit
                    val trackPagerState = secondary as PagerState
                    val images = tertiary as List<String>
                    // The current page is clamped into the image range, so page 5 with three
                    // images reports index 2.
                    val lastImageIndex = images.lastIndex
                    onImageChanged(
                        trackPagerState.currentPage.coerceIn(0, lastImageIndex),
                    )
                }
            }
            1 -> {
                val quickPrompts = tertiary as List<String>
                // With no prompts the callback is skipped entirely, so the page count passed on is
                // never zero.
                if (enabled && quickPrompts.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    val onPagerChanged = primary as (Int, Int) -> Unit
                    val pagerState = secondary as PagerState
                    val totalPageCount = quickPrompts.size
                    onPagerChanged(
                        totalPageCount,
                        currentTrackImageIndex(pagerState, quickPrompts),
                    )
                }
            }
            2 -> {
                val questionCard = primary as QuestionCard
                val messageId = questionCard.id
                if (enabled) {
                    setCurrentMessageId(secondary as MutableState<String>, messageId)
                    @Suppress("UNCHECKED_CAST")
                    val onSelectOption = tertiary as (String, String, Int) -> Unit
                    // The callback fires once per option in list order with its position, so
                    // options a and b give (id, a, 0) then (id, b, 1).
                    for (entry in questionCard.options.withIndex()) {
                        onSelectOption(messageId, entry.value, entry.index)
                    }
                }
            }
            3 -> {
                // The flag comes from the collected value, not from the captured state.
                val reachedEnd = argument as Boolean
                // The follow state is read at run time, so the checks below see the latest
                // loading, error and list values.
                val followState = (primary as State<FollowTabData>).value
                val activeTabType = tertiary as FollowType
                // More users are requested only at the end of the list, when no page load or error
                // is showing and at least one user is already listed.
                if (
                    reachedEnd &&
                    !followState.isLoadingPage &&
                    !followState.isErrorPage &&
                    followState.userInfoList.isNotEmpty()
                ) {
                    @Suppress("UNCHECKED_CAST")
                    val onLoadMore = secondary as (FollowType, Boolean) -> Unit
                    onLoadMore(activeTabType, false)
                }
            }
            4 -> {
                if (enabled && shouldReportAutoplayGuard(secondary as MutableState<Boolean>)) {
                    @Suppress("UNCHECKED_CAST")
                    val interactiveAutoplayGuardEnabled =
                        (primary as State<(Boolean) -> Unit>).value
                    interactiveAutoplayGuardEnabled(
                        isAutoplayGuardEnabled(tertiary as MutableState<Boolean>),
                    )
                }
            }
            5 -> {
                val store = primary as FenbeLixWebViewStore?
                if (store != null && enabled) {
                    val expectedUrl = secondary as String
                    // A blank expected URL is compared as about:blank.
                    val effectiveExpectedUrl = if (expectedUrl.isBlank()) "about:blank" else expectedUrl
                    // The auto-start rewrite applies only to real URLs; about:blank is kept as is.
                    val normalizedExpectedUrl = if (store.disableAutoStart && effectiveExpectedUrl != "about:blank") {
                        FenbeLixUrlUtils.disableFenbeLixAutoStart(effectiveExpectedUrl)
                    } else {
                        effectiveExpectedUrl
                    }
                    val reportedUrl = store.reportedUrl
                    // Both sides are normalized before comparing; a null reported URL makes the
                    // left side null.
                    val reportedMatches =
                        reportedUrl?.let { normalizeWebViewUrl(it) } ==
                        normalizeWebViewUrl(normalizedExpectedUrl)
                    if (reportedMatches) {
                        // The pending load is cleared with the URL the store reported, not with
                        // the expected URL.
                        val matchedUrl = store.reportedUrl
                        if (matchedUrl != null) {
                            @Suppress("UNCHECKED_CAST")
                            val clearPendingLoad = (tertiary as State<(String) -> Unit>).value
                            clearPendingLoad(matchedUrl)
                        }
                    }
                }
            }
            6 -> {
                val currentPage = (secondary as PagerState).currentPage
                val pageData = primary as PageData
                // This fires when the pager sits at or past the end of the loaded items, for
                // example page 10 with 10 items, while the page is still LOADING and the enabled
                // flag is false.
                if (
                    currentPage >= pageData.feedItems.size &&
                    pageData.pageState == LoadState.LOADING &&
                    !enabled
                ) {
                    @Suppress("UNCHECKED_CAST")
                    val loadMore = tertiary as () -> Unit
                    loadMore()
                }
            }
            7 -> {
                if (enabled) {
                    val config = primary as StoryFeedConfig
                    // Only feeds from the AI creator source copy the story into the dubbing view
                    // model; other sources leave it unchanged.
                    if (config.source == FeedSource.AI_CREATOR) {
                        val dubbingViewModel = secondary as DubbingPlaybackViewModel
                        val story = tertiary as StoryFeedItem
                        // The user id is taken from the config's source page name.
                        val userId = config.sourcePageName
                        val storyId = story.story.getStoryId()
                        dubbingViewModel.currentStory = story
                        dubbingViewModel.currentUserId = userId
                        dubbingViewModel.currentStoryId = storyId
                    }
                }
            }
            else -> {
                // Overscroll is reset when the effect is disabled or the pager has stopped
                // scrolling; when disabled, the pager is not read at all.
                if (!enabled || !(secondary as PagerState).isScrollInProgress) {
                    setOverScrollOffset(
                        primary as MutableFloatState,
                        0f,
                    )
                    setOverScrollTarget(
                        tertiary as MutableState<Int?>,
                        null,
                    )
                }
            }
        }
    }
}
