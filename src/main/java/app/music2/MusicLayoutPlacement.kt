package app.music2

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Placement block that lays out the measured children through [layoutHelper].
 */
class MusicLayoutPlacement(private val layoutHelper: bt_2, private val placeables: List<Placeable>, private val positions: Map<*, *>) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(element: Placeable.PlacementScope) {
        // Placement is fully delegated, using the placeables and positions given at construction.
        layoutHelper.adm(element, placeables, positions)
    }
}
