/*
 * Placement step for a layout: with measurer in scope, it lays out measurables in the given
 * placement scope, using the placeables already measured for them in placeableMap.
 */
package app.dubbing.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class MapPlacementLambda(
    val measurer: Measurer,
    val measurables: List<Measurable>,
    val placeableMap: Map<Measurable, Placeable>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        with(measurer) {
            placementScope.performLayout(measurables, placeableMap)
        }
    }
}
