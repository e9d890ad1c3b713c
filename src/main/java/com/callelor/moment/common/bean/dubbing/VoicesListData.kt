/*
 * Wraps one page of VoiceItem results from Gson with nullable paging fields, so callers must
 * handle a missing page, total or has_next value.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VoicesListData(
    @SerializedName("list")      val list: List<VoiceItem>? = null,
    @SerializedName("page")      val page: Int? = null,
    @SerializedName("page_size") val pageSize: Int? = null,
    @SerializedName("total")     val total: Int? = null,
    @SerializedName("has_next")  val hasNext: Boolean? = null,
)
