/*
 * Placement callback that hands the measured children to the performLayout of a Measurer2 inside
 * the given placement scope. It places nothing itself, and the suppressions let it reach Measurer2
 * members outside their normal visibility.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.meme.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
private class PlacementBlock(val layoutChildren: Measurer2, val measurables: List<Measurable>, val placeableMap: Map<Measurable, Placeable>) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope)  {
        with(layoutChildren) {
            scope.performLayout(
                this@PlacementBlock.measurables,
                this@PlacementBlock.placeableMap,
            )
        }
    }
}
