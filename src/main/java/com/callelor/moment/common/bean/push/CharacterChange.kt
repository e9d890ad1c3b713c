package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.character.CharacterItem

/**
 * All fields default to null, so an instance can be built with neither set.
 */
data class CharacterChange(
    @SerializedName("change_type") val changeType: String? = null,
    @SerializedName("character") val character: CharacterItem? = null
) {
    companion object {
        /**
         * changeType is compared as plain text; null or any other value matches none of these.
         */
        const val TYPE_UPDATE = "update"
        const val TYPE_DELETE = "delete"
        const val TYPE_UNAVAILABLE = "unavailable"
    }
}
