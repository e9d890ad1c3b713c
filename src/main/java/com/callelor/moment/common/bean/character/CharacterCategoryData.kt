/*
 * Holds one page of categories with a has_next flag, which is false when absent, and a nullable
 * next_cursor string.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

data class CharacterCategoryData(
    @SerializedName("categories")
    val categories: List<CharacterCategoryItem>? = null,
    @SerializedName("has_next")
    val hasNext: Boolean = false,
    @SerializedName("next_cursor")
    val nextCursor: String? = null,
)
