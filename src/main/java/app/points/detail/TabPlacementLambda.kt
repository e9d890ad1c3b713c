/*
 * Runs the placement step by handing the tab measurables and their placeables to Measurer2's
 * performLayout. The file-level suppressions let this file reference Measurer2 and that member
 * despite their visibility.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.points.detail

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
private class TabPlacementLambda(
    private val layout: Measurer2,
    private val tabs: List<Measurable>,
    private val tabPlaceables: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(layout) {
            // performLayout is called on scope with Measurer2 as the receiver context, using the
            // lists fixed when this object was constructed.
            scope.performLayout(
                this@TabPlacementLambda.tabs,
                this@TabPlacementLambda.tabPlaceables,
            )
        }
    }
}
