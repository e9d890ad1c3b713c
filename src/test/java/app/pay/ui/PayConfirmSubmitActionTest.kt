/*
 * Runs the payment confirm flow with the WECHAT method selected on a device without that app,
 * against a local stub server, and checks that the flow stops before any order request.
 * MainActivity is set up first. PaymentMethodSelectAction and then PayConfirmSubmitAction are
 * invoked in that order on one shared view model, product and points state. The checks read the
 * latest toast, the stub's request log and the view model's loading and order state.
 */
package app.pay.ui

import android.content.Context
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.functions.PointsUiState
import app.payment.PayMethod
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.points.RechargeProduct
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import points.recharge.PointRechargeViewModel
import recharge.PointRechargeInitParam
import testing.LocalServer
import java.util.concurrent.TimeUnit

/**
 * Confirming a WeChat payment with no WeChat app on the device (as here) creates no order, so
 * nothing is charged or delivered; the page stays usable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class PayConfirmSubmitActionTest {

    @Test
    fun wechatPaymentWithoutWechatCreatesNoOrder() {
        // The order-create answer is a success with prepay params, so a posted order would be
        // accepted. The test passes only because that request is never sent.
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{}}"""
                "recharge/order/create" -> """{"code":0,"data":{"order_id":"w1","pay_params":{"channel":2,"wechat":{"prepay_id":"pp"}}}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val viewModel = PointRechargeViewModel()
        val product = RechargeProduct(productId = "p6", price = 600, baseQuota = 60)
        val param = PointRechargeInitParam(fromPage = "points")
        val points = mutableStateOf(PointsUiState())
        viewModel.updateSelectedProduct(product)
        PaymentMethodSelectAction(PayMethod.WECHAT, param, product, viewModel, points)()

        PayConfirmSubmitAction(points, product, viewModel, param)()
        // Ten rounds of 50 ms of looper time plus 20 ms of real sleep give both main-thread work
        // and background work time to post the toast.
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20) }

        val toast = ShadowToast.getLatestToast()
        // The text is read from the toast's TextView when it has one, and otherwise from the
        // shadow's recorded text, so either toast style is compared with the not-installed string.
        assertEquals(
            ApplicationProvider.getApplicationContext<Context>().getString(R.string.home_points_wechat_not_installed),
            (toast.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast(),
        )
        assertFalse(LocalServer.requests.contains("recharge/order/create"))
        assertFalse(viewModel.uiState.value.showPayLoadingDialog)
        assertNull(viewModel.rechargeOrderData)
    }
}
