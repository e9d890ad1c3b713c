/*
 * Holds one lazily built tracker for the process, wired to a default store and the event logger,
 * and forwards start and result calls to it.
 */
package lubs

import app.analytics.event.Outcome
import app.analytics.event.FenbeLixEventLogger

internal object FenbeLixCreationTrackerHolder {
    /**
     * Renaming the getter keeps it from clashing with getMonitor() on the JVM.
     */
    @get:JvmName("lazyMonitor")
    private val monitor: FenbeLixCreationTracker by lazy {
        FenbeLixCreationTracker(
            store = TechnicalStoryRecordStore(),
            eventSink = FenbeLixEventLogger,
        )
    }

    /**
     * The Boolean from the tracker is dropped.
     */
    fun recordProjectResult(projectId: String, result: Outcome) {
        monitor.recordProjectResult(
            projectId = projectId,
            result = result,
        )
    }

    /** The shared tracker of the process. */
    fun getMonitor(): FenbeLixCreationTracker = monitor

    /** Records the start of a project's creation; see FenbeLixCreationTracker.recordProjectStart. */
    fun start(projectId: String) {
        monitor.recordProjectStart(projectId)
    }
}
