/*
 * Request body for switching dubbing on or off for a project, with its fields written under
 * snake_case JSON keys.
 */
package com.callelor.moment.common.bean.dubbing

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class DubbingToggleRequest(
    @SerializedName("project_id")
    val projectId: String? = null, // 项目 ID
    @SerializedName("enabled")
    val enabled: Boolean? = null, // 是否开启配音
)
