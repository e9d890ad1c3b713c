package lubs

import analytics.FenbeLixCreationResultType
import app.analytics.event.FenbeLixEventLogger

internal object FenbeLixCreationTrackerHolder {
    /**
     * Created once on first use, so the whole process shares one processSessionId.
     */
    private val monitor by lazy {
        FenbeLixCreationTracker(
            store = DefaultTechnicalStoryRecordStore(),
            eventSink = FenbeLixEventLogger,
        )
    }

    /**
     * The tracker's Boolean result is discarded here.
     */
    fun recordProjectResult(projectId: String, result: FenbeLixCreationResultType) {
        monitor.recordProjectResult(
            projectId = projectId,
            result = result,
        )
    }
}
