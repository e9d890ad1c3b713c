/*
 * Reset reply carrying an optional status string, which is null when the key is absent.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardResetResponse(
    @SerializedName("status") val status: String? = null
)
