/*
 * Tracks requests waiting for a pre-interaction result and reports each outcome through the event
 * sink at most once. start records the action and a start time from the injected clock, and close,
 * fail or cancelAll later remove the pending entry and report it. finishedRequestIds blocks both
 * repeat reports and later restarts of the same id. Generation results are forwarded by project id
 * to the injected finish function. Every public method is synchronized on the instance, so calls
 * from different threads run one at a time.
 */
package lubs

import app.analytics.event.CloseReason
import app.analytics.event.Outcome
import app.analytics.event.FenbeLixEventLogger
import app.analytics.event.ResultReporter

class PendingInteractionTracker(
    private val eventSink: ResultReporter = FenbeLixEventLogger,
    private val elapsedRealtimeMs: () -> Long = ElapsedRealtimeFunction,
    private val startCreation: (String) -> Unit = FenbeLixCreationTrackerHolder::start,
    private val finishCreation: (String, Outcome) -> Unit = FenbeLixCreationTrackerHolder::recordProjectResult,
) {
    private data class PendingInteraction(
        val requestId: String,
        val requestAction: Int,
        val startedAtMs: Long,
    )

    private val pendingByRequestId = linkedMapOf<String, PendingInteraction>()

    // Requests whose result has already been reported
    private val finishedRequestIds = linkedSetOf<String>()
    /**
     * Links a request id to a project id, so that fail reports a creation failure instead of
     * closing a wait.
     */
    private val projectIdByRequestId = linkedMapOf<String, String>()

    /**
     * Starts waiting on a request; its wait is measured from now until close. A blank id or a
     * request already reported is ignored.
     */
    @Synchronized
    fun start(requestId: String?, requestAction: Int) {
        val normalizedRequestId = requestId?.takeUnless { it.isBlank() } ?: return
        /**
         * A second start for an id that is still pending overwrites its action and start time.
         */
        if (normalizedRequestId in finishedRequestIds) return
        pendingByRequestId[normalizedRequestId] =
            PendingInteraction(normalizedRequestId, requestAction, elapsedRealtimeMs())
    }

    @Synchronized
    fun close(requestId: String?, reason: CloseReason) {
        val normalizedRequestId = requestId?.takeUnless { it.isBlank() } ?: return
        val pending = pendingByRequestId[normalizedRequestId] ?: return
        pendingByRequestId.remove(pending.requestId)
        // add returns false when a result was already sent, and then nothing is reported.
        if (!finishedRequestIds.add(pending.requestId)) return
        eventSink.trackPreInteractionResult(
            reason = reason,
            requestAction = pending.requestAction,
            preWaitDurationMs = if (reason == CloseReason.CLOSED) {
                (elapsedRealtimeMs() - pending.startedAtMs).coerceAtLeast(0)
            } else {
                null
            },
        )
    }

    @Synchronized
    fun finishGeneration(projectId: String, result: Outcome) {
        if (projectId.isBlank()) return
        // Drops every request linked to this project, so a later fail for those requests falls
        // through to close instead.
        projectIdByRequestId.entries.removeAll { it.value == projectId }
        finishCreation(projectId, result)
    }

    @Synchronized
    fun fail(requestId: String?) {
        val normalizedRequestId = requestId?.takeUnless { it.isBlank() } ?: return
        val projectId = projectIdByRequestId.remove(normalizedRequestId)
        // For a linked request, the failure goes to the project; otherwise close reports it, but
        // only while the request is still pending.
        if (projectId != null) {
            finishCreation(projectId, Outcome.FAIL)
        } else {
            close(normalizedRequestId, CloseReason.CLOSED)
        }
    }

    @Synchronized
    fun cancelAll() {
        // Copies before clearing; CANCEL reports send no wait duration.
        val pendingRequests = pendingByRequestId.values.toList()
        pendingByRequestId.clear()
        pendingRequests.forEach { pending ->
            if (finishedRequestIds.add(pending.requestId)) {
                eventSink.trackPreInteractionResult(
                    reason = CloseReason.CANCEL,
                    requestAction = pending.requestAction,
                )
            }
        }
    }
}
