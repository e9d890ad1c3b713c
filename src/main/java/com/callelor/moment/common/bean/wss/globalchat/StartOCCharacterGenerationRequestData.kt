package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * OC 角色生成开始请求参数。
 */
data class StartOCCharacterGenerationRequestData(
    @SerializedName("force")
    val force: Boolean? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("character_ids")
    val characterIds: List<String>? = null,
)
