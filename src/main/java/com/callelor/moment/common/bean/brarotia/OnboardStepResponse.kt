package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

/**
 * Onboarding step response.
 */
data class OnboardStepResponse(
    @SerializedName("safe")
    val safe: Boolean = false
)
