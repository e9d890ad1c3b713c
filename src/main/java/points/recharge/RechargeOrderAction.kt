/*
 * Starts a points recharge payment. It uses the view model's uiStateFlow `showPayLoadingDialog`
 * flag as a busy marker: it sets the flag before requesting an order and clears it on both the
 * Success and Failed branches. Report parameters are built from the view model's points state and
 * the init param, then passed to the create-order use case. On Success it logs `songguo_pay_start`
 * and dispatches the order to a pay handler by channel. On Failed it logs the same event and
 * toasts the message.
 */
package points.recharge

import analytics.AppLogEventBuilder
import analytics.ReportUtils
import app.payment.PayMethod
import app.toast.ToastUtils
import com.bytedance.applog.AppLog
import com.callelor.moment.home.page.userprofile.points.usecase.RechargeOrderResults
import kotlinx.coroutines.flow.update
import recharge.PointRechargeInitParam

class RechargeOrderAction(
    private val viewModel: PointRechargeViewModel,
    private val param: PointRechargeInitParam,
    private val payment: PayMethod
) {

    suspend operator fun invoke() {
        val flow = viewModel.uiStateFlow

        // While an earlier invocation still shows the loading dialog, this call returns without
        // creating another order.
        if (flow.value.showPayLoadingDialog) return
        flow.update { it.copy(showPayLoadingDialog = true) }

        // With no selected product, an empty product id goes to the use case.
        val productId = flow.value.selectProduct?.productId ?: ""
        val payChannel = flow.value.selectedPaymentMethod.payChannel

        // 获取设备 DID
        val did = AppLog.getDid()

        // The `+` puts `param.creatorParams` last, so its keys override the base keys. When
        // `pineconesData` is null, `current_songguo_num` becomes "0".
        val creatorParams = viewModel.pointsViewModel.pointsState.value.pineconesData.let {
            mapOf(
                "is_edit" to ReportUtils.toReportString(param.isEdit),
                "current_page" to param.fromPage,
                "device_id" to did,
                "current_songguo_num" to (it?.total ?: 0).toString(),
                "payment_channel" to payment.channel
            )
        } + param.creatorParams

        //创建订单
        when (val result = viewModel.createRechargeOrderUseCase(productId, payChannel, creatorParams)) {
            is RechargeOrderResults.RechargeOrderResult.Success -> {
                val orderData = result.data
                viewModel.pointsViewModel.pointsState.value.pineconesData.let {
                    // Unlike the order parameters, a null `pineconesData` reports
                    // `current_songguo_num` as "" here, not "0".
                    AppLogEventBuilder.create("songguo_pay_start")
                        .put("current_page", param.fromPage)
                        .put("is_edit", param.isEdit)
                        .putAll(param.creatorParams)
                        .put("order_id", orderData.orderId)
                        .put("current_songguo_num", (it?.total ?: "").toString())
                        .send()
                }
                viewModel.rechargeOrderData = orderData
                flow.update { it.copy(showPayLoadingDialog = false) }
                // A null `payParams` or any channel other than 1 or 2 does nothing further once
                // the dialog has closed.
                when (orderData.payParams?.channel) {
                    // 微信支付
                    2 -> {
                        viewModel.handleOrderWXPayAction(orderData)
                    }

                    // 支付宝
                    1 -> {
                        viewModel.handleOrderAliPayAction(orderData)
                    }

                    else -> {
                    }
                }
            }

            is RechargeOrderResults.RechargeOrderResult.Failed -> {
                viewModel.pointsViewModel.pointsState.value.pineconesData.let {
                    // The failure report uses an empty `order_id`, since no order exists.
                    AppLogEventBuilder.create("songguo_pay_start")
                        .put("current_page", param.fromPage)
                        .put("is_edit", param.isEdit)
                        .putAll(param.creatorParams)
                        .put("order_id", "")
                        .put("current_songguo_num", (it?.total ?: "").toString())
                        .send()
                }
                // Clearing the flag lets a later invocation pass the guard and retry.
                flow.update { it.copy(showPayLoadingDialog = false) }
                ToastUtils.shortToast(result.message)
            }
        }

    }

}
