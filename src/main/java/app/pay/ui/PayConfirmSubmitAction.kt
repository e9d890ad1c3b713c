/*
 * Handles the confirm tap: submits a click event, checks that the app for the selected payment
 * method is present, and only then starts the recharge order on the view model's scope. The event
 * is sent before the checks, so a tap is logged even when a check stops it.
 */
package app.pay.ui

import analytics.AppLogEventBuilder
import androidx.compose.runtime.State
import app.functions.PointsUiState
import androidx.lifecycle.viewModelScope
import app.lifecycle.AppInstallUtil
import app.payment.PayMethod
import app.toast.ToastUtils2
import app.util2.StringResources
import pysc.WXManager
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.points.RechargeProduct
import com.callelor.moment.home.R
import kotlinx.coroutines.launch
import points.recharge.PointRechargeViewModel
import points.recharge.RechargeOrderAction
import recharge.PointRechargeInitParam

/**
 * 确认支付：上报埋点，校验对应支付应用已安装后发起下单。
 */
class PayConfirmSubmitAction(
    private val paymentState: State<PointsUiState>,
    private val product: RechargeProduct,
    private val viewModel: PointRechargeViewModel,
    private val initParam: PointRechargeInitParam,
) {
    operator fun invoke() {
        AppLogEventBuilder.createEvent("songguo_pay_confirm_panel_click", "click_name", "pay_confirm").apply {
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
        // Read from the view model's flow at call time, so the latest PaymentMethodSelectAction
        // update is used.
        val selectedPayment =
            viewModel.uiStateFlow.value.selectedPaymentMethod
        // A failed check shows a toast and returns before any order starts; other methods skip
        // both checks.
        if (selectedPayment == PayMethod.WECHAT && !WXManager.isWxInstalled()) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_points_wechat_not_installed))
            return
        }
        if (selectedPayment == PayMethod.ALIPAY &&
            !AppInstallUtil.isAvailable(BaseApplication.instance, "com.eg.android.AlipayGphone")
        ) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_points_alipay_not_installed))
            return
        }
        // Runs in viewModelScope, so invoke returns at once and the order work is tied to the view
        // model, not the caller.
        viewModel.viewModelScope.launch {
            RechargeOrderAction(viewModel, initParam, selectedPayment).invoke()
        }
    }
}
