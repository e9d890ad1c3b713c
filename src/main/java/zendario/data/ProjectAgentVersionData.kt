/*
 * Gson model tying a project, user and request to an agent version; every field is nullable, so
 * absent JSON keys stay null.
 */
package zendario.data

import com.google.gson.annotations.SerializedName

data class ProjectAgentVersionData(
    @SerializedName("project_id") val projectId: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("request_id") val requestId: String? = null,
    @SerializedName("agent_version") val agentVersion: String? = null
)
