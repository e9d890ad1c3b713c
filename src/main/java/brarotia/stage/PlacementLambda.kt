/*
 * Placement-phase lambda that passes already measured children and their map to the constraint
 * measurer, which then positions them inside the given placement scope. The file-level
 * suppressions let this code reach members of the constraint layout library that are not public.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package brarotia.stage

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(private val placer: Measurer2, private val measurables: List<Placeable>, private val originalCenterPosition: Map<*, *>) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(this.placer) {
            // with(placer) makes the measurer the receiver for performLayout, which is called on
            // the placement scope. Both casts are unchecked, so their element types are only
            // checked when performLayout reads the contents.
            scope.performLayout(
                this@PlacementLambda.measurables as List<Measurable>,
                this@PlacementLambda.originalCenterPosition as Map<Measurable, Placeable>,
            )
        }
    }
}
