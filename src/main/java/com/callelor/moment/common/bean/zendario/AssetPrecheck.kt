/*
 * Maps a Gson-parsed asset precheck, holding the cost per use and a status code, to a yes/no
 * balance check based on the AssetStatus constants.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

/**
 * 资产预检查结果
 * @property isBalanceSufficient 资产是否充足
 */
data class AssetPrecheck(
    @SerializedName("single_cost")
    val singleCost: Int? = null, // 单次资产消耗数
    @SerializedName("asset_status")
    val assetStatus: Int? = null  // 资产状态 1: 充足， 2： 不足
) {
    /**
     * True only when assetStatus equals AssetStatus.SUFFICIENT (1); a null status, 2 or any other
     * code gives false.
     */
    val isBalanceSufficient: Boolean
        get() = assetStatus != null && assetStatus == AssetStatus.SUFFICIENT

}
