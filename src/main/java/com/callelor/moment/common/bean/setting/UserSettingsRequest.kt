package com.callelor.moment.common.bean.setting

import com.google.gson.annotations.SerializedName

/**
 * User settings update request; every toggle is optional.
 */
data class UserSettingsRequest(
    @SerializedName("smart_recommend")
    val smartRecommend: Boolean? = null,

    @SerializedName("on_this_day_enabled")
    val onThisDayEnabled: Boolean? = null
)
