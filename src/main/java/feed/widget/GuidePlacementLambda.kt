@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package feed.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/**
 * Defers placement to the measure policy, passing the measurables and the map of their measured
 * placeables.
 */
class GuidePlacementLambda(
    val measurePolicy: Measurer2,
    val measurables: List<Measurable>,
    val placeableMap: Map<Measurable, Placeable>,
) : Function1<Placeable.PlacementScope, Unit> {
    /**
     * Runs inside the placement scope, so placement happens only after measurement has finished.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurePolicy) {
            scope.performLayout(
                this@GuidePlacementLambda.measurables,
                this@GuidePlacementLambda.placeableMap,
            )
        }
    }

}
