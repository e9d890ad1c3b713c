/*
 * Gson response to a question submission, holding base images, text, risk indices, a project id
 * and an art-style item; every field is nullable, so callers must handle missing values.
 */
package com.callelor.moment.home.page.zendario.api.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem

@Keep
data class SubmitQuestionsResponse(
    @SerializedName("base_images") val baseImages: List<BaseImageData>?,
    @SerializedName("text") val text: String?,
    @SerializedName("risk_index") val riskIndex: List<Int>? = null,
    @SerializedName("project_id") val projectId: String? = null,
    @SerializedName(value = "art_style") val quateVik: QuateVikItem? = null
)
