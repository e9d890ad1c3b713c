/*
 * Gson-mapped payload holding a scene code, a character id and OC generation data; each field
 * stays null when its JSON key is absent.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

data class OCCharacterCardResponseData(
    @SerializedName("chat_scene")
    val chatScene: Int? = null,
    @SerializedName("character_id")
    val characterId: String? = null,
    @SerializedName("oc_generation")
    val ocGeneration: OCGenerationData? = null
)
