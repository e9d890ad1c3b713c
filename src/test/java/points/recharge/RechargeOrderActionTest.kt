/*
 * Builds MainActivity while LocalServer answers the configs, order create and deliver endpoints.
 * It then runs PaymentMethodSelectAction and RechargeOrderAction for one fixed product. The checks
 * cover which requests were made, the order data kept on the view model, the pay loading dialog
 * and any toast. Only the order create answer varies between tests. order waits for the order
 * action's coroutine to complete, so the checks after it see the end of one attempt.
 */
package points.recharge

import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.functions.PointsUiState
import app.pay.ui.PaymentMethodSelectAction
import app.payment.PayMethod
import app.util2.StringResources
import com.callelor.moment.home.R
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.points.RechargeProduct
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import recharge.PointRechargeInitParam
import testing.LocalServer
import testing.awaitUntil

/**
 * Buying pinecones: the order is created on the server, then the payment SDK (here a stand-in
 * that never pays) runs. Points are delivered only after a payment, so an unpaid one must not
 * ask the server to deliver.
 */
@RunWith(RobolectricTestRunner::class)
class RechargeOrderActionTest {

    /**
     * The server is set up before the activity is built, so any request made while the activity
     * starts finds an answer.
     */
    private fun startApp(orderAnswer: String) {
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{}}"""
                "recharge/order/create" -> orderAnswer
                "recharge/deliver" -> """{"code":0,"data":{}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        // Paused frames keep the app's animations from holding the looper busy while the tests
        // wait.
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun order(viewModel: PointRechargeViewModel, method: PayMethod = PayMethod.ALIPAY) {
        val product = RechargeProduct(productId = "p6", price = 600, baseQuota = 60)
        val param = PointRechargeInitParam(fromPage = "points")
        viewModel.updateSelectedProduct(product)
        // Method selection runs first, directly on the test thread; only the order action is
        // launched as a coroutine.
        PaymentMethodSelectAction(method, param, product, viewModel, mutableStateOf(PointsUiState()))()
        // The order action runs in viewModelScope, and its Job is kept so the test can wait for
        // its end.
        val job: Job = viewModel.viewModelScope.launch {
            RechargeOrderAction(viewModel, param, method)()
        }
        // Allows up to 750 tries for the job to complete, and the assertion after it turns a
        // timeout into a failure.
        awaitUntil(tries = 750) { job.isCompleted }
        assertTrue(job.isCompleted)
    }

    @Test
    fun unpaidAlipayOrderIsNotDelivered() {
        // Channel 1 with Alipay parameters; no payment completes here, so no deliver request may
        // follow.
        startApp("""{"code":0,"data":{"order_id":"o1","pay_params":{"channel":1,"alipay":{"order_string":"s"}}}}""")
        val viewModel = PointRechargeViewModel()
        var finished = false
        viewModel.onRechargeFinishCallback = { finished = true }

        order(viewModel)

        assertTrue(LocalServer.requests.contains("recharge/order/create"))
        assertEquals("o1", viewModel.rechargeOrderData?.orderId)
        // No payment happened, so the server was never asked to deliver.
        assertFalse(LocalServer.requests.contains("recharge/deliver"))
        assertFalse(viewModel.uiState.value.showPayLoadingDialog)
        // The finish callback is not called for an unpaid order.
        assertFalse(finished)
    }

    /**
     * Robolectric instruments the com.tencent.mm.opensdk package for this test only.
     */
    @Test
    @Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
    fun wechatOrderThatCannotBeLaunchedSaysSo() {
        // The order is made, but WeChat cannot be launched (here it is not installed).
        startApp("""{"code":0,"data":{"order_id":"w9","pay_params":{"channel":2,"wechat":{"prepay_id":"pp"}}}}""")
        val viewModel = PointRechargeViewModel()

        order(viewModel, PayMethod.WECHAT)
        // Runs the main looper so the toast posted after the failed launch is shown.
        ShadowLooper.idleMainLooper()

        val toast = ShadowToast.getLatestToast()
        // The toast text is read from its TextView when the toast has a custom view, and otherwise
        // from ShadowToast's recorded text.
        assertEquals(
            StringResources.getString(R.string.home_points_wechat_launch_failed),
            (toast?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast(),
        )
        assertFalse(viewModel.uiState.value.showPayLoadingDialog)
        assertFalse(LocalServer.requests.contains("recharge/deliver"))
    }

    @Test
    fun refusedOrderStartsNoPayment() {
        // Code 4001 refuses the order, so no order data is kept and neither payment nor delivery
        // follows.
        startApp("""{"code":4001,"msg":"product off sale"}""")
        val viewModel = PointRechargeViewModel()

        order(viewModel)

        assertTrue(LocalServer.requests.contains("recharge/order/create"))
        assertNull(viewModel.rechargeOrderData)
        assertFalse(LocalServer.requests.contains("recharge/deliver"))
        assertFalse(viewModel.uiState.value.showPayLoadingDialog)
    }
}
