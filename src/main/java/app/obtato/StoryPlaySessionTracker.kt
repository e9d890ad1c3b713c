/*
 * Tracks one play session of a story item and, when it ends, reports a group_leave event with the
 * play duration. startSession snapshots the play id, play source, refer request id and start time,
 * taking the first three from the providers. reportSessionEnd combines that snapshot with the live
 * current page. The session sits in the public activeSession field, and reportSessionEnd takes it
 * as a parameter without clearing that field.
 */
package app.obtato

import analytics.AppLogEventBuilder
import app.model2.StoryFeedItem

class StoryPlaySessionTracker(
    private val fromPage: String,
    private val currentPlayIdProvider: () -> String,
    private val currentPlaySourceProvider: () -> String,
    private val currentReferReqIdProvider: () -> String,
    private val currentPageProvider: () -> String,
    val isSelectedProvider: () -> Boolean,
) {
    var currentStoryItem: StoryFeedItem? = null

    var activeSession: ActiveSession? = null

    fun startSession(storyFeedItem: StoryFeedItem) {
        // A new session starts only when none exists or the story id differs, so repeated calls
        // for the same story keep the original start time.
        if (activeSession == null || activeSession?.storyFeedItem?.story?.storyId != storyFeedItem.story.storyId) {
            val playId = currentPlayIdProvider()
            val playSource = currentPlaySourceProvider()
            // If either provider returns blank, nothing is replaced, and any earlier session stays
            // in activeSession.
            if (playId.isNotBlank() && playSource.isNotBlank()) {
                val referReqId = currentReferReqIdProvider()
                activeSession = ActiveSession(storyFeedItem, System.currentTimeMillis(), playId, playSource, referReqId)
            }
        }
    }

    fun reportSessionEnd(session: ActiveSession) {
        val storyFeedItem = session.storyFeedItem
        // The duration is clamped at zero: a start of 10000 and a clock reading of 9500 gives 0,
        // not -500.
        val durationMs = (System.currentTimeMillis() - session.startTimeMs).coerceAtLeast(0L)
        AppLogEventBuilder.obtainBuilder("group_leave").apply {
            val story = storyFeedItem.story
            putString("group_id", story.storyId)
            putString("author_id", story.creator?.userId)
            putString("current_page", currentPageProvider())
            putString("from_page", fromPage)
            putString("from_position", "default")
            putNumber("group_type", story.projectType)
            putString("req_id", storyFeedItem.reqId)
            putNumber("play_duration_ms", durationMs)
            putBoolean("is_following", story.creator?.isFollowing ?: false)
            putString("play_source", session.playSource)
            putString("play_id", session.playId)
            putString("music_id", story.music?.musicId)
            putString("voice_id_list", story.voiceIdList?.takeIf { it.isNotBlank() })
            putString("refer_req_id", session.referReqId.takeIf { it.isNotBlank() })
        }.report()
    }

    data class ActiveSession(
        val storyFeedItem: StoryFeedItem,
        val startTimeMs: Long,
        val playId: String,
        val playSource: String,
        val referReqId: String,
    )
}
