/*
 * Gson-mapped points record with every field nullable; amountType decides whether isExpense or
 * isIncome reports true.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

data class AssetRecord(
    @SerializedName("group_key")
    val groupKey: String? = null,
    @SerializedName("amount_type")
    val amountType: String? = null,
    @SerializedName("total_amount")
    val totalAmount: Int? = null,
    @SerializedName("record_count")
    val recordCount: Int? = null,
    @SerializedName("last_time")
    val lastTime: Long? = null,
    @SerializedName("business_id")
    val businessId: String? = null,
    @SerializedName("remark")
    val remark: String? = null,
    @SerializedName("id")
    val id: String? = null
) {
    /**
     * True only when amountType is exactly "sub"; a null or unknown type makes both flags false.
     */
    val isExpense: Boolean
        get() = amountType == AMOUNT_TYPE_SUB

    val isIncome: Boolean
        get() = amountType == AMOUNT_TYPE_ADD

    /**
     * Raw amount_type strings compared case-sensitively with ==, so "Sub" matches neither flag.
     */
    companion object {
        const val AMOUNT_TYPE_SUB = "sub"
        const val AMOUNT_TYPE_ADD = "add"
    }
}
