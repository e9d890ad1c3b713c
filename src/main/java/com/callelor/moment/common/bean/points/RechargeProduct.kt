package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

import java.util.Locale

/**
 * 充值产品
 */
data class RechargeProduct(
    @SerializedName("product_id")
    val productId: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("price")
    val price: Int = 0,

    @SerializedName("base_quota")
    val baseQuota: Int = 0,

    @SerializedName("bonus_quota")
    val bonusQuota: Int = 0,

    @SerializedName("discount_label")
    val discountLabel: String? = null,

    ) {

    /** 赠送数量，无赠送时为 null */
    val bonusLabel: String? get() = if (bonusQuota > 0) "+$bonusQuota" else null

    /** 价格（元），整数去掉小数位 */
    val priceYuan: String get() = if (price % 100 == 0) "${price / 100}" else String.format(Locale.US, "%.2f", price / 100.0)

    /** 价格（元）, 保留两位小数 */
    val priceYuanWith2f: String get() = String.format(Locale.US, "%.2f", price / 100.0)

    /** 总额度 */
    val totalQuota: Int get() = baseQuota + bonusQuota
}
