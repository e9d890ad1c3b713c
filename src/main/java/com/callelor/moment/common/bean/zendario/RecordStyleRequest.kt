/*
 * Request body that holds the single style id to record.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

data class RecordStyleRequest(
    // 要使用的风格ID
    @SerializedName("style_id")
    val styleId: String,
)
