/*
 * Gson-mapped data for a banner shown on a user profile, carrying its image, jump target and an
 * active time window in seconds. isExpired checks that window against the device clock and logs
 * the result.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.topic.JumpInfo
import lacp.LogUtils

data class ProfileBannerData(
    @SerializedName("id") val id: String? = null,
    @SerializedName("banner_type") val bannerType: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("banner_image") val bannerImage: String? = null,
    @SerializedName("jump_info") val jumpInfo: JumpInfo? = null,
    @SerializedName("expired_msg") val expiredMsg: String? = null,
    @SerializedName("start_ts") val startTs: Long = 0,
    @SerializedName("end_ts") val endTs: Long = 0
) {
    // startTs and endTs are in seconds
    fun isExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Seconds are scaled to milliseconds, and times before the start also count as expired.
        // For example, startTs 100 and endTs 200 is active from 100000 to 200000 ms inclusive,
        // while the default 0 and 0 make any present time expired.
        val isExpired = currentTime < startTs * 1000L || currentTime > endTs * 1000L
        LogUtils.debug(
            "UserProfileBanner",
            "currentTime: $currentTime, startTs: $startTs, endTs: $endTs, isExpired: $isExpired"
        )
        return isExpired
    }
}
