package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

// 互动漫创建Remix
data class FenbeLixRemixCreationData(
    @SerializedName("item_id") val itemId: String,
    @SerializedName("character_replacements") val characterReplacements: List<TraverseReplacementData>
)
