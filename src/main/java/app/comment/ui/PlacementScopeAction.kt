/*
 * Acts as a placement lambda for a Measurer2 layout pass: on invoke it places the stored
 * measurables together with the extra placeable map inside the given PlacementScope.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.comment.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementScopeAction(
    private val layout: Measurer2,
    private val items: List<Measurable>,
    private val extras: Map<Measurable, Placeable>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // performLayout is declared on Measurer2 as an extension of PlacementScope, so it resolves
        // only inside with(layout).
        with(layout) {
            scope.performLayout(
                this@PlacementScopeAction.items,
                this@PlacementScopeAction.extras,
            )
        }
    }
}
