/*
 * Places children during a layout pass. It hands the measurables and their measured placeables to
 * a Measurer2, whose performLayout runs inside the given placement scope.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package follow

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(
    private val layoutMeasurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>,
) : (Placeable.PlacementScope) -> Unit {
    /**
     * All placement goes to layoutMeasurer, using the measurables and placeable map captured at
     * construction.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        // with makes layoutMeasurer the receiver, so its member extension performLayout can be
        // called on scope.
        with(layoutMeasurer) {
            scope.performLayout(
                this@PlacementLambda.measurables,
                this@PlacementLambda.placeableMap,
            )
        }
    }
}
