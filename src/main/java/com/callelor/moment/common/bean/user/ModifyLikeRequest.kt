/*
 * Carries one item's type and id with a boolean like flag, serialized by Gson.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class ModifyLikeRequest(
    @SerializedName("item_type") val itemType: Int,
    @SerializedName("item_id") val itemId:String,
    @SerializedName("like") val like:Boolean
)
