/*
 * Builds one "agent_edit_click" analytics event keyed by the click name, adds project and photo
 * fields plus the optional reason, type and image index, then sends it.
 */
package lebo

import app.dispatch.StringFormatter
import analytics.AppLogEventBuilder

object AgentEditTracker {
    /**
     * The null defaults for reason, type and imgIndex let callers omit them; those nulls are
     * passed on to putString as they are.
     */
    fun trackAgentEditClick(
        clickName: String,
        photoName: String?,
        photoVersion: String?,
        projectId: String?,
        editType: String?,
        creatorEntrance: String?,
        projectType: Int?,
        localProjectId: String?,
        reason: String? = null,
        type: String? = null,
        imgIndex: Int? = null
    ) {
        val event = StringFormatter.buildEvent(AppLogEventBuilder, "agent_edit_click", "click_name", clickName)
        event.putString("photo_name", photoName)
        event.putString("photo_version", photoVersion)
        event.putString("project_id", projectId)
        event.putString("edit_type", editType)
        event.putString("creator_entrance", creatorEntrance)
        event.putNumber("project_type", projectType)
        event.putString("local_project_id", localProjectId)
        event.putString("reason", reason)
        event.putString("type", type)

        // 埋点上报时将 0-based 下标转换为 1-based (+1)
        if (imgIndex != null) {
            // For example, imgIndex 2 is sent as 3; a null index leaves img_index out of the
            // event.
            event.putNumber("img_index", imgIndex + 1)
        }
        event.send()
    }
}
