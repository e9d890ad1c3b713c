/*
 * Pairs an optional title and subtitle, which Gson reads from keys of the same names.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardTitleSubtitleText(
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null
)
