/*
 * Placement lambda that hands the measured children to childPlacer's performLayout, which is
 * called on the placement scope as a member extension brought into scope by with. The casts are
 * unchecked because generic types are erased at runtime, and the file-level suppressions permit
 * the otherwise invisible references.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.callerix

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class ChildPlacementLambda(
    private val childPlacer: Measurer2,
    private val placeables: List<Placeable>,
    private val measures: Map<Any, Measurable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(childPlacer) {
            scope.performLayout(
                this@ChildPlacementLambda.placeables as List<Measurable>,
                this@ChildPlacementLambda.measures as Map<Measurable, Placeable>,
            )
        }
    }
}
