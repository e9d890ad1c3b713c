/*
 * Wraps Measurer2's placement step as a lambda over Placeable.PlacementScope; the file-level
 * suppressions let this code reach Measurer2 members that are otherwise not visible from this
 * package.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package feed.card

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/** Forwards the placement scope together with the captured placeables and offsets to [Measurer2.performLayout]. */
class PlacementLambda(
    val helper: Measurer2,
    val placeables: List<*>,
    val offsets: Map<*, *>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(helper) {
            // performLayout is called inside with(helper) with PlacementScope as receiver; the
            // unchecked casts require callers to pass a list of Measurable and a map from
            // Measurable to Placeable.
            scope.performLayout(
                this@PlacementLambda.placeables as List<Measurable>,
                this@PlacementLambda.offsets as Map<Measurable, Placeable>,
            )
        }
    }
}
