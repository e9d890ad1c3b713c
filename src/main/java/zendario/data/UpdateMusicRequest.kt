/*
 * Request body updating music on a project or story; with Gson defaults, null fields are omitted,
 * so only values that were set are sent.
 */
package zendario.data

import com.google.gson.annotations.SerializedName

data class UpdateMusicRequest(
    @SerializedName("project_id") val projectId: String? = null,
    @SerializedName("story_id") val storyId: String? = null,
    @SerializedName("music_id") val musicId: String? = null, // 音乐ID
    @SerializedName("music_enabled") val musicEnabled: Boolean? = null // 是否启用音乐
)
