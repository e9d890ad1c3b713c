/*
 * Reset request body that sends a required, non-null user id under the user_id key.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardResetRequest(
    @SerializedName("user_id") val userId: String
)
