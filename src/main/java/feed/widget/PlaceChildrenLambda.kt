/*
 * Places measured children by passing them to Measurer2's performLayout inside the given placement
 * scope; the file-level suppressions let this file use that library type and member outside their
 * normal visibility.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package feed.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlaceChildrenLambda(
    private val constraintHelper: Measurer2,
    private val placeables: List<Placeable>,
    private val idMap: Map<Any, Any>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(constraintHelper) {
            // The casts are unchecked and erased at runtime, so the placeables and idMap entries
            // must already be the types performLayout reads.
            scope.performLayout(
                this@PlaceChildrenLambda.placeables as List<Measurable>,
                this@PlaceChildrenLambda.idMap as Map<Measurable, Placeable>,
            )
        }
    }
}
