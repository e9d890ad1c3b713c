package com.callelor.moment.common.bean.push

/**
 * Counts not passed in default to zero; names carry no serialized-name mapping.
 */
data class MainRedDotCount(
    val mineRedDotCount: Int = 0,
    val draftUnreadNum: Int = 0,
    val notificationCenterUnreadNum: Int = 0
)
