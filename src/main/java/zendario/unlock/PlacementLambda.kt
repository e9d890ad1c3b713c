/*
 * Placement step that, when invoked with a placement scope, runs the layout object's performLayout
 * on the stored measurables and measurable-to-placeable map.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package zendario.unlock

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
internal class PlacementLambda(
    private val layout: Measurer2,
    private val placeables: List<*>,
    private val positions: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // These casts are unchecked, so an element of the wrong type fails only when performLayout
        // reads it.
        @Suppress("UNCHECKED_CAST")
        with(layout) {
            scope.performLayout(
                this@PlacementLambda.placeables as List<Measurable>,
                this@PlacementLambda.positions as Map<Measurable, Placeable>,
            )
        }
    }
}
