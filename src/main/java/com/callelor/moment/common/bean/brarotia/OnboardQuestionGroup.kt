/*
 * Gson-parsed type string with a count that defaults to zero.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardQuestionGroup(
    @SerializedName("type") val type: String? = null,
    @SerializedName("count") val count: Int = 0
)
