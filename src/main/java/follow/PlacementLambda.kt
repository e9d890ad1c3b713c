@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package follow

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(
    private val layoutMeasurer: Measurer2,
    private val placeables: List<Placeable>,
    private val measurables: Map<Any?, Measurable>,
) : (Placeable.PlacementScope) -> Unit {
    /**
     * All placement goes to layoutMeasurer, using the placeables and measurables captured at
     * construction.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(layoutMeasurer) {
            scope.performLayout(
                this@PlacementLambda.placeables as List<Measurable>,
                this@PlacementLambda.measurables as Map<Measurable, Placeable>,
            )
        }
    }
}
