/*
 * Gson-parsed interest tag whose absent JSON fields keep their defaults.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class InterestTagData(
    @SerializedName("tag_id") val tagId: String = "",
    @SerializedName("primary_category") val primaryCategory: String = "",
    @SerializedName("ip_name") val ipName: String = ""
)
