package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * Payload of an art-style message. Absent keys stay null. quateVik is kept as an unparsed
 * JsonElement, while reuseQuateVik is typed as QuateVikItem.
 */
data class GlobalChatQuateVikResponseData(
    @SerializedName("chat_scene")
    val chatScene: Int? = null,
    @SerializedName("project_type")
    val projectType: Int? = null,
    @SerializedName("reuse_art_style")
    val reuseQuateVik: QuateVikItem? = null,
    @SerializedName("art_style")
    val quateVik: JsonElement? = null,
    @SerializedName("character_id")
    val characterId: String? = null,
    @SerializedName("oc_generation")
    val ocGeneration: OCGenerationData? = null
)
