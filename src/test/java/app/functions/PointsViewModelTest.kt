/*
 * Serves one recharge product and checks that a new PointsViewModel loads it by itself, computes
 * its total quota, and is not left refreshing.
 */
package app.functions

import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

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

        // tries = 500 allows a longer wait than the default for the first load.
        awaitUntil(tries = 500) { viewModel.rechargeState.value.rechargeProducts.isNotEmpty() }

        val products = viewModel.rechargeState.value.rechargeProducts
        assertEquals(listOf("p6"), products.map { it.productId })
        // The total of 66 is the base quota of 60 plus the bonus quota of 6.
        assertEquals(66, products.single().totalQuota)
        assertEquals(false, viewModel.rechargeState.value.isRefreshing)
    }
}
