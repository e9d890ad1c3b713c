package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * Built by toSelectedQuateVik, which turns blank values into null first.
 */
data class GlobalChatSelectedQuateVik(
    @SerializedName("style_id")
    val styleId: String? = null,
    @SerializedName("style_show_name")
    val styleShowName: String? = null
)
