package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

/**
 * Onboard 状态数据
 *
 * @property hasPending        是否有待处理 onboard
 * @property hasSelectedIpTags 是否已完成 IP 标签选择
 */
data class OnboardStatusData(
    @SerializedName("has_pending") val hasPending: Boolean = false,
    @SerializedName("has_selected_ip_tags") val hasSelectedIpTags: Boolean = false
)
