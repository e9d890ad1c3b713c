/*
 * Draft summary read through Gson: a count that defaults to zero and an optional first item.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class DraftInfo(
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("first")
    val first: DraftItem? = null,
)
