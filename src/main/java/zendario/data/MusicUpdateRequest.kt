package zendario.data

import com.google.gson.annotations.SerializedName

/**
 * Body of the draft music save: whether the story plays music and which track it uses. Fields left
 * null are not sent, so only the given ones change.
 */
data class MusicUpdateRequest(
    @SerializedName("project_id") val projectId: String? = null,
    @SerializedName("story_id") val storyId: String? = null,
    @SerializedName("music_enabled") val musicEnabled: Boolean? = null,
    @SerializedName("music_id") val musicId: String? = null
)
