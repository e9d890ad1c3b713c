/*
 * Skip reply whose status has a non-null default, unlike the reset reply's nullable status.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardSkipResponse(
    @SerializedName("status") val status: String = ""
)
