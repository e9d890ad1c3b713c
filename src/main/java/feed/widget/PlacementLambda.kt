package feed.widget

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Holds its inputs so placement runs later inside the given PlacementScope.
 */
class PlacementLambda(
    val constraintSet: bt_2,
    val placeables: List<Placeable>,
    val measuredRefs: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        constraintSet.adm(scope, placeables, measuredRefs)
    }
}
