/*
 * Gson request body for ad attribution, where both IDs are optional and default to null.
 */
package com.callelor.moment.common.bean.ad

import com.google.gson.annotations.SerializedName

data class AdAttributionRequest(
    @SerializedName("product_id")
    val productId: String? = null,
    @SerializedName("outer_item_id")
    val outerItemId: String? = null,
)
