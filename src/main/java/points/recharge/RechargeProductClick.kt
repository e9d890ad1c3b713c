/*
 * Handles a tap on a recharge product. It reports a panel-click event with the product's quota and
 * price, the panel's page, edit flag and creator params, and the current total, then selects the
 * product.
 */
package points.recharge

import androidx.compose.runtime.State
import com.callelor.moment.common.bean.points.RechargeProduct
import analytics.AppLogEventBuilder
import app.functions.PointsUiState
import recharge.PointRechargeInitParam

class RechargeProductClick(
    val rechargeState: State<PointsUiState>,
    val product: RechargeProduct,
    val stateHolder: PointRechargeViewModel,
    val panelState: PointRechargeInitParam,
) : () -> Unit {
    override fun invoke() {
        AppLogEventBuilder.create("songguo_purchase_panel_click").apply {
            putString("click_name", "sku")
            putNumber("songguo_amount", product.totalQuota)
            putNumber("rmb_amount", product.price)
            putString("current_page", panelState.fromPage)
            putBoolean("is_edit", panelState.isEdit)
            putAll(panelState.creatorParams)
            // If the pinecone data or its total is null, an empty string is reported instead.
            putString("current_songguo_num", rechargeState.value.pineconesData?.total?.toString() ?: "")
            report()
        }
        // The selection changes only after the event has been reported.
        stateHolder.updateSelectedProduct(product)
    }
}
