/*
 * Holds the common response envelope that Gson maps by JSON key: a status code, a message, a typed
 * payload, and trace and timing strings, each of which may be null.
 */
package com.callelor.moment.common.bean.base

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("code") var code: Int? = null,
    @SerializedName("msg") var msg: String? = null,
    @SerializedName("data") var data: T? = null,
    @SerializedName("trace_id") var traceId: String? = null,
    @SerializedName("receive_time") var receiveTime: String? = null,
    @SerializedName("response_time") var responseTime: String? = null,
)
