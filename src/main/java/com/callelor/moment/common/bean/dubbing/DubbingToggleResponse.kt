/*
 * Reply that carries the project's dubbing state, which stays null when the key is absent.
 */
package com.callelor.moment.common.bean.dubbing

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class DubbingToggleResponse(
    @SerializedName("dubbing_enabled")
    val dubbingEnabled: Boolean? = null, // 是否开启配音
)
