/*
 * Click handler for the recharge-now button: it first reports an analytics event with the selected
 * product's quota and price, the page context and the current points total, then forwards the
 * click to the view model. Both states are read at click time, so the event reflects the latest
 * selection.
 */
package points.recharge

import analytics.AppLogEventBuilder
import androidx.compose.runtime.State
import app.functions.PointsUiState
import recharge.PointRechargeInitParam

internal class RechargeNowClickAction(
    private val pageInfo: PointRechargeInitParam,
    private val viewModel: PointRechargeViewModel,
    private val productState: State<PointRechargeUiState>,
    private val pineconesState: State<PointsUiState>,
) : () -> Unit {
    override fun invoke() {
        AppLogEventBuilder.create("songguo_purchase_panel_click").apply {
            putString("click_name", "charge_now")
            // Without a selected product, both amounts are reported as 0.
            putNumber("songguo_amount", productState.value.selectProduct?.totalQuota ?: 0)
            putNumber("rmb_amount", productState.value.selectProduct?.price ?: 0)
            putString("current_page", pageInfo.fromPage)
            putBoolean("is_edit", pageInfo.isEdit)
            putAll(pageInfo.creatorParams)
            // A missing points total is reported as an empty string.
            putString("current_songguo_num", (pineconesState.value.pineconesData?.total ?: "").toString())
            report()
        }
        // Opens the privacy dialog while the privacy terms are not accepted, otherwise the payment method overlay.
        viewModel.onRechargeNowClick()
    }
}
