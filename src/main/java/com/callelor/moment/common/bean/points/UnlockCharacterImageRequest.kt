/*
 * Gson-mapped request body naming a message and a character, both declared as non-null strings.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

data class UnlockCharacterImageRequest(
    @SerializedName("message_id")
    val messageId: String,
    @SerializedName("character_id")
    val characterId: String
)
