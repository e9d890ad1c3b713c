/*
 * One Gson-mapped page of asset records with paging fields; any field is null when its key is
 * missing.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

data class AssetRecordsData(
    @SerializedName("records")
    val records: List<AssetRecord>? = null,
    @SerializedName("has_next")
    val hasNext: Boolean? = null,
    @SerializedName("next_cursor")
    val nextCursor: Long? = null
)
