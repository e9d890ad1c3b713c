/*
 * Gson-mapped Apple purchase verification data; both fields default to null when absent from the
 * JSON.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

data class AppleVerifyParams(
    @SerializedName("transaction_id")
    val transactionId: String? = null,
    @SerializedName("receipt")
    val receipt: String? = null
)
