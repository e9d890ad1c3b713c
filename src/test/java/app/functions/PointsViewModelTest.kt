package app.functions

import android.os.Looper
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.LocalServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PointsViewModelTest {

    @Test
    fun rechargeProductsLoadFromTheServer() {
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { path, _ ->
            if (path == "recharge/product/list")
                """{"code":0,"data":{"products":[{"product_id":"p6","price":600,"base_quota":60,"bonus_quota":6}]}}"""
            else null
        }
        val viewModel = PointsViewModel()

        val end = System.currentTimeMillis() + 10_000
        while (viewModel.rechargeState.value.rechargeProducts.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }

        val products = viewModel.rechargeState.value.rechargeProducts
        assertEquals(listOf("p6"), products.map { it.productId })
        assertEquals(66, products.single().totalQuota)
        assertEquals(false, viewModel.rechargeState.value.isRefreshing)
    }
}
