package feed.widget

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Defers placement to the measure policy, passing the measured placeables and their placement map.
 */
class GuidePlacementLambda(
    val measurePolicy: bt_2,
    val placeables: List<Placeable>,
    val placementMap: Map<Any, Int>,
) : Function1<Placeable.PlacementScope, Unit> {
    /**
     * Runs inside the placement scope, so placement happens only after measurement has finished.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        measurePolicy.adm(scope, placeables, placementMap)
    }

}
