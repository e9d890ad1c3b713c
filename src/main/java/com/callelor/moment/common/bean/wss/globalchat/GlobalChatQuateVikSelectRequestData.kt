package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * Body of the art-style select request. quateVik carries only id and show name.
 */
data class GlobalChatQuateVikSelectRequestData(
    @SerializedName("chat_scene")
    val chatScene: Int? = null,
    @SerializedName("global_chat_group")
    val globalChatGroup: String? = null,
    @SerializedName("art_style")
    val quateVik: GlobalChatSelectedQuateVik? = null
)
