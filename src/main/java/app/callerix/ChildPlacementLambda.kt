package app.callerix

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Placement block that passes the scope, the measured placeables and the measurables map to
 * childPlacer.
 */
class ChildPlacementLambda(
    private val childPlacer: bt_2,
    private val placeables: List<Placeable>,
    private val measures: Map<Any, Measurable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        childPlacer.adm(scope, placeables, measures)
    }
}
