/*
 * Robolectric tests for WeChat payment: an order is created through the recharge view model, then
 * WXPayEntryActivity is fed PayResp reports. The local server records the last body sent to each
 * path, which lets the tests check the create and deliver requests. The order helper must run
 * first. It starts MainActivity, selects a product, runs RechargeOrderAction with the WeChat
 * method to completion and checks the channel. Only then are reports sent. The view model store is
 * cleared after each test.
 */
package com.tencent.weixin.wxapi

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import app.payment.PayMethod
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.points.RechargeProduct
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import points.recharge.PointRechargeViewModel
import points.recharge.RechargeOrderAction
import recharge.PointRechargeInitParam
import testing.LocalServer
import testing.awaitUntil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Paying with WeChat: the order is created on the server for the WeChat channel, WeChat (not
 * installed here, so the app's own launch sends nothing) reports back through WXPayEntryActivity,
 * and only a paid report asks the server to deliver the order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class WXPayEntryActivityTest {

    /**
     * The test owns this store, so clearing it after each test ends the view model and its scope.
     */
    private val store = ViewModelStore()
    /**
     * Holds the last body per path. It is written from the server handler and read by the test
     * thread.
     */
    private val bodies = ConcurrentHashMap<String, String>()

    @After
    fun clearViewModels() = store.clear()

    /**
     * Produces a view model whose order w7 has been created on the WeChat channel and is waiting
     * for WeChat's report.
     */
    private fun orderWithWechat(): PointRechargeViewModel {
        LocalServer.serve { path, body ->
            bodies[path] = body
            // The create reply carries order id w7 and channel 2 with WeChat pay parameters, and
            // deliver simply succeeds.
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{}}"""
                "recharge/order/create" -> """{"code":0,"data":{"order_id":"w7","pay_params":{"channel":2,""" +
                    """"wechat":{"prepay_id":"pp","nonce_str":"n","timestamp":"1","sign":"s","package":"Sign=WXPay","app_id":"a","partner_id":"p"}}}}"""
                "recharge/deliver" -> """{"code":0,"data":{}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        // With the choreographer paused, frame callbacks run only as the looper clock is advanced.
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[PointRechargeViewModel::class.java]
        // Product p6 at price 600 with a base quota of 60 becomes the product the order is placed
        // for.
        viewModel.updateSelectedProduct(RechargeProduct(productId = "p6", price = 600, baseQuota = 60))
        // Runs the whole order action in the view model's scope. The job counts as done once the
        // action returns, after the create request.
        val job = viewModel.viewModelScope.launch {
            RechargeOrderAction(viewModel, PointRechargeInitParam(fromPage = "points"), PayMethod.WECHAT)()
        }
        awaitTrue { job.isCompleted }
        // The create request must name channel 2, the same channel the reply's pay parameters use.
        assertEquals(2, JSONObject(bodies.getValue("recharge/order/create")).getInt("channel"))
        return viewModel
    }

    private fun wechatReports(errCode: Int): WXPayEntryActivity {
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // extData carries w7, the order id from the create reply, which ties the report to that
        // order.
        activity.onResp(PayResp().apply { this.errCode = errCode; extData = "w7" })
        return activity
    }

    /**
     * Polls up to 750 times and fails the test if the condition never holds.
     */
    private fun awaitTrue(done: () -> Boolean) = assertTrue(awaitUntil(tries = 750, condition = done))

    @Test
    fun paidWechatOrderIsDelivered() {
        val viewModel = orderWithWechat()
        var finished = false
        viewModel.onRechargeFinishCallback = { finished = true }
        // Nothing may be delivered before WeChat reports.
        assertFalse(LocalServer.requests.contains("recharge/deliver"))

        // An errCode of 0 is WeChat's success code.
        val activity = wechatReports(0)

        // The finish callback is what shows the deliver step has run to its end.
        awaitTrue { finished }
        val deliver = JSONObject(bodies.getValue("recharge/deliver"))
        assertEquals("w7", deliver.getString("order_id"))
        assertEquals(2, deliver.getInt("channel"))
        // The pay loading dialog is hidden once the payment is handled.
        assertFalse(viewModel.uiState.value.showPayLoadingDialog)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelledOrFailedWechatPaymentGrantsNothing() {
        val viewModel = orderWithWechat()
        var finished = false
        viewModel.onRechargeFinishCallback = { finished = true }

        // In WeChat's codes, -2 is a user cancel and -1 is an error. Each report gets its own
        // activity.
        val cancelled = wechatReports(-2)
        val failed = wechatReports(-1)
        // Advances the main looper 200 ms so that any work posted by the two reports runs before
        // the checks that nothing happened.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        assertTrue(cancelled.isFinishing && failed.isFinishing)
        assertFalse(LocalServer.requests.contains("recharge/deliver"))
        assertFalse(viewModel.uiState.value.showPayLoadingDialog)
        // The finish callback must never fire for a cancelled or failed payment.
        assertFalse(finished)
    }
}
