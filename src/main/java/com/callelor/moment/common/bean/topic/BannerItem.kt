package com.callelor.moment.common.bean.topic

import com.google.gson.annotations.SerializedName

/**
 * Banner项数据
 */
data class BannerItem(
    @SerializedName("image_uri") val imageUrl: String = "",
    @SerializedName("route") val route: JumpInfo? = null,
    @SerializedName("route_min_app_version") val routeMinAppVersion: String? = null
)
