/*
 * Placement block that hands the placeables list and positions map to the measurer's performLayout
 * inside the given placement scope.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package selroto.album.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(
    val layout: Measurer2,
    val placeables: List<Placeable?>,
    val positions: Map<*, IntArray>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(layout) {
            // Both are cast unchecked because performLayout takes measurables and a
            // measurable-to-placeable map.
            scope.performLayout(
                this@PlacementLambda.placeables as List<Measurable>,
                this@PlacementLambda.positions as Map<Measurable, Placeable>,
            )
        }
    }
}
