package zendario.unlock

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

internal class PlacementLambda(
    private val layout: bt_2,
    private val placeables: List<*>,
    private val positions: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Hands the placeables and positions to layout within this placement scope.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        layout.adm(scope, placeables, positions)
    }
}
