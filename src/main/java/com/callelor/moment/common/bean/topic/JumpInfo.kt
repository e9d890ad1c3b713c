package com.callelor.moment.common.bean.topic

import com.google.gson.annotations.SerializedName

/**
 * 跳转路由
 */
data class JumpInfo(
    @SerializedName("jump_type") val jumpType: Int,
    @SerializedName("jump_param") val jumpParam: JumpParam
)
