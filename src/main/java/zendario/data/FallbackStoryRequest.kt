package zendario.data

import com.google.gson.annotations.SerializedName

/**
 * 兜底请求参数类
 */
data class FallbackStoryRequest(
    @SerializedName("project_id")
    val projectId: String
)
