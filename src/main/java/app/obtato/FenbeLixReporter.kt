/*
 * Tracks one play of an item and sends a start report and a matching end report through
 * GroupPlaybackReporter. A PlaySession must be set before startReporting does anything. Start
 * records the feed item and start time and sets reportStarted. Stop uses those to compute the
 * duration, sends the end report and clears them. The clearSession flag decides whether the
 * session survives, letting a later start reuse its playId.
 */
package app.obtato

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.model2.InteractiveComicFeedItem
import app.model2.PlaySession

class FenbeLixReporter(
    val itemId: String,
    private val fromPageProvider: () -> String,
    private val currentPageProvider: () -> String,
    private val isPlayedProvider: () -> Boolean
) {
    /**
     * Feed item captured at start and reused for the end report; null when no report is running.
     */
    var currentFeedItem: InteractiveComicFeedItem? = null
    var playSession: PlaySession? = null

    /**
     * Wall-clock milliseconds at start; the end report's duration is measured from here.
     */
    var playStartMillis: Long = 0L
    /**
     * True between a start report and its end report; it blocks duplicate starts and ends.
     */
    var reportStarted: Boolean = false
    var finished: Boolean = false
    /**
     * Sent as replay_time in the end report; each start and session reset sets it to 0.
     */
    var replayTime: Int = 0

    /**
     * Backed by Compose state, so UI reading the session id recomposes when a new playId is
     * assigned or cleared.
     */
    val sessionIdState: MutableState<String?> = mutableStateOf(null)

    val sessionId: String?
        get() = sessionIdState.value

    fun startReporting(feedItem: InteractiveComicFeedItem) {
        // Without a session no start report is sent.
        val session = playSession ?: return
        // Calling this again while running does nothing, so resume and command paths can both call
        // it.
        if (reportStarted) {
            return
        }
        val interactiveComic = feedItem.interactiveComic
        val creator = interactiveComic.creator
        currentFeedItem = feedItem
        playStartMillis = System.currentTimeMillis()
        finished = false
        replayTime = 0
        reportStarted = true

        GroupPlaybackReporter.reportGroupPlay(
            GroupPlaybackPlayParams(
                groupId = itemId,
                authorId = creator?.userId,
                playId = session.playId,
                playSource = session.playSource,
                isFollowing = creator?.isFollowing ?: false,
                currentPage = currentPageProvider(),
                fromPage = fromPageProvider(),
                groupType = interactiveComic.projectType,
                reqId = feedItem.reqId,
                isRec = feedItem.isRec,
                likeNum = interactiveComic.likes,
                commentNum = interactiveComic.comments,
                referGroupId = session.referGroupId,
                referReqId = session.referReqId,
                extraParams = mapOf(
                    "project_id" to interactiveComic.projectId.ifBlank { null }
                ),
                reportCallBack = session.reportCallBack
            )
        )
    }

    // Reports the end of a started play; without a play session nothing is done.
    fun stopReporting(clearSession: Boolean) {
        // No recorded feed item means no start report was sent, so there is nothing to end.
        val currentItem = currentFeedItem
        if (currentItem == null) {
            if (clearSession) {
                resetSession()
            }
            return
        }
        val session = playSession ?: return
        if (!reportStarted) {
            if (clearSession) {
                resetSession()
            }
            return
        }
        val interactiveComic = currentItem.interactiveComic
        val creator = interactiveComic.creator
        // Clamped at zero if the clock moved backwards, for example start 10000 and now 9500 gives
        // 0 instead of -500.
        val playDuration = (System.currentTimeMillis() - playStartMillis).coerceAtLeast(0L)

        GroupPlaybackReporter.reportGroupPlayEnd(
            GroupPlaybackEndParams(
                groupId = itemId,
                authorId = creator?.userId,
                playId = session.playId,
                playSource = session.playSource,
                currentPage = currentPageProvider(),
                fromPage = fromPageProvider(),
                groupType = interactiveComic.projectType,
                reqId = currentItem.reqId,
                playDurationMs = playDuration,
                referGroupId = session.referGroupId,
                referReqId = session.referReqId,
                extraParams = mapOf(
                    "is_finish" to if (finished) 1 else 0,
                    "is_played" to if (isPlayedProvider()) 1 else 0,
                    "replay_time" to replayTime,
                    "project_id" to interactiveComic.projectId.ifBlank { null }
                )
            )
        )
        // Clearing these lets the next startReporting send a fresh start report.
        reportStarted = false
        playStartMillis = 0L
        currentFeedItem = null
        // With clearSession false the session and playId remain for a later resume.
        if (clearSession) {
            resetSession()
        }
    }

    private fun resetSession() {
        playSession = null
        sessionIdState.value = null
        finished = false
        replayTime = 0
    }
}
