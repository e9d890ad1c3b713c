/*
 * Pairs a character's id and name, both required and non-null, under snake_case keys.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

data class CharacterMention(
    @SerializedName("character_id") val characterId: String,
    @SerializedName("character_name") val characterName: String,
)
