/*
 * Wraps a measurer and its measured children in a placement lambda, so the layout's placement
 * phase runs the measurer's performLayout on them; the file-level suppressions let it reach
 * Measurer2 members despite their visibility.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package zendario.audio

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementScopeAction(
    private val measurer: Measurer2,
    private val measurables: List<*>,
    private val placeables: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Each placement pass forwards scope with the captured measurables and placeables.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        // The collections are stored with star types, so these casts are unchecked, and the caller
        // must supply Measurable and Placeable elements.
        @Suppress("UNCHECKED_CAST")
        with(measurer) {
            scope.performLayout(
                this@PlacementScopeAction.measurables as List<Measurable>,
                this@PlacementScopeAction.placeables as Map<Measurable, Placeable>,
            )
        }
    }
}
