/*
 * Sends paired "inspiration_show" and "inspiration_close" analytics events for one story, each
 * with the entry type post_play_overlay. Page, story, selection, play id and refer id come through
 * provider lambdas that are read when an event is sent, so callers can supply current values
 * without rebuilding the controller. trackShow sets isShowing, and further show calls are ignored
 * until trackClose clears it. shownPlayId and showStartTimeMillis carry the play id and start time
 * of the show over to the close event. All four state vars are public and are also written by the
 * composable wrapper.
 */
package app.obtato

import analytics.AppLogEventBuilder
import app.model2.StoryFeedItem

class InspirationController(
    private val fromPage: String,
    private val currentPageProvider: () -> String,
    private val storyFeedItemProvider: () -> StoryFeedItem,
    val isSelectedProvider: () -> Boolean,
    private val playIdProvider: () -> String,
    private val referReqIdProvider: () -> String = { "" },
) {
    var isShowing = false
    var showStartTimeMillis = 0L
    // Never read here; the composable wrapper sets it when a pause closes an active show and
    // checks it on resume.
    var showOnResume = false
    var shownPlayId: String? = null

    // An explicit playId overrides the provider. If the resolved play id is blank, nothing is sent
    // and the state stays unchanged.
    fun trackShow(playId: String? = null) {
        if (isShowing) return
        val storyFeedItem = storyFeedItemProvider()
        val currentPlayId = playId ?: playIdProvider()
        if (currentPlayId.isBlank()) return

        val event = AppLogEventBuilder
            .newEvent("inspiration_show", "entry_type", POST_PLAY_OVERLAY_ENTRY_TYPE)
            .putString("group_id", storyFeedItem.story.storyId)
            .putString("author_id", storyFeedItem.story.creator?.userId)
            .putString("req_id", storyFeedItem.reqId)
            .putString("current_page", currentPageProvider())
            .putString("from_page", fromPage)
            .putNumber("group_type", storyFeedItem.story.projectType)
            .putString("play_id", currentPlayId)
            .putString("template_id", storyFeedItem.story.copyData?.templateId)
            .putNumber("copy_type", storyFeedItem.story.copyData?.copyType ?: 0)
            .putString("refer_req_id", referReqIdProvider().ifBlank { null })

        isShowing = true
        // This start time is what trackClose uses to compute duration.
        showStartTimeMillis = System.currentTimeMillis()
        shownPlayId = currentPlayId
        event.send()
    }

    fun trackClose() {
        if (!isShowing) return
        val storyFeedItem = storyFeedItemProvider()
        // This prefers the play id captured at show time, so the close still matches its show if
        // the provider's value changed in between.
        val currentPlayId = shownPlayId ?: playIdProvider()
        // A zero start time, as after the wrapper's reset, gives duration 0. coerceAtLeast keeps a
        // clock that moved backward from going negative: a start of 5000 and a now of 4000 gives
        // 0.
        val duration = if (showStartTimeMillis > 0) {
            (System.currentTimeMillis() - showStartTimeMillis).coerceAtLeast(0L)
        } else {
            0L
        }

        if (currentPlayId.isNotBlank()) {
            AppLogEventBuilder.newEvent("inspiration_close", "entry_type", POST_PLAY_OVERLAY_ENTRY_TYPE)
                .putString("group_id", storyFeedItem.story.storyId)
                .putString("author_id", storyFeedItem.story.creator?.userId)
                .putString("req_id", storyFeedItem.reqId)
                .putString("current_page", currentPageProvider())
                .putString("from_page", fromPage)
                .putNumber("group_type", storyFeedItem.story.projectType)
                .putString("play_id", currentPlayId)
                .putNumber("duration", duration)
                .send()
        }

        // This runs even when no event was sent, so a blank play id still ends the show and lets
        // the next trackShow through.
        isShowing = false
        shownPlayId = null
    }

    companion object {
        const val POST_PLAY_OVERLAY_ENTRY_TYPE = "post_play_overlay"
    }
}
