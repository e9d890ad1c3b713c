/*
 * Wraps a ConstraintLayout measurer's layout step as a placement lambda that passes the stored
 * measurables and their measured placeables to performLayout. The suppressions let the file use
 * Measurer2's internal members.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package musicwidget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(val placer: Measurer2,
                val placeables: List<Measurable>, val extras: Map<Measurable, Placeable>
): Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(scope: Placeable.PlacementScope) {
        // performLayout is reached through placer as receiver, so it must run inside this scope.
        with(placer) {
            scope.performLayout(
                this@PlacementLambda.placeables,
                this@PlacementLambda.extras,
            )
        }
    }
}
