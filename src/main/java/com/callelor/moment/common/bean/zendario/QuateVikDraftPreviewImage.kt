/*
 * Gson-mapped preview image of a draft, whose status is a QuateVikDraftImageStatus code defaulting
 * to UNSPECIFIED.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

data class QuateVikDraftPreviewImage(
    @SerializedName("url") val url: String? = null,
    @SerializedName("status") val status: Int = QuateVikDraftImageStatus.UNSPECIFIED
)
