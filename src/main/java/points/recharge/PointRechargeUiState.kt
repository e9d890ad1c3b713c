package points.recharge

import app.payment.PayMethod
import com.callelor.moment.common.bean.points.RechargeProduct

/**
 * Immutable UI state for the points recharge screen: privacy acceptance and its dialog, the chosen
 * product, the payment method overlay and choice, and the payment loading dialog.
 */
data class PointRechargeUiState(
    val isPrivacyAccepted: Boolean = false,
    val showPrivacyDialog: Boolean = false,
    val selectProduct: RechargeProduct? = null,
    val showPaymentMethodOverlay: Boolean = false,
    val selectedPaymentMethod: PayMethod = PayMethod.WECHAT,
    val paymentMethodList: List<PayMethod> = listOf(
        PayMethod.WECHAT,
        PayMethod.ALIPAY,
    ),
    val showPayLoadingDialog: Boolean = false,
)
