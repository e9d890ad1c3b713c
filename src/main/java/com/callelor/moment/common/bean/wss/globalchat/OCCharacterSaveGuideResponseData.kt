/*
 * Holds the payload of a character save guide message, which Gson fills from snake_case JSON keys
 * through the SerializedName annotations. Every field is nullable and defaults to null, so a key
 * the server omits stays null and callers must check each value.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.character.CharacterItem

/**
 * enableChange and enableSkip are Boolean?, so a missing flag is null rather than false and needs
 * handling as its own case.
 */
data class OCCharacterSaveGuideResponseData(
    @SerializedName("request")
    val request: OCCharacterSaveGuideCardData? = null,
    @SerializedName("user_character")
    val userCharacter: CharacterItem? = null,
    @SerializedName("chat_scene")
    val chatScene: Int? = null,
    @SerializedName("art_style_queue_position")
    val quateVikQueuePosition: Int? = null,
    @SerializedName("art_style_estimated_wait")
    val quateVikEstimatedWait: Int? = null,
    @SerializedName("index")
    val index: Int? = null,
    @SerializedName("display_index")
    val displayIndex: Int? = null,
    @SerializedName("display_total")
    val displayTotal: Int? = null,
    @SerializedName("enable_change")
    val enableChange: Boolean? = null,
    @SerializedName("enable_skip")
    val enableSkip: Boolean? = null
)
