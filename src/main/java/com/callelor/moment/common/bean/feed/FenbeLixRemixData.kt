/*
 * Holds remix data read from JSON through Gson's @SerializedName keys; every field is nullable and
 * defaults to null, so a missing key leaves it null.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.CharacterTraverseSourceCharacter

data class FenbeLixRemixData(
    @SerializedName("action_traverse_entry_text")
    val actionTraverseEntryText: String? = null,
    @SerializedName("remix_available")
    val remixAvailable: Boolean? = null,
    @SerializedName("source_characters")
    val sourceCharacters: List<CharacterTraverseSourceCharacter>? = null,
)
