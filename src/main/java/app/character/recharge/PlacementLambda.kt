/*
 * Runs a ConstraintLayout measurer's layout pass inside a placement scope, passing it the
 * placeables and their mapping; the file-level suppressions permit calling the measurer's internal
 * performLayout.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.character.recharge

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(
    private val content: Measurer2,
    private val placeables: List<Placeable>,
    private val positions: Map<Any, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(content) {
            // Calling this inside with(content) binds performLayout to the measurer.
            scope.performLayout(
                this@PlacementLambda.placeables as List<Measurable>,
                this@PlacementLambda.positions as Map<Measurable, Placeable>,
            )
        }
    }
}
