/*
 * Holds the fields of one group play-end analytics event, which
 * GroupPlaybackReporter.reportGroupPlayEnd turns into a sent event.
 */
package app.obtato

/**
 * playDurationMs is required; fromPosition falls back to "default" and extraParams to an empty
 * map.
 */
data class GroupPlaybackEndParams(
    val groupId: String,
    val authorId: String?,
    val playId: String,
    val playSource: String,
    val currentPage: String,
    val fromPage: String,
    val fromPosition: String = "default",
    val groupType: Number?,
    val reqId: String?,
    val playDurationMs: Number,
    val referGroupId: String?,
    val referReqId: String?,
    val extraParams: Map<String, Any?> = emptyMap()
)
