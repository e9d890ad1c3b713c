/*
 * Runs the placement step of a constraint layout by handing the measured children and their
 * position map to the measurer's performLayout within its scope.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.music2

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/**
 * Placement block that lays out the measured children through [layoutHelper].
 */
class MusicLayoutPlacement(private val layoutHelper: Measurer2, private val placeables: List<Placeable>, private val positions: Map<*, *>) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(element: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(layoutHelper) {
            // performLayout is called as an extension on the placement scope with the measurer as
            // its receiver, so it only resolves inside with(layoutHelper).
            element.performLayout(
                this@MusicLayoutPlacement.placeables as List<Measurable>,
                this@MusicLayoutPlacement.positions as Map<Measurable, Placeable>,
            )
        }
    }
}
