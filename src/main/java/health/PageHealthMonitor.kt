package health

import android.os.SystemClock
import app.analytics.event.CrashType2
import app.analytics.event.ErrorSource
import app.analytics.event.FenbeLixEventLogger
import app.analytics.event.FenbeLixRuntimeFaultEvent
import app.analytics.event.FenbeLixStartupEvent
import app.analytics.event.LoadState
import app.analytics.event.LoadType
import java.util.UUID

/**
 * Follows the startup of each page load ("attempt") of one interactive story WebView and reports
 * how it ended: ready, failed at a stage, or cancelled by the next load. Runtime faults of the
 * current attempt are reported separately. Callers that read or change [currentAttempt] together
 * with [publish] synchronize on this monitor.
 */
class PageHealthMonitor(
    private val playIdProvider: () -> String? = { null },
) {

    /** Where and why a startup failed. */
    class Failure(val stage: ErrorSource, val reasonCode: String?)

    class Attempt(
        val attemptId: String,
        val pageId: String,
        val contentId: String,
        val loadType: LoadType,
        val recoveryId: String?,
        val startedAtMs: Long,
    ) {
        var frameworkVersion: String? = null
        var outcome: LoadState? = null
        var failure: Failure? = null
        var published = false
    }

    var currentAttempt: Attempt? = null
        private set

    /**
     * Starts a new attempt for [pageId]; an earlier attempt that has not ended is reported as
     * cancelled first. A null page id (a blank document) starts no attempt. Returns the new
     * attempt's id.
     */
    @Synchronized
    fun beginAttempt(pageId: String?, contentId: String, loadType: LoadType, recoveryId: String?): String? {
        cancelOpenAttempt()
        if (pageId == null) {
            currentAttempt = null
            return null
        }
        val attempt = Attempt(
            attemptId = UUID.randomUUID().toString(),
            pageId = pageId,
            contentId = contentId,
            loadType = loadType,
            recoveryId = recoveryId,
            startedAtMs = SystemClock.elapsedRealtime(),
        )
        currentAttempt = attempt
        return attempt.attemptId
    }

    /**
     * A startup event from the page framework. Its version is kept for the reports; a "startup."
     * event that carries a result ends the attempt: success makes it ready, cancelled cancels it,
     * any other result fails it at the framework stage.
     */
    @Synchronized
    fun onFenbeLixAcceptedFrameworkEvent(
        eventName: String,
        result: String?,
        operation: String?,
        reasonCode: String?,
        frameworkVersion: String?,
    ) {
        val attempt = currentAttempt ?: return
        if (!frameworkVersion.isNullOrBlank()) {
            attempt.frameworkVersion = frameworkVersion
        }
        if (!eventName.startsWith(STARTUP_EVENT_PREFIX) || result.isNullOrBlank()) {
            return
        }
        if (attempt.outcome != null || attempt.failure != null) {
            return
        }
        when (result) {
            RESULT_SUCCESS -> attempt.outcome = LoadState.READY
            RESULT_CANCELLED -> attempt.outcome = LoadState.CANCEL
            else -> attempt.failure = Failure(ErrorSource.FRAMEWORK, reasonCode ?: operation)
        }
        publish()
    }

    /**
     * A fatal fault (crash of the render process or an uncaught script error) of the attempt with
     * [attemptId]; faults of an attempt that is no longer current are dropped. A fault during
     * startup also fails the attempt at the native stage.
     */
    @Synchronized
    fun reportFatal(kind: CrashType2, attemptId: String?) {
        val attempt = currentAttempt ?: return
        if (attemptId != null && attemptId != attempt.attemptId) {
            return
        }
        FenbeLixEventLogger.reportRuntimeFault(
            FenbeLixRuntimeFaultEvent(
                playId = playIdProvider(),
                contentId = attempt.contentId,
                faultSource = kind,
                frameworkVersion = attempt.frameworkVersion,
            )
        )
        if (attempt.outcome == null && attempt.failure == null) {
            attempt.failure = Failure(ErrorSource.NATIVE, kind.label)
            publish()
        }
    }

    /**
     * Sends the startup result of the current attempt once it has ended; an attempt is reported
     * at most once.
     */
    @Synchronized
    fun publish() {
        val attempt = currentAttempt ?: return
        if (attempt.published) {
            return
        }
        val failure = attempt.failure
        val result = attempt.outcome ?: if (failure != null) LoadState.FAIL else return
        attempt.published = true
        FenbeLixEventLogger.reportStartupResult(
            FenbeLixStartupEvent(
                playId = playIdProvider().orEmpty(),
                pageId = attempt.pageId,
                contentId = attempt.contentId,
                loadType = attempt.loadType,
                result = result,
                recoveryId = attempt.recoveryId,
                frameworkVersion = attempt.frameworkVersion,
                startupDurationMs = SystemClock.elapsedRealtime() - attempt.startedAtMs,
                errorStage = failure?.stage,
                reasonCode = failure?.reasonCode,
            )
        )
    }

    /**
     * The WebView left the screen: an attempt still starting is reported as cancelled.
     */
    @Synchronized
    fun detach() {
        cancelOpenAttempt()
    }

    /**
     * Drops the current attempt, reporting it as cancelled if it had not ended.
     */
    @Synchronized
    fun reset() {
        cancelOpenAttempt()
        currentAttempt = null
    }

    private fun cancelOpenAttempt() {
        val attempt = currentAttempt ?: return
        if (attempt.outcome == null && attempt.failure == null) {
            attempt.outcome = LoadState.CANCEL
            publish()
        }
    }

    private companion object {
        const val STARTUP_EVENT_PREFIX = "startup."
        const val RESULT_SUCCESS = "success"
        const val RESULT_CANCELLED = "cancelled"
    }
}
