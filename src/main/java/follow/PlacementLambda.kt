package follow

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda(
    private val layoutMeasurer: bt_2,
    private val placeables: List<Placeable>,
    private val measurables: Map<Any?, Measurable>,
) : (Placeable.PlacementScope) -> Unit {
    /**
     * All placement goes to layoutMeasurer, using the placeables and measurables captured at
     * construction.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        layoutMeasurer.adm(scope, placeables, measurables)
    }
}
