package app.dubbing3

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Placement block that hands the scope, items and values to layout unchanged.
 */
final class VoiceLayoutPlacement(
    private val layout: bt_2,
    private val items: List<*>,
    private val values: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        layout.adm(scope, items, values)
    }
}
