/*
 * Generated title and content for a style, plus the result of a name safety check.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class QuateVikNameGeneratedData(
    @SerializedName("style_id") val styleId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    // true：名称安全；false：名称风控不通过
    @SerializedName("name_safe") val nameSafe: Boolean? = null,
    // name_safe 为空时使用该字段
    @SerializedName("risk_pass") val riskPass: Boolean? = null
) {
    /**
     * Falls back from name_safe to risk_pass, then to true. For example, a null name_safe and a
     * false risk_pass give false.
     */
    val isNameSafe: Boolean
        get() = nameSafe ?: riskPass ?: true

}
