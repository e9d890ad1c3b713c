package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Content holding a list of advice items.
 *
 * Example: `{"advice_items": [...]}`
 */
data class BypassContent(
    @SerializedName("advice_items")
    val adviceItems: List<AdviceItem>? = null
) : Serializable
