/*
 * Gson-mapped pair of Int counts read from the total and next_zero_expire_amount keys.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

data class PineconesData(
    @SerializedName("total")
    val total: Int = 0,

    @SerializedName("next_zero_expire_amount")
    val nextZeroExpireAmount: Int = 0,
)
