/*
 * Renders the grid cell at a given index from the product list. It decides whether the cell is
 * selected by comparing ids with the selection in rechargeState, and passes a click handler that
 * logs the tap and selects the product.
 */
package points.recharge

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.callelor.moment.common.bean.points.RechargeProduct
import app.functions.PointsUiState
import recharge.PointRechargeInitParam
import home.points.widget.RechargeItem

class RechargeGridItemContent(
    val products: List<RechargeProduct>,
    val panelState: PointRechargeInitParam,
    val selectedProductState: State<PointsUiState>,
    val stateHolder: PointRechargeViewModel,
    val rechargeState: State<PointRechargeUiState>,
) {
    @Composable
    fun Content(scope : LazyGridItemScope, index : Int) : Unit{
        val product = products[index]
        val match = rechargeState.value
        // A product with a null productId is never shown as selected, even when the selected
        // product's id is also null.
        val isSelected = product.productId != null && match.selectProduct?.productId == product.productId

        // The handler is remembered with these keys, so the same instance is reused across
        // recompositions until one of them changes.
        val onClick = remember(product, panelState, selectedProductState, stateHolder) {
            RechargeProductClick(selectedProductState, product, stateHolder, panelState)
        }

        RechargeItem(
            product,
            isSelected,
            onClick,
        )
    }
}
