/*
 * Holds one page of search results with cursor paging; unlike CharacterListData, hasNext here may
 * be null.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

data class CharacterSearchData(
    val characters: List<CharacterSearchItem>? = null,
    @SerializedName("has_next")
    val hasNext: Boolean? = null,
    @SerializedName("next_cursor")
    val nextCursor: String? = null
)
