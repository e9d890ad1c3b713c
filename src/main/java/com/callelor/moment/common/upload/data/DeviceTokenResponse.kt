/*
 * Gson-mapped fingerprint reply, where hasRisk stays null if has_risk is absent.
 */
package com.callelor.moment.common.upload.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeviceTokenResponse(
    @SerializedName("has_risk") var hasRisk: Boolean? = null
)
