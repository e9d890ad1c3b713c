package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * Payload for QuateVikEditReferenceRequest; the reference images travel as a list of URL strings.
 */
data class QuateVikEditReferenceData(
    @SerializedName("style_id") val styleId: String,
    @SerializedName("reference_image_urls") val referenceImageUrls: List<String>,
)
