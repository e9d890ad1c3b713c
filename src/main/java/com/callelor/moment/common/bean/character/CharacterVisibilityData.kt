/*
 * Holds one character's visibility and availability flags as Gson parses them, with any missing
 * key left null.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

data class CharacterVisibilityData(
    @SerializedName("character_id")
    val characterId: String? = null,
    @SerializedName("visibility")
    val visibility: Boolean? = null,
    @SerializedName("available")
    val available: Boolean? = null,
)
