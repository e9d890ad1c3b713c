package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

/**
 * @property [riskPass] 风控是否通过
 * @property [reviewStatus] 审核状态
 * @property [rejectReason] 驳回原因
 * */
data class JudgeRiskData(
    @SerializedName("risk_pass")
    val riskPass: Boolean,
    @SerializedName("review_status")
    val reviewStatus: String? = null,
    @SerializedName("reject_reason")
    val rejectReason: String? = null,
)
