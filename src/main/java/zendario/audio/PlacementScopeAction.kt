package zendario.audio

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementScopeAction(
    private val target: bt_2,
    private val items: List<*>,
    private val map: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Each placement pass forwards scope with the captured items and map.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        target.adm(scope, items, map)
    }
}
