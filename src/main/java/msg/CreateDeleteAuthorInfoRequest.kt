/*
 * Request body that names a story and a project and carries a nullable integer user_input_visible
 * value, all mapped by Gson.
 */
package msg

import com.google.gson.annotations.SerializedName

data class CreateDeleteAuthorInfoRequest(
    @SerializedName("story_id") val storyId: String? = null,
    @SerializedName("project_id") val projectId: String? = null,
    @SerializedName("user_input_visible") val userInputVisible: Int? = null
)
