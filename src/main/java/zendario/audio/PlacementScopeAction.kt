@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package zendario.audio

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementScopeAction(
    private val target: Measurer2,
    private val items: List<*>,
    private val map: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Each placement pass forwards scope with the captured items and map.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(target) {
            scope.performLayout(
                this@PlacementScopeAction.items as List<Measurable>,
                this@PlacementScopeAction.map as Map<Measurable, Placeable>,
            )
        }
    }
}
