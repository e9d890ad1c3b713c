/*
 * Recharge list state: products, empty until loaded, plus a loading flag.
 */
package app.functions

import com.callelor.moment.common.bean.points.RechargeProduct

data class RechargeProductsUiState(
    val rechargeProducts: List<RechargeProduct> = emptyList(),
    val isRefreshing: Boolean = false,
)
