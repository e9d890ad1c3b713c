/*
 * Wraps a placement callback that, run in a placement scope, passes the stored children and their
 * measured placeables to the placer's performLayout.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package ogeb

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlaceChildrenBlock(
    val placer: Measurer2,
    val children: List<Measurable>,
    val placements: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // The with block makes the placer the receiver for the performLayout call on the scope.
        with(this.placer) {
            scope.performLayout(
                this@PlaceChildrenBlock.children,
                this@PlaceChildrenBlock.placements,
            )
        }
    }
}
