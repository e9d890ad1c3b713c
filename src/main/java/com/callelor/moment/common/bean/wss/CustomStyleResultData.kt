/*
 * Holds a custom style result payload; every field is nullable with a null default, so absent keys
 * stay null.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps each snake_case JSON key onto its camelCase property.
 */
@Deprecated("Use QuateVikGenCompleteData / QuateVikNameGeneratedData instead (action 501-503)")
data class CustomStyleResultData(
    @SerializedName("style_id")       val styleId: String? = null,
    @SerializedName("style_name")     val styleName: String? = null,
    @SerializedName("cover_url")      val coverUrl: String? = null,
    @SerializedName("example_images") val exampleImages: List<String>? = null,
    @SerializedName("remaining_count") val remainingCount: Int? = null,
)
