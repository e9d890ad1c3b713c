/*
 * Placement callback that reaches Measurer2's internal performLayout through the file-level
 * suppressions. The unchecked casts are erased at runtime, so a mismatched list element or map key
 * or value type surfaces only when performLayout reads it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package notification.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/**
 * Same as PlaceChildrenLambda: the scope and captured measurables and placeables go to helper.performLayout.
 */
internal class PlacementLambda(
    private val helper: Measurer2,
    private val measurables: List<Any?>,
    private val placeables: Map<Any?, Any?>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(helper) {
            scope.performLayout(
                this@PlacementLambda.measurables as List<Measurable>,
                this@PlacementLambda.placeables as Map<Measurable, Placeable>,
            )
        }
    }
}
