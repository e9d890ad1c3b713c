/*
 * Holds a project's creation start time, in both clocks, and its process session.
 */
package lubs

internal data class FenbeLixCreationStartRecord(
    val wallTimeMs: Long,
    val elapsedRealtimeMs: Long,
    val processSessionId: String,
)
