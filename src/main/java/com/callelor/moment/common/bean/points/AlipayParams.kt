/*
 * Gson-mapped Alipay payment parameters; orderString is null when the JSON omits order_string.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

data class AlipayParams(
    @SerializedName("order_string")
    val orderString: String? = null
)
