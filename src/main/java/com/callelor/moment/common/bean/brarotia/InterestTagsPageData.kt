/*
 * Gson-parsed page of interest tags carrying has_next and next_cursor paging fields.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class InterestTagsPageData(
    @SerializedName("tags") val tags: List<InterestTagData> = emptyList(),
    @SerializedName("has_next") val hasNext: Boolean = false,
    @SerializedName("next_cursor") val nextCursor: String = ""
)
