/*
 * Request body saving storyboard pages for a project against a target message; Gson writes the
 * list as a JSON array.
 */
package zendario.data

import com.google.gson.annotations.SerializedName

data class SaveStoryboardRequest(
    @SerializedName("project_id") val projectId: String,
    @SerializedName("target_message_id") val targetMessageId: String,
    @SerializedName("storyboard_list") val storyboardList: List<SaveStoryboardPage>
)
