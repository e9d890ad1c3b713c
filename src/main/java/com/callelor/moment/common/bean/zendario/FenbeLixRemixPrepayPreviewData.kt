/*
 * Holds a Gson-parsed prepayment preview: the expected image count, the cost per use, the total
 * prepay amount and a tips message.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, and nothing is worked out from them here.
 */
data class FenbeLixRemixPrepayPreviewData(
    @SerializedName("estimated_image_count")
    val estimatedImageCount: Int? = null,  // 预计图片数量
    @SerializedName("single_cost")
    val singleCost: Int? = null,           // 单次消耗
    @SerializedName("prepay_amount")
    val prepayAmount: Int? = null,         // 预付费总额
    @SerializedName("tips")
    val tips: String? = null,
)
