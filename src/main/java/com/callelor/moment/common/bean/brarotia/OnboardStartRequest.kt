/*
 * Start request sending the scene as a plain integer under the scene key.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardStartRequest(
    @SerializedName("scene") val scene: Int
)
