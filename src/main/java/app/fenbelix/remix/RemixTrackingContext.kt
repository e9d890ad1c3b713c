/*
 * Holds the identifiers of one remix session and flattens them into analytics parameters. Null
 * author and request ids are left out of the map instead of being sent as null.
 */
package app.fenbelix.remix

internal data class FenbeLixRemixTrackingContext(
    val groupId: String,
    val authorId: String?,
    val reqId: String?,
    val currentPage: String,
    val fromPage: String,
    val playId: String,
    val entrySource: OverlayPlacement,
    val localProjectId: String = "",
) {
    fun toEventParams(): Map<String, Any?> {
        return buildMap {
            put("group_id", groupId)
            authorId?.let { put("author_id", it) }
            reqId?.let { put("req_id", it) }
            put("current_page", currentPage)
            put("group_type", "4")
            put("project_type", "4")
            put("play_id", playId)
            // The group id is sent a second time under this key, so both keys always carry the
            // same value.
            put("traversed_story_id", groupId)
        }
    }
}
