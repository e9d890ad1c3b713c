/*
 * Placement callback for a layout driven by the constraintlayout library's Measurer2; the
 * file-level suppressions let it reach that library's internal performLayout. Measurables and
 * placeables arrive as untyped collections and are cast back only when placing, so a wrong element
 * type fails at use rather than at construction.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package notification.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/**
 * Placement is deferred: the captured measurables and placeables go unchanged to helper.performLayout when
 * invoked.
 */
internal class PlaceChildrenLambda(
    private val helper: Measurer2,
    private val measurables: List<Any?>,
    private val placeables: Map<Any?, Any?>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(helper) {
            scope.performLayout(
                this@PlaceChildrenLambda.measurables as List<Measurable>,
                this@PlaceChildrenLambda.placeables as Map<Measurable, Placeable>,
            )
        }
    }
}
