package com.callelor.moment.common.bean.setting

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ProfileBannerData

/**
 * Full user settings object: smart recommend and On This Day toggles.
 * The `profileBanner` and `creationBanner` fields are banner info objects,
 * so they share the ProfileBannerData structure.
 */
data class UserSettingsData(
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("smart_recommend")
    val smartRecommend: Boolean = true,
    @SerializedName("on_this_day_enabled")
    val onThisDayEnabled: Boolean = false,
    @SerializedName("profile_banner")
    val profileBanner: ProfileBannerData? = null,
    @SerializedName("creation_banner")
    val creationBanner: ProfileBannerData? = null
)
