/*
 * Handles a tap on a payment method: reports a click event naming that method, then records it as
 * the selected one in the view model's state, where PayConfirmSubmitAction reads it.
 */
package app.pay.ui

import analytics.AppLogEventBuilder
import androidx.compose.runtime.State
import app.functions.PointsUiState
import app.payment.PayMethod
import kotlinx.coroutines.flow.update
import points.recharge.PointRechargeViewModel
import recharge.PointRechargeInitParam
import com.callelor.moment.common.bean.points.RechargeProduct

/**
 * 点击支付方式：上报埋点并切换选中的支付方式。
 */
class PaymentMethodSelectAction(
    private val method: PayMethod,
    private val initParam: PointRechargeInitParam,
    private val product: RechargeProduct,
    private val methodFlow: PointRechargeViewModel,
    private val paymentState: State<PointsUiState>,
) {
    operator fun invoke() {
        AppLogEventBuilder.create("songguo_pay_confirm_panel_click").apply {
            // Unlike the confirm button, click_name here carries the tapped method's display name.
            putString("click_name", method.displayName)
            putString("current_page", initParam.fromPage)
            putNumber("rmb_amount", product.price)
            putNumber("songguo_amount", product.totalQuota)
            putBoolean("is_edit", initParam.isEdit)
            putAll(initParam.creatorParams)
            putString(
                "current_songguo_num",
                "${paymentState.value.pineconesData?.total ?: ""}",
            )
        }.submit()
        // update retries the copy against the latest value, so only selectedPaymentMethod changes
        // and concurrent edits to other fields are kept.
        methodFlow.uiStateFlow.update { it.copy(selectedPaymentMethod = this.method) }
    }
}
