package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName

/**
 * 拉取日志的参数
 */
data class LogRetrievalParams(
    @SerializedName("start_ts") val startTs: Long? = null,
    @SerializedName("end_ts") val endTs: Long? = null
)
