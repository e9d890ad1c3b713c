@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package feed.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/**
 * Defers placement to the measure policy, passing the measured placeables and their placement map.
 */
class GuidePlacementLambda(
    val measurePolicy: Measurer2,
    val placeables: List<Placeable>,
    val placementMap: Map<Any, Int>,
) : Function1<Placeable.PlacementScope, Unit> {
    /**
     * Runs inside the placement scope, so placement happens only after measurement has finished.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(measurePolicy) {
            scope.performLayout(
                this@GuidePlacementLambda.placeables as List<Measurable>,
                this@GuidePlacementLambda.placementMap as Map<Measurable, Placeable>,
            )
        }
    }

}
