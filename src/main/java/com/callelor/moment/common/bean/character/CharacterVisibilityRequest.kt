/*
 * Request body that sets one character's visibility. Both fields are non-null and required.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

data class CharacterVisibilityRequest(
    @SerializedName("character_id")
    val characterId: String,
    @SerializedName("visibility")
    val visibility: Boolean,
)
