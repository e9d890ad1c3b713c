/*
 * Wraps one CharacterInfo with paging fields: a missing has_next reads as false and a missing
 * next_cursor reads as null.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

data class CharacterDetailData(
    @SerializedName("character")
    val character: CharacterInfo? = null,
    @SerializedName("has_next")
    val hasNext: Boolean = false,
    @SerializedName("next_cursor")
    val nextCursor: String? = null,
)
