/*
 * Placement lambda that forwards stored placeables and a measured-reference map to
 * Measurer2.performLayout within the given placement scope. The Suppress annotations let it reach
 * internal constraintlayout members.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package feed.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(
    val constraintSet: Measurer2,
    val placeables: List<Placeable>,
    val measuredRefs: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(constraintSet) {
            // Both casts are unchecked, so the elements must already be Measurable instances and
            // Measurable-to-Placeable entries.
            scope.performLayout(
                this@PlacementLambda.placeables as List<Measurable>,
                this@PlacementLambda.measuredRefs as Map<Measurable, Placeable>,
            )
        }
    }
}
