package app.analytics.event

/**
 * Reporter of the interactive story creation and pre-interaction results. The default bodies send
 * through FenbeLixEventLogger, the only reporter; callers may pass another to capture the calls.
 */
interface ResultReporter {
    fun trackCreationResult(result: Outcome, durationMs: Long? = null) {
        (this as FenbeLixEventLogger).reportCreationResult(result, durationMs)
    }

    fun trackPreInteractionResult(reason: CloseReason, requestAction: Int, preWaitDurationMs: Long? = null) {
        (this as FenbeLixEventLogger).reportPreInteractionResult(reason, requestAction, preWaitDurationMs)
    }

    fun reportStartup(event: FenbeLixStartupEvent) {
        (this as FenbeLixEventLogger).reportStartupResult(event)
    }

    fun reportRuntimeFault(event: FenbeLixRuntimeFaultEvent)
}
