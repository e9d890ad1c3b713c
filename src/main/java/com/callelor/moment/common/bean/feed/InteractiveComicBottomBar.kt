package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * 互动漫画底部栏配置
 * @property text String? 自定义文案，可为 null
 */
data class InteractiveComicBottomBar(
    @SerializedName("text")
    val text: String? = null
)
