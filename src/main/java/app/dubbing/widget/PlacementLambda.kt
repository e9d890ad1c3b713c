package app.dubbing.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

/**
 * Placement block in which the measurer positions each measurable, using the placeables already
 * measured into placeableMap (the content and rects given at construction).
 */
class PlacementLambda(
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
