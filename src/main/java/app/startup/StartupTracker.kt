/*
 * Measures one content startup per page navigation and reports its outcome at most once as ready,
 * failed or cancelled, alongside standalone runtime fault reports. onPageNavigationStarted opens a
 * page snapshot and, when a play id is known, a play state; onEvent records outcomes into the
 * snapshot; checkStartupCompletion settles the play through finishStartup. All public methods are
 * @Synchronized, so the helpers and the shared state run under the instance lock.
 */
package app.startup

import app.analytics.event.CrashType2
import app.analytics.event.ErrorSource
import app.analytics.event.FenbeLixEventLogger
import app.analytics.event.FenbeLixRuntimeFaultEvent
import app.analytics.event.FenbeLixStartupEvent
import app.analytics.event.LoadState
import app.analytics.event.LoadType
import app.analytics.event.ResultReporter

/**
 * 启动性能追踪器
 * 记录页面导航启动内容加载的耗时，并在合适的时机上报。
 */
internal class StartupTracker(
    private val eventSink: ResultReporter = FenbeLixEventLogger,
    private val elapsedRealtimeMs: () -> Long = ElapsedRealtimeClock,
) {
    private companion object {
        const val EVENT_RUNTIME_FRAMEWORK_ERROR = "runtime.framework_error"
        const val EVENT_STARTUP_CONTENT_READY = "startup.content_ready"
        const val OPERATION_BOOT_LOADING = "boot_loading"
        /**
         * Matched case-sensitively; any other result, including null, is not a failure.
         */
        val FRAMEWORK_FAILURE_RESULTS = setOf("fail", "failed", "failure")
    }

    private data class PlayState(
        val playId: String,
        var contentId: String,
        val pageStableAtMs: Long,
        val loadType: LoadType,
        val recoveryId: String?,
        var startupResult: LoadState? = null,
    )

    /**
     * Ready time and failure exclude each other, because onEvent sets either one only while both
     * are null.
     */
    private data class PageSnapshot(
        val pageId: String,
        val contentId: String,
        val loadType: LoadType,
        val recoveryId: String?,
        val navigationStartedAtMs: Long,
        var contentReadyAtMs: Long? = null,
        var contentLoadDurationMs: Long? = null,
        var frameworkVersion: String? = null,
        var startupFailure: StartupFailure? = null,
    )

    private data class StartupFailure(
        val stage: ErrorSource,
        val reasonCode: String?,
    )

    private var playState: PlayState? = null
    private var pageSnapshot: PageSnapshot? = null
    private var navigationStartMs: Long? = null
    /**
     * Completion is settled only while this is true; onPageNavigationEnded clears it.
     */
    private var navigationActive: Boolean = false

    // 为 false 时不结算启动结果
    var startupReportingEnabled: Boolean = false

    @Synchronized
    fun onPageNavigationStarted(
        pageId: String?,
        contentId: String,
        loadType: LoadType = LoadType.INITIAL,
        recoveryId: String? = null,
        playId: String? = null,
    ) {
        // Read before cancelStartup and the reset below, so a play id carries over only from a
        // still-active navigation.
        val previousPlayId = playState?.playId.takeIf { navigationActive }
        // Uses the old snapshot, so the previous page's unsettled play is reported as CANCEL.
        cancelStartup()
        val now = elapsedRealtimeMs()
        // A null or blank pageId leaves no snapshot, so events are ignored and no play is created.
        pageSnapshot = pageId?.takeIf { it.isNotBlank() }?.let {
            PageSnapshot(
                pageId = it,
                contentId = contentId,
                loadType = loadType,
                recoveryId = recoveryId?.takeIf { loadType == LoadType.RECOVERY && it.isNotBlank() },
                navigationStartedAtMs = now,
            )
        }
        playState = null
        navigationStartMs = null
        navigationActive = false
        // Example: navigation A with play "p1" has not yet ended, then B starts without a play id,
        // so B reuses "p1".
        val effectivePlayId = playId?.takeIf { it.isNotBlank() } ?: previousPlayId
        val snapshot = pageSnapshot
        if (snapshot != null && effectivePlayId != null) {
            navigationStartMs = now
            navigationActive = true
            playState = PlayState(
                playId = effectivePlayId,
                contentId = contentId.ifBlank { snapshot.contentId },
                pageStableAtMs = now,
                loadType = snapshot.loadType,
                recoveryId = snapshot.recoveryId,
            )
        }
        checkStartupCompletion()
    }

    @Synchronized
    fun onEvent(
        eventName: String,
        result: String?,
        operation: String?,
        frameworkVersion: String?,
        reasonCode: String?,
    ) {
        // Events before any navigation, or after release, are dropped.
        val snapshot = pageSnapshot ?: return
        if (!frameworkVersion.isNullOrBlank()) {
            snapshot.frameworkVersion = frameworkVersion
        }
        when {
            eventName == EVENT_STARTUP_CONTENT_READY -> {
                if (snapshot.contentReadyAtMs == null && snapshot.startupFailure == null) {
                    val now = elapsedRealtimeMs()
                    snapshot.contentReadyAtMs = now
                    // Clamped at zero, e.g. start 1000 and ready 1450 give 450.
                    snapshot.contentLoadDurationMs =
                        (now - snapshot.navigationStartedAtMs).coerceAtLeast(0L)
                }
            }

            // A boot failure after content became ready is ignored; the first qualifying failure
            // keeps its reasonCode.
            eventName == EVENT_RUNTIME_FRAMEWORK_ERROR &&
                operation == OPERATION_BOOT_LOADING &&
                result in FRAMEWORK_FAILURE_RESULTS &&
                snapshot.contentReadyAtMs == null &&
                snapshot.startupFailure == null -> {
                snapshot.startupFailure = StartupFailure(
                    stage = ErrorSource.FRAMEWORK,
                    reasonCode = reasonCode,
                )
            }
        }
        // While reporting is disabled the outcome waits in the snapshot; a later onEvent can
        // settle it, and a new navigation cancels it.
        checkStartupCompletion()
    }

    @Synchronized
    fun onPageNavigationEnded() {
        // Neither cancels nor reports; it only blocks later settlement and play id carry-over.
        navigationActive = false
    }

    @Synchronized
    fun reportFatalFault(
        source: CrashType2,
        playId: String? = null,
    ) {
        val state = playState
        val snapshot = pageSnapshot
        // Reports even with no play; contentId falls back to the snapshot's, then to an empty
        // string.
        val resolvedPlayId = playId?.takeIf { it.isNotBlank() } ?: state?.playId
        val contentId = state?.contentId?.takeIf { it.isNotBlank() } ?: snapshot?.contentId.orEmpty()
        val frameworkVersion = snapshot?.frameworkVersion
        eventSink.reportRuntimeFault(
            FenbeLixRuntimeFaultEvent(
                playId = resolvedPlayId,
                contentId = contentId,
                faultSource = source,
                frameworkVersion = frameworkVersion,
            )
        )
    }

    @Synchronized
    fun reset() {
        // Reports CANCEL for an unsettled play but keeps the snapshot, so nothing settles until a
        // new navigation.
        cancelStartup()
        playState = null
        navigationStartMs = null
        navigationActive = false
    }

    @Synchronized
    fun release() {
        reset()
        pageSnapshot = null
        startupReportingEnabled = false
    }

    private fun checkStartupCompletion() {
        val state = playState ?: return
        // Settles at most once, only while navigation is active and reporting is enabled.
        if (!navigationActive || !startupReportingEnabled || state.startupResult != null) return
        val snapshot = pageSnapshot ?: return
        if (state.contentId.isBlank()) {
            state.contentId = snapshot.contentId
        }
        // Failure is checked first and returns, so a failed play is never reported as ready.
        snapshot.startupFailure?.let { failure ->
            finishStartup(
                state = state,
                result = LoadState.FAIL,
                snapshot = snapshot,
                errorStage = failure.stage,
                reasonCode = failure.reasonCode,
            )
            return
        }
        val readyAt = snapshot.contentReadyAtMs ?: return
        // pageStableAtMs equals the snapshot's navigation start, so this matches
        // contentLoadDurationMs, e.g. 450 ms.
        finishStartup(
            state = state,
            result = LoadState.READY,
            snapshot = snapshot,
            startupDurationMs = (readyAt - state.pageStableAtMs).coerceAtLeast(0L),
        )
    }

    /**
     * Does nothing without a play or once settled; it ignores startupReportingEnabled.
     */
    private fun cancelStartup() {
        val state = playState ?: return
        if (state.startupResult != null) return
        finishStartup(state = state, result = LoadState.CANCEL, snapshot = pageSnapshot)
    }

    private fun finishStartup(
        state: PlayState,
        result: LoadState,
        snapshot: PageSnapshot?,
        startupDurationMs: Long? = null,
        errorStage: ErrorSource? = null,
        reasonCode: String? = null,
    ) {
        // Setting startupResult before reporting makes repeat calls no-ops; without a snapshot the
        // play stays unsettled.
        if (state.startupResult != null) return
        val pageSnapshot = snapshot ?: return
        state.startupResult = result
        eventSink.reportStartup(
            FenbeLixStartupEvent(
                playId = state.playId,
                pageId = pageSnapshot.pageId,
                contentId = state.contentId.ifBlank { pageSnapshot.contentId },
                loadType = state.loadType,
                result = result,
                recoveryId = state.recoveryId,
                frameworkVersion = pageSnapshot.frameworkVersion,
                contentLoadDurationMs = pageSnapshot.contentLoadDurationMs.takeIf {
                    // Load duration is sent only for READY; FAIL and CANCEL carry null.
                    result == LoadState.READY
                },
                startupDurationMs = startupDurationMs,
                errorStage = errorStage,
                reasonCode = reasonCode,
            )
        )
    }
}
