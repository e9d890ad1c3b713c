/*
 * Runs the placement step of a constraint layout by handing all measured children to the
 * measurer's layout routine.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.pay.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlaceChildrenLambda(
    private val placer: Measurer2,
    private val placeables: List<Placeable>,
    private val placeableMap: Map<Measurable, Placeable?>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(placer) {
            // Children go in the map's key order, and the map is passed with its values cast to
            // non-null.
            scope.performLayout(
                this@PlaceChildrenLambda.placeableMap.keys.toList(),
                this@PlaceChildrenLambda.placeableMap as Map<Measurable, Placeable>,
            )
        }
    }
}
