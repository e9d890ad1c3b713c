/*
 * Ties a FenbeLixReporter to Compose and the play command stream, and returns null with no effects
 * while disabled. The reporter is remembered per content id. It reads the latest providers and
 * feed item through updated states. StartPlay and ResumePlay commands for its own story start
 * reporting. Lifecycle resume starts it again, pause ends the report but keeps the session, and
 * leaving composition ends the report and clears the session.
 */
package app.obtato

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.model2.InteractiveComicFeedItem
import app.model2.PlayCommand
import app.model2.PlaySession
import androidx.lifecycle.compose.LifecycleResumeEffect
import java.util.UUID
import kotlinx.coroutines.flow.SharedFlow

@Composable
fun rememberFenbeLixReportController(
    feedItem: InteractiveComicFeedItem,
    enabled: Boolean,
    fromPageProvider: () -> String,
    currentPageProvider: () -> String,
    isPlayedProvider: () -> Boolean,
    playSessionEvents: SharedFlow<PlayCommand>
): FenbeLixReporter? {
    if (!enabled) {
        return null
    }

    val latestFeedItem = rememberUpdatedState(feedItem)
    // The remembered reporter reads the providers through these states, so it always sees the latest ones.
    val latestFromPageProvider = rememberUpdatedState(fromPageProvider)
    val latestCurrentPageProvider = rememberUpdatedState(currentPageProvider)
    val latestIsPlayedProvider = rememberUpdatedState(isPlayedProvider)
    // Keyed on the content id, so a new item gets a fresh reporter while the old one's dispose
    // effect closes its session.
    val reporter = remember(feedItem.interactiveComic.contentId) {
        FenbeLixReporter(
            itemId = feedItem.interactiveComic.contentId,
            fromPageProvider = { latestFromPageProvider.value() },
            currentPageProvider = { latestCurrentPageProvider.value() },
            isPlayedProvider = { latestIsPlayedProvider.value() }
        )
    }

    // Restarts collection whenever the reporter is replaced, so commands always reach the current
    // instance.
    LaunchedEffect(reporter) {
        playSessionEvents.collect { command ->
            val currentFeedItem = latestFeedItem.value
            when (command) {
                is PlayCommand.StartPlay -> {
                    // Commands aimed at other stories are ignored.
                    if (command.targetStoryId == reporter.itemId) {
                        // A repeated start first sends the end report for the running play and
                        // drops its session, so the plays do not overlap.
                        if (reporter.reportStarted) {
                            reporter.stopReporting(clearSession = true)
                        }
                        // Each StartPlay gets a new random playId, which the start and end reports
                        // then share.
                        reporter.playSession = PlaySession(
                            playId = UUID.randomUUID().toString(),
                            storyId = reporter.itemId,
                            playSource = command.playSource,
                            referGroupId = command.referGroupId,
                            referReqId = command.referReqId,
                            reportCallBack = command.reportCallBack
                        )
                        reporter.sessionIdState.value = reporter.playSession?.playId
                        reporter.finished = false
                        reporter.replayTime = 0
                        reporter.startReporting(currentFeedItem)
                    }
                }

                is PlayCommand.ResumePlay -> {
                    if (command.targetStoryId == reporter.itemId) {
                        // Keeps the existing session and playId; startReporting does nothing if
                        // there is no session or a report is already running.
                        reporter.startReporting(currentFeedItem)
                    }
                }
            }
        }
    }

    // On resume, reporting starts only if a session exists; on pause the session is kept so the
    // next resume reuses the same playId.
    LifecycleResumeEffect(reporter) {
        reporter.startReporting(latestFeedItem.value)
        onPauseOrDispose {
            reporter.stopReporting(clearSession = false)
        }
    }

    // Leaving composition ends any running report and clears the session.
    DisposableEffect(reporter) {
        onDispose {
            reporter.stopReporting(clearSession = true)
        }
    }
    return reporter
}
