/*
 * Drives the points recharge screen. One StateFlow of PointRechargeUiState holds the dialog,
 * overlay, selection and agreement flags, and every click handler changes it by copy-update. The
 * payment overlay only opens once the agreement is accepted. Alipay results are awaited inside a
 * suspend call, while a WeChat result arrives later as an error code passed to handleWxPayResult.
 * Both paths end in deliverRechargeAction, which asks the server to deliver the order using
 * channel 1 for Alipay or 2 for WeChat; on success it refreshes points and products, closes the
 * overlays and fires the finish callback.
 */
package points.recharge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config3.AppFlavorConfig
import app.deeplink.jumpInnerUri
import app.draft2.MainViewModelProvider
import app.functions.PointsViewModel
import pukn.AlipayPay
import pukn.pay
import purg.WechatPayLauncher
import app.toast.ToastUtils2
import laro.UrlParamUtils
import app.util2.StringResources
import app.webview.WebUrlUtils
import pysc.WXManager
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.points.CreateRechargeOrderData
import com.callelor.moment.common.bean.points.RechargeProduct
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import com.callelor.moment.home.page.userprofile.points.usecase.CreateRechargeOrderUseCase
import com.callelor.moment.home.page.userprofile.points.usecase.DeliverRechargeResults
import com.callelor.moment.home.page.userprofile.points.usecase.DeliverRechargeUseCase
import com.callelor.moment.home.page.userprofile.points.usecase.DeliverRechargeResults.DeliverRechargeResult
import com.callelor.moment.home.page.userprofile.points.usecase.DeliverRechargeSuccess
import com.callelor.moment.home.page.userprofile.points.usecase.RechargeOrderResults
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import recharge.PointRechargeInitParam

/**
 * 描述 : 充值页面viewModel2
 */
class PointRechargeViewModel : ViewModel() {
    var rechargeOrderData: CreateRechargeOrderData? = null

    lateinit var pointsViewModelHolder: PointRechargeInitParam
    /**
     * Resolved from MainViewModelProvider on first use, so a successful delivery refreshes the
     * shared points state the provider hands out.
     */
    internal val pointsViewModel by lazy { getPointsViewModel() }

    // 充值后回调方法(只有在充值成功后才会调用, 取消点击不会调用)
    var onRechargeFinishCallback: (() -> Unit)? = null

    // UI状态
    internal val uiStateFlow = MutableStateFlow(PointRechargeUiState())
    /**
     * Read-only view for the UI. Every change goes through uiStateFlow.update, so each copy is
     * built from the latest state.
     */
    val uiState: StateFlow<PointRechargeUiState> = uiStateFlow.asStateFlow()

    // 充值订单用例 和 充值用例.
    internal suspend fun createRechargeOrderUseCase(productId: String, channel: Int, extraParams: Map<String, Any?>) =
        getCreateRechargeOrderUseCase(productId, channel, extraParams)()

    /**
     * Builds a new use case for this channel and order on every call and invokes it at once; no
     * use case instance is kept between deliveries.
     */
    private suspend fun deliverRechargeUseCase(channel: Int, orderId: String) = getDeliverRechargeUseCase(channel, orderId)()
    private val alipayPay by lazy { getAlipayPay() }
    /**
     * Passes this ViewModel into WechatListenerAdapter, so the launcher's listener is bound to
     * this instance; onCleared detaches it.
     */
    private val wxPay by lazy { getWxPay(this) }

    companion object {
        private const val TAG: String = "PointRechargeViewModel"

        private fun getCreateRechargeOrderUseCase(productId: String, channel: Int, extraParams: Map<String, Any?>): CreateRechargeOrderUseCase =
            CreateRechargeOrderUseCase(productId, channel, extraParams)
        private fun getAlipayPay(): AlipayPay = AlipayPay()
        private fun getDeliverRechargeUseCase(channel: Int, orderId: String): DeliverRechargeUseCase = DeliverRechargeUseCase(channel, orderId)
        private fun getPointsViewModel(): PointsViewModel {
            return MainViewModelProvider.getPointsViewModel()
        }

        private fun getWxPay(viewModel: PointRechargeViewModel): WechatPayLauncher {
            return WechatPayLauncher(WechatListenerAdapter(viewModel))
        }

        /**
         * Builds "<scheme>://hybrid", adds a title parameter and then a url parameter pointing at
         * paid-service-terms.html on the server host, and opens the result as an inner link.
         */
        fun openPaidServiceAgreement() {
            val title = StringResources.getString(R.string.home_paid_service_agreement, ConfigHelper.getAppName())
            val schemeContent = AppFlavorConfig.getFlavorData().scheme + "://hybrid"
            val paidServiceUrl = "https://${WebUrlUtils.getServerHost()}/paid-service-terms.html"
            val finalSchemeUri = UrlParamUtils.addUrlParam(UrlParamUtils.addUrlParam(schemeContent, "title", title), "url", paidServiceUrl)
            jumpInnerUri(finalSchemeUri, "")
        }
    }

    /**
     * 处理支付宝支付
     */
    internal suspend fun handleOrderAliPayAction(data: CreateRechargeOrderData) {
        // With no foreground activity, Alipay cannot be launched, so the loading dialog is hidden
        // and no payment is attempted.
        val activity = BaseApplication.getTopActivity()
        if (activity == null) {
            uiStateFlow.update {
                it.copy(showPayLoadingDialog = false)
            }
            ToastUtils2.shortToast(StringResources.getString(R.string.home_points_alipay_launch_failed))
            return
        }
        val orderString = data.payParams?.alipay?.orderString
        // A missing order string is passed to the SDK as an empty string rather than skipping the
        // call.
        val result = alipayPay.pay(activity, orderString ?: "")
        // orderId为null时使用空字符串
        val orderId = data.orderId ?: ""
        // Success and NeedsVerification both go on to server delivery on channel 1, so the
        // server's answer decides the final outcome. Failed shows the SDK message and only hides
        // the loading dialog, which leaves the payment overlay open.
        when (result) {
            is AlipayPay.Result2.Success -> {
                deliverRechargeAction(channel = 1, orderId = orderId)
            }

            is AlipayPay.Result2.NeedsVerification -> {
                deliverRechargeAction(channel = 1, orderId = orderId)
            }

            is AlipayPay.Result2.Failed -> {
                ToastUtils2.shortToast(result.message)
                uiStateFlow.update {
                    it.copy(showPayLoadingDialog = false)
                }
            }
        }
    }

    /**
     * 处理微信支付
     */
    internal suspend fun handleOrderWXPayAction(data: CreateRechargeOrderData) {
        val wechat = data.payParams?.wechat
        // Without WeChat pay parameters the user sees a launch-failure toast; the loading flag is
        // left unchanged.
        if (wechat == null) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_points_wechat_launch_failed))
            return
        }
        // The order id is passed through even when null.
        val completed = wxPay.pay(wechat, data.orderId)
        // A Failed result (blank order id, WeChat missing or too old, request refused) is a launch
        // failure. Otherwise the outcome arrives later through the WeChat listener.
        if (completed is WechatPayLauncher.PayResult.Failed) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_points_wechat_launch_failed))
        }
    }

    /**
     * 获取支付结果
     * @param errCode 微信支付结果状态码
     *   - 0：支付成功（需进一步确认服务端到账）
     *   - -1：支付失败
     *   - -2：用户取消支付
     * @param data 充值订单数据
     */
    fun handleWxPayResult(errCode: Int, data: CreateRechargeOrderData) {
        // Codes other than 0, -1 and -2 match no branch, so nothing happens and the loading dialog
        // keeps its current state.
        when (errCode) {
            0 -> {
                // Launched in viewModelScope because this method is not suspend; the delivery is
                // cancelled if the ViewModel is cleared first.
                viewModelScope.launch {
                    deliverRechargeAction(channel = 2, orderId = data.orderId ?: "")
                }
            }

            -1 -> {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_points_pay_failed))
                uiStateFlow.update {
                    it.copy(showPayLoadingDialog = false)
                }
            }

            -2 -> {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_points_pay_cancelled))
                uiStateFlow.update {
                    it.copy(showPayLoadingDialog = false)
                }
            }
        }
    }

    /**
     * 交付充值
     */
    suspend fun deliverRechargeAction(channel: Int, orderId: String) {
        // 开启充值加载中动画
        uiStateFlow.update {
            it.copy(showPayLoadingDialog = true)
        }
        val deliverRechargeResult = deliverRechargeUseCase(channel = channel, orderId = orderId)
        // Only these two result types are handled. Success refreshes data before it closes the
        // dialogs and runs the callback.
        when (deliverRechargeResult) {
            is DeliverRechargeSuccess -> {
                pointsViewModel.refreshPoints()
                pointsViewModel.refreshRechargeProducts()
                ToastUtils2.shortToast(StringResources.getString(R.string.home_points_pay_success))
                // 充值成功关闭所有弹窗
                uiStateFlow.update {
                    it.copy(showPaymentMethodOverlay = false, showPayLoadingDialog = false)
                }
                // 充值成功回调, 取消不会调用, 只有充值成功后才会调用回调
                onRechargeFinishCallback?.invoke()
            }

            is DeliverRechargeResult.Failed -> {
                // Only the loading dialog is hidden here, so the payment overlay stays open for
                // another attempt.
                ToastUtils2.shortToast(deliverRechargeResult.message)
                uiStateFlow.update {
                    it.copy(showPayLoadingDialog = false)
                }
            }
        }
    }

    /**
     * The chosen product is only stored in state; nothing here reads it back to create an order.
     */
    fun updateSelectedProduct(product: RechargeProduct) {
        uiStateFlow.update { it.copy(selectProduct = product) }
    }

    /** Recharge now: asks for the paid service agreement first, then opens the payment methods. */
    fun onRechargeNowClick() {
        // Example: with isPrivacyAccepted false, a click sets showPrivacyDialog and leaves the
        // overlay closed. Once acceptPrivacyAndContinue runs, the next click opens the overlay
        // directly.
        uiStateFlow.update {
            if (it.isPrivacyAccepted) it.copy(showPaymentMethodOverlay = true) else it.copy(showPrivacyDialog = true)
        }
    }

    /** The agreement prompt was confirmed: accept it and go on to the payment methods. */
    fun acceptPrivacyAndContinue() {
        uiStateFlow.update { it.copy(isPrivacyAccepted = true, showPrivacyDialog = false, showPaymentMethodOverlay = true) }
    }

    /**
     * Closing the prompt does not accept the agreement, so the next recharge click shows the
     * prompt again.
     */
    fun dismissPrivacyDialog() {
        uiStateFlow.update { it.copy(showPrivacyDialog = false) }
    }

    fun dismissPaymentMethodOverlay() {
        uiStateFlow.update { it.copy(showPaymentMethodOverlay = false) }
    }

    /**
     * 协议选择圆圈点击.
     */
    fun toggleLoading() {
        // Flips isPrivacyAccepted in either direction; the loading flag is not touched.
        uiStateFlow.update { it.copy(isPrivacyAccepted = !it.isPrivacyAccepted) }
    }

    override fun onCleared() {
        // Detaches the launcher's listener from WXManager, so WXManager no longer holds a listener
        // tied to this cleared ViewModel.
        WXManager.removePayListener(wxPay.wxPayListener)
    }
}
