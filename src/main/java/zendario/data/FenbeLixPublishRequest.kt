/*
 * Gson request body for publishing a project, with optional visibility type and character left
 * null by default.
 */
package zendario.data

import com.google.gson.annotations.SerializedName

data class FenbeLixPublishRequest(
    @SerializedName("project_id") val projectId: String,
    @SerializedName("visible_type") val visibleType: Int? = null, // 发布类型
    @SerializedName("character_id") val characterId: Int? = null
)
