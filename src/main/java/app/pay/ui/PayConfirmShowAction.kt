/*
 * Reports one analytics event each time the payment confirm panel is shown, combining entry
 * parameters, the product's price and quota, and the current balance.
 */
package app.pay.ui

import analytics.AppLogEventBuilder
import androidx.compose.runtime.State
import app.functions.PointsUiState
import com.callelor.moment.common.bean.points.RechargeProduct
import recharge.PointRechargeInitParam

/**
 * 支付确认面板展示埋点。
 */
class PayConfirmShowAction(
    private val initParam: PointRechargeInitParam,
    private val product: RechargeProduct,
    private val paymentState: State<PointsUiState>,
) {
    operator fun invoke() {
        AppLogEventBuilder.create("songguo_pay_confirm_panel_show").apply {
            putString("current_page", initParam.fromPage)
            putBoolean("is_edit", initParam.isEdit)
            putNumber("rmb_amount", product.price)
            putNumber("songguo_amount", product.totalQuota)
            putAll(initParam.creatorParams)
            // The balance is read when invoked; a null pineconesData sends an empty value rather
            // than dropping the key.
            putString(
                "current_songguo_num",
                "${paymentState.value.pineconesData?.total ?: ""}",
            )
        }.submit()
    }
}
