/*
 * Request body naming one item by type and id, with an optional visibility type, under snake_case
 * JSON keys.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

data class VisibleSettingRequest(
    @SerializedName("item_type")
    val itemType: Int,
    @SerializedName("item_id")
    val itemId: String,
    @SerializedName("visible_type")
    val visibleType: Int? = null,
)
