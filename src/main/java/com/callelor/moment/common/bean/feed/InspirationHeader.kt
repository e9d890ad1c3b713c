package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * 灵感头部信息
 * @property rootId String 灵感根 ID (必填)
 * @property title String? 灵感标题
 * @property coverUri String? 灵感封面图 URI
 */
data class InspirationHeader(
    @SerializedName("root_id")
    val rootId: String = "",
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("cover_uri")
    val coverUri: String? = null
)
