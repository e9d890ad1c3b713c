/*
 * Gson wrapper whose texts stays null when JSON omits it.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardConfigData(
    @SerializedName("texts") val texts: OnboardTextsData? = null
)
