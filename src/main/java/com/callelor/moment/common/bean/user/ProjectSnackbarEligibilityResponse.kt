/*
 * Gson-mapped eligibility answer, with a nullable eligible flag and an image URL, both null by
 * default.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class ProjectSnackbarEligibilityResponse(
    @SerializedName("eligible") val eligible: Boolean? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
)
