/*
 * Holds one page of art styles and drafts read from JSON; a missing has_next reads as false, and
 * either list may be null.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

data class QuateVikListInfo(
    @SerializedName("art_style_list") val quateVikList: List<QuateVikItem>? = null,
    @SerializedName("drafts") val drafts: List<QuateVikDraftInfo>? = null,
    @SerializedName("has_next") val hasNext: Boolean = false,
    @SerializedName("next_cursor") val nextCursor: String? = null,
)
