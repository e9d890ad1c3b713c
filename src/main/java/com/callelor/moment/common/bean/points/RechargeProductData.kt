package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

/**
 * 充值产品列表数据
 */
data class RechargeProductData(
    @SerializedName("products")
    val products: List<RechargeProduct>? = null,
)
