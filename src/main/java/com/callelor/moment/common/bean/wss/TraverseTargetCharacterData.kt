/*
 * Wraps one target character id so it serializes as a JSON object.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class TraverseTargetCharacterData(
    @SerializedName("target_character_id")
    val targetCharacterId: String
)
