package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * OC 角色保存请求参数。
 */
data class SaveOCCharacterRequestData(
    @SerializedName("character_id")
    val characterId: String? = null,
    @SerializedName("visibility")
    val visibility: Boolean = false,
)
