/*
 * Wraps one page of CharacterItem entries; hasNext says whether to request more using nextCursor.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

data class CharacterListData(
    val characters: List<CharacterItem>? = null,
    @SerializedName("has_next")
    val hasNext: Boolean = false,
    @SerializedName("next_cursor")
    val nextCursor: String? = null
)
