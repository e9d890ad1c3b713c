/*
 * Gson-mapped guide card holding text content and a list of options, either null when its key is
 * missing.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

data class OCCharacterSaveGuideCardData(
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("options")
    val options: List<OCCharacterSaveGuideOption>? = null
)
