/*
 * Holds the fields of one group play analytics event, which GroupPlaybackReporter.reportGroupPlay
 * reads.
 */
package app.obtato

/**
 * reportCallBack is optional; when set, it is called with the event name "group_play", and any map
 * it returns is added to the event after extraParams.
 */
data class GroupPlaybackPlayParams(
    val groupId: String,
    val authorId: String?,
    val playId: String,
    val playSource: String,
    val isFollowing: Boolean?,
    val currentPage: String,
    val fromPage: String,
    val fromPosition: String = "default",
    val groupType: Number?,
    val reqId: String?,
    val isRec: Boolean?,
    val likeNum: Number?,
    val commentNum: Number?,
    val referGroupId: String?,
    val referReqId: String?,
    val extraParams: Map<String, Any?> = emptyMap(),
    val reportCallBack: ((eventName: String) -> Map<String, String>?)? = null
)
